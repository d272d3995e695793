/*
 * Base type for every directive payload. getName returns the PayloadInfo annotation's Name when
 * the class has one; otherwise it builds a display name from the class's simple name.
 */
package com.fenvolia.assistant.amazon.control;

import com.fenvolia.assistant.amazon.control.implementations.color.PayloadInfo;

public abstract class ControlRequestPayload {

    public static String getName(Class<? extends ControlRequestPayload> payloadClass, String removeString) {
        PayloadInfo annotation = payloadClass.getAnnotation(PayloadInfo.class);
        if (annotation == null) {
            // Example: SetColorTemperatureRequest with removeString "Request" becomes
            // "SetColorTemperature". Splitting before each uppercase letter gives Set, Color and
            // Temperature, and the loop joins them as "Set Color Temperature " with a trailing
            // space. The annotation branch adds no trailing space.
            String[] words = payloadClass.getSimpleName().replace(removeString, "").split("(?=\\p{Lu})");
            StringBuilder builder = new StringBuilder();
            for (String word : words) {
                builder.append(word);
                builder.append(" ");
            }
            return builder.toString();
        } else {
            return annotation.Name();
        }
    }
}
