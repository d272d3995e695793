/*
 * Shows two-button alert dialogs and asks yes/no questions that block the caller until answered.
 * ask and askWithTimeout hand a ShowDialogCallback to AsyncResultHelper. That callback posts a
 * ShowDialogRunnable to the main thread, which shows the dialog and stores it in currentDialog.
 * The buttons report true or false to the waiting receiver. On timeout the stored dialog is
 * dismissed and null is returned.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.Util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public abstract class AlertDialogs
{
    /**
     * Written by ShowDialogRunnable and cleared in askWithTimeout's finally block; this single
     * slot holds only one pending question at a time.
     */
    private static Dialog currentDialog;

    static void setCurrentDialog(Dialog currentDialog) {
        AlertDialogs.currentDialog = currentDialog;
    }

    public static AlertDialog show(Context context, String title, String message, String actionPositive, String actionNegative, final Runnable onPositive, final Runnable onNegative) {
        return showWithCancel(context, title, message, actionPositive, actionNegative, onPositive, onNegative, null);
    }

    /**
     * onPositive is run without a null check, so callers must pass one; onNegative and onCancel
     * may be null.
     */
    public static AlertDialog showWithCancel(Context context, String title, String message, String actionPositive, String actionNegative, final Runnable onPositive, final Runnable onNegative, final Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(actionPositive, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                onPositive.run();
            }
        });

        builder.setNegativeButton(actionNegative, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                if (onNegative != null) onNegative.run();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (onCancel != null) onCancel.run();
            }
        });

        // If the context's window can no longer host a dialog, null is returned instead of
        // throwing, and ShowDialogRunnable then stores that null.
        try {
            return builder.show();
        } catch (WindowManager.BadTokenException e) {
            return null;
        }

    }

    public static Boolean ask(Context context, String title, String message, String actionPositive, String actionNegative) {
        return askWithTimeout(context, title, message, actionPositive, actionNegative, 20000);
    }

    public static Boolean askWithTimeout(Context context, String title, String message, String actionPositive, String actionNegative, int timeout)
    {
        try {
            // The receiver is filled by ResultTrueRunnable or ResultFalseRunnable when a button is
            // pressed.
            return (Boolean) AsyncResultHelper.getWithExceptionsStatic(timeout, new ShowDialogCallback(context, title, message, actionPositive, actionNegative));
        } catch (TimeoutException e) {
            // Dismisses the dialog that is still open, so it does not linger after the caller has
            // stopped waiting.
            Util.dismissDialog(currentDialog);
            return null;
        } catch (ExecutionException e) {
            Util.handleException(context, e);
            return null;
        } finally {
            // Cleared on every exit path, so the next question starts with an empty slot.
            currentDialog = null;
        }
    }
}
