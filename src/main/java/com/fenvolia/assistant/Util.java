/*
 * Static helpers for string checks, name cleaning and flattening result parameter values into
 * Strings. getArrayFromStringOrArray normalizes a single value or a list into a String array.
 * getValueList uses it through ResultParameters to produce one joined String per key, in sorted
 * key order.
 */
package com.fenvolia.assistant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

public class Util {
    public static boolean isEmpty(String text) {
        return ((text == null) || ("".equals(text)));
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Turns spaces into hyphens first so they survive the filter, then drops everything except
     * ASCII letters, digits, underscores and hyphens; e.g. "Living Room!" becomes "Living-Room".
     */
    public static String fixName(String name) {
        if (name == null)
            return null;
        return name.replace(" ", "-").replaceAll("[^A-Za-z0-9_-]","");
    }

    /**
     * Never returns null: null becomes an empty array, a String a one-item array, an ArrayList one
     * converted item per element, any other object one converted item, and a String[] is returned
     * as it is.
     */
    public static String[] getArrayFromStringOrArray(Object value, StringFromObjectGetter getStringFromObjectGetter) {
        Object valueArray = value;
        if (value instanceof String[]) {
        } else if (value != null) {
            if (value instanceof String) {
                String[] array = {(String) value};
                valueArray = array;
            } else if (value instanceof ArrayList) {
                ArrayList<String> list = new ArrayList<>();
                for (Object valueInList : (ArrayList<?>) value) {
                    list.add(getStringFromObjectGetter.get(valueInList));
                }
                valueArray = list.toArray(new String[list.size()]);
            } else {
                String[] arrayOneItem = {getStringFromObjectGetter.get(value)};
                valueArray = arrayOneItem;
            }

        }
        if (valueArray == null)
            valueArray = new String[0];
        return (String[]) valueArray;
    }

    /**
     * Formats a date's time zone as a numeric offset such as +0100.
     */
    public static final SimpleDateFormat TIMEZONE_FORMAT = new SimpleDateFormat("Z");

    public static ArrayList<String> getValueList(ResultParameters parameters, StringFromObjectGetter getStringFromObjectGetter) {
        return getValueList(null, parameters, getStringFromObjectGetter);
    }

    /**
     * Sorts keys in natural String order. When keysToFill is given, it receives the keys in that
     * same order, so keys and values line up by index. Multi-item values are joined with "=:=",
     * and missing values become ""; e.g. {b:["x","y"], a:"z"} gives ["z","x=:=y"].
     */
    public static ArrayList<String> getValueList(ArrayList<String> keysToFill, ResultParameters parameters, StringFromObjectGetter getStringFromObjectGetter) {
        Set<String> keySet = parameters.keySet();
        ArrayList<String> sortedKeys = new ArrayList<>(keySet);
        Collections.sort(sortedKeys, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        ArrayList<String> values = new ArrayList<>();
        for (String param : sortedKeys) {
            if (keysToFill != null) {
                keysToFill.add(param);
            }
            String value = parameters.getString(param, "=:=", getStringFromObjectGetter);
            if (value == null)
                value = "";
            values.add(value);
        }
        return values;
    }
}
