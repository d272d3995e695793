/*
 * A map from parameter names to values that reads any entry as a String array or as one joined
 * String. A StringFromObjectGetter converts the items that are not Strings.
 */
package com.fenvolia.assistant;

import java.util.HashMap;

public class ResultParameters extends HashMap<String, Object> {
    public String[] getArray(String key, StringFromObjectGetter getStringFromObjectGetter) {
        return Util.getArrayFromStringOrArray(get(key), getStringFromObjectGetter);
    }

    public String getString(String key, StringFromObjectGetter getStringFromObjectGetter) {
        return getString(key, null, getStringFromObjectGetter);
    }

    /**
     * Joins the items with separator, which defaults to a comma; e.g. ["a","b"] gives "a,b". A
     * missing key yields an empty array from getArray and so an empty String here.
     */
    public String getString(String key, String separator, StringFromObjectGetter getStringFromObjectGetter) {
        String[] array = getArray(key, getStringFromObjectGetter);
        if (array == null) {
            return null;
        } else {
            if (separator == null)
                separator = ",";
            StringBuilder gluedArrayBuilder = new StringBuilder();
            int counter = 0;
            for (String item : array) {
                if (counter > 0)
                    gluedArrayBuilder.append(separator);
                gluedArrayBuilder.append(item);
                counter++;
            }
            return gluedArrayBuilder.toString();

        }
    }
}
