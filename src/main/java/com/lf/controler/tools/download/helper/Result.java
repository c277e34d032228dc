package com.lf.controler.tools.download.helper;

/**
 * What a page's parse gives: the data, whether the server accepted the request, and its message.
 */
public class Result<T> {
    public T mBean;
    public boolean mIsSuccess;
    public String mMessage;
}
