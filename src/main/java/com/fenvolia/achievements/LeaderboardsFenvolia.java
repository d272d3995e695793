/*
 * Keeps the player's total achievement score on one leaderboard whose id comes from a string
 * resource. Adding an achievement's score first loads the player's current public all-time score
 * asynchronously. It then adds to that score, or rebuilds the total from all unlocked achievements
 * when the player has none yet. Both paths end in a blocking submit.
 */
package com.fenvolia.achievements;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.gms.GoogleApiClientGetter;

import java.lang.reflect.Field;

public class LeaderboardsFenvolia {
	private static final String LOCAL_LEADERBOARD_SCORE = "localLeaderboardScore";
	private Context context;

	public LeaderboardsFenvolia(Context context) {
		this.context = context;
	}

	private GoogleApiClient getApiClient() {
		return new GoogleApiClientGamesGetter(context).get();
	}

	/**
	 * Reads a static int field by name from the given class, for example a resource id. getInt
	 * ignores its argument for a static field, and any failure, such as a missing field, gives -1.
	 */
	public static int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Returns at once; the callback does the work, and it ends silently when the load status is
	 * not OK.
	 */
	public void incrementScore(final String achievementId) {
		final String leaderBoardId = getScoreLeaderboardId();
		final GoogleApiClient client = getApiClient();
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, leaderBoardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).
				setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
						int increment = UtilAchievements.getAchievementScore(context, achievementId);
						if (!(loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)) {
							return;
						}
						long score = 0;
						if (loadPlayerScoreResult.getScore() != null) {
							score = loadPlayerScoreResult.getScore().getRawScore();
							// Adds only this achievement's score to the existing total, so 120
							// plus 15 submits 135.
							incrementScore(leaderBoardId, client, increment, score);
						} else {
							// No score on the leaderboard yet: rebuild it from the unlocked achievements
							AchievementBuffer achievementBuffer = UtilAchievements.getAchievementsList(context);
							// Nothing to rebuild from when the list could not be loaded.
							if (achievementBuffer == null) return;
							for (Achievement achievement : achievementBuffer) {
								if (achievement.getState() == Achievement.STATE_UNLOCKED) {
									score += UtilAchievements.getAchievementScore(context, achievement.getAchievementId());
								}
							}
							achievementBuffer.release();
							// The sum is submitted as is and, unlike the other path, is not stored
							// in the local preference.
							LeaderboardsFenvolia.this.submitScore(leaderBoardId, client, score);
						}
					}
				});
	}

	public String getScoreLeaderboardId() {
		return context.getString(com.fenvolia.common.R.string.leaderboard_score);
	}

	/**
	 * Stores the new total locally before submitting, so it is kept even when the submit fails.
	 */
	public void incrementScore(String leaderId, GoogleApiClient client, int increment, long score) {
		long newScore = score + increment;
		Preferences.setScreenPreference(context, LOCAL_LEADERBOARD_SCORE, newScore);
		submitScore(leaderId, client, newScore);
	}

	/**
	 * Uses the score leaderboard and a new client from the games getter.
	 */
	public Boolean submitScore(long score) {
		GoogleApiClient client = getApiClient();
		return submitScore(getScoreLeaderboardId(), client, score);
	}

	/**
	 * True only for STATUS_OK; any exception thrown during the blocking submit gives false.
	 */
	public Boolean submitScore(final String leaderboardId, GoogleApiClient apiClient, long score) {
		boolean submitted = false;
		try {
			final Leaderboards.SubmitScoreResult submitScoreResult = GoogleApiClientGetter.
					awaitResult(Games.Leaderboards.submitScoreImmediate(apiClient, leaderboardId, score));
			submitted = submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK;
			if (submitted) {
				Log.v("LEADERBOARDS", "YES!" + submitScoreResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).formattedScore);
			}
		} catch (Exception e) {
			submitted = false;
		}
		return submitted;

	}

}
