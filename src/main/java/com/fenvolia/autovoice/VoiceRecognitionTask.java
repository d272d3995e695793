/*
 * Processes speech-recognition results. It stores the candidate phrases, their source, and the
 * continuous and failed flags in screen preferences, then, for broadcast results, asks Tasker to
 * re-query the receive-voice conditions and broadcasts the first phrase. matchCommand, and the
 * methods built on it, test a configured IIntentReceiveVoice against the stored candidates, track
 * the previous command id and the nothingmatched flag, and fill Tasker variables. Phrases
 * recognized for remote devices are sent to them through the messaging endpoint and change no
 * local state. Phrases from a Bluetooth device may also go to the API.AI NLP through
 * NlpResultHandler. Most state lives in preferences, so a task built later with the one-argument
 * constructor reads what an earlier one wrote.
 */
package com.fenvolia.autovoice;

import com.fenvolia.common.action.Action;

import com.fenvolia.analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressed;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressedEvent;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressedSecondary;
import com.fenvolia.autovoice.activity.ActivityConfigBluetoothButtonPressedSecondaryEvent;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoice;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoiceEvent;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoiceFailed;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveVoiceFailedEvent;
import com.fenvolia.autovoice.assistant.AssistantHandler;
import com.fenvolia.autovoice.backend.messaging.model.RequestMessage;
import com.fenvolia.autovoice.backend.registration.model.ResponseBase;
import com.fenvolia.autovoice.intent.IIntentReceiveVoice;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatched;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;
import com.fenvolia.autovoice.nlp.APIAICommunicator;
import com.fenvolia.autovoice.nlp.json.Query;
import com.fenvolia.autovoice.service.NoCommandsMatchedService;
import com.fenvolia.autovoice.service.TriggerWordService;
import com.fenvolia.autovoice.serveraccess.UtilServerAccess;
import com.fenvolia.common.BackgroundTask;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.autovoice.db.NonEventDB;
import com.fenvolia.autovoice.nonevent.NonEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class VoiceRecognitionTask {
	/**
	 * Replaced by each handle call and used for every preference read and write.
	 */
	private Context context;
	/**
	 * Mirrors the lastcommandfailedrecognition preference; setLastCommandFailedRecognition keeps
	 * the two in step.
	 */
	private boolean lastCommandFailed;
	/**
	 * Candidate phrases in recognizer order, lowercased and trimmed by setLastCommands; null
	 * entries stay null.
	 */
	private String[] lastCommands;
	/**
	 * When true, and the source is not amazon, candidates are cut to their first four characters
	 * before matching and display.
	 */
	boolean lite;

	/**
	 * Loads the stored candidates and failed flag, so matching can run on results recorded by an
	 * earlier task.
	 */
	public VoiceRecognitionTask(Context context) {
		this.context = context;
		lite = UtilAutoVoice.isLite(context);
		lastCommands = Preferences.getScreenPreferenceStringArray(context, "lastcommand");
		lastCommandFailed = (Preferences.getScreenPreferenceBoolean(context, "lastcommandfailedrecognition", false));
	}

	/**
	 * Entry point for a recognizer activity result. A cancelled result, null data or a missing
	 * results extra counts as nothing recognized and is recorded as a failed recognition.
	 */
	public VoiceRecognitionTask(Context context, Intent data, int resultCode, boolean continuous, String source, boolean fromBroadcast, ArrayList<String> locallyRecognized, boolean fromBluetoothDevice) {
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(RecognizerIntent.EXTRA_RESULTS)) {
			this.context = context;

			ArrayList<String> commands = data.getExtras().getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
			lite = UtilAutoVoice.isLite(context);
			handleRecognizedCommands(context, commands, false, continuous, source, fromBroadcast, locallyRecognized);

			// Runs after local handling; for remote-recognized phrases it returns at once.
			queryApiAi(commands, source, fromBluetoothDevice, locallyRecognized);
		} else {
			handleNothingRecognized(context, source);
		}
	}

	/**
	 * Only the first candidate is sent, and only when it came from a Bluetooth device and the
	 * communicator is available; the source string becomes the handler's sourceSpeech.
	 */
	private void queryApiAi(ArrayList<String> commands, String source, boolean fromBluetoothDevice, ArrayList<String> locallyRecognized) {
		if (locallyRecognized != null && locallyRecognized.size() > 0) //if it's locally recognized don't use API.AI
			return;

		// If our recognition is coming from the Bluetooth device, use the API.AI NLP
		if (fromBluetoothDevice && commands != null && commands.size() > 0 && APIAICommunicator.isAvailable()) {
			String command = commands.get(0);
			APIAICommunicator.getInstance().query(new Query(command), new NlpResultHandler(this, source), new Action<Throwable>() {
				@Override
				public void run(Throwable throwable) {
					// NLP failures are only written to the system log; there is no retry and no
					// user-facing error.
					UtilAutoVoice.insertLogSystem(CommonApplication.getInstance(), throwable.toString());
				}
			});
		}
	}

	/**
	 * Entry point for phrases that arrive already as a list; failed is true exactly when the list
	 * is null. this(c) loads the stored state first, so lastCommands is set even if the remote
	 * path returns early.
	 */
	public VoiceRecognitionTask(Context c, ArrayList<String> commands, boolean continuous, String source, boolean fromBroadcast, ArrayList<String> locallyRecognized, boolean fromBluetoothDevice) {
		this(c);
		handleRecognizedCommands(c, commands, commands == null, continuous, source, fromBroadcast, locallyRecognized);
		queryApiAi(commands, source, fromBluetoothDevice, locallyRecognized);
	}
	
	/**
	 * Passes an empty list with fromBroadcast false, so setLastCommands leaves the stored
	 * lastcommand untouched and handling stops before the Tasker requests and the wake lock.
	 */
	private void handleNothingRecognized(Context context, String sourceSpeech) {
		this.context = context;
		UtilAutoVoice.insertLogRecognized(context, "Nothing recognized");
		handleRecognizedCommands(context, new ArrayList<String>(), true, false, sourceSpeech, false, null);
	}

	/**
	 * Example: [" Turn On Light ", null] becomes ["turn on light", null]. The list is persisted
	 * only for broadcasts with at least one non-null entry; a null list clears the stored
	 * preference to an empty array but leaves the field as it was.
	 */
	public void setLastCommands(ArrayList<String> commands, boolean fromBroadcast) {
		if (null != commands) {
			lastCommands = new String[commands.size()];
			// The array passed in is already the right size, so toArray fills it and returns it.
			lastCommands = commands.toArray(lastCommands);
			boolean lowerAndTrimmed = false;
			for (int i = 0; i < lastCommands.length; i++) {
				String command = lastCommands[i];
				if (command == null)
					continue;
				command = command.toLowerCase().trim();
				lastCommands[i] = command;
				lowerAndTrimmed = true;
			}
			if (lowerAndTrimmed && fromBroadcast)
				Preferences.setScreenPreference(context, "lastcommand", lastCommands);
		} else {
			String[] noCommands = {};
			Preferences.setScreenPreference(context, "lastcommand", noCommands);
		}
	}

	public void savePreviousCommandId(String matchId) {
		setPreviousCommandId(context, matchId);
	}

	/**
	 * An empty id is treated like null, so the stored previous id is cleared and the log says so
	 * instead of recording an empty value.
	 */
	public static void setPreviousCommandId(Context context, String commandId) {
		if (commandId != null && commandId.equals(""))
			commandId = null;
		Preferences.setScreenPreference(context, "prevcommand", commandId);
		String logMessage = "Setting last matched command id to \"" + commandId + "\"";
		UtilAutoVoice.insertLogRecognized(context, (commandId == null) ? "Clearing last command id" : logMessage);
	}

	public void setLastCommandSource(String source) {
		Preferences.setScreenPreference(context, "lastcommandsource", source);
	}

	/**
	 * Set true on every broadcast recognition in handleRecognizedCommands and cleared by
	 * successful matches.
	 */
	public static void setNothingMatched(Context context, boolean nothingMatched) {
		Preferences.setScreenPreference(context, "nothingmatched", nothingMatched);
	}

	public static boolean isNothingMatched(Context context) {
		return Preferences.getScreenPreferenceBoolean(context, "nothingmatched");
	}

	public void fillCommandVariables(IIntentReceiveVoice command, HashMap<String, Object> variables) {
		fillCommandVariablesWithContinuous(command, variables, false);
	}

	/**
	 * Fills avword1.., the words of the matched phrase; avcomms1.. and avcommsnofilter1.., each
	 * filtered candidate with and without the filter text; and avcomm, avcommnofilter, avfilter,
	 * avsource and avheadset. Example: a match on "turn on the light" gives avword1 "turn" through
	 * avword4 "light". The match runs three times, and only the first run gets the variables map.
	 */
	public void fillCommandVariablesWithContinuous(IIntentReceiveVoice command, HashMap<String, Object> variables, boolean doNotReset) {
		String commandRecognized = matchCommand(command, false, variables, doNotReset);

		String commandRecognizedWithoutFilter = getCommandWithoutFilter(command, doNotReset);

		int i = 1;
		for (String word : getCommandWords(command, doNotReset)) {
			variables.put("avword" + i, word);
			i++;
		}

		i = 1;
		// Uses the same precision cap as matchCommand, so avcomms lists exactly the candidates
		// that were tested.
		String[] filteredCommands = getFilteredLastCommands(command, command.getPrecisionInt());
		for (String comm : filteredCommands) {
			variables.put("avcomms" + i, comm);
			variables.put("avcommsnofilter" + i, removeCommandFromSpeech(command, comm));
			i++;
		}
		variables.put("avheadset", Boolean.toString(UtilAutoVoice.getLastCommandWithHeadset(context)));
		variables.put("avcomm", commandRecognized);
		variables.put("avcommnofilter", commandRecognizedWithoutFilter);
		variables.put("avfilter", command.getCommand());
		variables.put("avsource", getLastCommandSource());
	}

	public void setLastCommandContinuous(boolean continuous) {
		Preferences.setScreenPreference(context, "lastcommandcontinuous", continuous);
	}

	/**
	 * Updates both the field and the preference, so this task and later tasks agree.
	 */
	public void setLastCommandFailedRecognition(boolean failed) {
		lastCommandFailed = failed;
		Preferences.setScreenPreference(context, "lastcommandfailedrecognition", failed);
	}

	/**
	 * Does nothing when there are no candidates. Otherwise it builds one line per candidate,
	 * shortened for Lite, logs the list, and shows it only if the user enabled display for this
	 * mode.
	 */
	public void showPossibleCommands(Context context, boolean continuous) {
		if (lastCommands.length > 0) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < lastCommands.length; i++) {
				b.append(trimForLite(lastCommands[i]));
				b.append("\n");
			}
			String commands = orNone(b.toString());
			// The first %s holds the Lite notice, the second the candidate lines.
			final String message = String.format("%sReceived possible commands" + (continuous ? " (continuous)" : "") + ":\n%s", (isLiteVersion() ? "Running Lite version\nTrimmed to 4 letters\n\n" : ""), commands);

			if (Preferences.getScreenPreferenceBoolean(context, continuous ? R.string.flag_showduringcontinuous : R.string.flag_showafterrecognition)) {
				final Context finalContext = context;

				float duration = Util.parseFloat(Preferences.getScreenPreference(context, R.string.key_showreceivedcommandsduration), 20f);
				// A value of 20, which is also the fallback given to parseFloat, uses a plain long
				// Toast posted to the main thread; any other value goes to Util.showToast with
				// that duration.
				if (duration == 20f) {
					new MainThreadRunner().post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(finalContext, message, Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Util.showToast(context, message, R.color.holo_green_light, duration);
				}

			}
			UtilAutoVoice.insertLogRecognized(context, "Got commands: " + message);
		}
	}

	/**
	 * Read-and-clear: a second call returns false until the press is set again.
	 */
	public static boolean consumeBluetoothButtonPressed(Context context) {
		boolean result = Preferences.getScreenPreferenceBoolean(context, "btbuttonpressed", false);
		setBluetoothButtonPressed(context, false);
		return result;
	}

	public boolean isLastCommandContinuous() {
		return Preferences.getScreenPreferenceBoolean(context, "lastcommandcontinuous", false);
	}

	/**
	 * Setting true also asks Tasker to re-query both Bluetooth-button configs; setting false only
	 * stores the flag.
	 */
	public static void setBluetoothButtonPressed(Context context, boolean pressed) {
		Preferences.setScreenPreference(context, "btbuttonpressed", pressed);
		if (pressed) {
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigBluetoothButtonPressed.class);
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigBluetoothButtonPressedEvent.class);
		}
	}

	/**
	 * Read-and-clear like consumeBluetoothButtonPressed, for the secondary button.
	 */
	public static boolean consumeBluetoothButtonPressedSecondary(Context context) {
		boolean result = Preferences.getScreenPreferenceBoolean(context, "btbuttonpressedSecondary", false);
		setBluetoothButtonPressedSecondary(context, false);
		return result;
	}

	public static void setBluetoothButtonPressedSecondary(Context context, boolean pressed) {
		Preferences.setScreenPreference(context, "btbuttonpressedSecondary", pressed);
		if (pressed) {
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigBluetoothButtonPressedSecondary.class);
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigBluetoothButtonPressedSecondaryEvent.class);
		}
	}

	/**
	 * In normal mode it passes when nothing matched; in continuous mode, when something did. The
	 * last-command-id check must also pass, and isInverted flips the whole result. Example: normal
	 * mode, nothingmatched true, no id configured gives true, and this condition's id becomes the
	 * previous command id.
	 */
	public boolean checkNoCommandsMatched(IntentNoCommandsMatched data, boolean continuous) {
		boolean nothingMatched = isNothingMatched(context);

		boolean result = (continuous ? !nothingMatched : nothingMatched) && matchesPreviousCommandId(data.getLastCommandId(), data.getLastCommandIdRegex());
		if (data.isInverted())
			result = !result;
		if (result) {
			savePreviousCommandId(data.getCommandId());
			UtilAutoVoice.insertLogRecognized(context, "No command matched");
		}
		return result;
	}

	/**
	 * A plain filter removes every occurrence and trims, so filter "light" on "turn on light"
	 * gives "turn on". A regex filter goes through Util.toRegex and replaceAll without trimming. A
	 * null filter returns the speech as is, skipping the Lite cut.
	 */
	public String removeCommandFromSpeech(IIntentReceiveVoice command, String speech) {
		String filter = command.getCommand();
		if (filter == null)
			return speech;
		String speechFiltered = speech;
		if (speech != null) {
			if (!command.isRegex()) {
				speechFiltered = speechFiltered.replace(filter, "").trim();
			} else {
				speechFiltered = speech.replaceAll(Util.toRegex(filter), "");
			}
		}
		return trimForLite(speechFiltered);
	}

	/**
	 * Returns the field itself, so changes to the array are seen by this task.
	 */
	public String[] getLastCommands() {
		return lastCommands;
	}

	/**
	 * maxCommands caps how many candidates are kept; 0 or less gives an empty array.
	 */
	public String[] getFilteredLastCommands(IIntentReceiveVoice command, int maxCommands) {
		// Keeps the first maxCommands candidates in order, with the command's replacements
		// applied. Example: three candidates and precision 2 give the first two.
		ArrayList<String> filteredCommands = new ArrayList<String>();
		for (int i = 0; i < lastCommands.length; i++) {
			if (i >= maxCommands)
				break;
			filteredCommands.add(command.doReplacements(lastCommands[i]));
		}
		return filteredCommands.toArray(new String[filteredCommands.size()]);
	}


	public String getPreviousCommandId() {
		return Preferences.getScreenPreference(context, "prevcommand");
	}

	public String findCommand(IIntentReceiveVoice cmd) {
		return findCommandChecked(cmd, false);
	}

	/**
	 * Example: "turn on" in Lite becomes "turn"; null and strings of four characters or fewer come
	 * back unchanged.
	 */
	private String trimForLite(String command) {
		return isLiteVersion() && command != null && command.length() > 4 ? command.substring(0, 4) : command;
	}

	public String findCommandChecked(IIntentReceiveVoice command, boolean checkOnly) {
		return findCommandWithFlags(command, checkOnly, false);
	}

	/**
	 * Reads the stored source on each call; amazon speech is never trimmed, even in Lite.
	 */
	private boolean isLiteVersion() {
		if ("amazon".equals(getLastCommandSource()))
			return false;
		return lite;
	}

	/**
	 * An empty voice command or empty phrase counts as a match. Otherwise the phrase matches if an
	 * AssistantHandler built from the voice command list gives a response for it, always with
	 * language en-US. A log entry is written only in checkOnly mode.
	 */
	private boolean matchesVoiceCommand(String voiceCommand, String commandRecognized, String commandName, boolean checkOnly) {
		if (Util.isEmpty(voiceCommand) || Util.isEmpty(commandRecognized))
			return true;
		AssistantHandler assistantHandler = AssistantHandler.getForCommands(Util.toCommandList(voiceCommand));
		boolean result = assistantHandler.getVoiceCommandResponse(commandRecognized, "en-US") != null;
		if (checkOnly)
			UtilAutoVoice.insertLogProfileMatchesNamed(context, "\"" + voiceCommand + "\" matches \"" + commandRecognized + "\": " + result, commandName);
		return result;
	}

	/**
	 * Returns the first candidate, in stored order, that satisfies the command, shortened for
	 * Lite; returns null if none does or if the mode or source rules out the command. Commands
	 * that look at non-event status only test the disable command. All others need the voice
	 * command, trigger word and filter to match, optionally inverted, and then the last-command-id
	 * rule.
	 */
	public String matchCommand(IIntentReceiveVoice command, boolean checkOnly, HashMap<String, Object> variables, boolean doNotReset) {
		// Commands marked not-on-normal apply only to continuous recognition, and commands marked
		// not-on-continuous only to normal recognition.
		if (command.getNotOnNormal() && !isLastCommandContinuous())
			return null;
		if (command.getNotOnContinuous() && isLastCommandContinuous())
			return null;
		// A command with a source set must match the stored source of the last recognition.
		if (command.getSource() != null && !Util.isMessageMatchPermissive(context, command.getSource(), getLastCommandSource())) {
			return null;
		}
		// The trigger word does not depend on the candidate, so it is checked once before the
		// loop.
		boolean triggerWordMatches = TriggerWordService.isTriggered(context, command.getTriggerWord(), command.getTriggerWordExact(), command.getTriggerWordRegex(), checkOnly);


		String[] filteredCommands = getFilteredLastCommands(command, command.getPrecisionInt());
		for (String _commandRecognized : filteredCommands) {
			boolean commandFound = false;
			if (_commandRecognized == null)
				continue;

			// Candidates are shortened before matching, so in Lite the filters are compared
			// against four-letter prefixes.
			String commandRecognized = trimForLite(_commandRecognized);

			if (command.shouldLookAtNonEventStatus()) {
				String disableCommand = command.getDisableCommand();
				// A disable-command match clears nothingmatched even when doNotReset is set.
				commandFound = Util.isMessageMatch(context, commandRecognized, disableCommand, "bla", command.getDisableCommandExact(), true, command.getDisableCommandRegex(), variables);
				if (commandFound) {
					setNothingMatched(context, false);
				}
			} else {
				String name = command.getProfileName();
				String filter = command.getCommand();
				// non-short-circuit so every check runs (and logs) regardless of the others
				commandFound = matchesVoiceCommand(command.getVoiceCommand(), commandRecognized, name, checkOnly) & triggerWordMatches & Util.isMessageMatch(context, commandRecognized, filter, "bla", command.isExact(), true, command.isRegex(), variables, command.getContains());
				// Inversion happens before the id check, so an inverted filter must still pass the
				// last-command-id rule.
				if (command.isInverted())
					commandFound = !commandFound;

				if (checkOnly)
					UtilAutoVoice.insertLogProfileMatchesNamed(context, String.format("\"%s\" matches \"%s\": %b", filter != null ? filter : "Anything", commandRecognized, commandFound), name);

				if (commandFound) {
					String matchId = command.getLastCommandId();
					boolean matchesId = matchesPreviousCommandId(matchId, command.getLastCommandIdRegex());
					// Inverting the id result lets a command require that the previous command was
					// not the given one.
					if (command.getLastCommandIdInvert()) {
						matchesId = !matchesId;
					}
					if (checkOnly) {
						String lastId = getPreviousCommandId();
						if (matchId != null) {
							if (lastId != null)
								UtilAutoVoice.insertLogProfileMatchesNamed(context, String.format("Command Id \"%s\" matches \"%s\": %b", matchId, lastId, matchesId), name);
							else
								UtilAutoVoice.insertLogProfileMatchesNamed(context, String.format("Command Id \"%s\" matches No Last Matched Command Id: %b", matchId, matchesId), name);
						} else {
							if (lastId != null)
								UtilAutoVoice.insertLogProfileMatchesNamed(context, String.format("No Last Command Id matches \"%s\": %b", lastId, matchesId), name);
							else
								UtilAutoVoice.insertLogProfileMatchesNamed(context, "No Last Command Id matches No Last Matched Command Id", name);
						}
					}

					// The final result is the id check: a text match whose id fails yields false,
					// and the loop goes on to the next candidate.
					commandFound = matchesId;
					if (commandFound && !doNotReset) {
						setNothingMatched(context, false);
					}
				}

			}
			if (commandFound) {
				return trimForLite(commandRecognized);
			}
		}
		return null;
	}


	/**
	 * Passes no variables map, so only fillCommandVariablesWithContinuous collects match
	 * variables.
	 */
	public String findCommandWithFlags(IIntentReceiveVoice command, boolean checkOnly, boolean doNotReset) {
		return matchCommand(command, checkOnly, null, doNotReset);
	}

	/**
	 * No match gives null, whether or not the command has a filter.
	 */
	public String getCommandWithoutFilter(IIntentReceiveVoice command, boolean doNotReset) {
		return removeCommandFromSpeech(command, findCommandWithFlags(command, false, doNotReset));
	}

	/**
	 * Splits the matched phrase on StringTokenizer's default whitespace delimiters; no match gives
	 * an empty list.
	 */
	public ArrayList<String> getCommandWords(IIntentReceiveVoice command, boolean doNotReset) {
		String foundCommand = findCommandWithFlags(command, false, doNotReset);

		ArrayList<String> words = new ArrayList<String>();
		if (foundCommand != null) {
			StringTokenizer tokens = new StringTokenizer(foundCommand);

			while (tokens.hasMoreElements()) {
				words.add(trimForLite(tokens.nextToken().trim()));
			}
		}
		return words;
	}

	public String getLastCommandSource() {
		return Preferences.getScreenPreference(context, "lastcommandsource");
	}

	public boolean isLastCommandFailed() {
		return lastCommandFailed;
	}

	/**
	 * With remote device ids, the first phrase is sent to those devices on a background task and
	 * the method returns without touching any local state. Otherwise it stores the candidates,
	 * source and flags, shows and logs them, and records analytics. Only broadcast results then
	 * take the wake lock, request Tasker re-queries and broadcast the first phrase.
	 */
	public void handleRecognizedCommands(final Context context, final ArrayList<String> commands, final boolean failed, final boolean continuous, final String sourceSpeech, final boolean fromBroadcast, final ArrayList<String> locallyRecognized) {
		if (locallyRecognized != null && locallyRecognized.size() != 0) { //locally recognized
			if (commands != null && commands.size() > 0) {
				new BackgroundTask() {
					@Override
					protected void doWork() {
						String command = commands.get(0);
						try {
							// Runs inside doWork, off the caller's thread; the result reports
							// success or an error message, and each is logged to the remote log.
							ResponseBase result = UtilServerAccess.getMessageService().messagingEndpoint()
									.sendMessage(new RequestMessage().setText(command).setSource("androidremote")
											.setDeviceIds(locallyRecognized)).execute();
							if (result.getSuccess()) {
								UtilAutoVoice.insertLogRemote(context, "Sent " + command);
							} else {
								UtilAutoVoice.insertLogRemote(context, "Error sending: " + result.getErrorMessage());
							}
						} catch (Exception e) {
							// Any exception while sending, network or otherwise, shows this
							// notification instead of being rethrown.
							new NotificationInfo(context)
									.setTitle("Error sending command")
									.setText("Couldn't send command. You probably don't have a valid network connection.")
									.setId("errorsendingcommand")
									.notifyAutomaticType();
						}
					}
				};
			}
			return;
		}
		this.context = context;
		setLastCommandSource(sourceSpeech);
		setLastCommands(commands, fromBroadcast);
		// Replaces the field with what is stored, so it matches what later tasks built from
		// preferences will read.
		if (fromBroadcast)
			this.lastCommands = Preferences.getScreenPreferenceStringArray(context, "lastcommand");

		// Trigger-word state is updated before any matching, since matchCommand reads it through
		// TriggerWordService.isTriggered.
		TriggerWordService.handleCommands(context, commands);
		showPossibleCommands(context, continuous);

		setLastCommandFailedRecognition(failed);
		setLastCommandContinuous(continuous);

		if (!failed)
			Analytics.trackEvent(context, "VoiceCommand", sourceSpeech);
		else
			Analytics.trackEvent(context, "VoiceCommand", "error");

		// Non-broadcast results stop here: no wake lock, no Tasker requests and no command
		// broadcast.
		if (!fromBroadcast)
			return;
		// Keeps the CPU awake for about 5000 ms while the requests and broadcast below are
		// processed.
		acquireWakeLock(context);

		if (failed) {
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigReceiveVoiceFailed.class);
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigReceiveVoiceFailedEvent.class);
		} else {
			// Set before the service starts and before Tasker re-queries, so any command that
			// matches during those queries can clear it.
			setNothingMatched(context, true);
			context.startService(new Intent(context, NoCommandsMatchedService.class));
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigReceiveVoice.class);
			IntentTaskerPlugin.RequestQuerySetOk(context, ActivityConfigReceiveVoiceEvent.class);

			// An empty successful list still triggers the Tasker requests but sends no broadcast,
			// since there is no first phrase.
			if (null == commands || commands.size() <= 0)
				return;

			Intent intent = new Intent("com.fenvolia.autovoice.ACTION_AUTOVOICE_COMMAND");
			intent.putExtra("com.fenvolia.autovoice.EXTRA_AUTOVOICE_COMMAND", commands.get(0));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * A null or empty id always matches. Any other id is compared with the stored previous command
	 * id, which may be null.
	 */
	public boolean matchesPreviousCommandId(String matchId, boolean negation) {
		String lastId = getPreviousCommandId();
		return ((matchId == null || matchId.equals(""))
				|| Util.isMessageMatch(context, lastId, matchId, "JI$)%(#(", false, false, negation));
	}

	public boolean reportCommandMatch(IIntentReceiveVoice command) {
		return updateCommandState(command, false);
	}

	/**
	 * Runs the match in checkOnly mode, so each check is logged. For non-event commands the result
	 * is inverted, because a found disable command means the status is off. Non-instant commands
	 * store the status in NonEventDB.
	 */
	public boolean updateCommandState(IIntentReceiveVoice command, boolean doNotReset) {
		boolean matches = findCommandWithFlags(command, true, doNotReset) != null;
		if (command.shouldLookAtNonEventStatus())
			matches = !matches;
		if (!command.isInstant()) {
			NonEvent nonEvent = command.getNonEvent();
			nonEvent.setStatus(matches);
			NonEventDB.getHelper(context).insertOrUpdate(nonEvent);
		}
		return matches;
	}

	/**
	 * Reads the failed flag from preferences rather than the field, so it sees failures recorded
	 * by other tasks. On success it stores this condition's id as the previous command id.
	 */
	public boolean handleVoiceFailed(IntentReceiveVoiceFailed data) {
		boolean result = Preferences.getScreenPreferenceBoolean(context, "lastcommandfailedrecognition", false) && matchesPreviousCommandId(data.getLastCommandId(), false);
		if (result) {
			savePreviousCommandId(data.getCommandId());
			UtilAutoVoice.insertLogRecognized(context, "No command recognized");
		}
		return result;
	}

	/**
	 * Creates a new lock only when none is held; a thread releases it after 5000 ms. Calls made
	 * during those 5 seconds do not extend the hold.
	 */
	private void acquireWakeLock(Context context) {
		synchronized (lock) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (wakeLock == null || !wakeLock.isHeld()) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoRemoteMessageWakelock");
				wakeLock.acquire();
				Log.v("WAKELOCK", "Aquired wakelock");
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(5000);
							releaseWakeLock();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
			}
		}
	}

	private Object lock = new Object();
	/**
	 * Static, so every task sees the same wake lock; null when none is held.
	 */
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Setting the lock to null lets the next acquire create a fresh one. Errors from release are
	 * only logged.
	 */
	private void releaseWakeLock() {
		synchronized (lock) {
			if (wakeLock != null) {
				if (wakeLock.isHeld()) {
					try {
						wakeLock.release();
						Log.v("WAKELOCK", "Released wakelock");
					} catch (RuntimeException e) {
						UtilAutoVoice.insertLogSystem(context, e.getMessage());
					}
				}
				wakeLock = null;
			}
		}

	}

	/**
	 * Null or empty text shows as "none".
	 */
	public String orNone(String string) {
				return string == null || string.equals("") ? "none" : string;
	}
}
