/*
 * Carries an order from the game into the pay dialog and then on to the payment step as an intent
 * extra. Being Parcelable lets it pass between activities. The role and server fields it inherits
 * from RoleInfo are written after the order fields, and createFromParcel reads them back in that
 * same order, so the two methods must change together.
 */
package com.tallerel.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * An order for the pay dialog; money is in fen. Channel type 1 hides the TalleRel account's
 * channel view.
 */
public class PayInfo extends RoleInfo implements Parcelable {
	private int channelType;
	private int money;
	private int buyNum;
	private String orderId;
	private String ext;

	public PayInfo() {
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	/**
	 * The amount in yuan for display, e.g. 600 gives "6.00".
	 */
	public String getMoneyYuan() {
		// Dividing by 100.0 gives floating-point division, so 650 yields "6.50" rather than
		// "6.00". Locale.US keeps a dot as the decimal separator whatever the device locale.
		return String.format(Locale.US, "%.2f", money / 100.0);
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in CREATOR below; a field added to only
		// one side shifts every later value.
		dest.writeInt(channelType);
		dest.writeInt(money);
		dest.writeInt(buyNum);
		dest.writeString(orderId);
		dest.writeString(ext);
		// RoleInfo is not Parcelable itself, so its fields are copied through its getters and
		// restored through its setters.
		dest.writeString(getRoleId());
		dest.writeString(getRoleName());
		dest.writeString(getRoleLevel());
		dest.writeString(getServerId());
		dest.writeString(getServerName());
	}

	public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
		@Override
		public PayInfo createFromParcel(Parcel source) {
			// The no-argument constructor leaves every field at its default, so each one is filled
			// here straight from the parcel.
			PayInfo payInfo = new PayInfo();
			payInfo.channelType = source.readInt();
			payInfo.money = source.readInt();
			payInfo.buyNum = source.readInt();
			payInfo.orderId = source.readString();
			payInfo.ext = source.readString();
			payInfo.setRoleId(source.readString());
			payInfo.setRoleName(source.readString());
			payInfo.setRoleLevel(source.readString());
			payInfo.setServerId(source.readString());
			payInfo.setServerName(source.readString());
			return payInfo;
		}

		@Override
		public PayInfo[] newArray(int size) {
			return new PayInfo[size];
		}
	};
}
