/*
 * Turns any object into its JSON text using the shared Gson instance from UtilGson.
 */
package com.fenvolia.autovoice;

import com.fenvolia.assistant.StringFromObjectGetter;
import com.fenvolia.common.UtilGson;

public class JsonStringGetter extends StringFromObjectGetter {
    @Override
    public String get(Object o) {
        return UtilGson.getGson().toJson(o);
    }
}
