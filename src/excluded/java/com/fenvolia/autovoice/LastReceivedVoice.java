/*
 * Records the latest speech recognition result and decides which configured voice conditions it
 * satisfies. The constructors take phrases either from a recognizer activity result or from a
 * list. init then either forwards the first phrase to remote devices, or lowercases the phrases
 * and stores them in screen preferences along with the failure, continuous and source flags, shows
 * a toast and calls RequestQuerySetOk for the matching config screens. The one-argument
 * constructor reloads the stored phrases and failure flag, so matching can run on a later
 * instance. A shared nothing-matched preference is set to true when new phrases are stored, and
 * any successful match clears it, which lets wasNothingMatched report speech that no profile took.
 */
package com.fenvolia.autovoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressed;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressedEvent;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressedSecondary;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressedSecondaryEvent;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoice;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoiceEvent;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoiceFailed;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoiceFailedEvent;
import com.fenvolia.autovoice.backend.messaging.model.RequestMessage;
import com.fenvolia.autovoice.backend.messaging.model.ResponseBase;
import com.fenvolia.autovoice.db.NonEventDB;
import com.fenvolia.autovoice.intent.IIntentReceiveVoice;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatched;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;
import com.fenvolia.autovoice.nonevent.NonEvent;
import com.fenvolia.autovoice.serveraccess.UtilServerAccess;
import com.fenvolia.autovoice.service.NoCommandsMatchedService;
import com.fenvolia.autovoice.service.TriggerWordService;
import com.fenvolia.common.AsyncTaskNoResult;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common21.NotificationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class LastReceivedVoice {
	private Context context;
	/**
	 * Recognized phrases, lowercased by setCommand; in lite mode, trimForLiteVersion cuts each to
	 * four characters when shown or matched.
	 */
	private String[] commands;
	private static final String LAST_COMMAND = "lastcommand";
	private static final String LAST_COMMAND_SOURCE = "lastcommandsource";
	private static final String WAS_LAST_FAILED_RECOGNITION = "lastcommandfailedrecognition";
	private static final String WAS_BLUETOOTH_BUTTON_PRESSED_SECONDARY = "btbuttonpressedSecondary";
	private static final String LAST_MATCHED_COMMAND_ID = "prevcommand";
	private static final String WAS_BLUETOOTH_BUTTON_PRESSED = "btbuttonpressed";
	private static final String LAST_COMMAND_CONTINUOUS = "lastcommandcontinuous";
	public static final String NOTHING_MATCHED = "nothingmatched";
	/**
	 * Read in the constructors that load it; when true, displayed and matched phrases are cut to
	 * four characters.
	 */
	boolean isLite;

	private boolean wasLastCommandFailure;

	public boolean getWasLastCommandFailure() {
		return wasLastCommandFailure;
	}

	/**
	 * Rebuilds state from preferences only: the phrases and failure flag saved by an earlier init
	 * with storing on.
	 */
	public LastReceivedVoice(Context context) {
		super();
		this.context = context;
		this.isLite=UtilAutoVoice.isLite(context);
		this.commands = Preferences.getScreenPreferenceStringArray(context, LAST_COMMAND);
		this.wasLastCommandFailure = Preferences.getScreenPreferenceBoolean(context, WAS_LAST_FAILED_RECOGNITION, false);
	}

	/**
	 * Loads the stored state first, then passes a null list to init as a failure, with failure =
	 * commands == null.
	 */
	public LastReceivedVoice(Context context, ArrayList<String> commands,
			boolean isContinuous, String source, boolean storeCommand, final ArrayList<String> remoteDevices) {
		this(context);
		init(context, commands, commands == null, isContinuous, source, storeCommand, remoteDevices);
	}

	/**
	 * wakeLockSync and wl are static, so every instance shares at most one wakelock; both acquire
	 * and release lock on wakeLockSync.
	 */
	private static final Object wakeLockSync=new Object();
	private static PowerManager.WakeLock wl=null;

	
	/**
	 * Acquires a new partial wakelock only if none is currently held. A background thread calls
	 * releaseWakelock after 5 * 1000 ms, so an acquire while a lock is held neither extends that
	 * lock nor adds a second one.
	 */
	private void aquireWakelock(Context context)
	{
		synchronized (wakeLockSync) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (wl!=null && wl.isHeld())
				return;
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoRemoteMessageWakelock");
			wl.acquire();
			Log.v("WAKELOCK", "Aquired wakelock");
			// Release the wakelock automatically after 5 seconds
			new Thread(){
				public void run() {
					try {
						Thread.sleep(5*1000);
						releaseWakelock();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Releases the current wakelock if it is held and always clears the reference, so the next
	 * acquire creates a fresh lock. A RuntimeException from release is written to the system log
	 * instead of being thrown.
	 */
	private void releaseWakelock()
	{
		synchronized (wakeLockSync) {
			if (wl != null)
			{           
				if ( wl.isHeld() )
				{
					try
					{
						wl.release();
						Log.v("WAKELOCK", "Released wakelock");
					}
					catch (RuntimeException ex)
					{
						UtilAutoVoice.insertLogSystem(this.context, ex.getMessage());
					}
				}
				wl = null;
			}
		}
	}	
	/**
	 * When the result code is not RESULT_OK, or the data lacks EXTRA_RESULTS, the error path runs
	 * init with an empty list, failure set, and storing off. isLite is set only on the success
	 * path.
	 */
	public LastReceivedVoice(Context context, Intent data, int resultCode, boolean isContinuous,
			String source, boolean storeCommand, ArrayList<String> remoteDevices) {
		super();
		if (resultCode != Activity.RESULT_OK
				|| data == null
				|| !data.hasExtra(RecognizerIntent.EXTRA_RESULTS)) {
			reportRecognitionError(context, source);
		} else {

			this.context = context;
			ArrayList<String> matches = data.getExtras().getStringArrayList(
					RecognizerIntent.EXTRA_RESULTS);
			isLite=UtilAutoVoice.isLite(context);
			init(context, matches, false, isContinuous, source, storeCommand, remoteDevices);
		}

	}

	/**
	 * Order matters in the local branch. setCommand fills this.commands before showToast reads it,
	 * and the continuous flag and source are stored before any matching reads them back. When
	 * storing, the nothing-matched flag is set to true before the no-match service starts and
	 * before RequestQuerySetOk, so a profile that matches during those queries can clear it.
	 */
	public void init(Context context, ArrayList<String> commands,
			boolean failure, boolean isContinuous, String source, boolean storeCommands,
			final ArrayList<String> remoteDevices) {
		// A non-empty remoteDevices list selects the remote path. Only the first phrase is sent,
		// nothing is stored locally, and an empty or null phrase list sends nothing.
		if (remoteDevices!= null && !remoteDevices.isEmpty()) {
			if (commands!=null && commands.size()>0) {
				/*
				 * It's being executed as a remote!
				 */
				final String command = commands.get(0);
				// doNoResult sends the phrase with source "androidremote" to the listed device
				// ids. It logs success or the server's error message, and posts a notification on
				// any exception.
				new AsyncTaskNoResult() {
					@Override
					protected void doNoResult() {
						try {
							ResponseBase result = UtilServerAccess.getMessageService()
									.messagingEndpoint().sendMessage(
											new RequestMessage().setText(command).setSource("androidremote")
													.setDeviceIds(remoteDevices)).execute();
							if (result.getSuccess()) {
								UtilAutoVoice.insertLogRemote(context, "Sent " + command);
							} else {
								UtilAutoVoice.insertLogRemote(context, "Error sending: " + result.getErrorMessage());
							}
						} catch (Exception e) {
							new NotificationInfo(context).setTitle("Error sending command").setText("Couldn't send command. You probably don't have a valid network connection.")
									.setId("errorsendingcommand").notifyAutomaticType();
						}
					}
				};
			}

		} else {
			this.context = context;
			setCommand(commands, storeCommands);
			// Reloads from preferences so this.commands holds exactly what setCommand persisted.
			if (storeCommands) {
				this.commands = Preferences.getScreenPreferenceStringArray(context,
					LAST_COMMAND);
			}
			TriggerWordService.setCurrentTriggerWord(context,commands);
			showToast(context, isContinuous);
			setWasLastCommandFailure(failure);
			setWasLastCommandContinuous(isContinuous);
			setSource(source);
			if (!failure)
				Analytics.trackEvent(context, "VoiceCommand", source);
			else
				Analytics.trackEvent(context, "VoiceCommand", "error");
			// Only stored results hold the wakelock and notify listeners. A success triggers the
			// receive-voice screens and the no-match service, while a failure triggers only the
			// receive-voice-failed screens.
			if (storeCommands) {
				aquireWakelock(context);
				if (!failure)
				{
					setNothingMatched(context, true);
					context.startService(new Intent(context,NoCommandsMatchedService.class));
					IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigReceiveVoice.class);
					IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigReceiveVoiceEvent.class);
				}
				else
				{
					IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigReceiveVoiceFailed.class);
					IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigReceiveVoiceFailedEvent.class);
				}
			}
		}

	}

	/**
	 * Does nothing for zero phrases. For example, lite mode with phrases "turn on lights" and
	 * "play music" gives "Running Lite version\nTrimmed to 4 letters\n\nReceived possible
	 * commands:\nturn\nplay\n". The log entry is written even when the toast preference is off.
	 */
	public void showToast(final Context context, final boolean isContinuous) {
		if (this.commands.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.commands.length; i++) {
				sb.append(trimForLiteVersion(this.commands[i])).append(
						"\n");
			}
			String message = sb.toString();
			message = noneIfEmpty(message);
			final String formatted=String.format("%sReceived possible commands"+(isContinuous?" (continuous)":"")+":\n%s", isLite?"Running Lite version\nTrimmed to 4 letters\n\n":"",message);
			// Continuous results use a separate show-toast preference from normal ones.
			if (Preferences.getScreenPreferenceBoolean(context,(!isContinuous?R.string.config_show_toast_received_voice:R.string.config_show_toast_received_voice_continuous))) {
				String size=Preferences.getScreenPreference(context, R.string.config_toast_text_size);
				// An unparsable or missing size falls back to 20. Exactly 20 uses a plain Toast
				// posted through UIHandler, and any other size uses the icon toast with that text
				// size.
				float textSize = Util.parseFloat(size, 20.0F);
				if (textSize==20.0F) {				
					new UIHandler().post(new Runnable() {
						
						public void run() {
							Toast.makeText(context,formatted, Toast.LENGTH_LONG).show();
							
						}
					});
				} else {
					Util.showToastWithIconLong(context, formatted, R.drawable.ic_launcher, textSize);
				}

			}
			UtilAutoVoice.insertLogRecognized(context, "Got commands: "+formatted);

		}
	}

	/**
	 * Maps null or "" to "none"; any other text is returned unchanged.
	 */
	public String noneIfEmpty(String commands) {
		if (commands == null || commands.equals(""))
			commands = "none";
		return commands;
	}
	/**
	 * An empty array gives ""; any other array is joined with commas.
	 */
	public String noneIfEmpty(String commands[]) {
		if (commands != null && commands.length<=0)
			return "";
		return Util.join(commands, ",");
	}
	/**
	 * Like noneIfEmpty, but appends " (lite version)" to "none" in lite mode.
	 */
	public String noneIfEmptyWithLite(Context context, String commands) {
		if (commands == null || commands.equals(""))
		{
			commands = "none";
			if (isLite)
				commands+=" (lite version)";
		}
		return commands;
	}

	/**
	 * Sets context before init because the error constructor skips the assignment the success path
	 * does. storeCommands is false, so no phrases are written, and remoteDevices is null, so the
	 * local path runs.
	 */
	private void reportRecognitionError(Context context, String source) {
		this.context = context;
		UtilAutoVoice.insertLogRecognized(this.context,"Nothing recognized");
		init(context, new ArrayList<String>(), true, false, source, false, null);
	}

	/**
	 * Returns at most nrOfCommands phrases from the front, each passed through doReplacements. For
	 * example, 3 stored phrases with nrOfCommands 2 give 2 results, and a value of 0 or less gives
	 * an empty array.
	 */
	public String[] getCommands(IIntentReceiveVoice taskerIntent, int nrOfCommands) {
		ArrayList<String> commandsList=new ArrayList<String>();
		for (int i = 0; i < commands.length && i<nrOfCommands; i++) {
			commandsList.add(taskerIntent.doReplacements(commands[i]));
		}
		String commands[]=new String[commandsList.size()];
		commands = commandsList.toArray(commands);
		return commands;
	}

	/**
	 * Null entries are kept as null rather than lowercased. Preferences are written only if at
	 * least one entry is non-null and storing is on. A null list leaves this.commands unchanged
	 * but writes an empty array whether or not storing is requested.
	 */
	public void setCommand(ArrayList<String> newCommands, boolean storeCommands) {
		boolean foundAny = false;
		if (newCommands != null) {
			commands = new String[newCommands.size()];		
			commands = newCommands.toArray(commands);
			for (int i = 0; i < commands.length; i++)
			{
				if (commands[i]!=null)
				{
					commands[i] = commands[i].toLowerCase();
					foundAny = true;
				}
			}
			if (foundAny && storeCommands)
				Preferences.setScreenPreference(this.context,LAST_COMMAND, commands);
		} else {
			Preferences.setScreenPreference(this.context,LAST_COMMAND, new String[] {});
		}
	}

	public boolean isMatch(IIntentReceiveVoice taskerIntent) {
		return isMatch(taskerIntent,false);
	}

	/**
	 * Logs are on for this check. For conditions that look at non-event status, the result is
	 * inverted. For non-instant conditions, the result is saved as the NonEvent's status in
	 * NonEventDB.
	 */
	public boolean isMatch(IIntentReceiveVoice taskerIntent, boolean excludeAchievement) {
		boolean isCommandMatch = getMatchedCommand(taskerIntent,true,excludeAchievement) != null;
		if (taskerIntent.shouldLookAtNonEventStatus())
		{
			isCommandMatch=!isCommandMatch;			
		}
		if (!taskerIntent.isInstant())
		{
			NonEvent nonEvent = taskerIntent.getNonEvent();
			nonEvent.setStatus(isCommandMatch);		
			NonEventDB.getHelper(this.context).update(nonEvent);
		}
		return isCommandMatch;
	}

	public String getMatchedCommand(IIntentReceiveVoice taskerIntent, HashMap<String,String> varsAndValues)
	{
		return getMatchedCommand(taskerIntent,false,varsAndValues);
	}

	public String getMatchedCommand(IIntentReceiveVoice taskerIntent) {
		return getMatchedCommand(taskerIntent,false);
	}
	public String getMatchedCommand(IIntentReceiveVoice taskerIntent, boolean doLogs) {
		return getMatchedCommand(taskerIntent,doLogs,false);
	}
	public String getMatchedCommand(IIntentReceiveVoice taskerIntent, boolean doLogs, boolean excludeAchievement) {
		return getMatchedCommand(taskerIntent, doLogs,null, excludeAchievement);
	}

	public String getMatchedCommand(IIntentReceiveVoice taskerIntent, boolean doLogs, HashMap<String,String> varsAndValues) {
		return getMatchedCommand(taskerIntent, doLogs,varsAndValues,false);
	}
	
	/**
	 * Returns the first phrase, within the precision limit, that passes all filters, or null.
	 * Before any phrase is compared, the normal/continuous restrictions and the permissive source
	 * filter can reject the whole result.
	 */
	public String getMatchedCommand(IIntentReceiveVoice taskerIntent, boolean doLogs, HashMap<String,String> varsAndValues, boolean excludeAchievement) {
		if (taskerIntent.getNotOnNormal()
				&& !wasLastCommandContinuous())
			return null;
		else if (taskerIntent.getNotOnContinuous()
				&& wasLastCommandContinuous())
			return null;
		String sourceFilter = taskerIntent.getSource();
		if (sourceFilter != null) {
			if (!Util.isMessageMatchPermissive(context, getSource(),sourceFilter))
				return null;
		}
		boolean isCommandMatch = true;
		// Computed once outside the loop because it does not depend on the phrase; it applies only
		// to the normal branch below.
		boolean isCurrentTriggerWordMatch = TriggerWordService.isCurrentTriggerWordMatch(context,taskerIntent.getTriggerWord(),taskerIntent.getTriggerWordExact(),taskerIntent.getTriggerWordRegex(), doLogs);
		for (String command : getCommands(taskerIntent, taskerIntent.getPrecisionInt())) {
			String commandTrimmed = trimForLiteVersion(command);
			if (commandTrimmed==null)
				continue;
			String commandToMatch=null;
			// In this mode only the disable command is checked: no trigger word, inversion or
			// last-command-id test. The first phrase that matches is returned and clears the
			// nothing-matched flag.
			if (taskerIntent.shouldLookAtNonEventStatus())
			{
				commandToMatch = taskerIntent.getDisableCommand();
				isCommandMatch = Util.isMessageMatch(context,commandTrimmed, commandToMatch,"bla",taskerIntent.getDisableCommandExact(),true,taskerIntent.getDisableCommandRegex(),varsAndValues);
				if (isCommandMatch)
				{
					setNothingMatched(context, false);
					return commandTrimmed;
				}
			}
			else
			{
				isCommandMatch = true;
				isCommandMatch &= isCurrentTriggerWordMatch;
				commandToMatch = taskerIntent.getCommand();
				// varsAndValues is handed to the matcher, and getContains is passed only in this
				// branch.
				isCommandMatch &= Util.isMessageMatch(context,commandTrimmed, commandToMatch,"bla",taskerIntent.isExact(),true,taskerIntent.isRegex(),varsAndValues,taskerIntent.getContains());
				// With inversion, a phrase that does not match the command counts as a match, so
				// the first such phrase is returned.
				if (taskerIntent.isInverted())
				{
					isCommandMatch=!isCommandMatch;
				}
				if (doLogs)
				{

					UtilAutoVoice.insertLogProfileMatchesNamed(context,String.format("\"%s\" matches \"%s\": %b",commandToMatch==null?"Anything":commandToMatch,commandTrimmed,isCommandMatch),taskerIntent.getProfileName());
				}
					
				// A phrase that passes the command test must also pass the last-command-id test,
				// which can be inverted separately. A phrase that fails here moves the loop on to
				// the next phrase.
				if (isCommandMatch)
				{
					String commandId = taskerIntent.getLastCommandId();
					isCommandMatch = isLastCommandIdMatch(commandId, taskerIntent.getLastCommandIdRegex());
					if (taskerIntent.getLastCommandIdInvert())
					{
						isCommandMatch=!isCommandMatch;
					}
					if (doLogs)
					{
						String lastMatchedCommandId = getLastMatchedCommandId();
						if (commandId!=null)
						{
							if (lastMatchedCommandId!=null)
								UtilAutoVoice.insertLogProfileMatchesNamed(context,String.format("Command Id \"%s\" matches \"%s\": %b",commandId,lastMatchedCommandId,isCommandMatch),taskerIntent.getProfileName());
							else
								UtilAutoVoice.insertLogProfileMatchesNamed(context,String.format("Command Id \"%s\" matches No Last Matched Command Id: %b",commandId,isCommandMatch),taskerIntent.getProfileName());
						}
						else
						{
							if (lastMatchedCommandId==null)
								UtilAutoVoice.insertLogProfileMatchesNamed(context,"No Last Command Id matches No Last Matched Command Id",taskerIntent.getProfileName());
							else
								UtilAutoVoice.insertLogProfileMatchesNamed(context,String.format("No Last Command Id matches \"%s\": %b",lastMatchedCommandId,isCommandMatch),taskerIntent.getProfileName());
						}
					}
					
					// excludeAchievement lets a caller test for a match without clearing the
					// nothing-matched flag.
					if (isCommandMatch && !excludeAchievement)
					{
						setNothingMatched(context, false);
					}
					if (isCommandMatch)
					{
						return trimForLiteVersion(commandTrimmed);
					}
				}

			}
		}

		return null;
	}

	/**
	 * A null or empty required id matches whatever is stored. Otherwise the stored last matched id
	 * is compared with it non-exactly, using regex when asked.
	 */
	public boolean isLastCommandIdMatch(String commandId, boolean useRegex) {
		String lastMatchedCommandId = getLastMatchedCommandId();
		boolean match = commandId==null || commandId.equals("");
		if (!match)
		{
			match=Util.isMessageMatch(context, lastMatchedCommandId, commandId, "JI$)%(#(",false,false,useRegex);
		}
		return match;
	}
	
	public void setLastMatchedCommandId(String commandId)
	{
		setLastMatchedCommandId(context, commandId);
	}
	/**
	 * An empty id is stored as null, so "" and null both clear the last matched id; the change is
	 * logged either way.
	 */
	public static void setLastMatchedCommandId(Context context, String commandId)
	{
		if (commandId!=null && commandId.equals(""))
			commandId=null;
		Preferences.setScreenPreference(context, LAST_MATCHED_COMMAND_ID, commandId);
		String logMessage = commandId!=null?"Setting last matched command id to \""+commandId+"\"":"Clearing last command id";
		UtilAutoVoice.insertLogRecognized(context, logMessage);
	}
	
	public String getLastMatchedCommandId()
	{
		return Preferences.getScreenPreference(context, LAST_MATCHED_COMMAND_ID);
	}

	/**
	 * Runs the match with logging off, then strips the profile's command filter from the result.
	 */
	public String getMatchedCommandWithoutFilter(IIntentReceiveVoice taskerIntent, boolean excludeAchievement) {
		String matchedCommand = getMatchedCommand(taskerIntent,false,excludeAchievement);
		return getCommandWithoutFilter(taskerIntent, matchedCommand);
	}
	/**
	 * With no filter, the phrase is returned as is. Without regex, every occurrence of the filter
	 * text is removed and the rest is trimmed: "turn on lights" with filter "turn on" gives
	 * "lights", or "ligh" in lite mode. With regex, matches of the pattern with its group names
	 * removed are deleted and no trim is done. A null phrase stays null.
	 */
	public String getCommandWithoutFilter(IIntentReceiveVoice taskerIntent, String matchedCommand) {
		String commandToFilter = taskerIntent.getCommand();
		if (commandToFilter==null)
			return matchedCommand;
		if (matchedCommand!=null)
		{
			if (!taskerIntent.isRegex())
				matchedCommand = matchedCommand.replace(commandToFilter, "").trim();
			else
				matchedCommand = matchedCommand.replaceAll(Util.getRegexWithoutGroupNames(commandToFilter), "");
		}
		return trimForLiteVersion(matchedCommand);
	}

	/**
	 * Splits the matched phrase on StringTokenizer's default whitespace, cutting each word for
	 * lite mode. No match gives an empty list.
	 */
	public ArrayList<String> getMatchedCommandWords(IIntentReceiveVoice taskerIntent, boolean excludeAchievement) {
		String matchedCommand = getMatchedCommand(taskerIntent,false,excludeAchievement);
		ArrayList<String> words = new ArrayList<String>();
		if (matchedCommand!=null)
		{
			StringTokenizer tokenizer = new StringTokenizer(matchedCommand);
			while (tokenizer.hasMoreElements()) {
				String word = tokenizer.nextToken();
				words.add(trimForLiteVersion(word.trim()));
			}
		}
		return words;
	}

	/**
	 * Applies only in lite mode and only to strings longer than 4: "lights" becomes "ligh", while
	 * "on" and null pass through.
	 */
	private String trimForLiteVersion(String string) {
		if (isLite && string!=null && string.length()>4)
			string  = string.substring(0,4);
		return string;
	}

	/**
	 * Reads the failure flag from preferences rather than from the field. It requires a
	 * last-command-id match without regex, and on success stores this condition's command id as
	 * the new last matched id, clearing it when that id is null or empty.
	 */
	public boolean isWasLastCommandFailure(IntentReceiveVoiceFailed taskerIntent) {
		boolean isMatch=Preferences.getScreenPreferenceBoolean(this.context, WAS_LAST_FAILED_RECOGNITION, false);
		isMatch=isMatch&&isLastCommandIdMatch(taskerIntent.getLastCommandId(),false);
		if (isMatch)
		{
			String commandId = taskerIntent.getCommandId();
			setLastMatchedCommandId(commandId);
			UtilAutoVoice.insertLogRecognized(context,"No command recognized");
		}
		return isMatch;
	}
	/**
	 * Order of steps: optional inversion of the nothing-matched flag, then AND with the
	 * last-command-id test, then optional inversion of that result. For example, with the flag
	 * false, no match inversion and id inversion on, false AND anything is false, which inverts to
	 * true. On success, the command id is stored and an achievement is unlocked depending on
	 * noMatchInvert.
	 */
	public boolean wasNothingMatched(IntentNoCommandsMatched taskerIntent, boolean noMatchInvert) {
		boolean isMatch=getNothingMatched(context);
		if (noMatchInvert)
			isMatch = !isMatch;
		isMatch=isMatch&&isLastCommandIdMatch(taskerIntent.getLastCommandId(),taskerIntent.getLastCommandIdRegex());
		if (taskerIntent.getLastCommandIdInvert())
			isMatch = !isMatch;
		if (isMatch)
		{
			String commandId = taskerIntent.getCommandId();
			setLastMatchedCommandId(commandId);
			UtilAutoVoice.insertLogRecognized(context,"No command matched");
			if (noMatchInvert)
				UtilAchievements.unlockAchievement(this.context, R.string.achievement_on_target);
			else
				UtilAchievements.unlockAchievement(this.context, R.string.achievement_unmatched);
		}
		return isMatch;
	}

	/**
	 * Updates the field and the stored flag, so later one-argument instances see the same value.
	 */
	public void setWasLastCommandFailure(boolean wasLastCommandFailure) {
		this.wasLastCommandFailure = wasLastCommandFailure;
		Preferences.setScreenPreference(this.context,WAS_LAST_FAILED_RECOGNITION, wasLastCommandFailure);
	}

	public void setSource(String source)
	{
		Preferences.setScreenPreference(this.context,LAST_COMMAND_SOURCE, source);
	}
	public String getSource()
	{
		return Preferences.getScreenPreference(this.context,LAST_COMMAND_SOURCE);
	}

	/**
	 * Stored by init and read by getMatchedCommand to apply the not-on-normal and
	 * not-on-continuous filters; defaults to false.
	 */
	public boolean wasLastCommandContinuous() {
		return Preferences.getScreenPreferenceBoolean(this.context,
				LAST_COMMAND_CONTINUOUS,false);
	}
	public void setWasLastCommandContinuous(boolean value) {
		Preferences.setScreenPreference(this.context,
				LAST_COMMAND_CONTINUOUS,value);
	}

	/**
	 * Read-and-clear: each call resets the flag to false, so a single press reports true only
	 * once.
	 */
	public static boolean wasBluetoothButtonPressed(Context context) {
		boolean wasBluetoothButtonPressed= Preferences.getScreenPreferenceBoolean(context,WAS_BLUETOOTH_BUTTON_PRESSED, false);
		setWasBluetoothButtonPressed(context,false);
		return wasBluetoothButtonPressed;
	}

	public static boolean wasBluetoothButtonPressedSecondary(Context context) {
		boolean wasBluetoothButtonPressed = Preferences.getScreenPreferenceBoolean(context,WAS_BLUETOOTH_BUTTON_PRESSED_SECONDARY, false);
		setWasBluetoothButtonPressedSecondary(context,false);
		return wasBluetoothButtonPressed;
	}
	/**
	 * Only a true value triggers RequestQuerySetOk for the button-pressed screens; false just
	 * stores the flag.
	 */
	public static void setWasBluetoothButtonPressed(Context context, boolean wasBluetoothButtonPressed) {
		Preferences.setScreenPreference(context,WAS_BLUETOOTH_BUTTON_PRESSED, wasBluetoothButtonPressed);
		if (wasBluetoothButtonPressed)
		{
			IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigBluetoothButtonPressed.class);
			IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigBluetoothButtonPressedEvent.class);
		}
	}

	public static void setWasBluetoothButtonPressedSecondary(Context context,
			boolean wasBluetoothButtonPressed) {
		Preferences.setScreenPreference(context,WAS_BLUETOOTH_BUTTON_PRESSED_SECONDARY, wasBluetoothButtonPressed);
		if (wasBluetoothButtonPressed)
		{
			IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigBluetoothButtonPressedSecondary.class);
			IntentTaskerActionPlugin.RequestQuerySetOk(context,ActivityConfigBluetoothButtonPressedSecondaryEvent.class);
		}
	}




	public String[] getCommands() {
		return this.commands;
	}



	/**
	 * Shared by all instances through preferences. init sets it to true for a newly stored
	 * success, and each successful match clears it unless achievements are excluded.
	 */
	public static void setNothingMatched(Context context, boolean nothingMatched) {
		Preferences.setScreenPreference(context, NOTHING_MATCHED, nothingMatched);
	}
	public static boolean getNothingMatched(Context context)
	{
		return Preferences.getScreenPreferenceBoolean(context, NOTHING_MATCHED);
	}

	public void setTaskerVariables(IIntentReceiveVoice receiveVoice, HashMap<String,String> varsAndValues)
	{
		setTaskerVariables(receiveVoice,varsAndValues,false);
	}
	/**
	 * Runs matching three times, once each for the plain phrase, the unfiltered phrase and the
	 * words, and each run can clear the nothing-matched flag unless excludeAchievement is set. The
	 * word and phrase variables are numbered from 1, for example avword1 and avword2 for "turn
	 * on". Values such as avcomm are null when nothing matched.
	 */
	public void setTaskerVariables(IIntentReceiveVoice receiveVoice, HashMap<String,String> varsAndValues, boolean excludeAchievement)
	{
		String normalCommand = getMatchedCommand(receiveVoice,false,varsAndValues,excludeAchievement);
		String normalCommandNoFilter = getMatchedCommandWithoutFilter(receiveVoice,excludeAchievement);
		ArrayList<String> commandWords = getMatchedCommandWords(receiveVoice, excludeAchievement);
		int wordsId=1;
		for (String commandWord : commandWords) {
			varsAndValues.put("avword"+wordsId,commandWord);
			wordsId++;
		}
		int commandsId=1;
		// Lists each phrase within the precision limit, matched or not, with its filter-stripped
		// form.
		for (String command : getCommands(receiveVoice, receiveVoice.getPrecisionInt())) {
			varsAndValues.put("avcomms"+commandsId,command);
			varsAndValues.put("avcommsnofilter"+commandsId,getCommandWithoutFilter(receiveVoice, command));
			commandsId++;
		}
		varsAndValues.put("avheadset", Boolean.toString(UtilAutoVoice.getLastCommandWithHeadset(this.context)));
		varsAndValues.put("avcomm", normalCommand);
		varsAndValues.put("avcommnofilter", normalCommandNoFilter);
		varsAndValues.put("avfilter", receiveVoice.getCommand());
		varsAndValues.put("avsource", getSource());
	}



}
