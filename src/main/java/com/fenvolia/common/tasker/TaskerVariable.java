package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is handed to the host as a local variable %Name (%Name1, %Name2...
 * for a Multiple one), described by Label.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerVariable {
    String Label();

    /**
     * Written without %, which getLocalVarAndValues adds, so Name "temp" becomes %temp.
     */
    String Name();

    String HtmlLabel() default "";

    /**
     * Applies only when the getter returns an array; any other value yields one plain %Name.
     */
    boolean Multiple() default false;
}
