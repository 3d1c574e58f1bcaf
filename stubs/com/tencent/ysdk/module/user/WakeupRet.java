/* Stand-in for Tencent YSDK (outside code): a wake-up result. */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
