/*
 * Fetches a per-package list of update items from a web endpoint, caches the list and its version
 * number in screen preferences, and runs the items. showAppUpdates gates the work on a day-count
 * preference and then starts a worker thread. That thread fetches the version number, downloads
 * new content only when it is higher than the stored version, and otherwise reuses the cached
 * content. The JSON is parsed by Gson into an AppUpdates, items older than the previously stored
 * version are discarded, and the callback executes what remains.
 */
package com.fenvolia.appupdates;

import android.content.Context;
import android.text.format.Time;

import com.google.gson.stream.MalformedJsonException;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.web.HttpRequest;

public class AppUpdates {
	private static final String SHOW_APP_UPDATES_PREF = "showAppUpdates";

	private static final String CONTENT = "/content";

	private static final String VERSION = "/version";

	private static final String UPDATES_URL_START = "https://updates.example/AppUpdates/";

	/**
	 * Filled by Gson deserialization in fromWeb rather than by callers; it may stay null if the
	 * JSON lacks it.
	 */
	private UpdatesItems updates;
	
	public UpdatesItems getUpdates() {
		return updates;
	}

	public void setUpdates(UpdatesItems updates) {
		this.updates = updates;
	}

	/**
	 * Passes the stored latest version, which is -1 when none has been stored yet.
	 */
	public void executeUpdates(Context context) {
		if (updates != null) updates.executeUpdates(context, getLatestVersion(context));
	}

	public void discardOldUpdates(Context context, int latestVersion) {
		if (updates != null) updates.discardOldUpdates(context, latestVersion);
	}
	
	/**
	 * The callback runs on the new worker thread, not the caller's thread, and receives null when
	 * the fetch or parse fails.
	 */
	private static void fromWeb(final Context context, final Action<AppUpdates> updatesCallback) {
		new Thread(){
			@Override
			public void run(){
				AppUpdates updates = fromWeb(context);
				updatesCallback.run(updates);
			}
		}.start();
	}

	public static void showAppUpdates(final Context context) {
		Time lastTimeShownAppUpdates = Preferences.getScreenPreferenceTime(context, SHOW_APP_UPDATES_PREF);
		// A stored year of 1970 is treated as no timestamp yet. Stamping it now makes the first
		// run wait out the full interval instead of passing at once.
		if (lastTimeShownAppUpdates.year==1970){
			Preferences.setScreenPreferenceNow(context, SHOW_APP_UPDATES_PREF);
		}
		if (!Preferences.hasPassedDays(context, SHOW_APP_UPDATES_PREF, 3, false, true)) return;
		fromWeb(context, new Action<AppUpdates>() {
			
			@Override
			public void run(AppUpdates appUpdates) {
				if (appUpdates!=null) appUpdates.executeUpdates(context);
				
			}
		});
		
	}

	/**
	 * Version 0 makes the next fetch download content for any web version above 0. Moving the
	 * timestamp back a year lets the next day-count gate pass, and normalize recomputes the date
	 * fields after the year change.
	 */
	public static void resetVersion(Context context) {
		storeLatestVersion(context, 0);
		Time oneYearAgo = new Time();
		oneYearAgo.setToNow();
		oneYearAgo.year--;
		oneYearAgo.normalize(false);
		Preferences.setScreenPreference(context, SHOW_APP_UPDATES_PREF, oneYearAgo);
	}

	private static AppUpdates fromWeb(Context context) {
		AppUpdates appUpdate = null;
		try {
			HttpRequest request = new HttpRequest();
			// A missing or non-numeric response parses to -1 and aborts with null before any
			// content request.
			int lastVersionWeb = Util.parseInt(request.sendGet(getVersionUrl(context)).getResult(), -1);
			if (lastVersionWeb == -1) return null;
			int latestVersionStored = getLatestVersion(context);
			String updatesString;
			// With a web version of 5 and a stored version of 3, content is downloaded and 5 is
			// stored. At 3 and 3, the cached content is reused. In both cases discarding below
			// uses the earlier value, 3.
			if (lastVersionWeb > latestVersionStored) {
				request = new HttpRequest();
				updatesString = request.sendGet(getUpdatesUrl(context)).getResult();
				storeLatestVersion(context, lastVersionWeb);
			} else {
				updatesString = getLatestUpdates(context);
			}
			appUpdate = UtilGson.getGson().fromJson(updatesString, AppUpdates.class);
			if (appUpdate!=null) appUpdate.discardOldUpdates(context, latestVersionStored);
			// The cache is rewritten on every successful pass, even when the content came from the
			// cache.
			storeLatestUpdates(context, updatesString);
		} catch (MalformedJsonException e) {
		} catch (Exception e) {
		}
		return appUpdate;
	}

	private static void storeLatestVersion(Context context, int latestVersion) {
		Preferences.setScreenPreference(context, VERSION, latestVersion);
	}

	/**
	 * Returns -1 when no version has been stored.
	 */
	private static int getLatestVersion(Context context) {
		return Preferences.getScreenPreferenceInt(context, VERSION, -1);
	}

	private static void storeLatestUpdates(Context context, String latestUpdates) {
		Preferences.setScreenPreference(context, CONTENT, latestUpdates);
	}
	private static String getLatestUpdates(Context context) {
		return Preferences.getScreenPreference(context, CONTENT);
	}
	
	/**
	 * Both URLs share one base followed by the package name and the same suffix constants that
	 * also serve as preference keys.
	 */
	private static String getUpdatesUrl(Context context) {
		return UPDATES_URL_START+context.getPackageName()+CONTENT;
	}
	private static String getVersionUrl(Context context) {
		return UPDATES_URL_START+context.getPackageName()+VERSION;
	}
}
