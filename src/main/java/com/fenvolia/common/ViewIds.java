package com.fenvolia.common;

/**
 * Resource ids of the shared dialogs.
 */
public class ViewIds {
    /**
     * Both ids come from this module's R.
     */
    public static final int dontShowAgain = R.id.dontShowAgain;
    public static final int messageText = R.id.messageText;
}
