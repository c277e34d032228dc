/*
 * Pushes a custom message on a background thread and checks that MyMsgHandler hands it, on the
 * main thread, to the listener registered for its dowhat, with the content kept as a JSON string.
 */
package com.my.m.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.mobileim.YWIMKit;
import com.lf.app.App;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import testsupport.ServerTest;

public class ImManagerTest extends ServerTest {

    @Test
    public void pushedIncomeMessageReachesItsListenerOnTheMainThread() throws Exception {
        // init connects ImManager to the handler so that incoming custom messages reach
        // MyMsgHandler.
        ImManager.getInstance().init(App.mContext, MyMsgHandler.getInstance());
        final ArrayList<MsgBean> got = new ArrayList<>();
        final ArrayList<Boolean> onMain = new ArrayList<>();
        MyMsgHandler.getInstance().addListenerIgnorOldMessage("income", msg -> {
            got.add(msg);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        });
        Thread server = new Thread(() -> YWIMKit.receiveCustomMessage(
                "{\"dowhat\":\"income\",\"content\":{\"value\":150,\"explain\":\"read reward\"}}"));
        server.start();
        // join makes sure the push has finished before the wait; delivery to the listener is then
        // awaited.
        server.join();
        waitFor(() -> !got.isEmpty());
        assertEquals("income", got.get(0).getDowhat());
        assertEquals(150, new JSONObject(got.get(0).getContent()).getInt("value"));
        // The listener ran on the main looper even though the message came from another thread.
        assertTrue(onMain.get(0));
    }
}
