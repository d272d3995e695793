// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Never handed out by the stand-ins (no score is ever submitted).
package com.google.android.gms.games.leaderboard;

public interface ScoreSubmissionData {
    Result getScoreResult(int timeSpan);

    final class Result {
        public String formattedScore;
    }
}
