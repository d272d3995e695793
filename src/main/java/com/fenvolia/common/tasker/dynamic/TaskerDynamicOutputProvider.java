package com.fenvolia.common.tasker.dynamic;

/**
 * Runs a dynamic action for its input.
 */
public abstract class TaskerDynamicOutputProvider {
    /**
     * Throws TaskerDynamicExecutionException when the action fails.
     */
    public abstract ITaskerDynamicOutput execute(TaskerDynamicInput input);

    public abstract Class<?> getOuputClass(TaskerDynamicInput input);
}
