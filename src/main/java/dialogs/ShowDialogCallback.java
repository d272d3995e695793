/*
 * Holds the text of one yes/no question. When AsyncResultHelper runs it with a result receiver, it
 * posts a ShowDialogRunnable to the main thread so the dialog is built there. The receiver travels
 * inside that runnable, and its button actions later report true or false to it.
 */
package dialogs;

import com.fenvolia.common.action.Action;


import android.content.Context;

import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.MainThreadRunner;

class ShowDialogCallback implements Action<AsyncResultHelper.ResultReceivers.ResultReceiver> {
    final Context context;
    final String title;
    final String message;
    final String positive;
    final String negative;

    ShowDialogCallback(Context context, String title, String message, String positive, String negative) {

        this.context = context;
        this.title = title;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    public void showDialog(AsyncResultHelper.ResultReceivers.ResultReceiver receiver) {

        // A new runnable is posted for each run, pairing this question with the receiver that
        // waits for its answer.
        new MainThreadRunner().post(new ShowDialogRunnable(this, receiver));
    }

    @Override
    public void run(AsyncResultHelper.ResultReceivers.ResultReceiver receiver) {
        showDialog(receiver);
    }
}
