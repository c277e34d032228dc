package com.my.ui;

/**
 * Bound as the IM's chat operation advice in MyApplication; the app adds no buttons of its own.
 */
public class AliChattingOperationCustomSample {
}
