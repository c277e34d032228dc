/*
 * Stand-in for the Alibaba IM SDK (com.alibaba.mobileim): the points of the IM screens an app can
 * customise with its own class (AdviceBinder.bindAdvice).
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT,
    CHATTING_FRAGMENT_OPERATION_POINTCUT,
    CONVERSATION_FRAGMENT_UI_POINTCUT,
    NOTIFICATION_POINTCUT
}
