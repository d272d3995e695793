package com.fenvolia.common.tasker;

import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

/**
 * The outcome of running a plug-in action: success, or failure with its error message.
 */
public class ActionFireResult {
    public boolean success;
    public String errorCode;
    public String errorMessage;
    /**
     * What touching the error's notification opens, if anything, and as what kind of component.
     */
    public Intent errorIntent;
    /**
     * Only used when errorIntent is set and success is false.
     */
    public NotificationInfo.NotificationInfoActionType errorIntentType;

    public ActionFireResult() {
        // With no arguments, the result counts as success.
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
        // toString gives the exception's class name and its message.
        this(exception.toString());
    }

    public ActionFireResult(String errorMessage, Intent errorIntent, NotificationInfo.NotificationInfoActionType errorIntentType) {
        this(errorMessage);
        this.errorIntent = errorIntent;
        this.errorIntentType = errorIntentType;
    }
}
