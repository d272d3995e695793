/*
 * Checks that unlocking an achievement while signed out records it locally, and that unlocking the
 * same id twice leaves it listed only once among the offline unlocks.
 */
package com.fenvolia.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvolia.autovoice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilAchievementsTest {
    @Test
    public void anAchievementUnlockedWhileSignedOutIsListedAsUnlockedOffline() {
        Application app = RuntimeEnvironment.getApplication();

        UtilAchievements.unlockAchievementSync(app, R.string.achievement_logs);
        // The repeated unlock must not add a duplicate, as the one-element list below checks.
        UtilAchievements.unlockAchievementSync(app, R.string.achievement_logs);

        String id = app.getString(R.string.achievement_logs);
        assertTrue(UtilAchievements.isAchievementUnlockedOffline(app, id));
        assertEquals(Arrays.asList(id), UtilAchievements.getUnlockedOfflineIds(app));
        // Signed out, the achievement list does not load, so there is no score to submit
        UtilAchievements.submitCurrentScoresToLeaderboardsSync(app);
    }
}
