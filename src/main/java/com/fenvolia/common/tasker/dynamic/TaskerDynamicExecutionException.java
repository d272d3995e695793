package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.tasker.ActionFireResult;

/**
 * A dynamic action failed; its result is what the host is told.
 */
public class TaskerDynamicExecutionException extends RuntimeException {
    private final ActionFireResult result;

    public TaskerDynamicExecutionException(String message) {
        this(new ActionFireResult(message));
    }

    public TaskerDynamicExecutionException(Throwable cause) {
        super(cause);
        // The host is told the cause's toString, which is its class name and message.
        this.result = new ActionFireResult(cause.toString());
    }

    public TaskerDynamicExecutionException(ActionFireResult result) {
        // The result's error message is also the exception message.
        super(result.errorMessage);
        this.result = result;
    }

    public ActionFireResult getResult() {
        return result;
    }
}
