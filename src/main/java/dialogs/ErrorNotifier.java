/*
 * Shows simple OK alerts from any thread. Every public entry point ends in showAlertSafely, which
 * builds the alert at once when already on the UI thread and otherwise posts the work to the main
 * thread. showAlertNow builds the dialog and runs the confirm action on OK and the cancel action
 * on a cancel, such as a back press. showAlertWithResult wraps an alert in an AsyncResultHelper
 * receiver so that OK completes that receiver.
 */
package dialogs;

import com.fenvolia.common.action.Action;


import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;

public abstract class ErrorNotifier {
    //region Alerts
    public static void showAlert(final Context context, final String title, final String message) {
        showAlertWithAction(context, title, message, null);
    }

    public static void showAlertWithAction(final Context context, final String title, final String message, final Runnable onConfirm) {
        showAlertSafely(context, title, message, onConfirm, null);
    }

    /**
     * Either Runnable may be null, and a null one is simply not run. When called off the UI thread
     * this returns before the alert exists.
     */
    public static void showAlertSafely(final Context context, final String title, final String message, final Runnable positive, final Runnable cancel) {
        if (Util.isUiThread()) {
            showAlertNow(context, title, message, positive, cancel);
        } else {
            new MainThreadRunner().post(new Runnable() {
                @Override
                public void run() {
                    showAlertDirect(context, title, message, positive, cancel);
                }
            });
        }
    }

    static void showAlertDirect(Context context, String title, String message, Runnable positive, Runnable cancel) {
        showAlertNow(context, title, message, positive, cancel);
    }

    private static void showAlertNow(final Context context, final String title, final String message, final Runnable onConfirm, final Runnable onCancel) {
        // A null context returns silently, so neither callback ever runs.
        if (context == null) return;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });

        // Cancelling is not the same as pressing OK: only onCancel runs here, and onConfirm stays
        // unrun.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
        // Exceptions thrown while showing, for example when the window is already gone, are
        // printed and swallowed, so the caller gets no dialog and no callback.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pressing OK completes the receiver with a null result. Cancelling the alert sets no result
     * on the receiver. The value 40000 is passed straight to the helper.
     */
    public static void showAlertWithResult(final Context context, final String title, final String message) {
        AsyncResultHelper.getNoExceptionsStatic(40000, new Action<AsyncResultHelper.ResultReceivers.ResultReceiver>() {
            @Override
            public void run(final AsyncResultHelper.ResultReceivers.ResultReceiver resultReceiver) {
                showAlertWithAction(context, title, message, new Runnable() {
                    @Override
                    public void run() {
                        resultReceiver.setResult(null);
                    }
                });

            }
        });
    }
    //endregion Alerts
}
