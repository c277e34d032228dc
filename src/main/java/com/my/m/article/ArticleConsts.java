package com.my.m.article;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;

/**
 * The article host and the params each of its requests carries.
 */
public class ArticleConsts {

    public static final String HOST = "http://api.example";

    /**
     * The universal params in the query.
     */
    public static void addUniversalParam(Context context, DownloadCheckTask task) {
        LoadUtils.addUniversalParam(context, task);
    }

    /**
     * The same params in the POST form, which also makes the request a POST.
     */
    public static void addUniversalPostParam(Context context, final DownloadCheckTask task) {
        LoadUtils.addUniversalParam(context, new DownloadCheckTask() {
            @Override
            public void addParams(String key, String value) {
                task.addPostParams(key, value);
            }
        });
    }
}
