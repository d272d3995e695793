/*
 * Base preference-screen activity that an app's main settings screen extends to get shared entries
 * for starting a trial, buying the full version, achievements, leaderboards, FAQ and
 * getting-started pages, logs, Tasker, cookies and an RSS subscription prompt. Subclasses supply
 * the layout, package, key and lite or trial flags through the abstract methods, and can hook in
 * through preOnCreate, fillInstructionToShow, addExtrasToLogIntent and onFullOrTrialUnlocked.
 * onCreate finds entries by string keys and attaches click listeners, and onStart refreshes the
 * achievements summary. onResume registers a local "islicensed" receiver that removes the buy and
 * trial entries and the ads, and onPause unregisters it. Starting a trial records a first-use time
 * in the cloud; if that fails, the user is sent to sign in, and a successful sign-in comes back
 * through onActivityResult into startTrial again.
 */
package com.fenvolia.common.billing;

import com.fenvolia.common.action.Func2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.achievements.activity.ActivityAchievementsList;
import com.fenvolia.achievements.activity.ActivityLeaderboards;
import com.fenvolia.achievements.activity.ActivitySignIn;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.appupdates.AppUpdates;
import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.Ads;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.dialogs.DialogInfo;
import com.fenvolia.common.dialogs.DialogInstructions;
import dialogs.AlertDialogs;
import dialogs.ErrorNotifier;
import dialogs.MessageDialogs;
import com.fenvolia.common.dialogs.DialogProgress;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;

public abstract class ActivityMainWithFullVersion extends PreferenceActivity {
	/**
	 * Used only by the RSS subscription dialog in onCreate, which either opens this feed address
	 * or copies it to the clipboard.
	 */
	private static final String NEW_RELEASES_FEED = "http://goo.gl/JxPfpq";
	/**
	 * Kept so the "islicensed" receiver can dismiss the trial explanation if the app becomes
	 * licensed while it is open; it is assigned only when hasTrial() and isLite() both hold.
	 */
	private DialogInstructions instructionsUnlockDialog;

	/**
	 * Screen-preference key that is set to true the first time the achievements intent is built.
	 */
	private static final String ACHIEVEMENT_NOTIFICATION = "achievementNotification";
	/**
	 * Screen-preference key set when the cookie policy entry is clicked; once it is true,
	 * handleCookiePref removes that entry.
	 */
	public static final String COOKIES = "COOKIES";
	/**
	 * onActivityResult matches this code to retry startTrial after sign-in.
	 */
	private static final int REQUEST_SIGN_IN_GOOGLE = 13181;
	/**
	 * Assigned to this in onCreate and used as the Context by every listener and helper below, so
	 * it is null before onCreate runs.
	 */
	protected PreferenceActivity context;
	Preference faqPref;
	Preference gettingStartedPref;
	/**
	 * Created on the last line of onCreate; onResume and onPause call it without a null check.
	 */
	private Ads ads;
	Preference openTaskerPref;
	Preference logs;
	Preference prefBuy;
	Preference prefStartTrial;
	Preference achievementsPref;
	Preference leaderboardsPref;
	Preference cookiesPref;
	Preference googleCommunityPref;
	/**
	 * Non-null only between onResume and onPause, so each resume registers a new receiver and each
	 * pause releases it.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Forwards to PreferenceActivitySingle so subclasses can reach the helper through this class.
	 */
	public static <T, TList extends ArrayList<T>> void setListPreferenceValues(
			MultiSelectListPreference listPreference, TList inputs,
			Func2<T, String> getNameFunc, Func2<T, String> getIdFunc) {
		PreferenceActivitySingle.setListPreferenceValues(listPreference,
				inputs, getNameFunc, getIdFunc);
	}

	public static void setMultiListAppsNotifications(Context context,
			MultiSelectListPreference listPreference) {
		PreferenceActivitySingle.setMultiListAppsNotifications(context,
				listPreference);
	}

	public static void setMultiListApps(final Context context,
			final MultiSelectListPreference listPreference, String textAfterLoad) {
		PreferenceActivitySingle.setMultiListApps(context, listPreference,
				textAfterLoad);
	}

	/**
	 * Builds an explicit intent for the achievements list, carrying the lite flag as
	 * EXTRA_IS_LITE. As a side effect it writes ACHIEVEMENT_NOTIFICATION as true, but only while
	 * it is still false.
	 */
	public static Intent getShowAchievementsIntent(Context context,
			boolean isLite) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context,
				ActivityAchievementsList.class));
		intent.putExtra("EXTRA_IS_LITE", isLite);
		if (!Preferences.getScreenPreferenceBoolean(context,
				ACHIEVEMENT_NOTIFICATION))
			Preferences.setScreenPreference(context, ACHIEVEMENT_NOTIFICATION,
					true);
		return intent;
	}

	/**
	 * Fetches scores asynchronously and passes a colored summary to the spannable callback. For
	 * example, 12 of 20 unlocked gives "Current Score: 12 of 20" in yellow, and the unlocked count
	 * is also sent to auto apps and submitted to leaderboards. 20 of 20 gives green. A null score
	 * gets a red sign-in prompt and sends nothing.
	 */
	public static void setAchievementScores(final Context context,
			final Action<String> setActionNormalText,
			final Action<Spannable> setActionSpannableText) {
		UtilAchievements.getScoresAsync(context,
				new Action<UtilAchievements.TotalAchievementScore>() {
					@Override
					public void run(final UtilAchievements.TotalAchievementScore score) {
						// The score callback may arrive off the main thread; summaries are set
						// through MainThreadRunner so preference updates happen on the UI thread.
						new MainThreadRunner().post(new Runnable() {

							@Override
							public void run() {
								String summaryText;
								// -1 means no color was chosen; the plain-text callback is used
								// only in that case.
								int color = -1;
								if (score != null) {
									BroadcastReceiverAutoApps
											.sendAchievementsData(context,
													score.unlocked);
									summaryText = String.format(
											"Current Score: %d of %d",
											score.unlocked, score.total);
									// Any shortfall (total above unlocked) is shown yellow; equal
									// counts are shown green.
									if (score.total > score.unlocked)
										color = Color.argb(255, 204, 204, 0);
									else
										color = Color.GREEN;
									UtilAchievements
											.submitCurrentScoresToLeaderboardsAsync(
													context, score);
								} else {
									summaryText = "Sign-in now to check out achievements and try to unlock them all!";
									color = Color.RED;
								}
								if (summaryText != null)
									if (color != -1) {
										Spannable summary = new SpannableString(
												summaryText);
										summary.setSpan(
												new ForegroundColorSpan(color),
												0, summary.length(), 0);
										setActionSpannableText.run(summary);
									} else
										setActionNormalText.run(summaryText);
							}
						});
					}
				});
	}

	/**
	 * Unlocks the FAQ achievement asynchronously; openFaqPage calls this after launching the page.
	 */
	private static void onFaq(Context context) {
		UtilAchievements.unlockAchievementAsync(context,
				R.string.achievement_wise_guy);
	}

	/**
	 * The caller's callback adds extras to the intent before launch and is run unconditionally, so
	 * it must not be null. The logs achievement is unlocked before the activity starts.
	 */
	public static void showLogs(Context context, boolean isLite,
			Action<Intent> addExtrasToLogIntent) {
		Intent intent = new Intent(context, ActivityLogTabs.class);
		intent.putExtra("EXTRA_IS_LITE", isLite);
		addExtrasToLogIntent.run(intent);
		UtilAchievements.unlockAchievementAsync(context,
				R.string.achievement_logs);
		context.startActivity(intent);
	}

	public static Intent getShowLeaderboardsIntent(Context context) {
		return new Intent(context, ActivityLeaderboards.class);
	}

	/**
	 * Appends the page name to the same base address as the FAQ page but without the "/faq/"
	 * suffix, so "autoremote" gives the app's root page.
	 */
	public static Intent getGettingStartedIntent(String faqPage) {
		Uri url = Uri.parse("http://apps.example/" + faqPage);
		return new Intent(Intent.ACTION_VIEW, url);
	}

	/**
	 * The browser intent is started first, and the achievement unlock follows it.
	 */
	public static void openFaqPage(Context context, String faqPage) {
		Intent intent = getOpenFaqPageIntent(context, faqPage);
		context.startActivity(intent);
		onFaq(context);
	}

	public static Intent getOpenFaqPageIntent(Context context, String faqPage) {
		Uri url = Uri.parse("http://apps.example/" + faqPage + "/faq/");
		return new Intent(Intent.ACTION_VIEW, url);
	}

	/**
	 * Subclass contract: onCreate loads the preference screen from getLayoutResId, and the
	 * remaining methods choose between the trial, purchase and separate-app routes.
	 */
	public abstract int getLayoutResId();

	public abstract String getFullVersionPackage();

	public abstract String getPublicKey();

	public abstract boolean isLite();

	public abstract boolean hasTrial();

	public abstract boolean hasInAppFull();

	public abstract boolean hasSeperateFullVersion();
	
	/**
	 * Returning true sends buyApp down its non-store branch and is passed on to
	 * ActivityBuyFullVersion.
	 */
	protected boolean shouldPurchaseThroughAutoApps(){
		return false;
	}

	/**
	 * A non-null limit means a trial has been recorded. The entry is then disabled and shows
	 * either the end date, while still in the trial, or an ended message. A null limit leaves the
	 * entry enabled; onCreate and a successful startTrial call this.
	 */
	private void setTrialEnabledPref() {
		Time trialLimit = Util.getTrialLimit(context, getNumberOfTrialDays());
		if (trialLimit != null) {
			if (isInTrialPeriod()) {
				prefStartTrial.setEnabled(false);
				prefStartTrial.setTitle("Trial enabled");
				prefStartTrial.setSummary("You can use this app freely until "
						+ getFormattedTrialLimit());
			} else {
				prefStartTrial.setEnabled(false);
				prefStartTrial.setTitle("Trial ended");
				prefStartTrial
						.setSummary("Please use the 'Get Full Version' option above to unlock the full app. Thanks in advance!");
			}
		} else
			prefStartTrial.setEnabled(true);
	}

	public String getFormattedTrialLimit() {
		return Util.getFormattedTrialLimit(context, getNumberOfTrialDays());
	}

	public boolean isInTrialPeriod() {
		return Util.isInTrialPeriod(context, getNumberOfTrialDays());
	}

	/**
	 * Only a successful sign-in started from startTrial's "Not Signed In" dialog retries the
	 * trial; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SIGN_IN_GOOGLE
				&& resultCode == Activity.RESULT_OK)
			startTrial();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before context is assigned, so subclass code here cannot
		// use context or the preferences.
		preOnCreate();
		super.onCreate(savedInstanceState);
		context = this;
		// Uncaught exceptions are reported through the app's notifier, with this activity as
		// context.
		com.fenvolia.common.Util.setUncaughtExceptionHandler(new Action<Throwable>() {

			@Override
			public void run(Throwable error) {
				com.fenvolia.common.Util.notifyException(context, error);
			}
		});
		addPreferencesFromResource(getLayoutResId());

		AppUpdates.showAppUpdates(context);
		
		// Each entry is found by a string resource key and may be null if the subclass layout
		// leaves it out; that is why most of the blocks below check for null.
		prefBuy = findPreference(getString(R.string.setings_get_full));
		prefStartTrial = findPreference(getString(R.string.setings_start_trial));
		openTaskerPref = findPreference(getString(R.string.setings_open_tasker));
		faqPref = findPreference(getString(R.string.setings_open_faq));
		googleCommunityPref = findPreference(getString(R.string.setings_open_google_plus_community));
		gettingStartedPref = findPreference(getString(R.string.setings_open_getting_started));
		achievementsPref = findPreference(getString(R.string.settings_achievements));
		leaderboardsPref = findPreference(getString(R.string.settings_leaderboards));
		cookiesPref = findPreference(getString(R.string.config_cookie_policy));


		// With no recorded limit, the entry offers a trial of getNumberOfTrialDays() days and asks
		// for confirmation before startTrial. With a limit, setTrialEnabledPref shows the current
		// state and attaches no listener.
		if (prefStartTrial != null) {
			Time trialLimit = Util.getTrialLimit(context,
					getNumberOfTrialDays());
			if (trialLimit != null)
				setTrialEnabledPref();
			else {
				prefStartTrial.setSummary("Touch here to start a "
						+ getNumberOfTrialDays() + " day trial.");
				prefStartTrial
						.setOnPreferenceClickListener(new OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(Preference item) {
								MessageDialogs
										.show(context,
												"Starting Trial",
												"By starting the trial you are temporarily unlocking this app for "
														+ getNumberOfTrialDays()
														+ " days.\n\n"
														+ "During this period you'll have access to its full functionality.\n\n"
														+ "Start trial now?",
												new Runnable() {

													@Override
													public void run() {
														startTrial();
													}
												});
								return true;
							}
						});
			}
		}

		if (achievementsPref != null) {
			// The intent is built once here, so the notification flag is written when the screen
			// is created, not on each click.
			final Intent intent = getShowAchievementsIntent(context, isLite());
			achievementsPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference item) {
							startActivity(intent);
							return true;
						}

					});
		}

		if (leaderboardsPref != null) {
			leaderboardsPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference item) {
							startActivity(getShowLeaderboardsIntent(context));
							return true;
						}
					});
		}

		if (faqPref != null) {
			faqPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference item) {
					String faqPage = getFaqPage();
					openFaqPage(context, faqPage);
					return true;
				}

			});
		}

		if (gettingStartedPref != null) {
			gettingStartedPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference item) {
							String faqPage = getFaqPage();
							Intent intent = getGettingStartedIntent(faqPage);
							startActivity(intent);
							return true;
						}
					});
		}

		if (googleCommunityPref != null) {
			googleCommunityPref
					.setOnPreferenceClickListener(new OnPreferenceClickListener() {

						@Override
						public boolean onPreferenceClick(Preference item) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://plus.google.com/u/0/communities/110193399489813640793")));
							return true;
						}
					});
		}

		getPreferenceScreen();

		// Only lite builds that offer a trial show this explanation. The dialog is kept in a field
		// so the license receiver can dismiss it.
		if (hasTrial() && isLite()) {
			instructionsUnlockDialog = new DialogInstructions(this, "trialunlockatstart", "Start Trial", R.string.explain_trial);
			instructionsUnlockDialog.show();
		}

		if (prefBuy != null) {
			prefBuy.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// With a trial, the in-app or separate-app choice is shown directly with true;
					// without one, buyApp picks the route.
					if (hasTrial())
						ActivityBuyFullVersion.showDialogInAppOrSeparate(
								ActivityMainWithFullVersion.this,
								getFullVersionPackage(), getPublicKey(), true,
								getNumberOfTrialDays(), shouldPurchaseThroughAutoApps());
					else
						buyApp();
					return true;
				}
			});
		}

		// Appends the version name to the title, for example "App" becomes "App (v 1.2)". If the
		// package info is not found, the title is left unchanged.
		try {
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			setTitle(getTitle() + " (v " + versionName + ")");
		} catch (PackageManager.NameNotFoundException e) {
		}

		openTaskerPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				com.fenvolia.common.tasker.Util.openTasker(ActivityMainWithFullVersion.this);
				return true;
			}
		});

		logs = findPreference(getString(R.string.config_logs));
		logs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				// Forwards to the addExtrasToLogIntent hook so subclasses can tag the log intent.
				showLogs(context, isLite(), new Action<Intent>() {
					@Override
					public void run(Intent intent) {
						addExtrasToLogIntent(intent);						
					}
				});
				return true;
			}
		});

		// The RSS subscription dialog below shows only when no instruction dialog of this screen
		// would still show; the loop stops at the first one that would.
		boolean fillInstructions = true;
		ArrayList<String> instructionIds = new ArrayList<String>();
		fillInstructionToShow(instructionIds);
		for (String inst : instructionIds) {
			if (DialogInstructions.willShowDialog(context, inst)) {
				fillInstructions = false;
				break;
			}
		}
		// Accepting the prompt opens a second dialog that either opens the feed or copies its
		// address.
		if (fillInstructions) {
			new DialogInstructions(context, "rss", "Subsribe to RSS feed",
					"Subscribe to the sampleapps rss feed where every new sampledev app will be announced?", null, new Runnable() {

						@Override
						public void run() {
							AlertDialogs.show(context, "How to Subscribe",
									"Would you like to open the RSS Feed directly or copy it to your clipboard?", "Open", "Copy", new Runnable() {
										
										@Override
										public void run() {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NEW_RELEASES_FEED)));											
										}
									}, new Runnable() {
										
										@SuppressWarnings("deprecation")
										@Override
										public void run() {
											// The deprecated text ClipboardManager stores the
											// address as plain text, and a toast confirms the
											// copy.
											ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
											clipboard.setText(NEW_RELEASES_FEED);
											com.fenvolia.common.Util.showToastWithIconShort(context, "Feed URL copied\n\nPaste it in your favourite RSS Reader.", R.drawable.ic_launcher);
										}
									});
						}
					}).show();

		}

		// The help dialog opens on first launch only when the subclass opts in. The helpfirsttime
		// flag is written right after, so the dialog shows once.
		if (showHelpScreenOnTheFirstTime()) {
			if(!Preferences.getScreenPreferenceBoolean(context,
					"helpfirsttime")) {
				showDialogInfo();
				Preferences.setScreenPreference(context,
						"helpfirsttime", true);
			}
		}
		ads = new Ads(this, isLite(), true);
	}

	@SuppressWarnings("deprecation")
	private void handleCookiePref() {
		if (cookiesPref != null) {
			if (Preferences.getScreenPreferenceBoolean(context, COOKIES, false))
				getPreferenceScreen().removePreference(cookiesPref);
			else
				cookiesPref
						.setOnPreferenceClickListener(new OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(Preference preference) {
								Preferences.setScreenPreference(context,
										COOKIES, true);
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://apps.example/more-info-cookies/")));
								return true;
							}
						});
		}

	}

	/**
	 * Empty by default; subclasses may add extras before the log screen launches.
	 */
	protected void addExtrasToLogIntent(Intent intent) {
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracks the screen and refreshes the achievements summary each time the activity becomes
		// visible, so unlocks made elsewhere show up on return.
		Analytics.trackActivity(this);
		if (achievementsPref != null)
			setAchievementScores(context, new Action<String>() {

				@Override
				public void run(String summary) {
					achievementsPref.setSummary(summary);
				}
			}, new Action<Spannable>() {

				@Override
				public void run(Spannable summary) {
					achievementsPref.setSummary(summary);
				}
			});
	}

	protected String getFaqPage() {
		// For example, a package "com.fenvolia.autoremote" gives the page "autoremote"; a package
		// without that prefix is used whole.
		return getPackageName().replace("com.fenvolia.", "");
	}

	/**
	 * Subclasses add instruction dialog ids here. If any of them would still show, the RSS prompt
	 * is skipped for this launch.
	 */
	protected void fillInstructionToShow(ArrayList<String> instructionIds) {

	}

	/**
	 * Empty by default; called before super.onCreate.
	 */
	protected void preOnCreate() {
	}

	protected void onFaq() {
		ActivityMainWithFullVersion.onFaq(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ads.resume();
		// Captured once, so the receiver removes entries from the same screen that was current at
		// resume.
		final PreferenceScreen screen = getPreferenceScreen();
		// A local "islicensed" broadcast removes the buy and trial entries and the ads, and closes
		// the trial explanation if it is showing.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				removeBuyPref(screen);
				if (instructionsUnlockDialog != null && instructionsUnlockDialog.isShowing())
					com.fenvolia.common.Util.dismissDialog(instructionsUnlockDialog);
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("islicensed"));

		// Non-lite builds drop these entries on every resume unless isBeta() returns true.
		// removeBuyPref also triggers announceFullOrTrialUnlocked.
		if (!isLite() && !isBeta() && prefBuy != null) {
			removeBuyPref(screen);
		}
		handleCookiePref();
	}

	protected boolean isBeta() {
		return false;
	}

	@Override
	protected void onPause() {
		// The interstitial is requested before ads are paused and before the superclass pauses.
		ads.displayInterstitial();
		ads.pause();
		super.onPause();
		// Clearing the field after unregistering makes a later pause skip the unregister call.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					receiver);
			receiver = null;
		}
	}

	private void insertLogBuy(String text) {
		ActivityLogTabs.insertLog(context, text, "Purchase");
	}

	/**
	 * There are three routes. Without in-app full and without auto-apps purchasing, the store page
	 * of the full package opens. Otherwise, a separate full version gets the choice dialog with
	 * false, where the trial path passes true. If neither applies, the in-app purchase activity
	 * starts with the public key. Only the first two routes write to the "Purchase" log.
	 */
	public void buyApp() {
		if (!hasInAppFull() && !shouldPurchaseThroughAutoApps()) {
			insertLogBuy("Launching full version google play");
			startActivity
					(Advertisement.getFullVersionFromMarketIntent
							(getFullVersionPackage()));
		} else {
			if (hasSeperateFullVersion()) {
				insertLogBuy("Separate Full Version");
				ActivityBuyFullVersion.showDialogInAppOrSeparate(this,
						getFullVersionPackage(), getPublicKey(), false,
						getNumberOfTrialDays(), shouldPurchaseThroughAutoApps());
			} else
				ActivityBuyFullVersion.startBuyFullVersionActivity(context,
						getPublicKey(), shouldPurchaseThroughAutoApps());
		}
	}

	/**
	 * Trial length used in summaries, dialogs and limit checks; the default 7 gives "Touch here to
	 * start a 7 day trial."
	 */
	protected Integer getNumberOfTrialDays() {
		return 7;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		// The help item opens the info dialog; any other item is passed to the superclass.
		if (item.getItemId() == R.id.config_help) {
			showDialogInfo();
			toReturn = true;
		} else
			toReturn = super.onOptionsItemSelected(item);
		return toReturn;
	}

	public void showDialogInfo() {
		DialogInfo dialogInfo = new DialogInfo(this);
		dialogInfo.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	protected boolean showHelpScreenOnTheFirstTime() {
		return false;
	}

	/**
	 * Besides removing the entries, it cancels the lite-with-trial notification, removes the ads
	 * and announces the unlock. It is called from onResume and from the license receiver.
	 */
	public void removeBuyPref(PreferenceScreen screen) {
		Util.cancelNotifyLiteVersionWithTrialAutoApps(context);
		if (prefBuy != null)
			screen.removePreference(prefBuy);
		if (prefStartTrial != null)
			screen.removePreference(prefStartTrial);
		if (ads != null)
			ads.remove();
		announceFullOrTrialUnlocked();
	}

	private void announceFullOrTrialUnlocked() {
		// Calls go through runOnce with the key "isliteforfirsttime", so the hook sits behind that
		// guard however often the unlock is announced.
		com.fenvolia.common.Util.runOnce(context, "isliteforfirsttime",
				new Runnable() {

					@Override
					public void run() {
						onFullOrTrialUnlocked();
					}
				});
	}

	protected void onFullOrTrialUnlocked() {

	}

	/**
	 * Shows a progress dialog, records the first-use time in the cloud, and handles the outcome
	 * when the dialog finishes. On success it refreshes the trial entry, then either confirms the
	 * start (announcing the unlock on dismissal, cancelling the notification and tracking the
	 * event) or reports the end date. On failure it explains the sign-in requirement and opens
	 * ActivitySignIn for a result.
	 */
	public void startTrial() {
		final DialogProgress show = DialogProgress.show(context, "Please Wait",
				"Starting Trial...");
		Util.setFirstTimeFromCloud(context, new Action<Boolean>() {

			@Override
			public void run(final Boolean success) {
				show.finished(new Runnable() {

					@Override
					public void run() {
						if (success) {
							setTrialEnabledPref();
							if (isInTrialPeriod()) {
								ErrorNotifier.showAlertWithAction(
										context,
										"Trial Started",
										"You now have "
												+ getNumberOfTrialDays()
												+ " days to test out this app and see if you like it"
												+ ".\n\nIt will revert back to the trial version after these days are up."
												+"\n\nEnjoy the app! :)", new Runnable(){

													@Override
													public void run() {
														announceFullOrTrialUnlocked();														
													}});
								Util.cancelNotifyLiteVersionWithTrialAutoApps(context);
								Analytics.trackEvent(context, "Trial",
										"Started");
							} else
								ErrorNotifier.showAlert(
										context,
										"Trial Ended",
										"Sorry. Your trial ended on "
												+ getFormattedTrialLimit()
												+ ". Please use the 'Get Full Version' above to unlock the app.");
						} else
							MessageDialogs
									.show(context,
											"Not Signed In",
											"You need to sign in to use the trial.\n\nCloud Save "
													+ "(which is only available through Google Play Games) is used to store your trial information.\n\n"
													+ "If you wish you can set all settings to private on the following permissions screen.",
											new Runnable() {

												@Override
												public void run() {

													// The REQUEST_SIGN_IN_GOOGLE code lets
													// onActivityResult call startTrial again after a
													// successful sign-in.
													startActivityForResult(
															new Intent(
																	context,
																	ActivitySignIn.class),
															REQUEST_SIGN_IN_GOOGLE);
													com.fenvolia.common.Util.showToastLong(context,
															"Signing in now...");
												}
											});
					}
				});
			}
		});
	}
}
