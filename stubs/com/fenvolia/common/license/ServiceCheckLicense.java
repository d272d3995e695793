// Stand-in for the licence server client (not served by any registry): only the members the app calls.
// It always refuses: no package is ever licensed and nothing is ever unlocked.
package com.fenvolia.common.license;

import android.content.Context;

public final class ServiceCheckLicense {

    private ServiceCheckLicense() {
    }

    public static boolean isLicensedDefaultFalse(Context context, String packageName) {
        return false;
    }

    public static void broadcastFullUnlocked(Context context) {
    }
}
