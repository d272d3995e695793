/*
 * Builds a text-input AlertDialog: the callback gets the text on OK, and callbackCancel runs on
 * any dismissal that did not come from OK. The String-returning show gives a blocking form. If the
 * context is not an Activity, it starts ActivityBlank and waits for it to get a window. It then
 * posts the dialog to the main thread through GetInputTask and returns what getNoExceptions yields
 * once OK or cancel sets the result. It finishes the blank activity only if it started one.
 */
package com.fenvolia.common.dialogs;

import com.fenvolia.common.ThemeResources;

import com.fenvolia.common.AsyncResultHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.activity.ActivityBlank;

public class DialogInput {
    public static String show(Context context, String title, String text) {
        return show(context, title, text, (String) null);
    }

    public static String show(Context context, String title, String text, String textViewText) {
        // AlertDialog needs an Activity context, so any other context is replaced by a freshly
        // started ActivityBlank.
        boolean wasActivity = Activity.class.isAssignableFrom(context.getClass());
        if (!wasActivity)
            context = ActivityBlank.startAndWait(context, ThemeResources.blankActivity);
        String input = new GetInputTask(new GetInputTask.InputGetter(new GetInputTask.GetInputArguments(context, title, text, textViewText))).getNoExceptions();
        if (!wasActivity)
            ((Activity) context).finish();
        return input;
    }

    public static AlertDialog show(Context context, String title, String text, Action<String> callback) {
        return show(context, title, text, callback, null);
    }

    public static AlertDialog show(Context context, String title, String text, String textViewText, Action<String> callback) {
        return show(context, title, text, textViewText, callback, null);
    }

    public static AlertDialog show(Context context, String title, String text, Action<String> callback, Runnable callbackCancel) {
        return show(context, title, text, null, callback, callbackCancel);
    }

    public static AlertDialog show(final Context context, String title, String text, String textViewText, final Action<String> callback, final Runnable callbackCancel) {
        return show(context, title, text, textViewText, callback, callbackCancel, false);
    }

    /**
     * isPassword masks the field, and textViewText pre-fills it.
     */
    public static AlertDialog show(final Context context, String title, String text, String textViewText, final Action<String> callback, final Runnable callbackCancel, boolean isPassword) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final AlertDialog d;
        alert.setTitle(title);
        alert.setMessage(text);
        final EditText input = new EditText(context);
        if (isPassword)
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(input);
        // A one-element array lets both listeners share and change the flag from inside anonymous
        // classes.
        final boolean[] setOk = {false};
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String value = input.getText().toString();
                // The flag is set before the callback. The OK click then dismisses the dialog, and
                // the dismiss listener sees the flag and skips callbackCancel.
                setOk[0] = true;
                callback.run(value);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Dismissing from Cancel goes through the dismiss listener, which runs
                // callbackCancel because OK was not pressed.
                Util.dismissDialog(dialog);
            }
        });
        if (textViewText != null) {
            input.setText(textViewText);
            // With select-all on focus, typing replaces the pre-filled text instead of appending
            // to it.
            input.setSelectAllOnFocus(true);
        }

        d = alert.create();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!setOk[0] && callbackCancel != null) {
                    callbackCancel.run();
                }
                // The flag is reset after each dismissal, so a later cancel of the same dialog is
                // reported again.
                setOk[0] = false;
            }
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Asks for the soft keyboard whenever the field gains focus.
                if (hasFocus)
                    d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        d.show();
        return d;
    }

    private static class GetInputTask extends AsyncResultHelper<String, GetInputTask.GetInputArguments, GetInputTask.InputGetter> {
        public GetInputTask(InputGetter callable) {
            super(callable);
        }

        public static class InputGetter extends CallbackTask<GetInputTask.GetInputArguments, String> {
            @Override
            protected boolean doOnStart(final GetInputArguments args) {
                MainThreadRunner handler = new MainThreadRunner();
                handler.post(new Runnable() {
                    public void run() {
                        // OK sets the typed text and cancel sets null. For example, OK on an empty
                        // field returns "", not null, so callers can tell an empty answer from a
                        // cancel.
                        DialogInput.show(args.context, args.title, args.text, args.textViewText, new Action<String>() {
                            @Override
                            public void run(String input) {
                                InputGetter.this.setResult(input);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                InputGetter.this.setResult(null);
                            }
                        });
                    }
                });
                return true;
            }

            public InputGetter(GetInputArguments input) {
                super(input);
            }
        }

        public static class GetInputArguments extends TaskArgs {
            public Context context;
            private String title;
            private String text;
            private String textViewText;

            public GetInputArguments(Context context, String title, String text, String textViewText) {
                this.context = context;
                this.title = title;
                this.text = text;
                this.textViewText = textViewText;
            }
        }
    }
}
