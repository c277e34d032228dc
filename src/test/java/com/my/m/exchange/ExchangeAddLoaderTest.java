/*
 * Submits three exchange requests for a new user and checks the server's answer to each through
 * its broadcast. A value below the minimum and an account that fails the platform's check are
 * refused with a message; the third request is accepted. ExchangeLoader then lists requests by
 * status: the accepted one under "0", and, after the stub server's review refuses it, under "2"
 * with the review reason in failure.
 */
package com.my.m.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.user.SignIn;
import com.my.m.user.UserManager;

import org.junit.Test;

import java.util.ArrayList;

import stubserver.AppApi;
import testsupport.ServerTest;

public class ExchangeAddLoaderTest extends ServerTest {

    @Test
    public void exchangeAcceptedOrRefusedAndListedByStatus() throws Exception {
        SignIn.dropInstances(UserManager.class, ExchangeAddLoader.class, ExchangeLoader.class);
        SignIn.newUser();
        ExchangeAddLoader add = ExchangeAddLoader.getInstance();
        ArrayList<Intent> caught = SignIn.catchBroadcasts(add.getAction());
        // 2900 is below the minimum, which the message gives as 30.00, so the value of 3000 reads
        // as 30.00: values are counted in hundredths.
        add.add(2900, 20, "wx_account", null);
        waitFor(() -> caught.size() == 1);
        // The same value is sent with the same second argument, but "12345" is refused as the
        // account.
        add.add(3000, 10, "12345", "Li Lei");
        waitFor(() -> caught.size() == 2);
        add.add(3000, 10, "13800000000", "Li Lei");
        waitFor(() -> caught.size() == 3);
        // Each wait above counts one more broadcast, so caught holds the answers in request order.
        assertEquals("the least you can exchange is 30.00", caught.get(0).getStringExtra("message"));
        assertEquals("bad account for this platform", caught.get(1).getStringExtra("message"));
        assertTrue(caught.get(2).getBooleanExtra("baseloader_status", false));

        // The accepted one waits for review (status 0); refused in review, it shows its reason.
        ExchangeLoader list = ExchangeLoader.getInstance();
        LoadParam pending = status("0");
        list.loadResource(pending);
        waitFor(() -> list.getLoadingStatus(pending) == NetLoader.EnumLoadingStatus.LoadSuccess);
        assertEquals(1, list.get(pending).size());
        Exchange exchange = list.get(pending).get(0);
        assertEquals(3000, exchange.getValue());
        // The server-side account is looked up by the signed-in user id so that reviewExchange can
        // act on it.
        AppApi.Account account = server.app.findUser(UserManager.getInstance().getUser().getUser_id());
        // Review result 2, with a reason; the list under status "2" then shows that reason.
        server.app.reviewExchange(account, exchange.id, 2, "account name does not match");
        LoadParam refused = status("2");
        list.loadResource(refused);
        waitFor(() -> list.getLoadingStatus(refused) == NetLoader.EnumLoadingStatus.LoadSuccess);
        assertEquals("account name does not match", list.get(refused).get(0).failure);
    }

    /**
     * Builds a LoadParam keyed only by status.
     */
    private static LoadParam status(String status) {
        LoadParam param = new LoadParam();
        param.addParams("status", status);
        return param;
    }
}
