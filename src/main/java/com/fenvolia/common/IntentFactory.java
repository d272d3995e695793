package com.fenvolia.common;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {
    /**
     * An intent that opens the target: a web address or other uri is viewed, anything else is
     * taken as an action name.
     */
    public static Intent create(String target) {
        // Any colon counts as a uri scheme, so "tel:123" is viewed. A null target gives an intent
        // with no action.
        if (target != null && target.contains(":"))
            return new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        return new Intent(target);
    }
}
