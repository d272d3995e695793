/*
 * Republishes view ids from the library's generated R class as public constants, one per control
 * used by the dialogs.
 */
package com.fenvolia.common;

/**
 * Resource ids of the shared dialogs.
 */
public class Ids {
    public static final int buttonClose = R.id.buttonClose;
    public static final int buttonOk = R.id.buttonOk;
    public static final int buttonRetry = R.id.buttonRetry;
    public static final int listChoices = R.id.listChoices;
    public static final int webViewInfo = R.id.webViewInfo;
}
