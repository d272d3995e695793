package com.fenvolia.autovoice.serveraccess;

/**
 * Holds the sender id as a placeholder; nothing in these files reads it.
 */
public class ConstantsServerAccess {
    // INSERT YOUR OWN SENDER ID
    private final static String SENDER_ID = "YOUR_SENDER_ID";
}
