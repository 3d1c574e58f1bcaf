/* Stand-in for Tencent YSDK (outside code): a sign-in result; flag 0 is success. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag;
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	private String accessToken = "";
	private String payToken = "";

	public void setTokens(String accessToken, String payToken) {
		this.accessToken = accessToken;
		this.payToken = payToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}
}
