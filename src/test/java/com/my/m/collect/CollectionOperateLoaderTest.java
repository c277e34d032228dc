/*
 * Signs a new user in, adds a collection item through CollectionOperateLoader, lists it with
 * CollectionLoader by coll_id and then cancels it twice. Each operation is awaited by counting the
 * broadcasts caught on the operate action. The first cancel succeeds, the second is refused with
 * "not collected", and a refresh afterwards lists nothing.
 */
package com.my.m.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.user.SignIn;
import com.my.m.user.UserManager;

import org.junit.Test;

import java.util.ArrayList;

import testsupport.ServerTest;

public class CollectionOperateLoaderTest extends ServerTest {

    @Test
    public void addedItemIsListedAndCancelledOnce() throws Exception {
        // The singletons are dropped so that each loader starts with no state from an earlier test
        // and works for the new user.
        SignIn.dropInstances(UserManager.class, CollectionLoader.class, CollectionOperateLoader.class);
        SignIn.newUser();
        CollectionOperateLoader operate = CollectionOperateLoader.getInstance();
        ArrayList<Intent> caught = SignIn.catchBroadcasts(operate.getAction());
        operate.add("info_42", "http://api.example/img/42.png", "Title 42", "http://api.example/a/42", "info");
        // add answers with one broadcast, which is caught as the first entry.
        waitFor(() -> caught.size() == 1);
        assertTrue(caught.get(0).getBooleanExtra("baseloader_status", false));

        LoadParam param = new LoadParam();
        param.addParams("coll_id", "info_42");
        CollectionLoader loader = CollectionLoader.getInstance();
        loader.loadResource(param);
        waitFor(() -> loader.getLoadingStatus(param) == NetLoader.EnumLoadingStatus.LoadSuccess);
        assertEquals(1, loader.get(param).size());
        assertEquals("Title 42", loader.get(param).get(0).title);

        operate.cancel("info_42");
        waitFor(() -> caught.size() == 2);
        operate.cancel("info_42");
        waitFor(() -> caught.size() == 3);
        assertTrue(caught.get(1).getBooleanExtra("baseloader_status", false));
        // A second cancel of the same id fails with status false.
        assertFalse(caught.get(2).getBooleanExtra("baseloader_status", true));
        assertEquals("not collected", caught.get(2).getStringExtra("message"));
        // refreshResource reloads instead of reusing the kept list, so the cancel shows up.
        loader.refreshResource(param);
        waitFor(() -> loader.getLoadingStatus(param) == NetLoader.EnumLoadingStatus.LoadSuccess);
        assertTrue(loader.get(param).isEmpty());
    }
}
