package com.fenvolia.common8;

import android.os.Build;

/**
 * Checks of the device's Android version.
 */
public class AndroidVersion {
    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isBelow(int sdk) {
        return Build.VERSION.SDK_INT < sdk;
    }
}
