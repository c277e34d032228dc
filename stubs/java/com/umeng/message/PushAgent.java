/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent). There is no push service behind
 * it: register answers onFailure on the main thread, as the SDK does when it cannot reach its
 * service.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service in this build");
            }
        });
    }
}
