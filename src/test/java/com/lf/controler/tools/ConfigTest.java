/*
 * Checks that a Config load keeps the values the server sends while keys it does not send still
 * fall back to the caller's default. The test drops any kept Config so the first read returns its
 * default, catches the loader's broadcast, starts the load, and waits for that broadcast before
 * reading again.
 */
package com.lf.controler.tools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lf.app.App;
import com.my.m.user.SignIn;

import org.junit.Test;

import java.util.ArrayList;

import testsupport.ServerTest;

public class ConfigTest extends ServerTest {

    @Test
    public void loadedValuesAreKeptAndDefaultsStandForTheRest() throws Exception {
        SignIn.dropInstances(Config.class);
        assertEquals(5, Config.getConfig().getInt("baishi_value", 5));
        Config loader = new Config(App.mContext);
        ArrayList<Intent> caught = SignIn.catchBroadcasts(loader.getAction());
        loader.loadWithParams(null);
        // The broadcast is the only sign the load has ended; a read before it would still return
        // the default 5.
        waitFor(() -> !caught.isEmpty());
        assertEquals(200, Config.getConfig().getInt("baishi_value", 5));
        assertEquals("http://app.example", Config.getConfig().getString("host", null));
        assertEquals(7, Config.getConfig().getInt("no_such_key", 7));
    }
}
