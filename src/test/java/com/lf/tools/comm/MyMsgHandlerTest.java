/*
 * Exercises MyMsgHandler's listener lists, keyed by message type. It checks delivery by type, the
 * replay of earlier messages to listeners added later, the add variant that skips that replay, and
 * removal. It also checks removal from inside a callback. Each Recorder keeps the contents it got,
 * in arrival order, so one list comparison checks both what arrived and when.
 */
package com.lf.tools.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyMsgHandlerTest {

    private static class Recorder implements MyMsgHandler.MsgListener {
        final List<String> got = new ArrayList<String>();

        @Override
        public void onMsg(MsgBean msg) {
            got.add(msg.getContent());
        }
    }

    @Test
    public void listenersGetNewMessagesAndLateListenersGetEarlierOnesUnlessTheyIgnoreThem() {
        MyMsgHandler handler = MyMsgHandler.getInstance();
        Recorder early = new Recorder();
        handler.addListener("test_income", early);
        handler.handlerMsg(new MsgBean("test_income", "first"));
        // This message has another type, so no test_income listener hears it.
        handler.handlerMsg(new MsgBean("test_other", "elsewhere"));
        assertEquals(List.of("first"), early.got);

        Recorder late = new Recorder();
        handler.addListener("test_income", late);
        // Adding the listener replays the earlier "first" at once, before any new message.
        assertEquals(List.of("first"), late.got);

        Recorder ignoring = new Recorder();
        // This listener gets no replay, so only messages sent after it was added reach it.
        handler.addListenerIgnorOldMessage("test_income", ignoring);
        handler.handlerMsg(new MsgBean("test_income", "second"));
        assertEquals(List.of("first", "second"), early.got);
        assertEquals(List.of("first", "second"), late.got);
        assertEquals(List.of("second"), ignoring.got);

        handler.removeListener("test_income", late);
        handler.handlerMsg(new MsgBean("test_income", "third"));
        // Once removed, the listener keeps its old list and misses "third".
        assertEquals(List.of("first", "second"), late.got);

        // A listener that leaves while it is told does not keep the next one from hearing.
        handler.addListener("test_once", new MyMsgHandler.MsgListener() {
            @Override
            public void onMsg(MsgBean msg) {
                // The listener removes itself while the message is being delivered.
                handler.removeListener("test_once", this);
            }
        });
        Recorder next = new Recorder();
        handler.addListener("test_once", next);
        handler.handlerMsg(new MsgBean("test_once", "once"));
        assertEquals(List.of("once"), next.got);
    }
}
