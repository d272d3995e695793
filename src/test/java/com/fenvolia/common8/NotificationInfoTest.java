/*
 * Builds notifications with NotificationInfo's chained setters, posts them synchronously and reads
 * back what Robolectric's notification manager holds. A notification's string id maps to the
 * manager's int id by its hash code, which is how the first test looks the post up. That test also
 * checks that the named channel is created with the vibration pattern given as comma-separated
 * numbers. The other tests cover a button that starts an activity, a timeout and cancelling by id,
 * the expanded title for several lines, the delete intent on a picture notification, one media
 * session reused across posts, and a foreground service started with a given type.
 */
package com.fenvolia.common8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.fenvolia.autovoice.service.AutoVoiceService;
import com.fenvolia.log.ActivityLogTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Every test starts from this notification; its id lights is what cancelling uses and what the
     * first test hashes to find the post.
     */
    private NotificationInfo lightsNotification() {
        return new NotificationInfo(app).setTitle("Lights").setText("Kitchen lights are on").setId("lights").setChannelId("Home");
    }

    @Test
    public void aNotificationIsPostedWithItsTextChannelButtonAndVibration() {
        NotificationInfo info = lightsNotification();
        // The string is split into longs for the channel, which the check below expects as 0, 200,
        // 100, 200.
        info.setVibrationPattern("0,200,100,200");
        info.addButton(new NotificationInfoButton("Logs", new Intent(app, ActivityLogTabs.class)).setIntentType(NotificationInfo.NotificationInfoActionType.Activity));

        info.notifyAutomaticTypeSync();

        Notification posted = shadowOf(manager).getNotification("lights".hashCode());
        assertEquals("Lights", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Kitchen lights are on", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Home", posted.getChannelId());
        // The pattern is read from the channel and not from the notification, since with
        // notification channels the vibration belongs to the channel.
        assertArrayEquals(new long[]{0, 200, 100, 200}, manager.getNotificationChannel("Home").getVibrationPattern());
        assertEquals("Logs", posted.actions[0].title.toString());
    }

    @Test
    public void aButtonSendsItsIntentToItsTarget() throws Exception {
        NotificationInfo info = lightsNotification();
        info.addButton(new NotificationInfoButton("Logs", new Intent(app, ActivityLogTabs.class)).setIntentType(NotificationInfo.NotificationInfoActionType.Activity));
        Notification posted = info.notifyAutomaticTypeSync();

        // Sending the button's pending intent has to start the activity it was built with, given
        // the Activity type set on the button.
        posted.actions[0].actionIntent.send();

        assertEquals(ActivityLogTabs.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeoutIsHandedToTheSystemAndCancellingRemovesTheNotification() {
        Notification posted = lightsNotification().setTimeout(5000L).notifyAutomaticTypeSync();

        assertEquals(5000L, posted.getTimeoutAfter());
        NotificationInfo.cancelNotification(app, "lights");
        // A size of 0 means the notification posted above is gone after cancelling by the same
        // string id.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void severalLinesShowTheirOwnExpandedTitle() {
        Notification posted = lightsNotification().setTexts(new String[]{"Kitchen", "Hall"}).setTitleExpanded("2 lights on").notifyAutomaticTypeSync();

        // With several text lines, the expanded title ends up in the big title extra.
        assertEquals("2 lights on", posted.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void aPictureNotificationKeepsTheCallersDeleteIntent() {
        PendingIntent onDelete = PendingIntent.getBroadcast(app, 0, new Intent("lights.dismissed"), PendingIntent.FLAG_IMMUTABLE);
        // Setting a picture URL must not replace the delete intent set on the info; the same
        // PendingIntent has to come back.
        Notification posted = lightsNotification().setPictureUrl("file:///sdcard/kitchen.png").setActionDeletePending(onDelete).notifyAutomaticTypeSync();

        assertEquals(onDelete, posted.deleteIntent);
    }

    @Test
    public void mediaNotificationsShareOneMediaSession() {
        NotificationInfo player = lightsNotification();
        player.setForceMediaNotification(true);

        Notification first = player.notifyAutomaticTypeSync();
        // Posting the same info twice has to give equal media session tokens in both posts.
        Notification second = player.notifyAutomaticTypeSync();

        // The cast to Object selects assertEquals(Object, Object) for the two parcelables.
        assertEquals((Object) first.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION), second.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
    }

    @Test
    public void aForegroundServiceRunsWithTheTypeItIsGiven() {
        // The service is only built, not created, so its own onCreate does not run before the
        // call.
        AutoVoiceService service = Robolectric.buildService(AutoVoiceService.class).get();

        // The last argument is the foreground service type that the check reads back from the
        // service.
        NotificationInfo.startForegroundServiceIfNeeded(service, "Listening", true, null, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);

        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, service.getForegroundServiceType());
    }
}
