/*
 * Stand-in for the Alipay SDK wrapper (com.lf.alipay.tools.AliPay). There is no Alipay here: every
 * payment answers unpaid, handed to PayManager.paySuccess on the main thread as the SDK's result is.
 */
package com.lf.alipay.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.pay.PayManager;

public class AliPay {

    private static AliPay mInstance;

    public static AliPay getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AliPay();
        }
        return mInstance;
    }

    public void pay(String subject, String body, String price, final String orderId, String goodsId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayManager.getInstance().paySuccess(orderId, PayManager.PAY_RESULT_FAIL,
                        PayManager.PAY_ALIPAY, "no Alipay in this build");
            }
        });
    }
}
