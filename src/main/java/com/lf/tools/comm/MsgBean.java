package com.lf.tools.comm;

/**
 * One pushed message: what it is for (dowhat) and its content.
 */
public class MsgBean {

    private String mDowhat;
    private String mContent;

    public MsgBean(String dowhat, String content) {
        mDowhat = dowhat;
        mContent = content;
    }

    public String getDowhat() {
        return mDowhat;
    }

    public String getContent() {
        return mContent;
    }
}
