/*
 * Runs on the main thread, shows the two-button alert using its callback's text, and wires the
 * buttons to ResultTrueRunnable and ResultFalseRunnable, which both read receiver back from this
 * object.
 */
package dialogs;

import com.fenvolia.common.AsyncResultHelper;

class ShowDialogRunnable implements Runnable {
    final ShowDialogCallback callback;
    final AsyncResultHelper.ResultReceivers.ResultReceiver receiver;

    ShowDialogRunnable(ShowDialogCallback callback, AsyncResultHelper.ResultReceivers.ResultReceiver receiver) {

        this.callback = callback;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The shown dialog, or null when showing failed, is stored so that a timed-out ask can
        // dismiss it.
        AlertDialogs.setCurrentDialog(AlertDialogs.show(callback.context, callback.title, callback.message, callback.positive, callback.negative, new ResultTrueRunnable(this), new ResultFalseRunnable(this)));
    }
}
