package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one request off the main thread, hands the reply to {@link #parse} on the main thread and
 * then broadcasts {@link #getAction()} with "baseloader_status", "message" and every GET and POST
 * param as an extra.
 */
public abstract class NetLoader {

    public enum EnumLoadingStatus {
        UnLoad, Loading, LoadSuccess, LoadFail
    }

    public static final String EXTRA_STATUS = "baseloader_status";
    public static final String EXTRA_MESSAGE = "message";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context mContext;
    private EnumLoadingStatus mStatus = EnumLoadingStatus.UnLoad;
    /**
     * Counts releases, so that a reply to a request made before a release is dropped.
     */
    private int mGeneration;

    public NetLoader(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract DownloadCheckTask initDownloadTask();

    /**
     * Reads the reply; returns "OK" on success, otherwise the message. ext[0] is the GET map, ext[1]
     * the POST map.
     */
    public abstract String parse(String json, Object... ext);

    public void loadWithParams(HashMap<String, String> get) {
        loadWithParams(get, null);
    }

    public void loadWithParams(final HashMap<String, String> get, final HashMap<String, String> post) {
        mStatus = EnumLoadingStatus.Loading;
        final int generation = mGeneration;
        final DownloadCheckTask task = initDownloadTask();
        final HashMap<String, String> getParams = get == null ? new HashMap<String, String>() : get;
        request(task, getParams, post, new Reply() {
            @Override
            public void onReply(String reply, String error) {
                if (generation != mGeneration) {
                    return;
                }
                String message = error != null ? error : parse(reply, getParams, post);
                boolean success = "OK".equals(message);
                mStatus = success ? EnumLoadingStatus.LoadSuccess : EnumLoadingStatus.LoadFail;
                sendBroadcast(getAction(), success, message, getParams, post);
            }
        });
    }

    interface Reply {
        /**
         * On the main thread: the reply's body, or the error that stopped the request.
         */
        void onReply(String reply, String error);
    }

    /**
     * Sends the task's request off the main thread and hands its outcome to the main thread.
     */
    static void request(final DownloadCheckTask task, final HashMap<String, String> get,
                        final HashMap<String, String> post, final Reply callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                String error = null;
                try {
                    reply = task.request(get, post);
                } catch (Exception e) {
                    error = e.toString();
                }
                final String fReply = reply;
                final String fError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReply(fReply, fError);
                    }
                });
            }
        });
    }

    public void refresh(HashMap<String, String> get, HashMap<String, String> post) {
        loadWithParams(get, post);
    }

    void sendBroadcast(String action, boolean success, String message, Map<String, String> get, Map<String, String> post) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_STATUS, success);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (get != null) {
            for (Map.Entry<String, String> entry : get.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (post != null) {
            for (Map.Entry<String, String> entry : post.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // Sent through the application, which every screen's receiver shares.
        (App.mContext != null ? App.mContext : mContext).sendBroadcast(intent);
    }

    public EnumLoadingStatus getLoadingStaus() {
        return mStatus;
    }

    public void release() {
        mGeneration++;
        mStatus = EnumLoadingStatus.UnLoad;
    }

    public String getAction() {
        return getClass().getName();
    }
}
