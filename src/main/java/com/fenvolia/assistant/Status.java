package com.fenvolia.assistant;

/**
 * The status of an NLP call: an HTTP-like code (200 for success) and, on an error, its details.
 */
public class Status {
    private String errorDetails;
    private int code;

    public String getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only setCode returns this, so StatusRoot can create a status and set its code in one
     * expression.
     */
    public Status setCode(int code) {
        this.code = code;
        return this;
    }
}
