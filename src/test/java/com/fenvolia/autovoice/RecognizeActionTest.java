/*
 * Drives the Recognize plug-in action under Robolectric. Each test fires the action through
 * HostBroadcast as the host would, then builds the ActivityGetVoice screen from the intent that
 * was started. It then feeds either the shadow SpeechRecognizer or the popup's activity result,
 * and finally queries the recognized and failed conditions. fireRecognize and query build their
 * intents with VoiceCommandsTest.hostIntent, and query leaves the host's returned variables in a
 * field for the next assertions. With no settings the screen starts the system recognizer popup
 * for a result, while "showDialog", "false" makes it use an in-process SpeechRecognizer instead.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.fenvolia.autovoice.activity.ActivityGetVoice;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressed;
import com.fenvolia.autovoice.intent.IntentGetVoice;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecognizeActionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by every query call to the variables the host received, such as %avcomm; null until the
     * first query in a test.
     */
    private Bundle variables;

    /** Fires "Recognize" as the host does and opens the screen it starts. */
    private ActivityGetVoice fireRecognize(String... settings) {
        // Sets the first-use time to now before every fire, the same call
        // VoiceCommandsTest.startTrial makes; its inLiteTheSpeechIsCutToFourLetters test shows the
        // speech is shortened without it.
        com.fenvolia.common.billing.Util.setLocalFirstTime(app, System.currentTimeMillis());
        HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_FIRE_SETTING, IntentGetVoice.class, settings));
        // getNextStartedActivity returns null when nothing was started, so a fire that opens no
        // screen fails here with a NullPointerException rather than at the assert.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityGetVoice.class.getName(), started.getComponent().getClassName());
        // setup() runs the whole startup through resume and visible, so the recognizer or the
        // popup has already been requested when the screen is returned.
        return Robolectric.buildActivity(ActivityGetVoice.class, started).setup().get();
    }

    private boolean query(Class<?> plugin, String... settings) {
        // Condition queries go through the same broadcast path as fires; satisfied() is the host's
        // reading of the app's answer.
        HostBroadcast host = HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_QUERY_CONDITION, plugin, settings));
        variables = host.variables;
        return host.satisfied();
    }

    @Test
    public void theRecognizersTwoCommandsSatisfyTheMatchingRecognizedCondition() {
        ActivityGetVoice screen = fireRecognize("showDialog", "false", "prompt", "Say it");
        // The recognizer the screen created during setup; its last recognizer intent carries the
        // prompt setting.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("Say it", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        Bundle results = new Bundle();
        // Two alternatives in recognizer order; the assertions below expect %avcomm to be the
        // first one lower-cased, "turn on the lights".
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Turn on the lights", "turn on the light")));
        shadowOf(recognizer).triggerOnResults(results);
        // Idling the main looper runs any work posted while the results were handled before the
        // screen and conditions are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, screen.isFinishing());
        assertEquals(true, query(IntentReceiveVoice.class, "command", "lights"));
        assertEquals("turn on the lights", variables.getString("%avcomm"));
        // A command found in neither alternative leaves its condition unsatisfied.
        assertEquals(false, query(IntentReceiveVoice.class, "command", "open the door"));
    }

    @Test
    public void nothingRecognizedSatisfiesRecognitionFailedAndAnEmptyListJustCloses() {
        // With the popup: the recognizer's screen is cancelled, VoiceRecognitionTask records a failure
        ActivityGetVoice screen = fireRecognize();
        // With default settings the screen starts the system speech recognizer for a result
        // instead of using SpeechRecognizer.
        Intent popup = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, popup.getAction());
        // A cancelled result with null data.
        shadowOf(screen).receiveResult(popup, Activity.RESULT_CANCELED, null);
        assertEquals(true, screen.isFinishing());
        assertEquals(true, query(IntentReceiveVoiceFailed.class));
        // After a failure the recognized condition stays unsatisfied.
        assertEquals(false, query(IntentReceiveVoice.class));

        // Without it: an empty list hands the screen no task; it closes and nothing new is recorded
        screen = fireRecognize("showDialog", "false");
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals(true, screen.isFinishing());
        // Still true only from the popup's failure earlier in this test.
        assertEquals(true, query(IntentReceiveVoiceFailed.class));
    }

    @Test
    public void aBackgroundRecognizerErrorSatisfiesRecognitionFailed() {
        ActivityGetVoice screen = fireRecognize("showDialog", "false");
        // A speech timeout is the error used here; the expected outcome matches the cancelled
        // popup.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);

        assertEquals(true, screen.isFinishing());
        assertEquals(true, query(IntentReceiveVoiceFailed.class));
    }

    @Test
    public void theHeadsetButtonOpensRecognizeAndSatisfiesBtButtonPressed() {
        Intent button = new Intent(Intent.ACTION_VOICE_COMMAND);
        // The manifest must resolve the voice-command intent to ActivityGetVoice.
        assertEquals(ActivityGetVoice.class.getName(), app.getPackageManager().resolveActivity(button, 0).activityInfo.name);
        // Started straight from that intent with no fire; the BT button condition is expected to
        // hold afterwards.
        Robolectric.buildActivity(ActivityGetVoice.class, button).setup();

        assertEquals(true, query(IntentBluetoothButtonPressed.class));
    }

    @Test
    public void preferringTheHeadsetWithoutTheBluetoothPermissionStillOpensThePopup() {
        // No Bluetooth permission is granted in this test, so preferring the headset must still
        // lead to the popup.
        ActivityGetVoice screen = fireRecognize("preferHeadset", "true");

        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withNoRecognizerAppThePopupAfterUnlockingRecordsAFailure() {
        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(KeyguardManager.class));
        keyguard.setKeyguardLocked(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when a started
        // intent resolves to no activity, which is the case for the recognizer popup here.
        shadowOf(app).checkActivities(true);
        ActivityGetVoice screen = fireRecognize();
        // The screen is started while locked; unlocking lets it go on to the popup, and the test
        // expects the failed start to finish the screen and record a failure.
        keyguard.setKeyguardLocked(false);

        assertEquals(true, screen.isFinishing());
        assertEquals(true, query(IntentReceiveVoiceFailed.class));
    }
}
