/*
 * Used where a test needs the loader's reply itself. It registers a receiver for the action, runs
 * the load, lets the main looper run until a broadcast arrives and returns that Intent. The
 * receiver is always unregistered, even when the wait fails.
 */
package testsupport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lf.app.App;

/**
 * Runs a load and returns the first broadcast of the given action that follows it.
 */
public class LoaderBroadcasts {

    public static Intent await(String action, Runnable load) {
        // The receiver writes into this array, which both the anonymous class and the method can
        // reach.
        final Intent[] got = new Intent[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Later broadcasts of the same action leave the first one in place.
                if (got[0] == null) {
                    got[0] = intent;
                }
            }
        };
        // Registered before the load runs, so a broadcast sent during load.run() is still caught.
        App.mContext.registerReceiver(receiver, new IntentFilter(action));
        try {
            load.run();
            // waitFor runs the main looper, which delivers the broadcast. After 10 s it fails the
            // test instead of returning.
            ServerTest.waitFor(() -> got[0] != null);
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the receiver on the shared
            // context for later tests.
            App.mContext.unregisterReceiver(receiver);
        }
        return got[0];
    }
}
