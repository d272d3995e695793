package com.fenvolia.common;

/**
 * Resource ids of the shared dialogs.
 */
public class Layouts {
    public static final int dialogChoices = R.layout.dialog_choices;
    public static final int dialogInfo = R.layout.dialog_info;
    /**
     * These are layout ids; inflate them with a LayoutInflater to get views.
     */
    public static final int itemChoice = R.layout.item_choice;
}
