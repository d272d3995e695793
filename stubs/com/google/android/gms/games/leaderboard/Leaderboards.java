// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Not signed in: loads and submits answer SIGN_IN_REQUIRED with no score; the leaderboard screen
// cannot be opened, as with a client that is not connected.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class Leaderboards {
    private static final Status NOT_SIGNED_IN = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }

            @Override
            public LeaderboardScore getScore() {
                return null;
            }
        });
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }

            @Override
            public ScoreSubmissionData getScoreData() {
                return null;
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        throw new IllegalStateException("GoogleApiClient is not connected");
    }

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    public interface SubmitScoreResult extends Result {
        ScoreSubmissionData getScoreData();
    }
}
