// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
package com.google.android.gms.games.achievement;

import android.net.Uri;

public interface Achievement {
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;
    int STATE_HIDDEN = 2;

    String getAchievementId();

    int getState();

    int getTotalSteps();

    int getCurrentSteps();

    Uri getUnlockedImageUri();

    String getName();

    String getDescription();

    Achievement freeze();
}
