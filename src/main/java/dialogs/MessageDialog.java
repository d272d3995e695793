/*
 * Shows a message dialog with a "don't show again" checkbox, keyed by existsKey in the screen
 * preferences. The constructors chain to the full one, which skips the dialog and runs the
 * negative action right away when the key has been turned off. Otherwise it inflates the layout,
 * wires the buttons and sets the message, plain or as HTML. Either button saves an unshow choice
 * from the checkbox and then runs its action. The dialog is only shown when showLater posts
 * showDialog to the main thread.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.LayoutResources;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.StringResources;
import com.fenvolia.common.Util;
import com.fenvolia.common.ViewIds;

public class MessageDialog {
    /**
     * Holds the message TextView. It stays null when the dialog was skipped, which turns
     * setMessage into a no-op.
     */
    TextView messageView;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Must be set before the constructor's setMessage call, since that call reads it to choose
     * HTML or plain text.
     */
    private boolean html;

    /**
     * The title comes from the dialogTitle string resource.
     */
    public MessageDialog(Context c, String existsKey, int message) {
        this(c, existsKey, c.getString(StringResources.dialogTitle), message);
    }


    public MessageDialog(Context c, String existsKey, String message) {
        // Chains through the int constructor with the default message resource, then replaces it
        // with the given text, which is always plain because html is false on that path.
        this(c, existsKey, StringResources.defaultMessage);
        setMessage(message);
    }

    public MessageDialog(Context context, String existsKey, String title, int message) {
        this(context, existsKey, title, message, null);
    }

    public MessageDialog(Context context, String existsKey, String title, int message, Runnable runnableNegative) {
        this(context, existsKey, title, message, runnableNegative, null);
    }

    public MessageDialog(Context context, String existsKey, String title, int message, Runnable runnableNegative, Runnable runnablePositive) {
        this(context, existsKey, title, context != null ? context.getString(message) : null, runnableNegative, runnablePositive);
    }

    public MessageDialog(Context context, String existsKey, String title, String message) {
        this(context, existsKey, title, StringResources.defaultMessage);
        setMessage(message);
    }

    public MessageDialog(Context context, String existsKey, String title, String message, Runnable runnableNegative, Runnable runnablePositive) {
        this(context, existsKey, title, message, false, runnableNegative, runnablePositive);
    }

    public MessageDialog(Context context, String existsKey, String title, String message, boolean html, Runnable runnableNegative, Runnable runnablePositive) {
        this(context, existsKey, title, message, html, runnableNegative, runnablePositive, null);
    }

    public MessageDialog(Context context, String existsKey, String title, String message, boolean html, Runnable runnableNegative, Runnable runnablePositive, Runnable runnableCanceled) {
        this(context, existsKey, title, message, html, runnableNegative, runnablePositive, runnableCanceled, null, null);

    }

    public MessageDialog(Context context, String existsKey, String title, String message, boolean html, Runnable runnableNegative, Runnable runnablePositive, Runnable runnableCanceled, String positive, String negative) {
        // A preference of false means the user ticked "don't show again" earlier. The negative
        // action runs in place of the dialog, and builder stays null, so showLater does nothing.
        if (!shouldShow(context, existsKey)) {
            if (runnableNegative != null) {
                runnableNegative.run();
            }
            return;
        }
        this.html = html;

        // The local messageView is the inflated root, which also holds the checkbox. The field of
        // the same name keeps only the text view inside it.
        View messageView = LayoutInflater.from(context).inflate(LayoutResources.messageDialog, null, false);
        this.messageView = messageView.findViewById(ViewIds.messageText);
        builder = new AlertDialog.Builder(context);
        builder.setView(messageView);
        builder.setTitle(title);
        // Null or empty labels fall back to "OK" and "Close".
        if (Util.isNullOrEmpty(positive)) positive = "OK";
        if (Util.isNullOrEmpty(negative)) negative = "Close";
        // There is always at least one button. With only runnableNegative given there is just
        // "Close". With neither given there is just "OK". With runnablePositive given, OK is
        // shown, along with Close if a negative action also exists.
        if (runnablePositive != null || runnableNegative == null) {
            builder.setPositiveButton(positive, (dialog, id) -> onPositiveClick(messageView, existsKey, runnablePositive, dialog, id));
        }
        if (runnableNegative != null) {
            builder.setNegativeButton(negative, (dialog, id) -> onNegativeClick(messageView, existsKey, runnableNegative, dialog, id));
        }
        // A cancel, such as a back press, runs only runnableCanceled and does not save the
        // checkbox state.
        builder.setOnCancelListener(dialog -> {
            if (runnableCanceled != null) {
                runnableCanceled.run();
            }

        });
        setMessage(message);
    }

    private void onPositiveClick(View messageView, String existsKey, Runnable runnable, DialogInterface dialog, int id) {
        handleDismiss(messageView, existsKey, runnable);
    }


    private void onNegativeClick(View messageView, String existsKey, Runnable runnable, DialogInterface dialog, int id) {
        handleDismiss(messageView, existsKey, runnable);
    }

    private void showDialog() {
        dialog = builder.show();
    }

    /**
     * A ticked checkbox stores false under existsKey through the application instance, so later
     * dialogs with the same key are skipped. The action then runs if it is not null.
     */
    private void handleDismiss(View messageView, String existsKey, Runnable runnable) {
        CheckBox checkBox = messageView.findViewById(ViewIds.dontShowAgain);
        if (checkBox.isChecked()) {
            Preferences.setScreenPreference(CommonApplication.getInstance(), existsKey, false);
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * A key with no stored value counts as true, so new keys are shown.
     */
    public static boolean shouldShow(Context context, String existsKey) {
        return Preferences.getScreenPreferenceBoolean(context, existsKey, true);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * This stays false until the task posted by showLater has run, because dialog is only assigned
     * there.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void setMessage(String message) {
        if (this.messageView != null) {
            if (this.html) {
                // With html set, the message is parsed as HTML through Html.fromHtml.
                Spanned spanned = Html.fromHtml(message);
                this.messageView.setText(spanned);
            } else {
                this.messageView.setText(message);
            }
        }
    }

    /**
     * Building and showing happen in a task posted to the main thread, so this can be called from
     * any thread. getDialog returns null until that task runs.
     */
    public void showLater() {
        if (builder != null) {
            new MainThreadRunner().post(this::showDialog);
        }
    }
}
