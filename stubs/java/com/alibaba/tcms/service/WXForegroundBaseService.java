/*
 * Stand-in for the Alibaba IM SDK's push channel service (com.alibaba.tcms): only the switch that
 * says whether it may run in the foreground. The stand-in has no service to run.
 */
package com.alibaba.tcms.service;

public class WXForegroundBaseService {

    private static boolean sEnableForeground = true;

    public static void setEnableForeground(boolean enable) {
        sEnableForeground = enable;
    }

    public static boolean isEnableForeground() {
        return sEnableForeground;
    }
}
