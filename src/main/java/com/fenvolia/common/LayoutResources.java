package com.fenvolia.common;

/**
 * Resource ids of the shared dialogs.
 */
public class LayoutResources {
    /**
     * This is a layout resource id, not an inflated view.
     */
    public static final int messageDialog = R.layout.message_dialog;
}
