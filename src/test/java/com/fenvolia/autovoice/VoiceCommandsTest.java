/*
 * Checks how a command becomes Tasker condition state. Each test fires a plug-in action through
 * HostBroadcast, then queries the recognized, failed, no-match and source conditions and reads the
 * variables the host got back. hostIntent builds every fire and query intent and is shared with
 * RecognizeActionTest and the NLP tests. query keeps the returned variables in a field that the
 * following assertions read. Most tests call startTrial first; the one that does not checks the
 * shortened speech.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.fenvolia.autovoice.activity.ActivityConfigSetLastCommandId;
import com.fenvolia.autovoice.activity.ActivityConfigTestCommand;
import com.fenvolia.autovoice.db.NonEventDB;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatched;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;
import com.fenvolia.autovoice.intent.IntentSetLastCommandId;
import com.fenvolia.autovoice.intent.IntentTestCommand;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int resultCode;
    private Bundle variables;

    /** The intent the host sends to a plug-in, with its settings in the bundle. */
    public static Intent hostIntent(String action, Class<?> plugin, String... settings) {
        Bundle bundle = new Bundle();
        // The plug-in class name tells the receiving side which plug-in the bundle is for.
        bundle.putString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE, plugin.getName());
        // Settings alternate key and value, so ("command", "lights") puts command=lights; an odd
        // count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < settings.length; i += 2)
            bundle.putString(settings[i], settings[i + 1]);
        return new Intent(action).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, bundle);
    }

    private void fire(Class<?> plugin, String... settings) {
        HostBroadcast.send(hostIntent(IntentTaskerPlugin.ACTION_FIRE_SETTING, plugin, settings));
    }

    /** Fires the action the host got from the plug-in's edit screen with these texts set. */
    private void fireFromScreen(Class<? extends PreferenceActivity> screenClass, String... settings) {
        // Each key must name an EditTextPreference on the screen, or the cast or the lookup fails;
        // the closed screen's result becomes the fire intent.
        PreferenceActivity screen = HostBroadcast.openScreen(screenClass, IntentTaskerPlugin.ACTION_EDIT_SETTING);
        for (int i = 0; i < settings.length; i += 2)
            ((EditTextPreference) screen.findPreference(settings[i])).setText(settings[i + 1]);
        HostBroadcast.send(HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING));
    }

    /** Queries the condition as the host does; true when the app answers "satisfied". */
    private boolean query(Class<?> plugin, String... settings) {
        // Same query path as RecognizeActionTest.query; variables is replaced on every call.
        HostBroadcast host = HostBroadcast.send(hostIntent(IntentTaskerPlugin.ACTION_QUERY_CONDITION, plugin, settings));
        variables = host.variables;
        return host.satisfied();
    }

    private void startTrial() {
        // Sets the first-use time to now; tests without it see the shortened speech.
        com.fenvolia.common.billing.Util.setLocalFirstTime(app, System.currentTimeMillis());
    }

    @Test
    public void aTestCommandSatisfiesTheRecognizedConditionsItMatches() {
        startTrial();
        fire(IntentTestCommand.class, "command", "Turn on the lights");

        assertEquals(true, query(IntentReceiveVoice.class, "command", "lights"));
        // %avcomm is the speech lower-cased, and %avwordN counts words from 1, so word 4 of "turn
        // on the lights" is "lights". %avcommnofilter here is the speech without the condition's
        // command "lights".
        assertEquals("turn on the lights", variables.getString("%avcomm"));
        assertEquals("turn", variables.getString("%avword1"));
        assertEquals("lights", variables.getString("%avword4"));
        assertEquals("turn on the", variables.getString("%avcommnofilter"));
        // Rebuilds the condition from an identical query intent to get the id its state is stored
        // under, then reads that state from NonEventDB.
        String stateId = new IntentReceiveVoice(app, hostIntent(IntentTaskerPlugin.ACTION_QUERY_CONDITION, IntentReceiveVoice.class, "command", "lights")).getNonEvent().getAdapterItemId().toString();
        assertEquals(true, NonEventDB.getHelper(app).select(stateId).getStatusBoolean());
        assertEquals(false, query(IntentReceiveVoice.class, "command", "open the door"));
        // A successful recognition leaves the failed condition unsatisfied.
        assertEquals(false, query(IntentReceiveVoiceFailed.class));
    }

    @Test
    public void inLiteTheSpeechIsCutToFourLetters() {
        // No startTrial here.
        fire(IntentTestCommand.class, "command", "Turn on the lights");

        assertEquals(true, query(IntentReceiveVoice.class));
        // Only "turn" reaches the condition, so a condition without a command matches while one on
        // "lights" does not.
        assertEquals("turn", variables.getString("%avcomm"));
        assertEquals(false, query(IntentReceiveVoice.class, "command", "lights"));
    }

    @Test
    public void aRecognitionFailureSatisfiesRecognitionFailed() {
        startTrial();
        // Built directly with RESULT_CANCELED and null results.
        new VoiceRecognitionTask(app, null, Activity.RESULT_CANCELED, false, "test", true, null, false);

        assertEquals(true, query(IntentReceiveVoiceFailed.class));
        assertEquals(false, query(IntentReceiveVoice.class));
    }

    @Test
    public void theLastCommandIdDecidesWhichConditionsMayMatch() {
        startTrial();
        // Set through the edit screens so the values travel under the same preference keys the
        // host stores.
        fireFromScreen(ActivityConfigSetLastCommandId.class, "commandId", "lights");
        fireFromScreen(ActivityConfigTestCommand.class, "command", "turn on the lights");

        assertEquals(true, query(IntentReceiveVoice.class, "command", "lights", "lastCommandId", "lights"));
        // A differing lastCommandId blocks the match even though the command text matches.
        assertEquals(false, query(IntentReceiveVoice.class, "command", "lights", "lastCommandId", "door"));

        // An empty id clears the last command id. getPreviousCommandId then returns null, and a
        // condition that requires "lights" stops matching. A condition with no lastCommandId still
        // matches.
        fire(IntentSetLastCommandId.class, "commandId", "");
        assertEquals(false, query(IntentReceiveVoice.class, "command", "lights", "lastCommandId", "lights"));
        assertNull(new VoiceRecognitionTask(app).getPreviousCommandId());
        assertEquals(true, query(IntentReceiveVoice.class, "command", "lights"));
    }

    @Test
    public void noCommandsMatchedHoldsOnlyWhenNoRecognizedConditionMatched() {
        startTrial();
        fire(IntentTestCommand.class, "command", "open the door");
        assertEquals(false, query(IntentReceiveVoice.class, "command", "lights"));
        // No recognized condition matched "open the door", so the no-match condition holds.
        assertEquals(true, query(IntentNoCommandsMatched.class));

        fire(IntentTestCommand.class, "command", "turn on the lights");
        assertEquals(true, query(IntentReceiveVoice.class, "command", "lights"));
        // Once a recognized condition matches, the no-match condition stops holding.
        assertEquals(false, query(IntentNoCommandsMatched.class));
    }

    @Test
    public void theConditionsSourceFiltersWhereTheSpeechCameFrom() {
        startTrial();
        fire(IntentTestCommand.class, "command", "turn on the lights");

        // Both "tes" and "shortcut/test" accept speech from the test command, while "continuous"
        // rejects it.
        assertEquals(true, query(IntentReceiveVoice.class, "source", "tes"));
        assertEquals(true, query(IntentReceiveVoice.class, "source", "shortcut/test"));
        assertEquals(false, query(IntentReceiveVoice.class, "source", "continuous"));
    }

    @Test
    public void speechForOtherDevicesIsSentThroughTheBackendAndNotMatchedHere() throws InterruptedException {
        startTrial();
        // The last argument names target devices; with "tablet" given, the speech is sent to the
        // backend rather than matched locally.
        UtilAutoVoice.receiveVoiceCommand(app, "Turn on the lights", false, "test", new ArrayList<>(Arrays.asList("tablet")));

        // The backend can't be reached, so the send in the background ends in the app's error notification
        List<Notification> shown = new ArrayList<>();
        // Polls up to 100 times 50 ms apart, about five seconds, idling the main looper so a
        // notification posted from the background send shows up.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        }
        assertEquals("Error sending command", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Nothing was matched locally.
        assertEquals(false, query(IntentReceiveVoice.class, "command", "lights"));
    }
}
