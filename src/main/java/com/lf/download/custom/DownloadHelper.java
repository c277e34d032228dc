package com.lf.download.custom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.base.R;
import com.lf.download.filedownloader.BaseDownloadTask;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an ad's app by its name: one helper (and one DownloadBean) per name, so every screen
 * that shows the app sees the same progress. The finished file is installed through DownloadTools;
 * the install is reported to the server by InstallCompleteReceiver through notifyServer.
 */
public class DownloadHelper {

	/**
	 * Whether NetTools sends the notices to the server at all.
	 */
	public static boolean isNotiry = true;
	public static final String NOTIFY_URL = "http://a.wanpu.com/ad/notify";

	private static ExecutorService mExecutor;
	private static HashMap<String, DownloadHelper> mHelpers = new HashMap<String, DownloadHelper>();

	private DownloadBean mBean = new DownloadBean();
	private String mUserId;
	private String mPackageName;

	/**
	 * Called once by the Application, before any download: maxTask downloads (and notices) may run
	 * at the same time.
	 */
	public static void initDownloadInApplication(Context context, int maxTask) {
		mExecutor = Executors.newFixedThreadPool(maxTask);
	}

	public static DownloadHelper create(Context context, String filename, String userId) {
		DownloadHelper helper = mHelpers.get(filename);
		if (helper == null) {
			helper = new DownloadHelper();
			helper.mBean.setDownloadHelper(helper);
			helper.mBean.setFilename(filename);
			File dir = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			helper.mBean.setDownloadFilePath(new File(dir, filename + ".apk").getAbsolutePath());
			mHelpers.put(filename, helper);
		}
		if (userId != null && userId.length() > 0)
			helper.mUserId = userId;
		return helper;
	}

	/**
	 * The progress view of this app; it is shown only while the app downloads.
	 */
	public View getBaseLayout(Context context) {
		if (mBean.getProgressLayout() == null) {
			RelativeLayout layout = (RelativeLayout) View.inflate(context.getApplicationContext(),
					R.layout.base_layout_download_progress, null);
			layout.setVisibility(View.GONE);
			mBean.setProgressLayout(layout);
		}
		return mBean.getProgressLayout();
	}

	/**
	 * Moves the progress view into the given layout.
	 */
	public void initProgressLayout(Context context, LinearLayout parent) {
		View view = getBaseLayout(context);
		mBean.setProgressParentLayout(parent);
		if (view.getParent() != parent) {
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			parent.addView(view);
		}
	}

	/**
	 * Opens the app when it is installed, installs the file when it is downloaded, otherwise
	 * downloads it (once at a time).
	 */
	public void clickToDownload(final Context context, String url, String appName, String packageName) {
		mPackageName = packageName;
		if (!DownloadTools.isNull(packageName) && DownloadTools.isInstalled(context, packageName)) {
			DownloadTools.openAppByPackageName(context, packageName);
			return;
		}
		BaseDownloadTask task = mBean.getBaseDownloadTask();
		if (task != null && task.isRunning()) {
			Toast.makeText(context, context.getString(R.string.download_running, appName), Toast.LENGTH_SHORT).show();
			return;
		}
		if (new File(mBean.getDownloadFilePath()).exists()) {
			install(context);
			return;
		}
		task = new BaseDownloadTask(url, mBean.getDownloadFilePath());
		mBean.setBaseDownloadTask(task);
		mBean.setDownloadId(task.getId());
		showProgress(0, 0);
		task.setListener(new BaseDownloadTask.DownloadListener() {
			@Override
			public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
				showProgress(soFarBytes, totalBytes);
			}

			@Override
			public void completed(BaseDownloadTask task) {
				mBean.getProgressLayout().setVisibility(View.GONE);
				install(context);
			}

			@Override
			public void error(BaseDownloadTask task, Throwable e) {
				mBean.getProgressLayout().setVisibility(View.GONE);
				Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
			}
		});
		task.start(mExecutor);
	}

	private void showProgress(long soFar, long total) {
		RelativeLayout layout = mBean.getProgressLayout();
		if (layout == null)
			return;
		layout.setVisibility(View.VISIBLE);
		int percent = total > 0 ? (int) (soFar * 100 / total) : 0;
		((ProgressBar) layout.findViewById(R.id.download_progress_bar)).setProgress(percent);
		((TextView) layout.findViewById(R.id.download_text_progress)).setText(percent + "%");
	}

	/**
	 * Waits for the package to be added, then asks the system to install the file.
	 */
	private void install(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		context.getApplicationContext().registerReceiver(new InstallCompleteReceiver(mBean.getFilename()), filter);
		DownloadTools.installApkFile(context, mBean.getDownloadFilePath());
	}

	/**
	 * Tells the ad server that the app did an action (e.g. "install"), off the main thread.
	 */
	public void notifyServer(Context context, String packageName, String action) {
		final String params;
		try {
			params = "?action=" + URLEncoder.encode(action, "UTF-8") + "&pkg=" + URLEncoder.encode(packageName, "UTF-8")
					+ "&name=" + URLEncoder.encode(mBean.getFilename(), "UTF-8") + "&user_id="
					+ URLEncoder.encode(mUserId == null ? "" : mUserId, "UTF-8");
		} catch (Exception e) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				new NetTools().connectToURL(NOTIFY_URL, params);
			}
		});
	}
}
