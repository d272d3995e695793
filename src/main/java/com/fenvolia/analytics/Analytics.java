/*
 * Sends screen-view and event hits to Google Analytics through two lazily created, process-wide
 * trackers. One tracker is configured from an XML resource. The other is built from a fixed
 * tracking id and labelled with the app name and version. Both come from one shared
 * GoogleAnalytics instance, which is put into dry-run mode when it is first created if a debugger
 * is attached or the disable preference is set. Every hit carries custom dimension 1, set to
 * "lite" or "full" from license checks at send time. Activity and tasker hits go to both trackers,
 * while event hits go to only one.
 */
package com.fenvolia.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.Util;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common.tasker.BroadcastReceiverTasker;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Map;

public class Analytics {


	public static final String CATEGORY_ALPHA = "Alpha";

	/**
	 * Inverts the disable switch, so analytics counts as enabled unless that screen preference
	 * reads true.
	 */
	public static boolean isAnalyticsEnabled(Context context){
		return !Preferences.getScreenPreferenceBoolean(context, R.string.config_google_analytics_disable);
	}
	private static Tracker tracker;
	/**
	 * Synchronized so concurrent first calls still create a single tracker, built from the
	 * global_tracker resource on the shared instance.
	 */
	public static synchronized Tracker getTracker(Context context) {
		if (tracker == null) {
			tracker = getGoogleAnalytics(context).newTracker(R.xml.global_tracker);

		}
		return tracker;
	}

	private static GoogleAnalytics googleAnalytics;
	/**
	 * Dry run and the one-second local dispatch are decided only on the first call, so changing
	 * the disable preference later has no effect on the cached instance.
	 */
	public static synchronized GoogleAnalytics getGoogleAnalytics(Context context) {
		if (googleAnalytics == null) {
			googleAnalytics = GoogleAnalytics.getInstance(context);
			boolean disabled = !isAnalyticsEnabled(context);
			if (Debug.isDebuggerConnected() || disabled){
				googleAnalytics.setDryRun(true);
				googleAnalytics.setLocalDispatchPeriod(1);
			}
		}
		return googleAnalytics;
	}
	
	private static Tracker trackerGlobal;
	/**
	 * The app version sent with global hits is the label text plus the version name, such as
	 * "MyApp 2.1". If the package lookup throws NameNotFoundException, the tracker is still cached
	 * and returned, only without an app version.
	 */
	public static synchronized Tracker getTrackerGlobal(Context context) {
		if (trackerGlobal == null) {
			trackerGlobal = getGoogleAnalytics(context).newTracker("UA-00000000-0");
			try {
				String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				ApplicationInfo applicationInfo = context.getApplicationInfo();    
				int stringId = applicationInfo.labelRes;
				String appName = context.getString(stringId)+" "+versionName;
				trackerGlobal.setAppVersion(appName);
			} catch (PackageManager.NameNotFoundException e) {
			}
			

		}
		return trackerGlobal;
	}	
	public static void trackActivity(Activity activity) {
		trackActivity(activity, null);
	}
	/**
	 * A non-null extra is appended with a dot to both names, so MainActivity with "settings"
	 * becomes "MainActivity.settings" locally and "com.x.MainActivity.settings" globally.
	 */
	public static void trackActivity(Activity activity, String extra) {
		@SuppressWarnings("rawtypes")
		Class clazz = activity.getClass();
		String simpleName = clazz.getSimpleName();
		String name = clazz.getName();
		if (extra!=null) {
			String extraAddition = "."+extra;
			simpleName+=extraAddition;
			name+=extraAddition;
		}
		trackActivity(activity, simpleName, name);
	}
	

	/**
	 * Each tracker gets its own screen name, which stays on that tracker for its later hits, but
	 * both receive the same built hit map.
	 */
	public static void trackActivity(Activity activity, String actionLocal, String actionGlobal) {
		Tracker tracker = getTracker(activity);
		Tracker trackerGlobal = getTrackerGlobal(activity);
		tracker.setScreenName(actionLocal);
		trackerGlobal.setScreenName(actionGlobal);
		String customDefinition = getCustomDimension(activity);
		// Custom dimension index 1 is the slot for the lite/full value throughout this class.
		Map<String, String> event = new HitBuilders.AppViewBuilder().setCustomDimension(1, customDefinition).build();
		tracker.send(event);
		trackerGlobal.send(event);
	}
	public static void trackEvent(Context context, String category, String action) {
		trackEvent(context, category, action, null);
	}

	public static void trackEvent(Context context, String category) {
		trackEvent(context, category, null, null);
	}


	public static void trackEvent(Context context, String category, String action, String label) {
		trackEventWithExtraStuff(context,category,action,label,null);
	}

	/**
	 * A null context returns without sending anything. The optional callback runs after category,
	 * action, label and dimension are set, so it can add fields or overwrite them before build.
	 */
	public static void trackEventWithExtraStuff(Context context, String category, String action, String label, Action<HitBuilders.EventBuilder> extraStuff) {
		if (context == null) {
			return;
		}
		Tracker tracker = getTracker(context);
		String customDefinition = getCustomDimension(context);
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setCustomDimension(1, customDefinition);
		if (extraStuff!=null) {
			extraStuff.run(eventBuilder);
		}
		tracker.send(eventBuilder.build());

	}
	public static void trackEventGlobal(Context context, String category, String action) {
		trackEventGlobal(context, category, action, null);
	}

	/**
	 * Same as the local event path but sent only to the global tracker, and with no builder hook.
	 */
	public static void trackEventGlobal(Context context, String category, String action, String label) {
		if (context == null) {
			return;
		}
		Tracker tracker = getTrackerGlobal(context);
		String customDefinition = getCustomDimension(context);
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory(category)
		.setAction(action)
		.setLabel(label)
		.setCustomDimension(1, customDefinition)
		.build());
	}
	
	/**
	 * Category is the receiver's class name, action is the plugin intent's class name and label is
	 * extra. The hit goes to both trackers, and unlike the event methods there is no null-context
	 * guard.
	 */
	public static void trackBroadcastReceiverTasker(Context context,BroadcastReceiverTasker broadcastReceiverTasker, IntentTaskerPlugin intentTasker, String extra){
		Tracker tracker = getTracker(context);
		Tracker trackerGlobal = getTrackerGlobal(context);

		String category = broadcastReceiverTasker.getClass().getName();
		String action = intentTasker.getClass().getName();
		String customDefinition = getCustomDimension(context);
		Map<String, String> event = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(extra)
				.setCustomDimension(1, customDefinition)
				.build();
		tracker.send(event);
		trackerGlobal.send(event);
	}
	/**
	 * Reports lite only when all three checks agree: the direct lite check is true, the package is
	 * not licensed, and the ".unlock" package is not licensed. Any one license makes the app count
	 * as full.
	 */
	private static boolean isLite(Context context) {
		String packageName = context.getPackageName();
		boolean thisLiteAppInApp = Util.isLiteDirect(context);
		boolean thisLiteApp = !ServiceCheckLicense.isLicensedDefaultFalse(context, packageName);
		boolean thisLiteUnlock = !ServiceCheckLicense.isLicensedDefaultFalse(context, packageName+".unlock");
		if (!(thisLiteAppInApp && thisLiteApp && thisLiteUnlock)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Called for every hit, so the three license checks in isLite run again on each send.
	 */
	public static String getCustomDimension(Context context){
		String customDefintion;
		if (isLite(context)) {
			customDefintion = "lite";
		} else {
			customDefintion = "full";
		}
		return customDefintion;
	}

}
