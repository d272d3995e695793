package com.fenvolia.common8;

import android.os.Build;

/**
 * Checks of the device's Android version and of the app's target version.
 */
public class AndroidVersion {
    /**
     * The target version assumed before the app's own is known.
     */
    public static int fallbackSdk = Build.VERSION_CODES.O;

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isBelow(int sdk) {
        return Build.VERSION.SDK_INT < sdk;
    }

    public static boolean isAtMost(int sdk) {
        return Build.VERSION.SDK_INT <= sdk;
    }

    public static boolean isTargetAtLeast(int sdk) {
        return ServiceStarter.getTargetSdkVersion() >= sdk;
    }

    public static boolean isTargetAndDeviceAtLeast(int sdk) {
        return isTargetAtLeast(sdk) && isAtLeast(sdk);
    }
}
