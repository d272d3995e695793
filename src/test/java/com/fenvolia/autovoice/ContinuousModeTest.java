/*
 * Covers continuous recognition in three paths: turning it on and off through its screen, hearing
 * phrase after phrase while a notification shows, and a single recognition that stops by itself.
 * Settings reach the app as host fire intents. The app answers by requesting
 * AutoVoiceContinuousService, which the tests build and start by hand, and by broadcasting host
 * variables, where %AVCONTINUOUS mirrors the mode. Speech is injected through Robolectric's shadow
 * recognizer. What was heard is checked by querying the IntentReceiveVoice condition with
 * notOnNormal set to "true".
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.speech.SpeechRecognizer;

import com.fenvolia.autovoice.activity.ActivityConfigGetVoiceContinuous;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;
import com.fenvolia.autovoice.service.AutoVoiceContinuousService;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContinuousModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void fire(Bundle settings) {
        // Sends a fire carrying the given bundle, as the host would. The bundle's plugin type
        // selects the class that handles it.
        HostBroadcast.send(new Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, settings));
    }

    /** The host's global %AVCONTINUOUS as the app last set it. */
    private String globalContinuous() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks back from the newest broadcast, so the value is the latest one set. It returns
        // null if the variables were never set.
        for (int i = sent.size() - 1; i >= 0; i--)
            if (Util.ACTION_SET_VARIABLES.equals(sent.get(i).getAction()))
                return sent.get(i).getBundleExtra(IntentTaskerPlugin.EXTRA_VARIABLES).getString("%AVCONTINUOUS");
        return null;
    }

    @Test
    public void theContinuousScreensSettingTurnsContinuousModeOnAndOff() {
        ActivityConfigGetVoiceContinuous screen = Robolectric.buildActivity(ActivityConfigGetVoiceContinuous.class, new Intent(IntentTaskerPlugin.ACTION_EDIT_SETTING)).setup().get();
        ((CheckBoxPreference) screen.findPreference("config_continuous")).setChecked(true);
        // Finishing produces the result bundle the host would keep and fire later.
        screen.finish();
        Bundle on = shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        assertEquals(IntentGetVoiceContinuous.class.getName(), on.getString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE));

        fire(on);
        // Firing the on bundle sets %AVCONTINUOUS to "true", marks continuous mode on, and
        // requests the service start.
        assertEquals("true", globalContinuous());
        assertEquals(true, UtilAutoVoice.isContinuousOn(app));
        assertEquals(AutoVoiceContinuousService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Reopens the screen with the kept bundle, as the host does when an existing action is
        // edited, so the box is turned off from its saved state.
        screen = Robolectric.buildActivity(ActivityConfigGetVoiceContinuous.class, new Intent(IntentTaskerPlugin.ACTION_EDIT_SETTING).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, on)).setup().get();
        ((CheckBoxPreference) screen.findPreference("config_continuous")).setChecked(false);
        screen.finish();
        fire(shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE));
        assertEquals("false", globalContinuous());
        assertEquals(false, UtilAutoVoice.isContinuousOn(app));
    }

    /** The recognizer hears the phrase; then the 500 ms until it listens again pass. */
    private void hear(SpeechRecognizer recognizer, String phrase) {
        Bundle results = new Bundle();
        // Results go in a list under RESULTS_RECOGNITION, here with one candidate.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(recognizer).triggerOnResults(results);
        // Advances the main looper clock by 500 ms so the wait in the method comment passes and
        // the recognizer listens again before the next phrase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private boolean heardAsContinuous(String phrase) {
        return HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_QUERY_CONDITION, IntentReceiveVoice.class, "command", phrase, "notOnNormal", "true")).satisfied();
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void onHearsPhraseAfterPhraseWithItsNotificationUntilOffStopsIt() {
        // Sets the local first-use time to now before recognition starts.
        com.fenvolia.common.billing.Util.setLocalFirstTime(app, System.currentTimeMillis());
        HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_FIRE_SETTING, IntentGetVoiceContinuous.class, "config_continuous", "true",
                "config_PersistentNotification", "true", "config_NotificationTitle", "Listening", "config_NotificationText", "Say a command"));
        // The fire only records the start request. The service is built from that intent and
        // started with id 1.
        ServiceController<AutoVoiceContinuousService> service = Robolectric.buildService(AutoVoiceContinuousService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("Listening", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Say a command", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // The latest recognizer is the one the service created when it started, and it is reused
        // for every phrase below.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Two phrases in a row show that listening resumes after each result.
        for (String phrase : new String[] {"turn on the lights", "open the door"}) {
            hear(recognizer, phrase);
            assertEquals(true, heardAsContinuous(phrase));
        }

        HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_FIRE_SETTING, IntentGetVoiceContinuous.class, "config_continuous", "false"));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // Turning off requests another start. That last started intent is delivered to the running
        // service as start id 2, after which the recognizer is destroyed, the service has stopped
        // itself, and no notification remains.
        service.withIntent(started.get(started.size() - 1)).startCommand(0, 2);
        assertEquals(true, shadowOf(recognizer).isDestroyed());
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, notifications().size());
    }

    @Test
    public void startOnlyOneRecognitionHearsOnePhraseAndStops() {
        com.fenvolia.common.billing.Util.setLocalFirstTime(app, System.currentTimeMillis());
        // Passes null as the second argument and then starts the requested service by hand.
        UtilAutoVoice.startOnlyOneRecognition(app, null);
        AutoVoiceContinuousService service = Robolectric.buildService(AutoVoiceContinuousService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        hear(recognizer, "turn on the lights");
        // The condition is queried with "lights" though the phrase was "turn on the lights", and
        // it is still satisfied.
        assertEquals(true, heardAsContinuous("lights"));
        // One result is enough: the recognizer is destroyed and the service stopped without any
        // off fire.
        assertEquals(true, shadowOf(recognizer).isDestroyed());
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }
}
