/*
 * A singleton NetLoader that requests payConfig.json from the app host. On an "ok" status it maps
 * the data object onto PayConfigBean through GsonUtil. A successful parse replaces mConfig. A
 * failed one returns the server message or the exception text and leaves the earlier config in
 * place.
 */
package com.lf.pay;

import android.content.Context;

import com.lf.controler.tools.GsonUtil;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.zw.paytest.R;

import org.json.JSONObject;

/**
 * 按 appKey 拉取支付配置：插件包名及插件下载地址
 */
public class PayConfigLoader extends NetLoader {

	public static class PayConfigBean {
		// 支付插件的包名
		public String package_name;
		// 插件安装包的下载地址
		public String download_url;
	}

	private static PayConfigLoader mInstance;
	private PayConfigBean mConfig;

	public static PayConfigLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PayConfigLoader(context.getApplicationContext());
		}
		return mInstance;
	}

	private PayConfigLoader(Context context) {
		super(context);
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = getContext().getString(R.string.app_absolute_host) + "/payConfig.json";
		return task;
	}

	@Override
	public String parse(String json, Object... ext) {
		try {
			JSONObject object = new JSONObject(json);
			// Only the exact status "ok" counts; otherwise the server's message is the result.
			if (!"ok".equals(object.getString("status"))) {
				return object.optString("message");
			}
			PayConfigBean config = GsonUtil.getInstanceByJson(PayConfigBean.class,
					object.getJSONObject("data").toString());
			// A null mapping is treated as failure, so a parse never replaces a config with null.
			if (config == null) {
				return "bad pay config";
			}
			mConfig = config;
			return "OK";
		} catch (Exception e) {
			return e.toString();
		}
	}

	// 没有拉取到配置时为 null
	public PayConfigBean getConfig() {
		return mConfig;
	}

	// 丢弃配置，下次 getInstance 重新创建
	@Override
	public void release() {
		// The base class is released before the instance is dropped.
		super.release();
		mInstance = null;
	}
}
