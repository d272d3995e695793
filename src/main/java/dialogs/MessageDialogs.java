/*
 * Shows message dialogs whose buttons use the configured positive and negative labels, and offers
 * a confirmation that returns the user's answer. show, showWithNegative and showWithCancel all
 * lead to showInternal with isHtml false. showInternal builds the AlertDialog and passes it to
 * Util.showDialog together with the cancel callback. confirmBlocking wraps a ConfirmTask whose
 * runner posts showWithNegative to the main thread. It maps the positive button to true and the
 * negative button to false through setResult.
 */
package dialogs;

import com.fenvolia.common.CallbackTask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Strings;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.Util;

public abstract class MessageDialogs {

    /**
     * The returned value is whatever ConfirmTaskRunner passed to setResult: true for the positive
     * button, false for the negative one.
     */
    public static Boolean confirmBlocking(Context context, String title, CharSequence message) {
        return (Boolean) new ConfirmTask(new ConfirmTask.ConfirmTaskRunner(new ConfirmTask.ConfirmParams(context, title, message))).getNoExceptions();
    }

    public static void show(Context context, String title, CharSequence message, Runnable onPositive) {
        MessageDialogs.showWithNegative(context, title, message, onPositive, null);
    }

    public static void showWithNegative(Context context, String title, CharSequence message, Runnable onPositive, Runnable onNegative) {
        showWithCancel(context, title, message, onPositive, onNegative, null);
    }
    public static void showWithCancel(Context context, String title, CharSequence message, Runnable onPositive, Runnable onNegative, Runnable onCancel) {
        showInternal(context, title, message, onPositive, onNegative, onCancel,false);
    }
    /**
     * With isHtml true the message's string form goes through Html.fromHtml, so "<b>Hi</b>" shows
     * a bold "Hi"; only direct callers of this method can ask for that.
     */
    public static void showInternal(Context context, String title, CharSequence message, Runnable onPositive, Runnable onNegative, Runnable onCancel, boolean isHtml) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(isHtml? Html.fromHtml(message.toString()) : message);

        builder.setPositiveButton(Strings.positiveButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // onPositive is run without a null check, so every caller must supply one.
                onPositive.run();
            }
        });

        builder.setNegativeButton(Strings.negativeButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onNegative != null) onNegative.run();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel != null) onCancel.run();
            }
        });

        Util.showDialog(builder, onCancel);
    }

    /**
     * Connects the confirm runner to AsyncResultHelper, whose getNoExceptions supplies the result
     * to confirmBlocking.
     */
    private static class ConfirmTask extends AsyncResultHelper {
        public ConfirmTask(ConfirmTaskRunner task) {
            super(task);
        }

        public static class ConfirmTaskRunner extends CallbackTask {

            public ConfirmTaskRunner(ConfirmParams params) {
                super(params);
            }

            /**
             * Returns true right after posting, before the user answers; the answer arrives later
             * through setResult.
             */
            protected boolean runConfirm(final ConfirmParams params) {
                new MainThreadRunner().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // showWithNegative passes no cancel action, so closing the dialog
                                // with back sets no result.
                                showWithNegative(params.context, ConfirmParams.getTitle(params), ConfirmParams.getMessage(params), new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(true);

                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(false);
                                    }
                                });
                            }
                        }
                );
                return true;
            }

            @Override
            protected boolean doOnStart(TaskArgs params) {
                return runConfirm((ConfirmParams) params);
            }
        }

        /**
         * Carries the context, title and message from confirmBlocking to the runner, which reads
         * title and message through the static getters.
         */
        public static class ConfirmParams extends TaskArgs {
            public Context context;
            private String title;
            private CharSequence message;

            public ConfirmParams(Context context, String title, CharSequence message) {
                this.context = context;
                this.title = title;
                this.message = message;

            }

            static CharSequence getMessage(ConfirmParams params) {
                return params.message;
            }

            static String getTitle(ConfirmParams params) {
                return params.title;
            }
        }

    }
}
