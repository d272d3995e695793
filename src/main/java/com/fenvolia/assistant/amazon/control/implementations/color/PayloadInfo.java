/*
 * Annotation kept at runtime on payload types. Its Name replaces the display name that
 * ControlRequestPayload.getName would otherwise build from the class name.
 */
package com.fenvolia.assistant.amazon.control.implementations.color;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PayloadInfo {
    String Name();
}
