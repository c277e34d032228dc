/*
 * Loads entries for a comma-separated list of ids and checks the result. The done broadcast must
 * carry the same id string, and get must return a list per id. Ids the server has no entries for,
 * and ids that were never asked for, both give an empty list.
 */
package com.lf.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.app.App;
import com.my.m.user.SignIn;

import org.junit.Test;

import java.util.ArrayList;

import testsupport.ServerTest;

public class EntryManagerTest extends ServerTest {

    @Test
    public void entriesLoadByIdsAndTheBroadcastCarriesThem() throws Exception {
        SignIn.dropInstances(EntryManager.class);
        EntryManager manager = EntryManager.getInstance(App.mContext);
        ArrayList<Intent> caught = SignIn.catchBroadcasts(manager.getAction());
        manager.load("17,18,19");
        // The broadcast marks the end of the load; get is read only after it.
        waitFor(() -> !caught.isEmpty());
        assertEquals("17,18,19", caught.get(0).getStringExtra("id"));
        assertEquals(2, manager.get("17").size());
        assertEquals("http://app.example/h5/help.html", manager.get("18").get(0).url);
        assertTrue(manager.get("19").isEmpty());
        assertTrue(manager.get("31").isEmpty());
    }
}
