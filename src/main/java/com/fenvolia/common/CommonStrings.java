package com.fenvolia.common;

/**
 * Strings of the shared library.
 */
public class CommonStrings {
    /**
     * This is the resource id, not the text; resolve it with getString.
     */
    public static final int serviceNotificationTitle = R.string.service_notification_title;
}
