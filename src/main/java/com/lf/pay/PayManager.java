/*
 * PayManager is a shared singleton that routes a payment request by type. PAY_ALIPAY goes to
 * AliPay. PAY_WXPAY goes straight to WxPay or, depending on a resource switch, through a plugin
 * app, and PAY_LFPAY does nothing. The plugin path needs the config from PayConfigLoader. If that
 * config is not loaded yet, pay() saves the order, starts a load and waits on
 * mLoadPayConfigReceiver, which then calls wxPluginPay. wxPluginPay either hands the order to
 * InstallPayPlugInTool at once or first shows an install dialog. The plugin's result broadcast is
 * passed to the PayListener, and each receiver unregisters itself after one matching broadcast.
 */
package com.lf.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.lf.alipay.tools.AliPay;
import com.lf.controler.tools.ApkUtil;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.wxpay.tools.InstallPayPlugInTool;
import com.lf.wxpay.tools.WxPay;
import com.zw.paytest.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class PayManager {
	/**
	 * pay() switches on these values. Any other value starts no payment, and PAY_LFPAY also starts
	 * none.
	 */
	public static final int PAY_ALIPAY = 1;// 支付宝接口支付
	public static final int PAY_WXPAY = 2;// 微信支付
	public static final int PAY_LFPAY = 3;// 按量计费模块
	/**
	 * These are the three return values of isNeedInstallPlug.
	 */
	public static final int PAY_PLUG_STATUE_NO_CONFIG = 1;// 插件信息等缺失
	public static final int PAY_PLUG_STATUE_UNINSTALLED = 2;// 插件没有安装
	public static final int PAY_PLUG_STATUE_INSTALLED = 3;// 插件已经安装

	public static final String PAY_PLUGIN_INSTALL_SUCCESS = "com.lf.pay.pay_plugin_install_success";
	/**
	 * The plugin receiver reads a missing "result" extra as 0, which is PAY_RESULT_FAIL.
	 */
	public static final int PAY_RESULT_SUCCESS = 1;
	public static final int PAY_RESULT_FAIL = 0;
	public static final int PAY_RESULT_CANCLE = -1;
	private PayListener mPayListener;
	/**
	 * This instance is created on the first getInstance call and reused after that, so the
	 * listener and any pending order are shared by all callers.
	 */
	private static PayManager mPayManager;
	/**
	 * This holds the order that is waiting for the pay config. It is set only in pay() when
	 * getConfig() is null, and mLoadPayConfigReceiver reads it.
	 */
	public PayBean mCurPayBean;
	// 发起支付的界面：安装插件对话框要显示在它上面（广播回调的 context 不一定是它）
	private Context mCurContext;

	public static PayManager getInstance() {
		if (mPayManager == null) {
			mPayManager = new PayManager();
		}
		return mPayManager;
	}

	private PayManager() {
	}

	// 插件支付结果广播的处理
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action that payByPlutIn registers is handled. The result is always reported
			// as PAY_WXPAY, because the plugin path starts only from the PAY_WXPAY branch of
			// pay().
			if (intent.getAction().equals("com.lf.pay.plugin.result")) {
				String orderId = intent.getStringExtra("orderId");
				int result = intent.getIntExtra("result", 0);
				String reason = intent.getStringExtra("reason");
				// mPayListener must already be set through setPayListener, because it is called
				// here without a check.
				mPayListener.payResult(orderId, result, PAY_WXPAY, reason);
				// The receiver unregisters after the first result, so each registration in
				// payByPlutIn delivers a single payment result.
				if (mBroadcastReceiver != null) {
					context.unregisterReceiver(mBroadcastReceiver);
				}
			}
		}
	};
	// 拉取配置接口时的处理逻辑
	private BroadcastReceiver mLoadPayConfigReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					PayConfigLoader.getInstance(context).getAction())) {
				// This resumes the order saved by pay(), using the saved context and bean together
				// with the config that has just finished loading.
				wxPluginPay(mCurContext, mCurPayBean, PayConfigLoader
						.getInstance(context).getConfig());
				if (mLoadPayConfigReceiver != null) {
					context.unregisterReceiver(mLoadPayConfigReceiver);
				}
			}
		}
	};

	// 初始化支付参数
	public void init(Context context) {
		// Creating the WxPay instance and starting the config load here lets a later pay() find
		// getConfig() non-null and skip the wait path.
		WxPay.getInstance(context.getApplicationContext());
		HashMap<String, String> map = new HashMap<String, String>();
		// The key is read from Constant.APP_KEY at this moment, so setAppKey must run before init
		// for the new key to be sent.
		map.put("appKey", Constant.APP_KEY);
		PayConfigLoader.getInstance(context).loadWithParams(map);
	}

	// 设置用户ID
	public void setUserId(String user_id) {
		Constant.user_id = user_id;
	}

	// 设置app key
	public void setAppKey(String app_key) {
		Constant.APP_KEY = app_key;
	}

	// 按支付类型发起支付
	public final void pay(Context context, int payType, PayBean bean) {
		switch (payType) {
		case PAY_WXPAY:
			// When the string resource is exactly "1", the order goes straight to WxPay. Any other
			// value uses the plugin path, which needs the loaded config.
			if (context.getResources().getString(R.string.pay_function_switch_payplugin).equals("1")) {
				WxPay.getInstance(context.getApplicationContext()).pay(
						bean.getSubject(), bean.getBody(), bean.getPrice(),
						bean.getOrderId(), bean.getGoodsId());
			} else {
				PayConfigLoader.PayConfigBean payConfigBean = PayConfigLoader.getInstance(
						context).getConfig();
				// Only one order is held. A second call before the config arrives replaces
				// mCurPayBean and mCurContext, and the earlier order is dropped.
				if (payConfigBean == null) {
					// 配置还没拉取到：先保存订单，配置拉取完成后再支付
					mCurPayBean = bean;
					mCurContext = context;
					// 拉取支付配置
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("appKey", Constant.APP_KEY);
					PayConfigLoader.getInstance(context).loadWithParams(map);

					IntentFilter filter = new IntentFilter();
					filter.addAction(PayConfigLoader.getInstance(context)
							.getAction());
					context.registerReceiver(mLoadPayConfigReceiver, filter);
				} else {
					wxPluginPay(context, bean, payConfigBean);
				}
			}
			break;
		// No branch exists for PAY_LFPAY or for unknown types, so they return without any effect.
		case PAY_LFPAY:
			break;
		case PAY_ALIPAY:
			AliPay.getInstance(context).pay(bean.getSubject(), bean.getBody(),
					bean.getPrice(), bean.getOrderId(), bean.getGoodsId());
			break;
		}
	}

	// 微信包调用支付处理
	private void wxPluginPay(Context context, final PayBean bean,
			final PayConfigLoader.PayConfigBean payConfigBean) {
		// payConfigBean.package_name is read here, so the config must be non-null. pay() checks
		// this before its direct call.
		if (InstallPayPlugInTool.getInstance(context).isAppInstalled(context,
				payConfigBean.package_name)) {
			payByPlutIn(context, bean, payConfigBean);
		} else {
			showPayDialog(context,bean,payConfigBean);
		}
	}

	// 弹出安装插件对话框
	private void showPayDialog(final Context context,final PayBean bean,final PayConfigLoader.PayConfigBean payConfigBean) {
			// The context is cast to Activity, so it must be one. The map pairs each view id with
			// its text, and the dialog id string ties onShow to the later onCancel calls.
			View refreshDialogView = LayoutInflater.from(context).inflate(
					R.layout.pay_layout_dialog_install_plug, null);
			HashMap<Integer, String> refreshvalueMap = new HashMap<Integer, String>();
			refreshvalueMap.put(R.id.dialog_messege,
					context.getResources().getString(R.string.pay_install_dialog_message));
			refreshvalueMap.put(R.id.layout_sure,
					context.getResources().getString(R.string.pay_install_dialog_sure));
			refreshvalueMap.put(R.id.layout_cancle,
					context.getString(R.string.pay_install_dialog_cancle));
			DialogManager.getDialogManager().onShow((Activity) context,
					refreshDialogView, refreshvalueMap,
					"pay_layout_dialog_install_plug", new DialogClickListener() {
						@Override
						public void onDialogItemClick(View view, String dialogId) {
							// Confirming starts the plugin flow and then closes the dialog. Cancel
							// only closes it, and nothing is reported to the PayListener.
							if (view.getId() == R.id.layout_sure) {
								payByPlutIn(context,bean,payConfigBean);
								DialogManager
										.getDialogManager()
										.onCancel((Activity) context,
												"pay_layout_dialog_install_plug");
							} else if (view.getId() == R.id.layout_cancle) {
								DialogManager
										.getDialogManager()
										.onCancel((Activity) context,
												"pay_layout_dialog_install_plug");
							}
						}
					});
	}

	public void setPayListener(PayListener PayListener) {
		this.mPayListener = PayListener;
	}

	/**
	 * The result and payType are passed on unchanged, so failure and cancel results are forwarded
	 * here as well as successes.
	 */
	public void paySuccess(String orderId, int result, int payType,
			String reason) {
		mPayListener.payResult(orderId, result, payType, reason);
	}

	/**
	 * 通过插件支付
	 */
	private void payByPlutIn(Context context, PayBean bean, PayConfigLoader.PayConfigBean payConfigBean) {
		// The receiver is registered before the bean and config are handed to
		// InstallPayPlugInTool, so a result broadcast sent after that reaches mBroadcastReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lf.pay.plugin.result");
		context.registerReceiver(mBroadcastReceiver, filter);
		// The tool is given the bean before installPayPlugIn is called with the config.
		InstallPayPlugInTool.getInstance(context).setBean(bean);
		InstallPayPlugInTool.getInstance(context).installPayPlugIn(
				payConfigBean);
	}

	// 获取插件是否需要安装:1表示没有从服务器拉取到相关信息，2表示插件没有安装，3表示插件已经安装
	public int isNeedInstallPlug(Context context) {
		// When no config is loaded, a new load starts and NO_CONFIG is returned at once. A caller
		// must ask again later to get UNINSTALLED or INSTALLED.
		PayConfigLoader.PayConfigBean payConfigBean = PayConfigLoader.getInstance(context).getConfig();
		if (payConfigBean == null) {
			// 重新拉取支付配置
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appKey", Constant.APP_KEY);
			PayConfigLoader.getInstance(context).loadWithParams(map);
			return PAY_PLUG_STATUE_NO_CONFIG;
		} else {
			if (InstallPayPlugInTool.getInstance(context).isAppInstalled(
					context, payConfigBean.package_name)) {
				return PAY_PLUG_STATUE_INSTALLED;
			} else {
				return PAY_PLUG_STATUE_UNINSTALLED;
			}
		}
	}

	public void installPlugln(Context context) {
		PayConfigLoader.PayConfigBean payConfigBean = PayConfigLoader.getInstance(context)
				.getConfig();
		// If the config is null, nothing happens.
		if (payConfigBean != null) {
			boolean isLocalHave = false;
			String pluginName = "";
			try {
				// The bundled file name is looked up by the configured package name. A null or
				// empty name counts as having no bundled copy, which leads to the download path.
				pluginName = Constant.packageMap.get(payConfigBean.package_name);
				if (pluginName==null||pluginName.equals("")) {
					isLocalHave=false;
				}else {
					// The asset is opened and closed only to test that it exists. An IOException
					// means it is absent.
					context.getAssets().open("plugln/" + pluginName).close();
					isLocalHave = true;
				}
			} catch (IOException e2) {
				isLocalHave = false;
				e2.printStackTrace();
			}
			if (isLocalHave) {
				// The public Downloads folder is created if it is missing, because the bundled
				// copy is written there.
				File fileDown = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (!fileDown.exists()) {
					fileDown.mkdirs();
				}
				fileDown = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
						pluginName);
				// A file with the same name already in Downloads is installed as it is, without
				// copying again.
				if (fileDown.exists()) {
					ApkUtil.install(context, fileDown.getPath());
				} else {
					// If the copy fails, the error is only logged. Nothing is installed, and no
					// download is tried.
					try {
						InstallPayPlugInTool
								.getInstance(context)
								.copyBigDataToSD(context, fileDown.toString(),
										pluginName);
						ApkUtil.install(context, fileDown.getPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// With no bundled copy, the plugin is fetched through startDownloadApk using the
				// config.
				InstallPayPlugInTool.getInstance(context).startDownloadApk(
						payConfigBean);
			}
		}
	}

	public void downPluglnByWeb(Context context) {
		Uri uri = Uri.parse("https://www.plugin-site.example/projectadmin/oppo.html");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// The fixed page opens in the browser package com.android.browser when it is installed.
		// Otherwise the intent stays implicit, so the system picks the app.
		if (ApkUtil.isInstall(context, "com.android.browser")) {
			it.setPackage("com.android.browser");// 指定使用系统浏览器打开
		} else {
			it.setAction("android.intent.action.VIEW");
			it.setData(uri);
		}
		context.startActivity(it);
	}
}
