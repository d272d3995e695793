/*
 * After a successful sign-in, opens the Play Games leaderboard screen for the leaderboard_score id
 * if the API client is connected. It then lets ActivitySignIn set RESULT_OK and finish this
 * activity.
 */
package com.fenvolia.achievements.activity;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.common.R;

public class ActivityLeaderboards extends ActivitySignIn {
    @Override
    public void onSignInSucceeded() {
        String leaderBoardId = getString(R.string.leaderboard_score);
        GameHelper helper = getHelper();
        if(helper.getApiClient().isConnected()) {
            Intent intent = Games.Leaderboards.getLeaderboardIntent(helper.getApiClient(), leaderBoardId);
            startActivityForResult(intent, 13141);
        }
        super.onSignInSucceeded();
    }
}
