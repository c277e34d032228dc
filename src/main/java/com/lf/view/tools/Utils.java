package com.lf.view.tools;

import com.my.m.article.Article;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Small helpers of the screens.
 */
public class Utils {

    /**
     * The article of the detail, with each field the detail leaves empty (null) taken from the
     * article as the list gave it; the list's article when there is no detail.
     */
    public static Article merge(Article detail, Article fromList) {
        if (detail == null) {
            return fromList;
        }
        if (fromList == null) {
            return detail;
        }
        try {
            for (Field field : Article.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(detail) == null) {
                    field.set(detail, field.get(fromList));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return detail;
    }
}
