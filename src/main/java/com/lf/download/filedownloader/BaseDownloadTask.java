/*
 * Each task takes an id from a process-wide counter. start() marks the task running and hands
 * download() to the caller's executor. download() streams the body in 8 KB chunks and posts one
 * progress callback per chunk through a main-looper Handler, then moves the finished temp file
 * into place. mRunning returns to false only inside the posted completed or error callback, so
 * isRunning() stays true until the main thread has handled the outcome. The listener is read when
 * each callback runs, so it may be set after construction.
 */
package com.lf.download.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.lf.download.custom.NetTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * Downloads one url into a file off the main thread, reporting progress, completion and errors
 * on the main thread. The file is written as path + ".tmp" and renamed when complete.
 */
public class BaseDownloadTask {

	public interface DownloadListener {
		void progress(BaseDownloadTask task, long soFarBytes, long totalBytes);

		void completed(BaseDownloadTask task);

		void error(BaseDownloadTask task, Throwable e);
	}

	/**
	 * Ids start at 1 and grow by one for each task built in this process.
	 */
	private static int sNextId = 1;
	private final int mId;
	private final String mUrl;
	private final String mPath;
	private DownloadListener mListener;
	/**
	 * Read by isRunning() from callers' threads, and set both in start() and in the main-thread
	 * callbacks.
	 */
	private volatile boolean mRunning;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BaseDownloadTask(String url, String path) {
		mId = sNextId++;
		mUrl = url;
		mPath = path;
	}

	public int getId() {
		return mId;
	}

	public String getPath() {
		return mPath;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public BaseDownloadTask setListener(DownloadListener listener) {
		mListener = listener;
		return this;
	}

	public void start(Executor executor) {
		// Set before the executor picks up the work, so a check made right after start() already
		// sees the task as running.
		mRunning = true;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download();
			}
		});
	}

	private void download() {
		HttpURLConnection connection = null;
		try {
			connection = new NetTools().getHttpURLConnection(mUrl, null, null);
			int code = connection.getResponseCode();
			// Any status other than 200, redirects included, becomes an exception and is reported
			// through error().
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("http " + code);
			// getContentLength() gives -1 when the server sends no length, and progress then
			// reports a total of -1.
			final long total = connection.getContentLength();
			File tmp = new File(mPath + ".tmp");
			tmp.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			long soFar = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				soFar += len;
				// The count is copied per chunk, so each posted callback reports its own count
				// (8192, then 16384, and so on) rather than the final total.
				final long done = soFar;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null)
							mListener.progress(BaseDownloadTask.this, done, total);
					}
				});
			}
			out.close();
			in.close();
			File file = new File(mPath);
			// Any earlier file at the target path is removed before the temp file takes its name.
			// A failed rename is reported as an error, not as completion.
			file.delete();
			if (!tmp.renameTo(file))
				throw new Exception("rename failed: " + mPath);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRunning = false;
					if (mListener != null)
						mListener.completed(BaseDownloadTask.this);
				}
			});
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mRunning = false;
					if (mListener != null)
						mListener.error(BaseDownloadTask.this, e);
				}
			});
		} finally {
			// The connection is released on success and on failure alike.
			if (connection != null)
				connection.disconnect();
		}
	}
}
