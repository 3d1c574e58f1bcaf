package com.tallerel.sdk.common.user;

/**
 * A TalleRel account, as the server's "userinfo" JSON holds it.
 */
public class UserInfo {
	/**
	 * Field names are the JSON keys Gson maps, so renaming one breaks reading both userinfo and
	 * saved users.
	 */
	private String userId;
	private String username;
	private String token;
	private String phone;
	private int identityStatus;
	private String realName;
	private String idCard;
	/**
	 * True once UserInfoStore has saved this user; not part of the JSON.
	 */
	private transient boolean stored;

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 1 once the real name is verified.
	 */
	public int getIdentityStatus() {
		return identityStatus;
	}

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public boolean isStored() {
		return stored;
	}

	/**
	 * Package-private, so only code in this package, such as UserInfoStore, can mark a user
	 * stored.
	 */
	void setStored(boolean stored) {
		this.stored = stored;
	}
}
