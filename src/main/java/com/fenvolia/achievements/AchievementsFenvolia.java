/*
 * Unlocks achievements, reacts to a fresh unlock, and reads achievements for other callers. An
 * unlock request passes a local check and then AchievementUnlocker's blocking update. When the
 * result counts as a fresh unlock, it marks the achievement locally, resubmits leaderboard scores,
 * logs an analytics event and shows a notification. The notification's icon is the achievement
 * image, loaded on the main thread with a five-second fallback. It also builds the share intents
 * and notification content, and exposes single lookups and the full list.
 */
package com.fenvolia.achievements;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.fenvolia.achievements.activity.ActivityAchievementsList;
import com.fenvolia.achievements.activity.ActivityShareAchievement;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.gms.GoogleApiClientGetter;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.systemicons.SystemIcon;

public class AchievementsFenvolia {
	public final static String ACTION_ACHIEVEMENT_UNLOCKED = "com.fenvolia.achievements.ACTION_ACHIEVEMENT_UNLOCKED";
	public final static String ANALYTICS_ACHIEVEMENTS_CATEGORY = "Achievements";

	private Context context;

	public AchievementsFenvolia(Context context) {
		this.context = context;
	}

	private GoogleApiClient getApiClient() {
		return new GoogleApiClientGamesGetter(context).get();
	}

	/**
	 * An increment of 0 makes this a plain unlock rather than an incremental step.
	 */
	public void unlockAchievement(String achievementId) {
		unlockAchievement(achievementId, 0);
	}

	public void unlockAchievement(final String achievementId, int increment) {
		if (UtilAchievements.isAchievementUnlockedLocally(context, achievementId)) return;
		// Only a plain unlock (increment 0) is flagged offline before any network work, so it is
		// recorded even when no client is available below.
		if (increment==0) UtilAchievements.setAchievementUnlockedOffline(context, achievementId);
		GoogleApiClient googleApiClient = getApiClient();
		if (googleApiClient==null) return;
		AchievementUnlocker achievementUnlocker = new AchievementUnlocker(context, googleApiClient, achievementId, increment);
		Achievements.UpdateAchievementResult updateAchievementResult = achievementUnlocker.get();
		if (updateAchievementResult==null) return;
		Achievement achievement = achievementUnlocker.getAchievement();
		int statusCode = updateAchievementResult.getStatus().getStatusCode();
		boolean hasIncrement = achievementUnlocker.hasIncrement();
		// A deferred network error also counts, since the update is queued to be sent later rather
		// than rejected.
		boolean wasUnlockedNow = (statusCode==GamesStatusCodes.STATUS_OK || statusCode== GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED);
		Log.v("ACHIEVEMENTS", String.format("Status Code:%d", statusCode));

		if (hasIncrement) {
			int achievementTotalSteps = achievement.getTotalSteps();
			int achievementCurrentSteps = achievement.getCurrentSteps();
			// The achievement was loaded before the increment, so its steps are the old ones. With
			// total 10 and current 9, this step completes it; with current 8, it does not.
			wasUnlockedNow = wasUnlockedNow && (achievementCurrentSteps == achievementTotalSteps-1);
			Log.v("ACHIEVEMENTSINCREMENTAL", String.format("Current:%d\nTotal: %d\nWas Unlocked Now:%s", achievementCurrentSteps, achievementTotalSteps, wasUnlockedNow));
		}
		else {
			Log.v("ACHIEVEMENTS", String.format("Was Unlocked Now:%s", wasUnlockedNow));
		}
		if (wasUnlockedNow) {
			// Marking it locally here makes the check at the top return early on later calls for
			// this id.
			UtilAchievements.setAchievementUnlockedLocally(context, achievementId);
			UtilAchievements.submitCurrentScoresToLeaderboardsSync(context);
			Analytics.trackEvent(context,ANALYTICS_ACHIEVEMENTS_CATEGORY, "Unlocked", achievementId);
			final Uri imageUri = achievement.getUnlockedImageUri();
			// Flag shared between the image listener and the delayed fallback; the listener writes
			// it and the fallback reads it.
			final ImageManagerController controller = new ImageManagerController();
			final NotificationInfo ni = getAchievementNotification(context, achievement);
			final ImageManager.OnImageLoadedListener onImageLoadedListener = new ImageManager.OnImageLoadedListener() {
				@Override
				public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
					// Set before notifying, so a fallback that has not run yet does not post the
					// version without the image.
					controller.success = true;
					Drawable drawableResized = resize(context, drawable);
					ni.setIconDrawable(drawableResized);
					ni.notifyAutomaticType();
				}
			};
			// Show the notification without the image if it hasn't loaded in time
			Util.postDelayed(5000, new Runnable() {

				@Override
				public void run() {
					if (!controller.success) {
						ni.notifyAutomaticType();
					}
				}
			}, false);
			final ImageManager imageManager = ImageManager.create(context);
			// The image load is posted through MainThreadRunner, so it runs there rather than on the
			// calling thread.
			new MainThreadRunner().post(new Runnable() {

				@Override
				public void run() {
					// The launcher icon is the default resource passed to ImageManager for when
					// the image is not available.
					imageManager.loadImage(onImageLoadedListener, imageUri,com.fenvolia.common.R.drawable.ic_launcher);
				}
			});
			Util.reportAction(context, ACTION_ACHIEVEMENT_UNLOCKED);
		}

	}

	/**
	 * Builds an explicit intent for the share screen carrying the achievement's name and
	 * description. The prefillContacts flag tells the two notification share actions apart.
	 */
	public static Intent getShareIntent(Context context, Achievement achievement, boolean prefillContacts) {
		Intent shareIntent = new Intent(context, ActivityShareAchievement.class);
		shareIntent.putExtra(ActivityShareAchievement.EXTRA_ACHIEVEMENT_NAME, achievement.getName());
		shareIntent.putExtra(ActivityShareAchievement.EXTRA_ACHIEVEMENT_DESCRIPTION, achievement.getDescription());
		shareIntent.putExtra(ActivityShareAchievement.EXTRA_ACHIEVEMENT_SHARE_PREFILL_CONTACTS, prefillContacts);
		return shareIntent;
	}

	/**
	 * Assumes the loaded drawable is a BitmapDrawable and scales it to 96 by 96 pixels with
	 * filtering off, whatever its aspect ratio.
	 */
	private Drawable resize(Context context, Drawable image) {
		Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
		Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, 96, 96, false);
		return new BitmapDrawable(context.getResources(), bitmapResized);
	}

	/**
	 * Takes a string resource id whose value is the achievement id, and returns null when no
	 * client is available.
	 */
	public Achievement getAchievement(int achievementResId) {
		String achievementId = context.getString(achievementResId);
		GoogleApiClient googleApiClient = getApiClient();
		if (googleApiClient!=null) {
			return new AchievementGetter(context, googleApiClient, achievementId).get();
		}
		else return null;
	}

	/**
	 * Returns the raw buffer, which the caller must release. The result is null when there is no
	 * client, the client is not connected, or the load throws SecurityException.
	 */
	public AchievementBuffer getAchievementsList() {
		GoogleApiClient googleApiClient = getApiClient();
		AchievementBuffer achievementBuffer = null;
		if (googleApiClient!=null) {
			try {
				if (googleApiClient.isConnected()) {
					Achievements.LoadAchievementsResult result = GoogleApiClientGetter.awaitResult(Games.Achievements.load(googleApiClient, true));
					achievementBuffer = result.getAchievements();
				}
			} catch (SecurityException e) {
			}
		}
		return achievementBuffer;
	}

	/**
	 * Title and text come from the achievement, and tapping the notification opens the
	 * achievements list. The two share actions differ only in prefilling contacts, and maximum
	 * priority is set only from Jelly Bean on.
	 */
	public static NotificationInfo getAchievementNotification(Context context, Achievement achievement) {
		NotificationInfo ni = new NotificationInfo(context).setTitle(achievement.getName()).setSubText("Achievement Unlocked!").setText(achievement.getDescription()).setAction(new Intent(context, ActivityAchievementsList.class)).setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) ni.setPriority(Notification.PRIORITY_MAX);
		ni.setAction1Icon(new SystemIcon(android.R.drawable.ic_menu_share,"Default"));
		ni.setAction1(getShareIntent(context, achievement, false)).setAction1Label("Share").setAction1IntentType(NotificationInfo.NotificationInfoActionType.Activity);
		ni.setAction2Icon(new SystemIcon(android.R.drawable.ic_menu_share,"Default"));
		ni.setAction2(getShareIntent(context, achievement, true)).setAction2Label("Share to Best Contacts").setAction2IntentType(NotificationInfo.NotificationInfoActionType.Activity);
		return ni;
	}

	/**
	 * Mutable holder so the anonymous listener and runnable can share a flag through a final
	 * reference.
	 */
	private static class ImageManagerController {
		public boolean success;
	}
}
