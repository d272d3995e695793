package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

/**
 * Talks to the companion app that sells and unlocks the developer's apps.
 */
public class BroadcastReceiverAutoApps {
    public static final String ACTION_ACHIEVEMENTS = "com.fenvolia.autoapps.ACTION_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    /**
     * Whether the companion app holds a licence for this app. The companion app can't be asked
     * here, so this answers no and the app stays lite.
     */
    public static boolean checkAutoAppsLicense(Context context) {
        // Always false, whatever the context, so every licence check made through here fails.
        return false;
    }

    /**
     * Tells the companion app how many achievements are unlocked.
     */
    public static void sendAchievementsData(Context context, int unlocked) {
        // The "package" extra names the sending app, so the receiver can tell whose count arrives
        // under "unlocked".
        context.sendBroadcast(new Intent(ACTION_ACHIEVEMENTS).putExtra(EXTRA_UNLOCKED, unlocked).putExtra("package", context.getPackageName()));
    }
}
