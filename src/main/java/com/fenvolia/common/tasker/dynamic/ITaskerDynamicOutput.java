package com.fenvolia.common.tasker.dynamic;

import java.util.HashMap;

/**
 * The result of a dynamic action: it writes the host variables.
 */
public interface ITaskerDynamicOutput {
    /**
     * Names go in without %, which putVariables adds; values become their toString text, and null
     * stays null.
     */
    void fillLocalVarsAndValues(TaskerDynamicInput input, HashMap<String, Object> varsAndValues);
}
