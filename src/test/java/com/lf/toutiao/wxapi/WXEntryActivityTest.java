/*
 * Checks that WXEntryActivity is declared exported, which lets other apps start it. It also checks
 * that building it with its component set yields that activity already finishing.
 */
package com.lf.toutiao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lf.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.ServerTest;

public class WXEntryActivityTest extends ServerTest {

    @Test
    public void wechatCallbackIsDeclaredAndClosesAfterHandingOn() throws Exception {
        ComponentName name = new ComponentName(App.mContext, "com.lf.toutiao.wxapi.WXEntryActivity");
        // Reading the ActivityInfo by component name fails with an exception if the activity is
        // not declared, and the test lets that exception end it.
        ActivityInfo info = App.mContext.getPackageManager().getActivityInfo(name, 0);
        assertTrue(info.exported);
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name)).setup().get();
        assertEquals(WXEntryActivity.class, activity.getClass());
        // Being finishing right after setup means the activity closes itself during creation
        // instead of staying on screen.
        assertTrue(activity.isFinishing());
    }
}
