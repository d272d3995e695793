/*
 * Gathers static helpers shared across the app: on/off state for the continuous, ambient and
 * headset modes kept as screen preferences, lite and trial checks, per-tab log writers, command
 * matching and text substitution, notification and audio-focus helpers, and a blocking one-shot
 * speech recognition. The continuous and ambient setters first announce the change with a local
 * broadcast and a Tasker global variable, then store the preference. Test commands and single
 * commands are both wrapped in a list and handed to VoiceRecognitionTask. Several helpers fall
 * back to AutoVoice's application context when no context is given.
 */
package com.fenvolia.autovoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.speech.RecognizerIntent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.fenvolia.autovoice.activity.ActivityGetVoice;
import com.fenvolia.autovoice.intent.IntentGetVoice;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;
import com.fenvolia.autovoice.intent.IntentTestCommand;
import com.fenvolia.autovoice.service.AutoVoiceContinuousService;
import com.fenvolia.autovoice.service.AutoVoiceService;
import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.AutoVoiceRecognizer;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.Util;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Holds no instance state; every member is static, and the only mutable static field is the
 * exception-class map handed to the shared exception notifier.
 */
public class UtilAutoVoice
{
	/**
	 * Both key strings, with AUTOVOICE_PACKAGE, are passed to the billing Util.isLite check in
	 * isLiteNoTrial and are not used elsewhere in this class.
	 */
	public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAljRZrFyFU65MMj9XVByRJOWsYkoc7mXY1O2RAGO0lBRnzn4a7Lfdrk4FWdD/+yfylpJJZKtRo8UdR4orv6yorAYtwVbQJo7Er/mXhFQmGqzTVuO5ERcDQyuI3CtVwC9iaAqM7ZZ34YvfjCzn5dALsK8Rm0zYMNMiFg1H7/0VzNAPCxMZHWl7ND/3+B0Mml1Pxs8CWQzbPtISBLeiFQ6eMPm+1h1qxtTridn1r0qEpOUyWdJFZgzIWITZmeq+Nfu4a1RMEOO62Znk+8bIX3IUnY9pfxJNqzTHNCG9vrqkMD2uerKBcdVTRc8F5r5V9cbRv8/zTRXrBBhoHlWYxQFqVQIDAQAB";  
	public static final String UNLOCK_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgsv5bzIgmbA/ySMmXaHplcy+3JDAKR/idNKrthZRwjHGowu8UFDlUY9/jQjUkZOhvZJs56aFglIM1z8coD9X0qhzKmSbsB8dB+0YeSpjOvU8A3bpfbHYbIlUtYSv6gtHsYM1zC3w6jhsK0yJG558uR16IFn1OD1HUJ3lrkSx9DnANgZjDgjl8WSS+stVb3zzd7/nD2BYdhyop8J0L+SLdDgzEv0o0aVFGsPqRtbarjc6aFcrlvjziMM3/CA++Zd8JEk6bVa2UIaVZ7ZuWk8Vgz2iRkLV/rl1XCkvsqjzmu2pZCeOwiw+3bn9HUtUrrSEOci8D0S+wVzQlMebgGib1wIDAQAB";  
	public static final String AUTOVOICE_PACKAGE="com.fenvolia.autovoice.unlock";
	/**
	 * Length of the trial; isLite only reports lite once Util.isInTrialPeriod says this many days
	 * have passed.
	 */
	public static final int TRIAL_DAYS=7;
	/**
	 * Stored under the screen-preference key "lastheadset"; getLastCommandWithHeadset reads the
	 * same key back.
	 */
	public static void setLastCommandWithHeadset(Context context, boolean lastCommandWithHeadset){
		Preferences.setScreenPreference(context, "lastheadset", lastCommandWithHeadset);
	}
	public static boolean getLastCommandWithHeadset(Context context){
		return Preferences.getScreenPreferenceBoolean(context, "lastheadset");
	}
	/**
	 * Key shared by setHeadsetSoundRedirectStatus and isHeadsetSoundRedirected;
	 * stopAutoVoiceService resets it to false.
	 */
	private final static String HEADSETREDIRECTSTATUS = "headsetredirectstatus";
	public static void setHeadsetSoundRedirectStatus(Context context, boolean redirectStarted){
		Preferences.setScreenPreference(context, HEADSETREDIRECTSTATUS, redirectStarted);
	}
	
	public static boolean isContinuousOn(Context context)
	{
		return Preferences.getScreenPreferenceBoolean(context, R.string.config_start_stop_continuous);
	}

	public static boolean isForegroundOn(Context context)
	{
		return Preferences.getScreenPreferenceBoolean(context, R.string.setings_Google_Now_Foreground);
	}
	/**
	 * Announces, then stores. The broadcast carries no extras, so receivers that need the new
	 * value read it through isContinuousOn, while Tasker gets it directly as AVCONTINUOUS.
	 */
	public static void setContinuousOn(Context context, boolean on)
	{
		notifyContinuousStatusChanged(context, on);
		Preferences.setScreenPreference(context, R.string.config_start_stop_continuous, on);
	}

	public static boolean isAmbientOn(Context context)
	{
		return Preferences.getScreenPreferenceBoolean(context, R.string.config_start_stop_ambient);
	}
	/**
	 * Same announce-then-store order as setContinuousOn, using the ambient action and the
	 * AVAMBIENT Tasker variable.
	 */
	public static void setAmbientOn(Context context, boolean on)
	{
		notifyAmbientStatusChanged(context, on);
		Preferences.setScreenPreference(context, R.string.config_start_stop_ambient, on);
	}
	public static boolean isHeadsetSoundRedirected(Context context){
		return Preferences.getScreenPreferenceBoolean(context, HEADSETREDIRECTSTATUS);
	}
	public static void startAutoVoiceService(Context context){
		context.startService(new Intent(context, AutoVoiceService.class));
	}
	/**
	 * Clears the headset redirect flag along with stopping the service, so
	 * isHeadsetSoundRedirected reads false afterwards.
	 */
	public static void stopAutoVoiceService(Context context){
		context.stopService(new Intent(context, AutoVoiceService.class));
		setHeadsetSoundRedirectStatus(context, false);
	}
	
	
	/**
	 * Light theme only when the light-theme setting is true; a missing setting defaults to false,
	 * which gives AppThemeDark.
	 */
	public static int getSelectedTheme(Context context){
		return Preferences.getScreenPreferenceBoolean(context, R.string.config_light_theme, false) ? R.style.AppTheme : R.style.AppThemeDark;
	}
	
	public static void setTheme(Activity activity){
	}
	
	/**
	 * Lite status from the unlock check alone, passing true as the flag to Util.isLite; the trial
	 * period is not considered here.
	 */
	public static boolean isLiteNoTrial(Context context)
	{
		return Util.isLite(context, true, UtilAutoVoice.PUBLIC_KEY, UtilAutoVoice.AUTOVOICE_PACKAGE, UtilAutoVoice.UNLOCK_KEY);
	}

	/**
	 * Times the installer lookup and logs the elapsed milliseconds under the verbose tag TIME.
	 */
	public static boolean isInstalledFromGooglePlay(Context context){
		Date start = new Date();
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		String time = new Date().getTime() - start.getTime() + " ms";
		Log.v("TIME", time);
		// Counts as installed from the store only when an installer is recorded and its package
		// name contains all three fragments; a null installer gives false.
		boolean fromGooglePlay = installer != null && installer.contains("com.") && installer.contains("roid.v") && installer.contains("nding");
		return fromGooglePlay;
	}
	/**
	 * Lite only when the unlock check says lite and the TRIAL_DAYS window is over, so during the
	 * trial this returns false even without an unlock.
	 */
	public static boolean isLite(Context context)
	{
		return (isLiteNoTrial(context) && !Util.isInTrialPeriod(context, TRIAL_DAYS));
	}
	private static HashMap<Class<?>, String> exceptionClasses=new HashMap<Class<?>, String>();
	
	/**
	 * Passes the exceptionClasses map, the AutoVoice icon and the app name to the shared notifier
	 * in common.Util.
	 */
	public static void notifyException(Context context, Throwable e){
		com.fenvolia.common.Util.notifyExceptionByClass(context, exceptionClasses, e, R.drawable.autovoice, null, "black", "AutoVoice");
	}

	/**
	 * For callers without a context; uses AutoVoice's application context.
	 */
	public static void notifyException(Throwable e){
		notifyException(AutoVoice.getAppContext(), e);
	}
	/**
	 * Each insertLog helper picks a log tab by its final string; the overloads that also pass a
	 * true or false flag with R.string.config_system_logs hand that setting key and flag to
	 * ActivityLogTabs.
	 */
	public static void insertLogRecognized(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, "Recognition");
	}
	public static void insertLogContinuous(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, "Continuous");
	}
	public static void insertLogRemote(String logEntry){
		insertLogRemote(AutoVoice.getAppContext(), logEntry);
	}
	public static void insertLogRemote(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, "Remote");
	}
	public static void insertLogContinuousSystem(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs, "Continuous");
	}
	public static void insertLogAmbient(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, "Noise");
	}
	public static void insertLogAmbientSystem(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs, "Noise");
	}
	public static void insertLogGoogleNow(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs, "Google Now");
	}
	private static void insertLogProfileMatches(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs, "Profile Matches");
	}
	/**
	 * With a profile name the entry is written twice: under its own tab "Profile <name>" and in
	 * the shared Profile Matches tab prefixed with the name, e.g. "Home: lights on". A null or
	 * empty name writes only the unprefixed shared entry.
	 */
	public static void insertLogProfileMatchesNamed(Context context, String logEntry, String profileName){
		if (profileName==null||profileName.equals("")){
			insertLogProfileMatches(context, logEntry);
			return;
		}
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs, "Profile "+profileName);
		insertLogProfileMatches(context, profileName + ": "+logEntry);
	}
	public static void insertLogSystem(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs);
	}
	public static void insertLogTriggerWords(Context context, String logEntry, ArrayList<String> triggerWords)
	{
		ActivityLogTabs.insertLog(context, logEntry+triggerWordsToString(triggerWords), "Trigger Words");
	}
	public static void insertLogTriggerWordsSystem(Context context, String logEntry, ArrayList<String> triggerWords)
	{
		ActivityLogTabs.insertLog(context, logEntry+triggerWordsToString(triggerWords), true, R.string.config_system_logs, "Trigger Words");
	}
	/**
	 * Puts each word on its own line after the entry, so ["on","off"] appends "\non\noff"; a null
	 * or empty list appends nothing.
	 */
	private static String triggerWordsToString(ArrayList<String> triggerWords){
		if (triggerWords==null) return "";
		StringBuilder triggerWordsString = new StringBuilder();
		for (String triggerWord : triggerWords)
		{
			triggerWordsString.append("\n");
			triggerWordsString.append(triggerWord);
		}
		return triggerWordsString.toString();
	}
	/**
	 * Broadcasts the change within this process only, then sets the Tasker global AVCONTINUOUS to
	 * "true" or "false".
	 */
	public static void notifyContinuousStatusChanged(Context context, boolean status){
		Intent intent = new Intent("com.fenvolia.autovoice.action.CONTINUOUS_STATUS_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		HashMap<String, String> globalVars = new HashMap<String, String>();
		globalVars.put("AVCONTINUOUS", Boolean.toString(status));
		com.fenvolia.common.tasker.Util.updateGlobalVars(context, globalVars);
	}
	public static void notifyAmbientStatusChanged(Context context, boolean status){
		Intent intent = new Intent("com.fenvolia.autovoice.action.AMBIENT_STATUS_CHANGED");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		HashMap<String, String> globalVars = new HashMap<String, String>();
		globalVars.put("AVAMBIENT", Boolean.toString(status));
		com.fenvolia.common.tasker.Util.updateGlobalVars(context, globalVars);
	}
	
	/**
	 * Turns the voice request into a regular intent aimed at ActivityGetVoice with the shortcut
	 * action and fromtasker set; FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is
	 * not an activity.
	 */
	public static Intent getIntentToRecognizeForShortcut(Context context, IntentGetVoice intentGetVoice){
		Intent intent = intentGetVoice.toRegularIntent();
		intent.setAction("com.fenvolia.autovoice.ACTION_FROM_SHORTCUT");
		intent.setClass(context, ActivityGetVoice.class);
		intent.putExtra("fromtasker", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	private static final String LITE_CACHED = "liteCached";
	private static final String LITE_CHECKING_BABY = "liteCheckingBaby";	
	/**
	 * Starts the continuous service for a single recognition with no popup and the given language;
	 * the plugin type ID is created first if the intent lacks one.
	 */
	public static void startOnlyOneRecognition(Context context, String languageCode){
		IntentGetVoiceContinuous intent = new IntentGetVoiceContinuous(context);
		intent.createPluginTypeIDIfDoesntExist();
		intent.setLanguageCode(languageCode);
		intent.setNoPopup(true);
		intent.setStartingContinuous(true);
		AutoVoiceContinuousService.startService(context, intent);
	}
	
	/**
	 * Converts the list to an array for the overload below; a null list throws
	 * NullPointerException.
	 */
	public static boolean isMatch(Context context, String messageToMatch, ArrayList<String> commandsToMatch, boolean exact, boolean regex)
	{
		return isMatch(context, messageToMatch, commandsToMatch.toArray(new String[commandsToMatch.size()]), exact, regex);
	}
	/**
	 * Tries each command in order and returns true at the first one that matches the message; an
	 * empty array gives false. exact and regex are forwarded to common.Util.isMessageMatch
	 * unchanged.
	 */
	public static boolean isMatch(Context context, String messageToMatch, String[] commandsToMatch, boolean exact, boolean regex)
	{
		for (String commandToMatch : commandsToMatch)
		{
			boolean isMatch = com.fenvolia.common.Util.isMessageMatch(context, commandToMatch, messageToMatch, "bla", exact, true, regex);
			if (isMatch) return true;
		}
		return false;
	}
	
	/**
	 * Wraps the single command in a list. The VoiceRecognitionTask instance is not kept; constructing
	 * it is the whole effect here.
	 */
	public static void receiveVoiceCommand(Context context, String command, boolean isFromContinuous, String whichDevice, ArrayList<String> remoteDevices){
		ArrayList<String> commands=new ArrayList<String>();
		commands.add(command);
		new VoiceRecognitionTask(context, commands, isFromContinuous, whichDevice, true, remoteDevices, false);
	}
	
	/**
	 * Applies every pair in turn to the running result, so a later replacement sees text produced
	 * by an earlier one, and since HashMap iteration order is unspecified, chained pairs can come
	 * out differently. With useRegex the keys are patterns and values may use group references
	 * such as $1, so a literal $ or backslash in a value must be escaped.
	 */
	public static String doReplacementsOnCommand(String commandToReplace, HashMap<String, String> replacements, boolean useRegex)
	{
		String newCommandWithReplacements=commandToReplace;
		for (String substituting : replacements.keySet())
		{
			String substitutingwith = replacements.get(substituting);
			if (useRegex) newCommandWithReplacements=newCommandWithReplacements.replaceAll(substituting, substitutingwith);
			else newCommandWithReplacements=newCommandWithReplacements.replace(substituting, substitutingwith);
		}
		return newCommandWithReplacements;
	}
	
	/**
	 * Parses substitutions only when no map is supplied; a non-null map is returned as is and the
	 * string is ignored. Example: "a=b,c=,d" gives {a=b, c=} with c mapped to the empty string,
	 * because split drops the trailing empty part, and d is skipped for lacking '='. In "x=y=z"
	 * only y is kept as the value.
	 */
	public static HashMap<String, String> getReplacements(HashMap<String, String> replacements, String substitutions)
	{

		if (replacements==null){
			replacements=new HashMap<String, String>();
			if (substitutions!=null)
			{
				StringTokenizer tokenizer=new StringTokenizer(substitutions, ",");
				while (tokenizer.hasMoreElements())
				{
					String token=tokenizer.nextToken();
					if (token==null) continue;
					if (token.contains("="))
					{
						String[] keyValueToken = token.split("=");
						String substituting=keyValueToken[0];
						String substitutingWith="";
						if (keyValueToken.length>1)
						{
							substitutingWith=keyValueToken[1];
						}
						replacements.put(substituting, substitutingWith);
					}
				}
			}

		}
		return replacements;
	}
	
	/**
	 * Runs the test command through the same path as a spoken one, with "test" as the device name.
	 */
	public static void testCommand(Context context, IntentTestCommand intent, ArrayList<String> remoteDevices)
	{
		receiveVoiceCommand(context, intent.getTestCommand(), intent.getIsContinuous(), "test", remoteDevices);
	}
	
	/**
	 * Null or empty means defaultColor; any other text goes to Color.parseColor, which accepts
	 * #RRGGBB, #AARRGGBB or a color name and throws IllegalArgumentException otherwise.
	 */
	public static int getLedColor(String color, int defaultColor)
	{
		if (color==null||color.equals("")) return defaultColor;
		else 
		{
			return Color.parseColor(color);
		}
	}
	
	/**
	 * Parses an LED on or off time, giving 1000 to the shared parser as its default.
	 */
	public static int getLedTime(String time)
	{
		return com.fenvolia.common.Util.parseInt(time, 1000);
	}

	/**
	 * Shows the persistent notification (title, text, icon, LED) that a background mode's settings
	 * describe, if they ask for one.
	 */
	public static void showPersistentNotification(Context context, IntentTaskerPlugin settings, String id)
	{
		// Does nothing unless config_PersistentNotification is true; each LED time goes through
		// getLedTime, and the color string is passed on as stored.
		if (settings.getSettingBoolean("config_PersistentNotification", false))
			new NotificationInfo(context).setId(id).setPersistent(true)
					.setTitle(settings.getSetting("config_NotificationTitle")).setText(settings.getSetting("config_NotificationText"))
					.setIconUrl(settings.getSetting("config_NotificationIcon")).setLedColor(settings.getSetting("config_LedColor"))
					.setLedOn(getLedTime(settings.getSetting("config_LedOn")))
					.setLedOff(getLedTime(settings.getSetting("config_LedOff"))).notifyAutomaticTypeSync();
	}

	public static void insertLogGoogleSearchResults(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, false, R.string.config_system_logs, "Google Search Results");
	}

	public static void insertLogRecognizer(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, true, R.string.config_system_logs, "Recognizer");
	}
	public static void insertLogNaturalLanguage(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, "Natural Language");
	}
	/**
	 * Recognizes speech once and waits for it: the candidates, or null when nothing was recognized
	 * within a minute. Not to be called on the main thread.
	 */
	public static ArrayList<String> recognizeSpeech(final Context context, String prompt, String languageCode){
		// The intent needs no action: it only carries the prompt and, when given, the language for
		// AutoVoiceRecognizer.
		final Intent intentRecognize = new Intent();
		intentRecognize.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
		if (languageCode != null) intentRecognize.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
		// The calling thread blocks here for up to 60000 ms while the recognizer runs on the main
		// thread, so calling from the main thread would keep the posted work from running until
		// the wait ends.
		return AsyncResultHelper.getNoExceptionsStatic(60000, new Action<AsyncResultHelper.ResultReceivers.ResultReceiver>() {
			@Override
			public void run(final AsyncResultHelper.ResultReceivers.ResultReceiver resultReceiver) {
				// The recognizer is created and started on the main thread; only its list of
				// matches crosses back, through resultReceiver.
				new MainThreadRunner().post(new Runnable() {
					@Override
					public void run() {
						AutoVoiceRecognizer recognizer = new AutoVoiceRecognizer(context);
						recognizer.setRecognizerIntent(intentRecognize);
						recognizer.recognize(new Action<ArrayList<String>>() {
							@Override
							public void run(ArrayList<String> matches) {
								resultReceiver.setResult(matches);
							}
						});
					}
				});
			}
		});
	}
	/**
	 * Requests transient focus on the music stream through the application context and ignores the
	 * result; pair it with abandonAudioFocus using the same listener to release it.
	 */
	public static void requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener){
		AudioManager audioManager = (AudioManager) AutoVoice.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
	public static void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener){
		AudioManager audioManager = (AudioManager) AutoVoice.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(listener);
	}
	/**
	 * Like the Google Search Results writer, passes false rather than true with the system-logs
	 * key.
	 */
	public static void insertLogHotword(Context context, String logEntry){
		ActivityLogTabs.insertLog(context, logEntry, false, R.string.config_system_logs, "Hotword");
	}

}
