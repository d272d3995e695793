/*
 * Strategy for turning an arbitrary object into a String; the nested default uses toString and
 * maps null to null.
 */
package com.fenvolia.assistant;

public abstract class StringFromObjectGetter {
    public abstract String get(Object o);

    public static class StringFromObjectGetterToString extends StringFromObjectGetter {

        @Override
        public String get(Object o) {
            if (o == null)
                return null;
            return o.toString();
        }
    }
}
