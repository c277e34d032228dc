package com.my.m.user;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lf.app.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import testsupport.ServerTest;

/**
 * Test helpers of the com.my.m tests: broadcasts caught by action, singletons dropped (each test
 * has a new Application), a fresh account registered and signed in through UserManager.
 */
public class SignIn {

    /** Collects the broadcasts of these actions sent through the application. */
    public static ArrayList<Intent> catchBroadcasts(String... actions) {
        final ArrayList<Intent> caught = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        App.mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                caught.add(intent);
            }
        }, filter);
        return caught;
    }

    /** Sets the static mInstance of each class to null, as at a new start of the app. */
    public static void dropInstances(Class<?>... classes) throws Exception {
        for (Class<?> cls : classes) {
            Field field = cls.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A new account, registered and signed in; returns its name (the password is "pw"). */
    public static String newUser() {
        String name = "user_" + UUID.randomUUID().toString().substring(0, 8);
        as(name, true);
        return name;
    }

    /** Signs in (or registers and signs in) and waits for the answer. */
    public static void as(String name, boolean register) {
        UserManager manager = UserManager.getInstance();
        ArrayList<Intent> caught = catchBroadcasts(register ? manager.getRegistAndLoginAction() : manager.getLoginAction());
        if (register) {
            manager.registAndLogin(name, "pw");
        } else {
            manager.login(name, "pw");
        }
        ServerTest.waitFor(() -> !caught.isEmpty());
        assertTrue(caught.get(0).getStringExtra("message"), caught.get(0).getBooleanExtra("baseloader_status", false));
    }
}
