/*
 * Hosts one JavaScript-enabled WebView as the whole content view and loads the intent's address
 * into it. http and https links open in place, any other scheme is handed to another app, and back
 * steps through the page history before the activity closes.
 */
package com.lf.view.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the extra "showUri" under the title of the extra "title".
 */
public class WebActivity extends Activity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title))
			setTitle(title);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the url itself; returning true means it
				// was handled here, so a "tel:" link goes to ACTION_VIEW and the page stays put.
				if (url.startsWith("http:") || url.startsWith("https:"))
					return false;
				// Other schemes go to the app that handles them.
				try {
					// If no app takes the scheme, startActivity throws, and the exception is
					// dropped.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
				}
				return true;
			}
		});
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra("showUri"));
	}

	@Override
	public void onBackPressed() {
		// Back only finishes the activity once the first page of the history is showing.
		if (mWebView.canGoBack())
			mWebView.goBack();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// mWebView is set in onCreate, so it exists here, and it is destroyed before the
		// activity's own teardown.
		mWebView.destroy();
		super.onDestroy();
	}
}
