// Stand-in for the legacy in-app billing v3 helper (sample code, not served by any registry): only the
// members billing/Util calls. The stand-in helper only ever makes failed results.
package com.fenvolia.common.billing;

public class IabResult {
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
