package com.lf.toutiao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 使用微信的回调来接收回调才需要这个
 */
public class WXEntryActivity extends WXCallbackActivity{
}
