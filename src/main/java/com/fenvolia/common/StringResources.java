/*
 * Republishes three string ids of the library's generated R class as public constants.
 */
package com.fenvolia.common;

/**
 * Strings of the shared dialogs.
 */
public class StringResources {
    public static final int progressTitle = R.string.progress_title;
    public static final int defaultMessage = R.string.default_message;
    public static final int dialogTitle = R.string.dialog_title;
}
