/*
 * Follows the path for missing Dialogflow settings. The update notification's content intent opens
 * the settings screen, and saving a service-account JSON pasted there means the notification is no
 * longer posted. RxJava's IO scheduler is replaced with trampoline so background work runs
 * synchronously on the test thread. resetRx restores the default handlers after each test, so
 * later tests get real schedulers again.
 */
package com.fenvolia.autovoice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.dialogflow.DialogflowCommunicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsNLPTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void withoutAServiceAccountTheNotificationOpensTheSettingsWhereOneIsSaved() throws Exception {
        // Trampoline runs IO work immediately on the calling thread, so the notification is posted
        // before the next line.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DialogflowCommunicator.showNlpUpdateNotification(app);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected while no service account is saved.
        assertEquals(1, posted.size());

        // Sending the PendingIntent records the started activity on the shadow application, and
        // getNextStartedActivity then returns it.
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySettingsNLP.class.getName(), opened.getComponent().getClassName());
        ActivitySettingsNLP screen = Robolectric.buildActivity(ActivitySettingsNLP.class, opened).setup().get();
        // The content root's first child is the screen's layout, expected to hold three views:
        // index 1 takes the JSON and index 2 saves it.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, layout.getChildCount());
        ((EditText) layout.getChildAt(1)).setText("{\"type\": \"service_account\", \"project_id\": \"lights-agent\"}");
        ((Button) layout.getChildAt(2)).performClick();

        // The project id comes from the saved JSON's project_id.
        assertEquals("lights-agent", DialogflowCommunicator.getProjectId());
        assertTrue(screen.isFinishing());
        // Cancelling first means the zero count below reflects only the second call.
        app.getSystemService(NotificationManager.class).cancelAll();
        DialogflowCommunicator.showNlpUpdateNotification(app);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
