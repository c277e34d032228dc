package com.lf.controler.tools.download.helper;

import android.net.Uri;

import java.util.HashMap;

/**
 * The params of one list or request: GET params, and POST params when there are any.
 */
public class LoadParam {

    private HashMap<String, String> mParams = new HashMap<String, String>();
    private HashMap<String, String> mPostParams;

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Adds each query parameter of the uri.
     */
    public void addParams(Uri uri) {
        for (String key : uri.getQueryParameterNames()) {
            mParams.put(key, uri.getQueryParameter(key));
        }
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    /**
     * null while no POST param was given, so the request stays a GET.
     */
    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }
}
