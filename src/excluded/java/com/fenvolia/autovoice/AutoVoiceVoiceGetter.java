/*
 * Runs one voice-recognition request for a host Activity, and uses the launching intent to decide
 * whether audio should first go through a Bluetooth headset. create() reads the intent action and
 * preferences, then does one of three things: it sets up Bluetooth, whose helper and listener
 * callbacks later call getVoiceCommand(); it calls getVoiceCommand() directly; or it finishes the
 * Activity. getVoiceCommand() either shows the system recognizer dialog, whose result comes back
 * through onActivityResult(), or hands the request to AutoVoiceRecognizerService. Both routes end
 * in finish(), which passes a LastReceivedVoice or null to the callback and calls destroy() once
 * the result is final.
 */
package com.fenvolia.autovoice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.autovoice.intent.IntentGetVoice;
import com.fenvolia.autovoice.service.AutoVoiceRecognizerService;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.dialogs.DialogOkCancel;
import com.fenvolia.common8.Api;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class AutoVoiceVoiceGetter {
	/**
	 * Request code for the recognizer dialog that getVoiceCommand() launches with
	 * startActivityForResult.
	 */
	private static final int requestCode = 123123;
	private Activity context;
	private boolean registered = false;
	/**
	 * Set in create(); when true and popup mode is on, getVoiceCommand() waits one second on a
	 * background thread before recognizing.
	 */
	private boolean wasScreenOffWhenStarted = false;
	/**
	 * Read from the original launch intent before intentGetVoice may be swapped for default
	 * settings, then passed into each LastReceivedVoice.
	 */
	private ArrayList<String> remoteDevices;
	private Action<LastReceivedVoice> finishedCallback;
	private Handler mHandler;
	/**
	 * Starts out built from the launch intent, and create() replaces it with the saved default
	 * settings for Bluetooth button, web search, long-press search and assist launches.
	 */
	private IntentGetVoice intentGetVoice;
	private IntentFilter intentToReceiveFilter;
	private AudioManager am;
	private String source;
	/**
	 * True for ACTION_VOICE_COMMAND launches, which are treated as the primary Bluetooth button.
	 */
	boolean fromBluetooth = false;
	/**
	 * True for web search or search long-press launches, which are treated as the secondary
	 * Bluetooth button.
	 */
	boolean fromBluetoothSecondary = false;

	// Controls access to the BluetoothHeadset Service Profile.
	BluetoothHeadset mBluetoothHeadset;
	// Object for interacting with the device's local Bluetooth hardware.
	BluetoothAdapter mAdapter;
	// Listener that gets notified when the BluetoothHeadset service profile has
	// been connected.
	BluetoothProfile.ServiceListener bluetoothListener;

	BluetoothHelper mBluetoothHelper;
	boolean autoStartRecognitionWithBluetooth;
	boolean autoStartRecognitionWithBluetoothSecondary;
	boolean useHeadsetFromIntent;

	/**
	 * First connected headset found by the profile listener; it is the target for starting and
	 * stopping headset voice recognition.
	 */
	private BluetoothDevice mBluetoothDevice;
	/**
	 * Forwarded unchanged to every LastReceivedVoice built here.
	 */
	private boolean storeCommands;

	public AutoVoiceVoiceGetter(Activity context, boolean storeCommands, Action<LastReceivedVoice> finishedCallback) {
		super();
		this.context = context;
		this.finishedCallback = finishedCallback;
		this.storeCommands = storeCommands;
	}

	/**
	 * Stops headset voice recognition, closes the profile proxy and clears the redirect flag, so
	 * the next create() redirects sound again; nulling mBluetoothHeadset makes a repeated call
	 * skip this block.
	 */
	@TargetApi(11)
	public void destroy() {
		unregisterReceiver();

		if (mBluetoothHeadset != null) {
			mBluetoothHeadset.stopVoiceRecognition(mBluetoothDevice);
			mAdapter.closeProfileProxy(BluetoothHeadset.HEADSET, mBluetoothHeadset);
			mBluetoothHeadset = null;
			UtilAutoVoice.setHeadsetSoundRedirectStatus(context, false);
		}
	}

	/**
	 * Must run during Activity setup because requestWindowFeature is only accepted before content
	 * is set; it starts at most one recognition path or finishes the Activity.
	 */
	public void create() {

		Util.setUncaughtExceptionHandler(new Action<Throwable>() {

			@Override
			public void run(Throwable throwable) {
				UtilAutoVoice.notifyException(context, throwable);

			}
		});

		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Remembered so that a popup started with the screen off can wait briefly for the screen
		// to wake.
		wasScreenOffWhenStarted = !pm.isScreenOn();
		boolean fromGoogleNow = false;
		Intent intent = context.getIntent();
		intentGetVoice = new IntentGetVoice(context, intent, true);
		if (intent.getAction() != null) {
			String action = intent.getAction();
			UtilAutoVoice.insertLogRecognizer(context, "Action: " + action);
			fromBluetooth = action.equals(Intent.ACTION_VOICE_COMMAND);
			fromBluetoothSecondary = action.equals(RecognizerIntent.ACTION_WEB_SEARCH) || action.equals("android.intent.action.SEARCH_LONG_PRESS");
			if (Api.isMin(16)) {
				fromGoogleNow = action.equals(Intent.ACTION_ASSIST);
				if (fromGoogleNow)
					setSource(ConstantsAutoVoice.SOURCE_GOOGLE_NOW_SWIPE);
			}
			if (action.equals(ConstantsAutoVoice.ACTION_FROM_SHORTCUT))
				setSource(ConstantsAutoVoice.SOURCE_SHORTCUT);
		} else
			UtilAutoVoice.insertLogRecognizer(context, "No Action");
		// Taken before intentGetVoice may be replaced below, so the devices come from the real
		// launch intent.
		remoteDevices = intentGetVoice.getRemoteDevices();

		// Hardware-button and assistant launches carry no AutoVoice settings, so the defaults
		// stored under PREF_DEFAULT_RECOGNIZE_SETTINGS are used instead.
		if (fromBluetooth || fromBluetoothSecondary || fromGoogleNow) {
			intentGetVoice = new IntentGetVoice(context, ConstantsAutoVoice.PREF_DEFAULT_RECOGNIZE_SETTINGS);
			UtilAutoVoice.insertLogRecognizer(context, "Getting default recognition settings");
		}

		autoStartRecognitionWithBluetooth = Preferences.getScreenPreferenceBoolean(context, R.string.config_auto_recognize_bluetooth_button);
		autoStartRecognitionWithBluetoothSecondary = Preferences.getScreenPreferenceBoolean(context, R.string.config_auto_recognize_bluetooth_button_secondary);
		boolean fromTasker = intent != null && intent.getBooleanExtra("fromtasker", false);
		useHeadsetFromIntent = (intent != null && intentGetVoice.shouldUseHeadset());
		boolean startedFromStartActivityForResult = intent == null || intent.hasExtra("fromtasker") || intentGetVoice.shouldUseHeadset();

		boolean isRecognizingVoice = false;

		// Popup mode must show over the lock screen, so the window turns the screen on and
		// dismisses the keyguard.
		if (intentGetVoice.getDoPopup())
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		boolean shouldRecognizeBtPrimary = fromBluetooth && autoStartRecognitionWithBluetooth;
		boolean shouldRecognizeBTSecondary = fromBluetoothSecondary && autoStartRecognitionWithBluetoothSecondary;

		// Since && binds tighter than ||, this reads ((fromTasker || fromGoogleNow) &&
		// useHeadsetFromIntent) || shouldRecognizeBtPrimary || shouldRecognizeBTSecondary; for
		// example, a Tasker launch without the headset flag falls to the else-if branch.
		if ((fromTasker || fromGoogleNow) && useHeadsetFromIntent || shouldRecognizeBtPrimary || shouldRecognizeBTSecondary) {
			isRecognizingVoice = true;
			UtilAutoVoice.setLastCommandWithHeadset(context, true);
			mHandler = new Handler();
			// Below API 11 the old path starts the AutoVoice service after a wait; if sound is
			// already redirected on those versions, recognition starts at once.
			if (!UtilAutoVoice.isHeadsetSoundRedirected(context)) {
				UtilAutoVoice.insertLogRecognizer(context, "Sound not on BT. Redirecting...");
				if (Api.isMin(11))
					setupBluetoothHoneycomb();
				else
					setupBluetoothOldSchool();
			} else {
				UtilAutoVoice.insertLogRecognizer(context, "Sound already on BT.");
				if (Api.isMin(11)) {
					UtilAutoVoice.insertLogRecognizer(context, "> honeycomb. Searching for BT devices.");
					setupBluetoothHoneycomb();
				} else
					getVoiceCommand();
			}
		} else if (fromTasker || fromGoogleNow) {
			isRecognizingVoice = true;
			UtilAutoVoice.insertLogRecognizer(context, "Not using headset.");
			UtilAutoVoice.setLastCommandWithHeadset(context, false);
			getVoiceCommand();
		}

		// Button presses are recorded whether or not recognition started.
		if (fromBluetooth) {
			LastReceivedVoice.setWasBluetoothButtonPressed(context, true);
			UtilAutoVoice.insertLogRecognizer(context, "Triggering Bluetooth Button 1");
		}
		if (fromBluetoothSecondary) {
			LastReceivedVoice.setWasBluetoothButtonPressedSecondary(context, true);
			UtilAutoVoice.insertLogRecognizer(context, "Triggering Bluetooth Button 2");
		}

		// Reached when no path started, e.g. a Bluetooth button press with auto-start turned off.
		if (!isRecognizingVoice) {
			context.finish();
			UtilAutoVoice.insertLogRecognizer(context, "Finishing because recognition didn't start");
		}

	}

	private void setupBluetoothOldSchool() {
		UtilAutoVoice.insertLogRecognizer(context, "Setting up BT oldschool.");
		// Wait before starting the service.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {

		}
		UtilAutoVoice.startAutoVoiceService(context);
	}

	/**
	 * Builds the result from the dialog's data and result code and always treats it as final, so
	 * destroy() runs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LastReceivedVoice lastReceivedVoice = new LastReceivedVoice(context, data, resultCode, false, getSource(), storeCommands, remoteDevices);
		finish(lastReceivedVoice, true);

	}

	@TargetApi(11)
	private void setupBluetoothHoneycomb() {
		UtilAutoVoice.insertLogRecognizer(context, "Setting up Bluetooth...");
		mBluetoothHelper = new BluetoothHelper(context);
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter or Bluetooth turned off, recognition starts without the headset.
		if (mAdapter != null && mAdapter.isEnabled()) {
			mBluetoothHelper.start();
		} else {
			UtilAutoVoice.insertLogRecognizer(context, "Can't connect to BT. BT is disabled?");
			getVoiceCommand();
		}
	}

	/**
	 * Turns headset events into recognition: a connected SCO audio link or the absence of any
	 * headset both call getVoiceCommand(), and the other callbacks only log.
	 */
	private class BluetoothHelper extends BluetoothHeadsetUtils {

		public BluetoothHelper(Context context) {
			super(context);
		}

		@Override
		public void onScoAudioDisconnected() {
			UtilAutoVoice.insertLogRecognizer(context, "ScoDisconnected");
		}

		@Override
		public void onScoAudioConnected() {
			UtilAutoVoice.insertLogRecognizer(context, "ScoConnected");
			getVoiceCommand();
		}

		@Override
		public void onHeadsetDisconnected() {
			UtilAutoVoice.insertLogRecognizer(context, "HeadsetDisconnected");
		}

		@Override
		public void onHeadsetConnected() {
			UtilAutoVoice.insertLogRecognizer(context, "HeadsetConnected");
		}

		@Override
		public void noHeadsetConnected() {
			UtilAutoVoice.insertLogRecognizer(context, "Can't connect to BT. No BT headset detected");
			getVoiceCommand();
		}

	}

	private void unregisterReceiver() {
	}

	/**
	 * Creates the AudioManager on first use and caches it; synchronized so that concurrent first
	 * calls share one instance.
	 */
	private synchronized AudioManager getAudioManager() {
		if (am == null) {

			am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return am;
	}

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	public void requestAudioFocus() {
	}

	private void abandonAudioFocus() {
	}

	/**
	 * Builds a speech RecognizerIntent from intentGetVoice, adding language, model and
	 * partial-results extras only when they are set, and uses a default prompt if none is given.
	 */
	private void getVoiceCommand() {
		Runnable recognize = new Runnable() {

			@Override
			public void run() {
				UtilAutoVoice.insertLogRecognized(context, "Getting Voice command...");
				try {
					Intent intentRecognize = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					String language = intentGetVoice.getLanguageStringForRecognizer();
					if (language != null)
						intentRecognize.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
					String prompt = intentGetVoice.getPromptText();
					if (prompt == null)
						prompt = "AutoVoice listening...";
					intentRecognize.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
					String languageModel = intentGetVoice.getLanguageModel();
					if (languageModel != null)
						intentRecognize.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
					if (intentGetVoice.getReportPartialResults()) {
						intentRecognize.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
					}
					requestAudioFocus();

					Boolean doPopup = intentGetVoice.getDoPopup();
					// Popup mode is dropped when there is no connection, so doPopup=true while
					// offline leads to the background service path.
					if (doPopup && !Util.isThereInternetConnection(context))
						doPopup = false;
					if (doPopup)
						context.startActivityForResult(intentRecognize, requestCode);
					else {
						// The Activity closes before service recognition begins, so results arrive
						// only through the callbacks below.
						context.finish();
						UtilAchievements.unlockAchievement(context, R.string.achievement_no_dialog);
						AutoVoiceRecognizerService.getVoiceCommand(context, prompt, intentGetVoice.getRecognitionTimeout(), intentRecognize, new Action2<ArrayList<String>, Boolean>() {

							@Override
							public void run(ArrayList<String> matches, Boolean isPartial) {
								LastReceivedVoice lastReceivedVoice = new LastReceivedVoice(context, matches, false, getSource(), storeCommands, remoteDevices);
								// Partial results keep Bluetooth open; only the final callback
								// leads to destroy().
								finish(lastReceivedVoice, !isPartial);

							}

						}, new Runnable() {

							@Override
							public void run() {
								// The second callback reports a final result of null.
								finish(null, true);
							}
						});

					}

				} catch (ActivityNotFoundException e) {
					// Thrown when no app handles the speech intent; the dialog is posted through
					// UIHandler because this Runnable may run on the delay thread.
					UIHandler handler = new UIHandler();
					handler.post(new Runnable() {

						@Override
						public void run() {
							DialogOkCancel.show(context, "Error", "No voice recognition software found.\n\nDownload now?", new Runnable() {

								@Override
								public void run() {
									context.startActivity(Advertisement.getFullVersionFromMarketIntent("com.google.android.voicesearch"));

								}
							});

						}
					});

				}
			}
		};

		// A screen-off launch in popup mode waits one second on a new thread, giving the wake
		// flags set in create() time to take effect.
		if (wasScreenOffWhenStarted && intentGetVoice.getDoPopup()) {
			new Thread() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
					recognize.run();
				};

			}.start();
		} else
			recognize.run();

	}

	/**
	 * On headset connection it starts headset voice recognition; when headset audio connects, it
	 * marks sound as redirected and requests a voice command.
	 */
	@TargetApi(11)
	private class VoiceCommandBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			UtilAutoVoice.insertLogRecognizer(context, "Received BT action: " + action);
			if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
				if (state == BluetoothProfile.STATE_CONNECTED) {
					UtilAutoVoice.insertLogRecognizer(context, "STATE_CONNECTED");
					mBluetoothHeadset.startVoiceRecognition(mBluetoothDevice);
				}
			}
			if (action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
				if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
					UtilAutoVoice.insertLogRecognizer(context, "STATE_AUDIO_CONNECTED");
					UtilAutoVoice.setHeadsetSoundRedirectStatus(context, true);
					getVoiceCommand();
				}
			}
		}
	}

	/**
	 * Created once and reused. On connect it takes the first connected headset and starts voice
	 * recognition on it if an auto-start preference or the intent's headset flag allows this, and
	 * otherwise finishes with null. With no devices it falls back to getVoiceCommand(), and losing
	 * the service finishes with null.
	 */
	@TargetApi(11)
	private BluetoothProfile.ServiceListener getBluetoothHeadsetServiceListener() {
		if (mBluetoothHeadsetServiceListener == null) {
			mBluetoothHeadsetServiceListener = new BluetoothProfile.ServiceListener() {
				@TargetApi(11)
				public void onServiceConnected(int profile, BluetoothProfile proxy) {
					mBluetoothHeadset = (BluetoothHeadset) proxy;
					List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
					if (devices.size() > 0) {
						UtilAutoVoice.insertLogRecognizer(context, "Found at least 1 BT headset...");
						mBluetoothDevice = devices.get(0);
						int stateConnected = mBluetoothHeadset.getConnectionState(mBluetoothDevice);
						if (stateConnected == BluetoothProfile.STATE_CONNECTED) {
							boolean shouldRecognize = autoStartRecognitionWithBluetooth || autoStartRecognitionWithBluetoothSecondary || useHeadsetFromIntent;
							if (shouldRecognize) {
								UtilAutoVoice.insertLogRecognized(context, "Found connected BT! Starting voice recognition.");
								// The source follows the button that launched recognition; with
								// both flags false, the source stays as set in create().
								if (fromBluetooth)
									setSource(ConstantsAutoVoice.SOURCE_BLUETOOTH_PRIMARY);
								if (fromBluetoothSecondary)
									setSource(ConstantsAutoVoice.SOURCE_BLUETOOTH_SECONDARY);
								// A false return is only logged, and no other recognition path
								// starts from here.
								boolean result = mBluetoothHeadset.startVoiceRecognition(mBluetoothDevice);
								if (!result) {
									UtilAutoVoice.insertLogRecognized(context, "Can't use BT device for voice recognition.");
								}

							} else
								finish(null, true);

						}
					} else {
						UtilAutoVoice.insertLogRecognized(context, "Couldn't find BT headsets.");
						getVoiceCommand();
					}
				}

				public void onServiceDisconnected(int profile) {
					mBluetoothHeadset = null;
					UtilAutoVoice.insertLogRecognized(context, "Service disconnected.");
					finish(null, true);
				}
			};
		}
		return mBluetoothHeadsetServiceListener;
	}

	/**
	 * Always stops the helper and delivers lastReceivedVoice (possibly null) to the callback;
	 * finished=false leaves Bluetooth and receivers in place for further partial results.
	 */
	private void finish(LastReceivedVoice lastReceivedVoice, boolean finished) {
		if (mBluetoothHelper!=null)
			mBluetoothHelper.stop();
		
		abandonAudioFocus();
		if (lastReceivedVoice != null)
			UtilAchievements.unlockAchievement(context, R.string.achievement_my_first);
		finishedCallback.run(lastReceivedVoice);
		if (finished)
			destroy();
	}

	/**
	 * Filled on first call to getBluetoothHeadsetServiceListener().
	 */
	private BluetoothProfile.ServiceListener mBluetoothHeadsetServiceListener;

	/**
	 * Returns SOURCE_NORMAL when no launch path set a source, e.g. a Tasker launch with no action.
	 */
	public String getSource() {
		return source == null ? ConstantsAutoVoice.SOURCE_NORMAL : source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
