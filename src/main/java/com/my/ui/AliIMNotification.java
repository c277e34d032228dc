package com.my.ui;

/**
 * Bound as the IM's notification advice in MyApplication; the app keeps the IM's own notices.
 */
public class AliIMNotification {
}
