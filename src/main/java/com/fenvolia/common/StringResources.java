package com.fenvolia.common;

/**
 * Strings of the shared dialogs.
 */
public class StringResources {
    public static final int progressTitle = R.string.progress_title;
}
