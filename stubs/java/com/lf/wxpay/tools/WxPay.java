/*
 * Stand-in for the WeChat pay SDK wrapper (com.lf.wxpay.tools.WxPay). There is no WeChat here: every
 * payment answers unpaid, handed to PayManager.paySuccess on the main thread as the SDK's result is.
 */
package com.lf.wxpay.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.pay.PayManager;

public class WxPay {

    private static WxPay mInstance;

    public static WxPay getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WxPay();
        }
        return mInstance;
    }

    public void pay(String subject, String body, String price, final String orderId, String goodsId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayManager.getInstance().paySuccess(orderId, PayManager.PAY_RESULT_FAIL,
                        PayManager.PAY_WXPAY, "no WeChat pay in this build");
            }
        });
    }
}
