package com.fenvolia.assistant;

/**
 * The outcome of an NLP call, successful or with the error that stopped it.
 */
public class StatusRoot {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_ERROR = 400;

    private Status status;

    /**
     * Each call builds a new instance, so results are never shared.
     */
    public static StatusRoot getSuccess() {
        return new StatusRoot().setStatus(new Status().setCode(CODE_SUCCESS));
    }

    /**
     * The message may be null.
     */
    public static StatusRoot getError(String message) {
        Status status = new Status().setCode(CODE_ERROR);
        status.setErrorDetails(message);
        return new StatusRoot().setStatus(status);
    }

    public boolean isSuccess() {
        // A missing status is a failure, and so is any code other than 200, not only 400.
        return status != null && status.getCode() == CODE_SUCCESS;
    }

    public Status getStatus() {
        return status;
    }

    public StatusRoot setStatus(Status status) {
        this.status = status;
        return this;
    }
}
