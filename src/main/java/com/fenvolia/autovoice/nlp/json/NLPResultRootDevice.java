package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.StatusRoot;

/**
 * The outcome of a query: its status and, on success, its result.
 */
public class NLPResultRootDevice extends StatusRoot {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
