package com.fenvolia.common;

import android.content.Intent;
import android.net.Uri;

public class Advertisement {
    /**
     * Opens the store page of the package.
     */
    public static Intent getFullVersionFromMarketIntent(String packageName) {
        // The package name is appended to MARKET_SEARCH_URL_START as it is, without escaping.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.MARKET_SEARCH_URL_START + packageName));
    }
}
