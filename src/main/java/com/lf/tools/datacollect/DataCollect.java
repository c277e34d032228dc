package com.lf.tools.datacollect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts what the user does, on the device: how often each event happened, events that count once
 * per install, and the time spent in each screen between onResume and onPause.
 */
public class DataCollect {

    private static final String PREFS = "data_collect";

    private static DataCollect mInstance;

    private SharedPreferences mPrefs;
    /**
     * When the screen now in front was resumed, 0 while none is.
     */
    private long mResumeTime;

    public static DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect(context.getApplicationContext());
        }
        return mInstance;
    }

    private DataCollect(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Records the event the first time it happens after install; later calls change nothing.
     */
    public void onceEvent(Context context, String name) {
        if (!mPrefs.contains("once_" + name)) {
            mPrefs.edit().putLong("once_" + name, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Counts one more occurrence of the event.
     */
    public void addEvent(Context context, String name) {
        mPrefs.edit().putInt("event_" + name, mPrefs.getInt("event_" + name, 0) + 1).apply();
    }

    public void onResume(Context context) {
        mResumeTime = System.currentTimeMillis();
    }

    /**
     * Adds the time since onResume to the total of this screen's class.
     */
    public void onPause(Context context) {
        if (mResumeTime > 0) {
            String key = "time_" + context.getClass().getName();
            mPrefs.edit().putLong(key, mPrefs.getLong(key, 0) + System.currentTimeMillis() - mResumeTime).apply();
            mResumeTime = 0;
        }
    }
}
