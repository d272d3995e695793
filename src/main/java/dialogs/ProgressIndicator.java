package dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.StringResources;
import com.fenvolia.common.Util;

/**
 * Shows an indeterminate progress dialog and dismisses it later. The factory methods create an
 * instance, set whether it can be cancelled and post the show to the main thread through worker.
 * dismiss and dismissThen post the dismissal through the same worker. progressDialog is read and
 * written only inside these posted tasks.
 */
public class ProgressIndicator {
    private ProgressDialog progressDialog;

    private MainThreadRunner worker = new MainThreadRunner();

    /**
     * The runnable runs right after the dismiss, inside the same posted task.
     */
    private void dismissProgress(Runnable runnable) {
        Util.dismissDialog(progressDialog);
        if (runnable != null) {
            runnable.run();
        }

    }

    private boolean cancelable;

    /**
     * The true argument makes the dialog indeterminate. A BadTokenException, which is thrown when
     * the window cannot be attached, is logged at verbose level and leaves progressDialog
     * unchanged.
     */
    private void showProgress(Context c, String title, String message) {
        try {
            progressDialog = ProgressDialog.show(c, title, message, true, cancelable);
        } catch (WindowManager.BadTokenException e) {
            Log.v("Dialog", e.toString());
        }

    }

    static public ProgressIndicator newProgress(Context c, String title, String message) {
        return newCancelableProgress(c, title, message, false);
    }

    /**
     * cancelable is set before the show is posted, so the posted showProgress reads the chosen
     * value.
     */
    static public ProgressIndicator newCancelableProgress(Context c, String title, String message, boolean cancelable) {
        ProgressIndicator progress = new ProgressIndicator();
        progress.setCancelable(cancelable);
        progress = progress.startShowing(c, title, message);
        return progress;
    }

    private ProgressIndicator startShowing(Context c, String title, String message) {
        worker.post(() -> showProgress(c, title, message));
        return this;
    }

    /**
     * The title comes from the progressTitle string resource. These dialogs cannot be cancelled.
     */
    static public ProgressIndicator newActivityProgress(Activity c, String message) {
        return newCancelableProgress(c, c.getString(StringResources.progressTitle), message, false);
    }

    static public ProgressIndicator newActivityProgressCancelable(Activity c, String message, boolean cancelable) {
        return newCancelableProgress(c, c.getString(StringResources.progressTitle), message, cancelable);
    }

    public void dismiss() {
        dismissThen(null);
    }

    /**
     * The runnable runs on the main thread after the dialog is dismissed, even when the dialog
     * never appeared.
     */
    public void dismissThen(Runnable runnable) {
        worker.post(() -> dismissProgress(runnable));
    }

    public void setCancelable(boolean cancelabel) {
        this.cancelable = cancelabel;
    }
}
