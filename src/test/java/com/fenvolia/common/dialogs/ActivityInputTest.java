/*
 * Tests ActivityInput.getInput, which blocks its caller while a screen asks for text, and the
 * chaining of DialogInput dialogs. The helper calls getInput on a worker thread and polls for the
 * activity start that call records. It then builds that activity from the recorded intent,
 * optionally recreates it, types into the newest dialog and presses a button. Finally it idles the
 * main looper until the worker's call returns.
 */
package com.fenvolia.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityInputTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Asks for input from outside any activity, opens the screen the request starts and answers it
    private String askAndAnswer(String typed, int button, boolean rotate) throws Exception {
        // getInput runs off the test thread because it waits for an answer that this thread must
        // supply.
        Future<String> input = Executors.newSingleThreadExecutor().submit(() -> ActivityInput.getInput(app, "Command", "What should I do?"));
        Intent started = null;
        // Polls for about 5 seconds, sleeping first to give the worker time to request the screen.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        ActivityController<ActivityInput> screen = Robolectric.buildActivity(ActivityInput.class, started).setup();
        // After recreate, getLatestDialog returns the dialog shown last, so the answer goes to the
        // recreated screen.
        if (rotate)
            screen.recreate();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Command", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(button).performClick();
        for (int i = 0; i < 500 && !input.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop has already waited for completion, so this 1-second get only collects the
        // result.
        return input.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void theTypedTextComesBackAndAnEmptyInputComesBackEmpty() throws Exception {
        assertEquals("turn on the lights", askAndAnswer("turn on the lights", DialogInterface.BUTTON_POSITIVE, false));
        // An empty entry comes back as an empty string, not null, which keeps it distinct from a
        // cancel.
        assertEquals("", askAndAnswer("", DialogInterface.BUTTON_POSITIVE, false));
    }

    @Test
    public void cancellingGivesNoInput() throws Exception {
        assertNull(askAndAnswer("ignored", DialogInterface.BUTTON_NEGATIVE, false));
    }

    @Test
    public void theInputSurvivesARotation() throws Exception {
        assertEquals("dim the lights", askAndAnswer("dim the lights", DialogInterface.BUTTON_POSITIVE, true));
    }

    @Test
    public void okOnAnInputThatOpensAnotherIsNoCancel() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] cancelled = {false};
        // The first dialog's OK handler opens a second dialog. Closing the first must not run its
        // cancel callback.
        AlertDialog first = DialogInput.show(screen, "Name", "First?", text -> DialogInput.show(screen, "Name", "Second?", more -> { }), () -> cancelled[0] = true);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled[0]);
    }
}
