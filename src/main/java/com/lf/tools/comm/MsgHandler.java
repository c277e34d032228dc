package com.lf.tools.comm;

/**
 * Receives each pushed message.
 */
public abstract class MsgHandler {

    public abstract void handlerMsg(MsgBean msg);
}
