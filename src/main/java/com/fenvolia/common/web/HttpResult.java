package com.fenvolia.common.web;

/**
 * The body of an HTTP response, with whether it succeeded and how many retries it took.
 */
public class HttpResult {
    private final String result;
    /**
     * Starts true; only setSuccess(false) marks a failure.
     */
    private boolean success = true;
    /**
     * Stays 0 until setRetries is called.
     */
    private int retries;

    public HttpResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns this, so the call can chain onto the constructor.
     */
    public HttpResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
