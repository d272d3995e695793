/*
 * Runs one voice-recognition request for an Activity, optionally routing audio through a Bluetooth
 * headset first. handleLaunch reads the launching intent, the preferences and the window state,
 * and then takes one of three paths: Bluetooth setup, which starts recognition from
 * HeadsetStateListener callbacks; direct recognition; or finishing the activity.
 * startVoiceRecognition either opens the system speech activity with request code 123123, whose
 * result comes back through the public onActivityResult, or finishes the activity and hands the
 * work to AutoVoiceRecognizerService. Every path ends in finishWithResult, which passes a
 * VoiceRecognitionTask, or null, to the caller's callback. handleLaunch must run first, because it
 * fills voiceSettings, source and commandList, which later steps read.
 */
package com.fenvolia.autovoice;

import com.fenvolia.common.action.Action;

import com.fenvolia.common.action.BiAction;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolia.autovoice.intent.IntentGetVoice;
import com.fenvolia.autovoice.service.AutoVoiceRecognizerService;
import com.fenvolia.common.Advertisement;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common8.AndroidVersion;

import dialogs.ErrorNotifier;

import java.util.ArrayList;

public class BluetoothVoiceLauncher {
    boolean preferHeadset;
    boolean voiceOnBluetooth;
    boolean searchOnBluetooth;
    /**
     * Set from the launching intent's action in handleLaunch: VOICE_COMMAND for the first, and
     * WEB_SEARCH or SEARCH_LONG_PRESS for the second.
     */
    boolean voiceCommandAction = false;
    boolean webSearchAction = false;
    BluetoothAdapter bluetoothAdapter;
    BluetoothHeadset bluetoothHeadset;
    HeadsetStateListener headsetListener;
    /**
     * Receives the VoiceRecognitionTask built from each result, or null when the service reports
     * failure.
     */
    private Action resultCallback;
    private IntentGetVoice voiceSettings;
    private Activity activity;
    private Handler handler;
    private boolean recognizing = false;
    private BluetoothDevice bluetoothDevice;
    /**
     * True when the screen was off at launch; with the dialog shown, this delays recognition by
     * one second.
     */
    private boolean screenOff = false;
    /**
     * Copied into every VoiceRecognitionTask this class builds.
     */
    private boolean autoFinish;
    /**
     * Focus changes are ignored. The same instance is passed to requestAudioFocus and
     * abandonAudioFocus, so the request and the release use one listener.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private boolean quietMode;
    /**
     * Null means "normal" (see getSource). Trigger actions, and then EXTRA_SOURCE, can override
     * it.
     */
    private String source;
    /**
     * Read from the launching intent's settings before voiceSettings may be swapped for the
     * defaults, and passed to every VoiceRecognitionTask.
     */
    private ArrayList commandList;

    /**
     * Only stores its arguments; voiceSettings stays null until handleLaunch runs, so recognition
     * must not start before that.
     */
    public BluetoothVoiceLauncher(Activity activity, boolean quietMode, Action resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.quietMode = quietMode;
    }

    /**
     * Disconnects the headset listener (null when Bluetooth was never set up) and releases audio
     * focus before the callback runs. Bluetooth recognition is stopped only after the callback,
     * and only when retry is true. Example from the service path: finished=true gives retry=false,
     * so the headset is left as is; finished=false stops it. onActivityResult and the failure
     * callback always pass true.
     */
    private void finishWithResult(VoiceRecognitionTask voiceRecognitionTask, boolean retry){
        if (headsetListener!=null) headsetListener.disconnect();
        UtilAutoVoice.abandonAudioFocus(audioFocusListener);
        resultCallback.run(voiceRecognitionTask);
        if (retry) stopBluetoothRecognition();
    }

    /**
     * Builds a RECOGNIZE_SPEECH intent from voiceSettings, takes audio focus, and starts either
     * the dialog-based recognizer or the background service. Any ActivityNotFoundException on the
     * way becomes an alert that ends in a cancelled result.
     */
    private void startVoiceRecognition() {
        Runnable runnable = new Runnable() {
            public void run() {
                UtilAutoVoice.insertLogRecognized(activity, "Getting Voice command...");

                try {
                    final Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    String lang = voiceSettings.getLanguageCode();
                    if (lang != null) {
                        intent.putExtra("android.speech.extra.LANGUAGE", lang);
                    }
                    String prompt = voiceSettings.getPrompt();

                    // With no prompt set, the default text is both shown and passed to the
                    // service.
                    if (prompt==null) prompt = "AutoVoice listening...";
                    intent.putExtra("android.speech.extra.PROMPT", prompt);

                    String model = voiceSettings.getLanguageModel();
                    if (model != null) {
                        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", model);
                    }

                    if (voiceSettings.getPartialResults()) {
                        intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                    }

                    // Offline recognition is requested when the setting asks for it or when there
                    // is no internet connection, whichever holds.
                    if (voiceSettings.getPreferOffline() || !Util.isThereInternetConnection(activity)) {
                        intent.putExtra("android.speech.extra.PREFER_OFFLINE", true);
                    }

                    // Taken before either recognizer starts; finishWithResult gives it back on
                    // every result path.
                    UtilAutoVoice.requestAudioFocus(audioFocusListener);

                    if (voiceSettings.getShowDialog()) {
                        // On API 26+, a locked device dismisses the keyguard first. A cancelled or
                        // failed dismissal, or no recognizer to start after it, is reported as
                        // RESULT_CANCELED with null data, so the caller still gets a result.
                        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
                            if (Util.isScreenUnlocked(activity)) {
                                activity.startActivityForResult(intent, 123123);
                            } else {
                                Util.dismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
                                    @Override
                                    public void onDismissCancelled() {
                                        super.onDismissCancelled();
                                        BluetoothVoiceLauncher.this.onActivityResult(123123, Activity.RESULT_CANCELED, null);
                                    }

                                    @Override
                                    public void onDismissError() {
                                        super.onDismissError();
                                        BluetoothVoiceLauncher.this.onActivityResult(123123, Activity.RESULT_CANCELED, null);
                                    }

                                    @Override
                                    public void onDismissSucceeded() {
                                        super.onDismissSucceeded();
                                        try {
                                            activity.startActivityForResult(intent, 123123);
                                        } catch (ActivityNotFoundException e) {
                                            BluetoothVoiceLauncher.this.onActivityResult(123123, Activity.RESULT_CANCELED, null);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Before API 26 the activity starts directly; the window flags added
                            // in handleLaunch deal with the lock screen.
                            activity.startActivityForResult(intent, 123123);
                        }
                    } else {
                        // Without a dialog, the activity is finished first and the service reports
                        // back through the two callbacks below, so results no longer depend on
                        // onActivityResult.
                        activity.finish();
                        AutoVoiceRecognizerService.startRecognition(activity, prompt, voiceSettings.getRecognitionTimeout(), intent, new BiAction<ArrayList, Boolean>() {
                            @Override
                            public void run(ArrayList result, Boolean finished) {
                                handleResult(result, finished);

                            }

                            // Each report builds a new task from the result list. The finished
                            // flag only decides whether Bluetooth recognition is stopped
                            // afterwards.
                            public void handleResult(ArrayList result, Boolean finished) {
                                final VoiceRecognitionTask voiceRecognitionTask = new VoiceRecognitionTask(BluetoothVoiceLauncher.this.activity, result, false, getSource(), quietMode, commandList, isAutoFinish());
                                finishWithResult(voiceRecognitionTask, !finished);
                            }
                        }, new Runnable() {
                            // The second callback ends the request with a null task and stops
                            // Bluetooth recognition.
                            @Override
                            public void run() {
                                finishWithResult(null, true);
                            }
                        });
                    }
                } catch (ActivityNotFoundException e) {
                    // Posted to the main thread because the runnable may be running on the delay
                    // thread started below. Once the alert is answered or cancelled, the caller
                    // gets the failure as RESULT_CANCELED.
                    new MainThreadRunner().post(new Runnable() {
                        public void run() {
                            ErrorNotifier.showAlertSafely(activity, "Error", "No voice recognition software found.\n\nDownload now?", new Runnable() {

                                public void run() {
                                    activity.startActivity(Advertisement.getFullVersionFromMarketIntent("com.google.android.voicesearch"));
                                    BluetoothVoiceLauncher.this.onActivityResult(123123, Activity.RESULT_CANCELED, null);
                                }
                            }, new Runnable() {
                                public void run() {
                                    BluetoothVoiceLauncher.this.onActivityResult(123123, Activity.RESULT_CANCELED, null);
                                }
                            });
                        }
                    });
                }
            }
        };
        // With the screen off and a dialog shown, recognition runs on a new thread after a
        // one-second sleep; it still runs if the sleep is interrupted. In all other cases it runs
        // synchronously on the caller's thread.
        if (screenOff && voiceSettings.getShowDialog()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1*1000l);
                    } catch (InterruptedException ex) {
                    }
                    runnable.run();
                }

            }.start();
        } else {
            runnable.run();
        }
    }

    /**
     * On API 31+ without BLUETOOTH_CONNECT, with no adapter or with Bluetooth off, it falls back to
     * plain recognition. Otherwise recognition starts from HeadsetStateListener.
     */
    private void setupBluetooth() {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.S)) {
            if (!Util.hasPermissions(activity, Manifest.permission.BLUETOOTH_CONNECT)) {
                startVoiceRecognition();
                return;
            }
        }
        UtilAutoVoice.insertLogRecognizer(activity, "Setting up Bluetooth...");
        // The listener is created before the adapter check, so finishWithResult later finds a
        // non-null headsetListener even when Bluetooth was off.
        headsetListener = new HeadsetStateListener(activity);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Recognition does not start here; it starts from onScoConnected, or from onNoHeadset
            // when no headset is found.
            headsetListener.connect();
        } else {
            UtilAutoVoice.insertLogRecognizer(activity, "Can't connect to BT. BT is disabled?");
            startVoiceRecognition();
        }
    }

    /**
     * Blocks the calling thread for five seconds and then starts the AutoVoice service; it never
     * calls startVoiceRecognition itself.
     */
    private void setupLegacyBluetooth() {
        UtilAutoVoice.insertLogRecognizer(activity, "Setting up BT oldschool.");
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ex) {}
        UtilAutoVoice.startAutoVoiceService(activity);
    }

    private void cleanupPending() {

    }

    /**
     * Must be called once before anything else. It installs an error handler, reads the trigger
     * and settings, picks a path, records which Bluetooth button was pressed, and finishes the
     * activity when nothing was started.
     */
    public void handleLaunch() {
        Util.setUncaughtExceptionHandler(new Action<Throwable>() {
            public void handleError(Throwable exception) {
                UtilAutoVoice.notifyException(activity, exception);
            }

            @Override
            public void run(Throwable message) {
                handleError(message);
            }
        });

        //SET THE VIEW AND GET WHATS GOING ON
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
        // Read before any window flags are added, so it reflects the screen state at launch.
        screenOff = !pm.isScreenOn();
        final Intent intent = activity.getIntent();
        voiceSettings = new IntentGetVoice(activity, intent, true);
        boolean googleNowSwipe = false;

        //SEE WHAT TRIGGERED AUTO VOICE
        String action = intent.getAction();
        if (action != null)
        {
            UtilAutoVoice.insertLogRecognizer(activity,"Action: " + action);

            voiceCommandAction = action.equals("android.intent.action.VOICE_COMMAND");
            webSearchAction = (action.equals("android.speech.action.WEB_SEARCH")
                    || action.equals("android.intent.action.SEARCH_LONG_PRESS"));

            // ASSIST is only recognised on API 16+, so on older versions googleNowSwipe stays
            // false.
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            {
                googleNowSwipe = action.equals("android.intent.action.ASSIST");
                if(googleNowSwipe) setSource("googlenowswipe");
            }
            if (action.equals("com.fenvolia.autovoice.ACTION_FROM_SHORTCUT"))
            {
                setSource("shortcut");
            }
        }
        else
        {
            UtilAutoVoice.insertLogRecognizer(activity,"No Action");
        }

        // A non-empty EXTRA_SOURCE overrides the source taken from the action. Example: ASSIST
        // with EXTRA_SOURCE "x" ends with source "x", not "googlenowswipe".
        String tempSource = intent.getStringExtra("com.fenvolia.autovoice.EXTRA_SOURCE");

        if (Util.isNotEmpty(tempSource))
        {
            setSource(tempSource);
        }

        // Captured before the settings can be replaced on the next lines, so the command list
        // always comes from the launching intent.
        commandList = voiceSettings.getCommandList();

        //if it was triggered by the bluetooth button get the user defined settings
        if (voiceCommandAction || webSearchAction || googleNowSwipe)
        {
            // Hardware-button, search and assist triggers carry no recognition settings of their
            // own, so the stored "defaultrecognizesettings" replace the intent's settings. Later
            // reads such as preferHeadset and getShowDialog then use these defaults.
            voiceSettings = new IntentGetVoice(activity, "defaultrecognizesettings");
            UtilAutoVoice.insertLogRecognizer(activity, "Getting default recognition settings");
        }


        //GET AUTO VOICE'S SETTINGS
        voiceOnBluetooth = Preferences.getScreenPreferenceBoolean(activity, R.string.voiceonbluetooth);
        searchOnBluetooth = Preferences.getScreenPreferenceBoolean(activity, R.string.searchonbluetooth);

        boolean fromtasker = intent.getBooleanExtra("fromtasker", false);
        preferHeadset = voiceSettings.getPreferHeadset();

        if(!intent.hasExtra("fromtasker")) voiceSettings.getPreferHeadset();

        if(voiceSettings.getShowDialog())
        {
            // Only with the dialog: these flags let the recognizer window turn the screen on and
            // appear over the lock screen.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // set once recognition (or Bluetooth setup) has been started
        boolean recognitionStarted = false;
        // Each flag is 1 only when its trigger action and the matching preference are both on.
        // Example: WEB_SEARCH with searchOnBluetooth on gives webSearchOnBluetooth=1, which sends
        // the launch down the headset branch.
        int voiceCommandOnBluetooth = 0;
        if (!voiceCommandAction || !voiceOnBluetooth) {
            voiceCommandOnBluetooth = 0;
        } else {
            voiceCommandOnBluetooth = 1;
        }
        int webSearchOnBluetooth = 0;
        if (!webSearchAction || !searchOnBluetooth) {
            webSearchOnBluetooth = 0;
        } else {
            webSearchOnBluetooth = 1;
        }

        // && binds tighter than ||, so this means (!fromtasker && !googleNowSwipe) ||
        // !preferHeadset. Example: VOICE_COMMAND with voiceOnBluetooth off, not from Tasker:
        // voiceCommandOnBluetooth and webSearchOnBluetooth are both 0 and nothing starts here, so
        // the activity finishes below.
        if ((!fromtasker && !googleNowSwipe || !preferHeadset) && voiceCommandOnBluetooth == 0 && webSearchOnBluetooth == 0) {
            // Only Tasker or assist launches start recognition without a headset. Any other launch
            // that reaches this branch, such as a shortcut without the fromtasker extra, starts
            // nothing and is finished below.
            if (fromtasker || googleNowSwipe) {
                UtilAutoVoice.insertLogRecognizer(activity, "Not using headset.");
                UtilAutoVoice.setLastCommandWithHeadset(activity, false);
                startVoiceRecognition();
                recognitionStarted = true;
            }
        } else {
            UtilAutoVoice.setLastCommandWithHeadset(activity, true);
            handler = new Handler();
            // On API 11+ both outcomes call setupBluetooth. The redirect check only makes a
            // difference on older versions, where it chooses between the legacy redirect and
            // direct recognition.
            boolean onBluetooth = UtilAutoVoice.isHeadsetSoundRedirected(activity);
            if (!onBluetooth)
            {
                UtilAutoVoice.insertLogRecognizer(activity, "Sound not on BT. Redirecting...");
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.HONEYCOMB))
                {
                    setupBluetooth();
                }
                else
                {
                    setupLegacyBluetooth();
                }
            }
            else
            {
                UtilAutoVoice.insertLogRecognizer(activity, "Sound already on BT.");
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.HONEYCOMB))
                {
                    UtilAutoVoice.insertLogRecognizer(activity, "> honeycomb. Searching for BT devices.");
                    setupBluetooth();
                }
                else
                {
                    startVoiceRecognition();
                }
            }
            // Set even though recognition may begin later from a listener callback, so the
            // activity is not finished while Bluetooth setup is pending.
            recognitionStarted = true;
        }

        // Record which Bluetooth button caused the launch, independently of whether recognition
        // starts.
        if(voiceCommandAction){
            VoiceRecognitionTask.setBluetoothButtonPressed(activity, true);
            UtilAutoVoice.insertLogRecognizer(activity, "Triggering Bluetooth Button 1");
        }

        if(webSearchAction){
            VoiceRecognitionTask.setBluetoothButtonPressedSecondary(activity, true);
            UtilAutoVoice.insertLogRecognizer(activity, "Triggering Bluetooth Button 2");
        }

        if (recognitionStarted == false)
        {
            activity.finish();
            UtilAutoVoice.insertLogRecognizer(activity, "Finishing because recognition didn't start");
        }
    }

    /**
     * Does nothing while bluetoothHeadset is null. Because it clears the field, a second call is a
     * no-op. When it does act, it also records that sound is no longer redirected to the headset.
     */
    public void stopBluetoothRecognition() {
        cleanupPending();
        if(bluetoothHeadset != null){
            bluetoothHeadset.stopVoiceRecognition(bluetoothDevice);
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothHeadset = null;
            UtilAutoVoice.setHeadsetSoundRedirectStatus(activity, false);
        }
    }

    public String getSource() {
        // Launches with no recognised source report "normal".
        return source==null?"normal":source;
    }

    public boolean isAutoFinish(){
        return autoFinish;
    }

    /**
     * The request code is ignored and the result is always treated as final, with retry=true.
     * Internal failure paths call this with RESULT_CANCELED and null data, so the caller gets a
     * task in those cases too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final VoiceRecognitionTask voiceRecognitionTask = new VoiceRecognitionTask(activity, data, resultCode, false, getSource(), quietMode, commandList, isAutoFinish());
        finishWithResult(voiceRecognitionTask, true);
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Links the headset proxy's callbacks to this launcher. Only onNoHeadset (fallback) and
     * onScoConnected (audio routed to the headset) start recognition; the other callbacks only
     * log.
     */
    private class HeadsetStateListener extends BluetoothHeadsetProxy
    {



        public HeadsetStateListener(Context context) {
            super(context);
        }

        @Override
        public void onNoHeadset() {
            UtilAutoVoice.insertLogRecognizer(activity, "Can't connect to BT. No BT headset detected");

            startVoiceRecognition();

        }

        @Override
        public void onHeadsetConnected() {
            UtilAutoVoice.insertLogRecognizer(activity, "HeadsetConnected");
        }

        @Override
        public void onHeadsetDisconnected() {
            UtilAutoVoice.insertLogRecognizer(activity, "HeadsetDisconnected");
        }

        @Override
        public void onScoConnected() {
            UtilAutoVoice.insertLogRecognizer(activity, "ScoConnected");

            startVoiceRecognition();
        }

        @Override
        public void onScoDisconnected() {
            UtilAutoVoice.insertLogRecognizer(activity, "ScoDisconnected");
        }
    }

}
