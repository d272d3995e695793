/*
 * Gives an ArrayList of ControlProperty entries its own named type and adds no behaviour of its
 * own.
 */
package com.fenvolia.assistant.amazon.control;

import java.util.ArrayList;

public class ControlProperties  extends ArrayList<ControlProperty> {

}
