/*
 * Unlocks or increments one achievement with blocking Games API calls. It first fetches the
 * achievement through AchievementGetter and keeps that pre-update copy for the caller, then skips
 * the update when the server already reports the achievement unlocked.
 */
package com.fenvolia.achievements;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.fenvolia.common.gms.GoogleApiClientGetter;

public class AchievementUnlocker {
	private String achievementId;
	private Context context;
	private GoogleApiClient googleApiClient;
	private int increment;
	/**
	 * True when the constructor got an increment of 1 or more; an increment of 0 or a negative one
	 * means a plain unlock.
	 */
	private boolean hasIncrement;
	/**
	 * Copy loaded before any update, so its steps and state are the ones from before this call.
	 */
	private Achievement achievement;

	public boolean hasIncrement() {
		return hasIncrement;
	}

	public void setHasIncrement(boolean hasIncrement) {
		this.hasIncrement = hasIncrement;
	}

	public AchievementUnlocker(Context context, GoogleApiClient googleApiClient, String achievementId, int increment) {
		this.context = context;
		this.googleApiClient = googleApiClient;
		this.achievementId = achievementId;
		this.increment = increment;
		this.hasIncrement = increment>=1;
	}

	/**
	 * Returns null when the client is null, the achievement is not found, or it is already
	 * unlocked; AchievementsFenvolia treats that null as no update made.
	 */
	public Achievements.UpdateAchievementResult get() {
		Achievements.UpdateAchievementResult result = null;
		if (googleApiClient!=null) {
			String idToUnlock = this.achievementId;
			Achievement achievement = new AchievementGetter(context, googleApiClient, idToUnlock).get();
			if (achievement!=null) {
				this.setAchievement(achievement);
				int state = achievement.getState();
				if (state==Achievement.STATE_UNLOCKED) {
					// Records the server's unlocked state locally so later unlock requests stop
					// before reaching the network.
					UtilAchievements.setAchievementUnlockedLocally(context, achievementId);
					Log.v("ACHIEVEMENTS", "Was already unlocked");
				} else {
					if (!hasIncrement) {
						Log.v("ACHIEVEMENTS", "Unlocking");
						result = GoogleApiClientGetter.awaitResult(Games.Achievements.unlockImmediate(googleApiClient, idToUnlock));
					}
					else {
						Log.v("ACHIEVEMENTS", "Incrementing");
						result = GoogleApiClientGetter.awaitResult(Games.Achievements.incrementImmediate(googleApiClient, idToUnlock, increment));
					}
				}
			}
		}

		return result;
	}

	protected String getGetterName() {
		return "Achievement Unlock";
	}

	public Achievement getAchievement() {
		return achievement;
	}

	public void setAchievement(Achievement achievement) {
		this.achievement = achievement;
	}

}
