package com.fenvolia.common.tasker;

/**
 * The outcome of running a plug-in action: success, or failure with its error message.
 */
public class ActionFireResult {
    public boolean success;
    public String errorMessage;

    public ActionFireResult() {
        this(true);
    }

    public ActionFireResult(boolean success) {
        this.success = success;
    }

    public ActionFireResult(String errorMessage) {
        this(false);
        this.errorMessage = errorMessage;
    }
}
