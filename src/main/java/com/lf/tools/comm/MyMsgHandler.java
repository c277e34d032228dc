/*
 * MyMsgHandler is a singleton message bus keyed by dowhat strings. handlerMsg stores every message
 * under its key and then tells the listeners currently registered for that key. addListener also
 * replays all stored messages of that key to the new listener, while addListenerIgnorOldMessage
 * only receives later messages. The stored lists only grow.
 */
package com.lf.tools.comm;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMsgHandler extends MsgHandler {

    private static MyMsgHandler mInstance;

    /**
     * Listeners are kept per key in the order they were added. A listener added twice is told
     * twice.
     */
    private HashMap<String, ArrayList<MsgListener>> mListeners = new HashMap<String, ArrayList<MsgListener>>();
    /**
     * Every handled message is kept per key in arrival order. These are the messages that
     * addListener replays.
     */
    private HashMap<String, ArrayList<MsgBean>> mMsgs = new HashMap<String, ArrayList<MsgBean>>();

    private MyMsgHandler() {

    }

    public static MyMsgHandler getInstance() {
        if (null == mInstance) {
            mInstance = new MyMsgHandler();
        }
        return mInstance;
    }

    /**
     * 添加消息监听，并且收到之前已发出的所有同类消息
     */
    public void addListener(String dowhat, MsgListener listener) {
        // A null key or null listener is ignored and nothing is registered.
        if (null != dowhat && null != listener) {
            if (null == mListeners) {
                mListeners = new HashMap<String, ArrayList<MsgListener>>();
            }

            ArrayList<MsgListener> listeners = mListeners.get(dowhat);
            if (null == listeners) {
                listeners = new ArrayList<MsgListener>();
                mListeners.put(dowhat, listeners);
            }
            // The listener is registered first and then told about every stored message of the
            // same key, oldest first, inside this call.
            listeners.add(listener);

            ArrayList<MsgBean> list = mMsgs.get(dowhat);
            if (null != list) {
                for (MsgBean msgBean : list) {
                    listener.onMsg(msgBean);
                }
            }
        }
    }

    /**
     * 添加消息监听，不收到之前已发出的消息
     *
     * @param dowhat   码
     * @param listener 监听
     */
    public void addListenerIgnorOldMessage(String dowhat, MsgListener listener) {
        if (null != dowhat && null != listener) {
            if (null == mListeners) {
                mListeners = new HashMap<String, ArrayList<MsgListener>>();
            }

            ArrayList<MsgListener> listeners = mListeners.get(dowhat);
            if (null == listeners) {
                listeners = new ArrayList<MsgListener>();
                mListeners.put(dowhat, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * An unknown key or a listener that is not registered leaves things unchanged.
     * ArrayList.remove takes out only the first equal entry.
     */
    public void removeListener(String dowhat, MsgListener listener) {
        ArrayList<MsgListener> listeners = mListeners.get(dowhat);
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void handlerMsg(MsgBean msg) {
        // The message is stored before delivery, so a listener added later with addListener still
        // gets it. A message with a null dowhat is stored but can never reach a listener, because
        // both add methods reject a null key.
        ArrayList<MsgBean> list = mMsgs.get(msg.getDowhat());
        if (null == list) {
            list = new ArrayList<MsgBean>();
            mMsgs.put(msg.getDowhat(), list);
        }
        list.add(msg);

        ArrayList<MsgListener> listeners = mListeners.get(msg.getDowhat());
        if (null != listeners) {
            // A copy, so that a listener may add or remove listeners while it is told.
            for (MsgListener listener : new ArrayList<MsgListener>(listeners)) {
                listener.onMsg(msg);
            }
        }
    }

    public static interface MsgListener {
        public void onMsg(MsgBean msg);
    }

}
