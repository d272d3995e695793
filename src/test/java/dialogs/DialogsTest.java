/*
 * Drives the blocking question and text-input dialogs from a background thread while the test
 * thread idles the main looper, finds the dialog Robolectric recorded and presses its buttons. The
 * answer helper ties these steps together. It resets the recorded dialogs, starts the call, polls
 * until a dialog appears, lets the given action press it and then waits for the call's result.
 * Other tests build dialogs directly on the test thread, to check a password field's input type
 * and that OK on an input which opens another is not counted as a cancel.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * One activity per test instance, built through setup so the dialogs have a resumed activity
     * to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // Waits on another thread, as the callers do, until the dialog shows, then lets answer press it
    private <T> T answer(Callable<T> ask, java.util.function.Consumer<AlertDialog> answer) throws Exception {
        // Clearing the recorded dialogs first keeps getLatestDialog from returning a dialog left
        // by an earlier call in the same test.
        ShadowAlertDialog.reset();
        Future<T> result = Executors.newSingleThreadExecutor().submit(ask);
        AlertDialog dialog = null;
        // Up to 1500 rounds of 10 ms, about 15 seconds, for the dialog to show; if none shows, the
        // answer action is handed null.
        for (int i = 0; i < 1500 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        answer.accept(dialog);
        for (int i = 0; i < 500 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After the poll the result has to be ready within one more second, else get throws a
        // TimeoutException.
        return result.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void aYesNoQuestionReturnsTheButtonPressed() throws Exception {
        assertTrue(answer(() -> AlertDialogs.ask(activity, "Import", "Create a new agent?", "Create", "Import"), d -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertFalse(answer(() -> AlertDialogs.ask(activity, "Import", "Create a new agent?", "Create", "Import"), d -> d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
    }

    @Test
    public void typedTextIsReturnedAndAnEmptyInputComesBackEmpty() throws Exception {
        assertEquals("http://127.0.0.1/agent.zip", answer(() -> InputDialogs.askText(activity, "Import", "Address"), d -> type(d, "http://127.0.0.1/agent.zip")));
        // An empty field comes back as the empty string, not null.
        assertEquals("", answer(() -> InputDialogs.askText(activity, "Import", "Address"), d -> type(d, "")));
    }

    @Test
    public void aPasswordIsTypedIntoAHiddenField() {
        AlertDialog dialog = InputDialogs.showTextInputOptions(activity, "Sign in", "Password", null, text -> { }, null, true);
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        EditText input = (EditText) layout.getChildAt(0);
        // Masking with TYPE_MASK_VARIATION drops the class bits, so only the password variation is
        // compared.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void okOnAnInputThatOpensAnotherIsNoCancel() {
        boolean[] cancelled = {false};
        // The OK handler opens a second input dialog, and the dismiss callback sets the flag,
        // which has to stay false after OK is pressed.
        AlertDialog first = InputDialogs.showTextInputWithDismiss(activity, "Name", "First?", null, text -> InputDialogs.showTextInputWithDefault(activity, "Name", "Second?", null, more -> { }), () -> cancelled[0] = true);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets anything the click posted to the main looper run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled[0]);
    }

    private static void type(AlertDialog dialog, String text) {
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) layout.getChildAt(layout.getChildCount() - 1)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
