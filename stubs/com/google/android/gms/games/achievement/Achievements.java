// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Not signed in: every call answers SIGN_IN_REQUIRED, loads give an empty buffer, nothing is unlocked.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Ignores the client, ids, step counts and forceReload, whereas Play games services sends each of
 * these calls to the games service.
 */
public class Achievements {
    private static final Status NOT_SIGNED_IN = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return new AchievementBuffer();
            }
        });
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return notUpdated();
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        return notUpdated();
    }

    private static PendingResult<UpdateAchievementResult> notUpdated() {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }
        });
    }

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    public interface UpdateAchievementResult extends Result {
    }
}
