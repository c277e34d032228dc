/*
 * Taps each of three share channels in a ShareGridView and checks what each one does. The first
 * channel starts an app with the shared text, copy fills the clipboard, and image opens the app's
 * image share screen. An override callback sees every tap but returns false, so the grid still
 * runs its own action. The image screen is then built from the captured intent; it should load the
 * shared url into a WebView, and its share button should start a chooser.
 */
package com.lf.tools.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lf.base.R;
import com.lf.toutiao.ui.MyImageShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import testsupport.ServerTest;

public class ShareGridViewTest extends ServerTest {

    @Test
    public void tapSharesOnChannelCopyAndImage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareBean bean = new ShareBean();
        bean.setTitle("标题");
        bean.setContent("内容");
        bean.setUrl("http://api.example/s/1");
        ShareGridView grid = new ShareGridView(activity);
        grid.setShareBean(bean);
        // The order of this list gives the item positions 0, 1 and 2 used by the clicks below.
        grid.setShareChannel(Arrays.<Object>asList(SharePlatform.QQ, SharePlatform.COPY, SharePlatform.IMAGE));
        final List<Object> taps = new java.util.ArrayList<>();
        // taps.add returns true, so the lambda always returns false after recording the tag, and
        // the grid goes on with its own share action.
        grid.setOverrideClick(tag -> taps.add(tag) && false);

        // The view is null; only the position picks the channel.
        grid.performItemClick(null, 0, 0);
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // The shared text is the title, the content and the url, joined by newlines.
        assertEquals("标题\n内容\nhttp://api.example/s/1", qq.getStringExtra(Intent.EXTRA_TEXT));

        grid.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("标题\n内容\nhttp://api.example/s/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        grid.performItemClick(null, 2, 2);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyImageShareActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(Arrays.asList(SharePlatform.QQ, SharePlatform.COPY, SharePlatform.IMAGE), taps);

        // The app's image share screen shows the shared page.
        ImageShareActivity.DEFAULT_SHARE_VIEW = 1;
        MyImageShareActivity screen = Robolectric.buildActivity(MyImageShareActivity.class, image).setup().get();
        // The page is the first child of the content frame.
        WebView page = (WebView) ((FrameLayout) screen.findViewById(R.id.image_share_layout_content)).getChildAt(0);
        assertEquals("http://api.example/s/1", shadowOf(page).getLastLoadedUrl());
        // Its share button offers the drawn picture to the apps that take an image.
        screen.shareImage(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
