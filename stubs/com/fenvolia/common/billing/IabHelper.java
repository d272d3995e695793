// Stand-in for the legacy in-app billing v3 helper (sample code, not served by any registry): only the
// members billing/Util calls. Setup always fails and nothing is purchased, so the app stays lite.
package com.fenvolia.common.billing;

import android.content.Context;

public class IabHelper {
    static final int BILLING_UNAVAILABLE = 3;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "In-app billing is not available"));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Answers synchronously, unlike the sample helper's background query.
        listener.onQueryInventoryFinished(new IabResult(BILLING_UNAVAILABLE, "In-app billing is not available"), new Inventory());
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }
}
