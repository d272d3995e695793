/*
 * Looks up one achievement by its id through the Games API on a connected client, blocking until
 * the full list arrives and returning a frozen copy of the match, or null.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.fenvolia.common.gms.GoogleApiClientGetter;

public class AchievementGetter {

	private String idToFind;
	private Context context;
	private GoogleApiClient googleApiClient;
	public AchievementGetter(Context context, GoogleApiClient googleApiClient, String idToFind) {
		this.context = context;
		this.googleApiClient = googleApiClient;
		this.idToFind = idToFind;
	}

	/**
	 * Blocks the calling thread on a load that forces a reload (true) rather than using cached
	 * data. Returns null when the client is not connected or no id matches, and the finally block
	 * releases the buffer even on the early return.
	 */
	public Achievement get() {
		if (googleApiClient.isConnected()) {
			Achievements.LoadAchievementsResult result = GoogleApiClientGetter.awaitResult(Games.Achievements.load(googleApiClient, true));
			AchievementBuffer buffer = result.getAchievements();
			try {
				for (Achievement achievement : buffer) {
					String achievementId = achievement.getAchievementId();
					// A frozen copy, as the buffer's data is released before the caller reads it.
					if (achievementId.equals(this.idToFind)) return achievement.freeze();
				}
			} finally {
				buffer.release();
			}
		}
		return null;
	}

	protected String getGetterName() {
		return "Achievement";
	}

}
