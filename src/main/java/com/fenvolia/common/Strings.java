package com.fenvolia.common;

/**
 * Button labels of the shared dialogs.
 */
public class Strings {
    /**
     * These are the platform's own labels, so they follow the system language.
     */
    public static final int positiveButton = android.R.string.ok;
    public static final int negativeButton = android.R.string.cancel;
}
