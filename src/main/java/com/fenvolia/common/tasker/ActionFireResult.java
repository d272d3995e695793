package com.fenvolia.common.tasker;

/**
 * The outcome of running a plug-in action: success, or failure with its error message.
 */
public class ActionFireResult {
    public boolean success;
    public String errorCode;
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

    public ActionFireResult(boolean success, String errorCode, String errorMessage) {
        this(success);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ActionFireResult(Exception exception) {
        this(exception.toString());
    }
}
