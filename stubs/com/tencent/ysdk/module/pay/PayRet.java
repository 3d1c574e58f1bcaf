/* Stand-in for Tencent YSDK (outside code): a recharge result. ret 0: the payment screen ran;
 * payState 0 paid, 1 cancelled, 2 failed, -1 unknown. flag holds the error for a non-zero ret. */
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret;
	public int flag;
	public int payState;
	public int realSaveNum;
	public int payChannel;
	public int provideState;
	public String extendInfo = "";

	@Override
	public String toString() {
		return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum + "}";
	}
}
