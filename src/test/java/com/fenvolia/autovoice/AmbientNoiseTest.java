/*
 * Drives the ambient noise meter through the host's plugin protocol, with Robolectric's
 * AudioRecord fed a constant sample that the test picks. An action screen turns the continuous
 * meter on with a persistent notification, and a condition screen sets the minimum level. Both
 * hand back intents that the test sends as the host would. The started service keeps asking the
 * host to query the condition. awaitRequests counts those requests, so the test queries only after
 * readings at the current sample exist. Turning the meter off stops the service and, once it is
 * destroyed, leaves no notification.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import com.fenvolia.autovoice.activity.ActivityConfigGetAmbient;
import com.fenvolia.autovoice.activity.ActivityConfigGetCurrentAmbientNoise;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveAmbientNoise;
import com.fenvolia.autovoice.intent.IntentGetAmbient;
import com.fenvolia.autovoice.service.AutoVoiceAmbientService;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmbientNoiseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the microphone hears: 16000 is -6 dB, 100 is -50 dB. */
    private volatile short sample;

    /**
     * Every read fills the requested range with the current sample and reports it all as read, so
     * each buffer has a flat level. The field is volatile so the thread doing the reads sees a
     * change the test makes.
     */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, sample);
                return size;
            }
        });
    }

    /** Waits until the meter has asked the host to query the Ambient Noise condition n times. */
    private int awaitRequests(int n) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s in all. It recounts all broadcasts each pass
        // because the shadow keeps every intent sent so far, and it returns that running total,
        // not the new ones.
        for (int i = 0; i < 200; i++) {
            int requests = 0;
            for (Intent sent : shadowOf(app).getBroadcastIntents())
                if (ActivityConfigReceiveAmbientNoise.class.getName().equals(sent.getStringExtra(IntentTaskerPlugin.EXTRA_ACTIVITY)))
                    requests++;
            if (requests >= n)
                return requests;
            Thread.sleep(50);
        }
        throw new AssertionError("no reading");
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void theConditionHoldsWhileTheLevelIsInRangeWithItsNotificationUntilAmbientNoiseIsOff() throws InterruptedException {
        // The action screen's preferences are set as a user would. closeScreen then yields the
        // fire intent the host would keep.
        ActivityConfigGetAmbient action = HostBroadcast.openScreen(ActivityConfigGetAmbient.class, IntentTaskerPlugin.ACTION_EDIT_SETTING);
        ((CheckBoxPreference) action.findPreference("config_continuous")).setChecked(true);
        ((CheckBoxPreference) action.findPreference("config_PersistentNotification")).setChecked(true);
        ((EditTextPreference) action.findPreference("config_NotificationTitle")).setText("Noise meter");
        Intent on = HostBroadcast.closeScreen(action, IntentTaskerPlugin.ACTION_FIRE_SETTING);
        ActivityConfigReceiveAmbientNoise condition = HostBroadcast.openScreen(ActivityConfigReceiveAmbientNoise.class, IntentTaskerPlugin.ACTION_EDIT_CONDITION);
        ((EditTextPreference) condition.findPreference("min")).setText("-20");
        Intent query = HostBroadcast.closeScreen(condition, IntentTaskerPlugin.ACTION_QUERY_CONDITION);

        sample = 16000;
        HostBroadcast.send(on);
        // The fire only records a start request. The service is built from that intent and started
        // by hand, with start id 1.
        ServiceController<AutoVoiceAmbientService> service = Robolectric.buildService(AutoVoiceAmbientService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("Noise meter", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // Waits for the first request, so a reading at -6 exists when the query is sent.
        awaitRequests(1);
        HostBroadcast loud = HostBroadcast.send(query);
        assertEquals(true, loud.satisfied());
        // Both %noiselevel and %readings1 carry the reading at 16000, which is -6.
        assertEquals("-6", loud.variable("%noiselevel"));
        assertEquals("-6", loud.variable("%readings1"));

        sample = 100;
        // awaitRequests(1) returns the count so far, for example 3. Waiting for 5 then ensures two
        // more requests after the sample dropped to 100, so the query sees -50 and not a leftover
        // -6.
        awaitRequests(awaitRequests(1) + 2);
        assertEquals(false, HostBroadcast.send(query).satisfied());

        // The meter is turned off by a fire for IntentGetAmbient built with
        // VoiceCommandsTest.hostIntent, not through the screen.
        HostBroadcast.send(VoiceCommandsTest.hostIntent(IntentTaskerPlugin.ACTION_FIRE_SETTING, IntentGetAmbient.class, "config_continuous", "false"));
        // Lets the main looper handle what the fire posted before the service is checked as
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf());
        assertEquals(false, UtilAutoVoice.isAmbientOn(app));
        // destroy runs the service's teardown, and only after it is the notification count
        // expected to be zero.
        service.destroy();
        assertEquals(0, notifications().size());
    }

    @Test
    public void getCurrentAmbientNoiseReadsTheLevel() {
        ActivityConfigGetCurrentAmbientNoise screen = HostBroadcast.openScreen(ActivityConfigGetCurrentAmbientNoise.class, IntentTaskerPlugin.ACTION_EDIT_SETTING);

        sample = 100;
        // No service is built here: the fire itself reads a level at sample 100 and reports -50.
        HostBroadcast fired = HostBroadcast.send(HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING));
        assertEquals("-50", fired.variable("%noiselevel"));
    }
}
