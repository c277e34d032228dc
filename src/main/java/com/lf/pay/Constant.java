package com.lf.pay;

import java.util.HashMap;

public class Constant {
	// 应用在支付服务器上的 key，PayManager.setAppKey 设置
	public static String APP_KEY = "";
	// 当前用户 ID，PayManager.setUserId 设置
	public static String user_id = "";
	// 随应用打包在 assets/plugln/ 下的插件：插件包名 → apk 文件名（本应用没有打包插件）
	public static HashMap<String, String> packageMap = new HashMap<String, String>();
}
