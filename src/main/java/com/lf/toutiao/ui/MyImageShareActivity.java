/*
 * Share screen whose preview is a JavaScript-enabled WebView showing the shared bean's URL.
 */
package com.lf.toutiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lf.tools.share.ImageShareActivity;

public class MyImageShareActivity extends ImageShareActivity {

    @Override
    public View getShareView() {
        WebView view = new WebView(this);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Web links load inside this WebView, once: returning true stops the default load.
                if (url.startsWith("http:")||url.startsWith("https:")) {
                    result = true;
                    view.loadUrl(url);
                } else {
                    // Other schemes go to whichever app handles ACTION_VIEW. If no app does,
                    // startActivity throws and the tap is dropped, but the WebView still does not
                    // try to load the URL.
                    result = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return result;
            }
        });
        // The page starts loading as soon as the view is built, before it is attached.
        view.loadUrl(mShareBean.getUrl());
        return view ;
    }
}
