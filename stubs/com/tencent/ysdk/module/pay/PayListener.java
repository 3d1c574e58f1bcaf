/* Stand-in for Tencent YSDK (outside code): the recharge result listener. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
