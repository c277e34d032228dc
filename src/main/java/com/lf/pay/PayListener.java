package com.lf.pay;

/**
 * 支付结果回调：result 为 PayManager.PAY_RESULT_SUCCESS / PAY_RESULT_FAIL / PAY_RESULT_CANCLE，
 * payType 为 PayManager.PAY_ALIPAY / PAY_WXPAY / PAY_LFPAY
 */
public interface PayListener {
	void payResult(String orderId, int result, int payType, String reason);
}
