// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    long getRawScore();
}
