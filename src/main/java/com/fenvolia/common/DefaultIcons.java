package com.fenvolia.common;

/**
 * The icons notifications use when none is given.
 */
public class DefaultIcons {
    public static final int DEFAULT_ICON = R.drawable.ic_notification;
    /**
     * Actions use the same drawable as the default notification icon.
     */
    public static final int ACTION_ICON = R.drawable.ic_notification;
}
