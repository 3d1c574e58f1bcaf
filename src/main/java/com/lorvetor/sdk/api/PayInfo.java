/*
 * The game sets price, order id and ext, and XwSDK.pay sends them with the role fields in the
 * order-create request. When the server answers with code 1, serverOrderId, serverPayData and
 * flagMsg are filled from the answer's data before the plug-in's pay gets the object. An internal
 * plug-in gets it with those three fields as the game left them.
 */
package com.lorvetor.sdk.api;

/**
 * The game's order, price in yuan. buyNum, flagMsg, serverOrderId and serverPayData are filled
 * in by XwSDK.pay from the server's order.
 */
public class PayInfo extends RoleInfo {
	private int price;
	private String orderId;
	private String ext;
	/**
	 * Starts at 1; nothing shown here changes it.
	 */
	private int buyNum = 1;
	private String flagMsg;
	private String serverOrderId;
	private String serverPayData;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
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

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getFlagMsg() {
		return flagMsg;
	}

	public void setFlagMsg(String flagMsg) {
		this.flagMsg = flagMsg;
	}

	public String getServerOrderId() {
		return serverOrderId;
	}

	public void setServerOrderId(String serverOrderId) {
		this.serverOrderId = serverOrderId;
	}

	public String getServerPayData() {
		return serverPayData;
	}

	public void setServerPayData(String serverPayData) {
		this.serverPayData = serverPayData;
	}
}
