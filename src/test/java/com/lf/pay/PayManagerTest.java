/*
 * Tests PayManager's payment paths against the test server. setUp builds an activity, sets the app
 * key from resources and records every result as one "orderId result payType" string. A payment
 * with PAY_ALIPAY ends unpaid straight away. One with PAY_WXPAY first loads the pay config through
 * PayConfigLoader. If the plugin package named there is absent, it shows an install dialog whose
 * buttons pay through the plugin or close the dialog. Other tests step isNeedInstallPlug through
 * its three answers and check the install and web-download intents.
 */
package com.lf.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lf.controler.tools.download.helper.NetLoader;
import com.zw.paytest.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import testsupport.ServerTest;

public class PayManagerTest extends ServerTest {

    private Activity mActivity;
    private final List<String> mResults = new ArrayList<>();
    private PayManager mPay = PayManager.getInstance();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPay.setAppKey(mActivity.getString(R.string.app_key));
        // Joining the three fields into one string lets each assertion compare a single value.
        mPay.setPayListener((orderId, result, payType, reason) -> mResults.add(orderId + " " + result + " " + payType));
    }

    private PayBean bean() {
        // A random order id ties each recorded result to the bean of the test that paid.
        return new PayBean("VIP", "one month", "0.01", UUID.randomUUID().toString(), "g1");
    }

    private Dialog showInstallDialog(PayBean bean) {
        // Resetting first means getLatestDialog can only return a dialog raised by this pay call.
        ShadowDialog.reset();
        mPay.pay(mActivity, PayManager.PAY_WXPAY, bean);
        // The dialog comes only after the config has loaded, so the wait polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void alipayPaymentEndsUnpaid() {
        PayBean bean = bean();
        mPay.pay(mActivity, PayManager.PAY_ALIPAY, bean);
        waitFor(() -> !mResults.isEmpty());
        assertEquals(bean.getOrderId() + " " + PayManager.PAY_RESULT_FAIL + " " + PayManager.PAY_ALIPAY, mResults.get(0));
    }

    @Test
    public void wechatPaymentLoadsTheConfigFirstThenEndsUnpaidThroughThePlugin() {
        // release drops the loaded config, so this payment has to fetch it again; the request
        // count taken next lets the test look only at requests made after it.
        PayConfigLoader.getInstance(mActivity).release();
        int before = requests().size();
        PayBean bean = bean();
        Dialog dialog = showInstallDialog(bean);
        List<String> after = requests();
        // Each logged request is a "host path" string.
        assertTrue(after.subList(before, after.size()).contains("app.example /payConfig.json"));
        assertEquals("com.lf.payplugin", PayConfigLoader.getInstance(mActivity).getConfig().package_name);

        // The sure button hands the order to the plugin, which answers PAY_RESULT_FAIL here.
        dialog.findViewById(R.id.layout_sure).performClick();
        waitFor(() -> !mResults.isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals(bean.getOrderId() + " " + PayManager.PAY_RESULT_FAIL + " " + PayManager.PAY_WXPAY, mResults.get(0));
    }

    @Test
    public void installDialogCancelClosesItWithoutPaying() {
        Dialog dialog = showInstallDialog(bean());
        dialog.findViewById(R.id.layout_cancle).performClick();
        // Idling the main looper lets the dismissal run before the dialog is checked.
        shadowOf(mActivity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(mResults.isEmpty());
    }

    @Test
    public void isNeedInstallPlugAnswersNoConfigThenUninstalledThenInstalled() {
        PayConfigLoader.getInstance(mActivity).release();
        mPay.setAppKey("nobody");
        // With an unknown key the first call starts a config load and answers NO_CONFIG; the load
        // then fails.
        assertEquals(PayManager.PAY_PLUG_STATUE_NO_CONFIG, mPay.isNeedInstallPlug(mActivity));
        waitFor(() -> PayConfigLoader.getInstance(mActivity).getLoadingStaus() == NetLoader.EnumLoadingStatus.LoadFail);
        mPay.setAppKey(mActivity.getString(R.string.app_key));
        // Restoring the key starts a new load, and the answer stays NO_CONFIG until that config
        // arrives.
        assertEquals(PayManager.PAY_PLUG_STATUE_NO_CONFIG, mPay.isNeedInstallPlug(mActivity));
        waitFor(() -> PayConfigLoader.getInstance(mActivity).getConfig() != null);
        // The config now names a package that is not installed, so the answer is UNINSTALLED.
        assertEquals(PayManager.PAY_PLUG_STATUE_UNINSTALLED, mPay.isNeedInstallPlug(mActivity));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.lf.payplugin";
        // Installing a package with the name the config gives turns the answer to INSTALLED.
        shadowOf(mActivity.getPackageManager()).installPackage(info);
        assertEquals(PayManager.PAY_PLUG_STATUE_INSTALLED, mPay.isNeedInstallPlug(mActivity));
        // With the plugin there, a WeChat payment goes to it without the install dialog.
        ShadowDialog.reset();
        mPay.pay(mActivity, PayManager.PAY_WXPAY, bean());
        waitFor(() -> !mResults.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(mResults.get(0).endsWith(PayManager.PAY_RESULT_FAIL + " " + PayManager.PAY_WXPAY));
        // The package is removed so later tests see the plugin as absent again.
        shadowOf(mActivity.getPackageManager()).deletePackage("com.lf.payplugin");
    }

    @Test
    public void pluginWithoutALocalCopyIsDownloadedAndTheWebPageOpens() {
        PayConfigLoader.getInstance(mActivity).release();
        // With no config loaded yet, installPlugln starts nothing.
        mPay.installPlugln(mActivity);
        assertNull(shadowOf(mActivity.getApplication()).getNextStartedActivity());
        mPay.isNeedInstallPlug(mActivity);
        waitFor(() -> PayConfigLoader.getInstance(mActivity).getConfig() != null);

        mPay.installPlugln(mActivity);
        Intent download = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        // Once the config is loaded, the started intent's data is the config's download_url.
        assertEquals(PayConfigLoader.getInstance(mActivity).getConfig().download_url, download.getDataString());
        mPay.downPluglnByWeb(mActivity);
        Intent web = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.plugin-site.example/projectadmin/oppo.html", web.getDataString());
    }
}
