/*
 * Runs an ad-app download from the click to the launch of the installed app against the test
 * server. The first test registers an app on the server's download stub, lets DownloadHelper fetch
 * it into the app's external downloads folder, and waits for the install screen. It then checks
 * the install intent's content uri, the file size and the 100% progress text. A faked
 * package-added broadcast should then make the helper report the install to the server and open
 * the app. The second test covers DownloadTools for a package that has no launcher activity.
 */
package com.lf.download.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;

import testsupport.ServerTest;

public class DownloadHelperTest extends ServerTest {

    @Test
    public void adAppDownloadsInstallsAndNotifiesServer() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadHelper.initDownloadInApplication(app, 2);
        String pkg = "com.example.readerapp";
        // The path comes from the server stub once it knows the app; the pkg query carries the
        // package name that the install notice must echo.
        String url = "http://a.wanpu.com" + server.download.addApp("ReaderApp", pkg) + "?pkg=" + pkg;
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadow = shadowOf(activity);
        // The progress layout is put into this parent so its percent text can be read after the
        // download.
        LinearLayout progressParent = new LinearLayout(activity);

        DownloadHelper helper = DownloadHelper.create(activity, "ReaderApp", "u42");
        helper.initProgressLayout(activity, progressParent);
        helper.clickToDownload(activity, url, "ReaderApp", pkg);

        // A queued activity start is the sign that the download has finished and the install
        // screen was asked for.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The APK is offered through the app's FileProvider authority as a content uri, not as a
        // file uri.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // More than 64 KiB on disk shows that a real body was written, not an empty file.
        assertTrue(new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "ReaderApp.apk").length() > 64 * 1024);
        assertEquals("100%", ((TextView) progressParent.findViewById(R.id.download_text_progress)).getText().toString());

        // The system reports the package installed: the server hears of it and the app opens.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        // Without a launcher activity for the package, opening it by package name would have
        // nothing to start.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // The notice carries the action, the package, the name and the user id given to
        // DownloadHelper.create.
        waitFor(() -> server.download.notices.size() == 1);
        assertEquals(Map.of("action", "install", "pkg", pkg, "name", "ReaderApp", "user_id", "u42"),
                server.download.notices.get(0));
        // The launch is queued on the application's shadow rather than the activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, opened.getComponent().getPackageName());
    }

    @Test
    public void absentAppOpensNothingAndTheApplicationStartsAnInstall() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTools.openAppByPackageName(app, "com.example.absent");
        assertNull(shadowOf(app).getNextStartedActivity());
        File apk = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "Absent.apk");
        DownloadTools.installApkFile(app, apk.getPath());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }
}
