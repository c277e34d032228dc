/*
 * Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): keeps the app's class bound to each
 * customisation point. The stand-in kit opens a bound chat or conversation class when it is an
 * Activity.
 */
package com.alibaba.mobileim.aop;

import java.util.HashMap;

public class AdviceBinder {

    private static final HashMap<PointCutEnum, Class<?>> ADVICES = new HashMap<>();

    public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
        ADVICES.put(pointCut, advice);
    }

    public static Class<?> getAdvice(PointCutEnum pointCut) {
        return ADVICES.get(pointCut);
    }
}
