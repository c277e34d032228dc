/*
 * Stand-in for the pay plugin tool of the WeChat pay SDK (com.lf.wxpay.tools.InstallPayPlugInTool),
 * which installs the pay plugin app and pays through it. There is no plugin here: a payment through it
 * answers unpaid with the plugin's result broadcast "com.lf.pay.plugin.result"; the plugin download is
 * handed to the browser.
 */
package com.lf.wxpay.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lf.controler.tools.ApkUtil;
import com.lf.pay.PayBean;
import com.lf.pay.PayConfigLoader;
import com.lf.pay.PayManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InstallPayPlugInTool {

    private static InstallPayPlugInTool mInstance;
    private Context mContext;
    private PayBean mBean;

    public static InstallPayPlugInTool getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InstallPayPlugInTool(context.getApplicationContext());
        }
        return mInstance;
    }

    private InstallPayPlugInTool(Context context) {
        mContext = context;
    }

    public boolean isAppInstalled(Context context, String packageName) {
        return ApkUtil.isInstall(context, packageName);
    }

    public void setBean(PayBean bean) {
        mBean = bean;
    }

    public void installPayPlugIn(PayConfigLoader.PayConfigBean config) {
        Intent intent = new Intent("com.lf.pay.plugin.result");
        intent.putExtra("orderId", mBean.getOrderId());
        intent.putExtra("result", PayManager.PAY_RESULT_FAIL);
        intent.putExtra("reason", "no pay plugin " + config.package_name + " in this build");
        mContext.sendBroadcast(intent);
    }

    /** Copies the asset plugln/<assetName> to path. */
    public void copyBigDataToSD(Context context, String path, String assetName) throws IOException {
        InputStream in = context.getAssets().open("plugln/" + assetName);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
    }

    public void startDownloadApk(PayConfigLoader.PayConfigBean config) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.download_url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
