package com.fenvolia.common;

/**
 * Resource ids of the shared dialogs.
 */
public class Drawables {
    /**
     * This is the launcher drawable's resource id, not the image itself.
     */
    public static final int icon = R.drawable.ic_launcher;
}
