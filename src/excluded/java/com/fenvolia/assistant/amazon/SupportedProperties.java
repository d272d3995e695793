/*
 * A serializable list of SupportedProperty entries, used as the supported list of Properties.
 */
package com.fenvolia.assistant.amazon;

import java.io.Serializable;
import java.util.ArrayList;

public class SupportedProperties extends ArrayList<SupportedProperty> implements Serializable {
}
