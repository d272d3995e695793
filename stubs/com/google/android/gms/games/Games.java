// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Sign-in never connects, so every call below answers with a failed status.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.internal.api.SnapshotsImpl;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Api API = new Api("Games");
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Snapshots Snapshots = new SnapshotsImpl();

    private Games() {
    }
}
