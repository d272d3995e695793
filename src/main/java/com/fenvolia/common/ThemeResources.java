package com.fenvolia.common;

/**
 * Resource ids of the shared dialogs.
 */
public class ThemeResources {
    /**
     * This is a style resource id, for use where an activity theme is set.
     */
    public static final int blankActivity = R.style.BlankActivity;
}
