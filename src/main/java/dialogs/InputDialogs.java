/*
 * Shows a single-line text prompt and hands back what the user typed, either through callbacks or,
 * through the askText methods, as a returned string. All the showTextInput overloads lead to
 * showTextInputDialog, which builds and shows the dialog and uses the static confirmed flag to
 * tell an OK from any other way of closing. The blocking path wraps the same dialog in InputTask.
 * Its InputWorker posts the dialog to the main thread and turns OK into the typed text and every
 * other ending into null. For a context that is not an activity, a blank activity is started first
 * to host the dialog and finished afterwards.
 */
package dialogs;

import com.fenvolia.common.action.Action;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.DimensionUtil;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.ThemeResources;
import com.fenvolia.common.Util;
import com.fenvolia.common.activity.ActivityBlank;

import java.util.ArrayList;

public abstract class InputDialogs {
    //region Input
    public static AlertDialog showTextInput(Context context, String title, String message,
                                            Action<String> afterCallback, Runnable afterCancelCallback) {
        return showTextInputWithDismiss(context, title, message, null, afterCallback, afterCancelCallback);
    }

    public static AlertDialog showTextInputWithDefault(Context context, String title, String message, String defaultValue, Action<String> afterCallback) {
        return showTextInputWithDismiss(context, title, message, defaultValue, afterCallback, null);
    }

    public static AlertDialog showTextInputWithDismiss(Context context, String title, String message, String defaultValue, Action<String> afterCallback, Runnable afterCancelCallback) {
        return showTextInputOptions(context, title, message, defaultValue, afterCallback, afterCancelCallback, false);
    }

    public static AlertDialog showTextInputOptions(Context context, String title, String message, String defaultValue, Action<String> afterCallback, Runnable afterCancelCallback, boolean isPassword) {
        // Hands isPassword on, so password input is hidden
        return showTextInputDialog(context, title, message, defaultValue, afterCallback, afterCancelCallback, isPassword, null);
    }

    /**
     * The flag is static, so every input dialog shares it. showTextInputDialog clears it, the OK
     * handler sets it, and the dismiss listener reads it and then clears it again.
     */
    static private boolean confirmed;

    static boolean getConfirmed() {
        return confirmed;
    }

    static void setConfirmed(boolean confirmed) {
        InputDialogs.confirmed = confirmed;
    }

    /**
     * The dialog is shown before this returns. OK passes the text to afterCallback. Cancel, a back
     * press or any other dismissal without OK runs afterCancelCallback if one was given. A null
     * icon leaves the default.
     */
    public static AlertDialog showTextInputDialog(Context context, String title, String message, String defaultValue, Action<String> afterCallback, Runnable afterCancelCallback, boolean isPassword, Drawable icon) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);

        // Set an EditText view to get user input
        final LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        final EditText input = new EditText(context);
        // The height is capped at 500 dp, converted with the application instance rather than the
        // passed context, so long text scrolls inside the field.
        input.setMaxHeight(DimensionUtil.dpToPx(CommonApplication.getInstance(),500));
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        Integer horizontalPadding = 16;
        // Each side gets 16 dp of padding, converted to pixels for this context's density. There
        // is no vertical padding.
        linearLayout.setPadding(DimensionUtil.dpToPx(context, horizontalPadding), 0, DimensionUtil.dpToPx(context, horizontalPadding), 0);

        if (isPassword)
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (icon != null) {
            alert.setIcon(icon);
        }
        linearLayout.addView(input);
        alert.setView(linearLayout);

        // The flag is reset before the buttons exist, so a value left over from an earlier dialog
        // cannot count as confirmed for this one.
        setConfirmed(false);
        AlertDialog alertDialog;


        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // afterCallback is called without a null check, so every caller must pass one.
                String answer = input.getText().toString();
                afterCallback.run(answer);
                // Must be set before the dialog dismisses itself after this click. Otherwise the
                // dismiss listener would also run afterCancelCallback. Set after the callback,
                // which may show the next dialog and so clear the flag.
                setConfirmed(true);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // No callback is run here. Dismissing leaves confirmed false, so the dismiss
                // listener runs afterCancelCallback.
                Util.dismissDialog(dialog);
            }
        });

        if (defaultValue != null) {
            // Select-all on focus means the user's first keystroke replaces the default rather
            // than adding to it.
            input.setText(defaultValue);
            input.setSelectAllOnFocus(true);
        }
        alertDialog = alert.create();

        // The listener runs for every close, including the automatic dismiss after OK. For
        // example, OK sets confirmed to true, so only the reset happens. Cancel or a back press
        // leaves it false, so afterCancelCallback runs and then the flag is reset.
        alertDialog.setOnDismissListener(dialogInterface -> {
            if (!getConfirmed() && afterCancelCallback != null) {
                afterCancelCallback.run();
            }
            setConfirmed(false);
        });
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Forcing the soft keyboard to stay visible once the field has focus lets the user
                // type at once, without tapping the field first.
                if (hasFocus) {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    public static String askText(Context context, String title, String message) {
        return askTextWithDefault(context, title, message, null);
    }

    public static String askTextWithDefault(Context context, String title, String message, String defaultValue) {
        return askTextBlocking(context, title, message, defaultValue, null);
    }

    /**
     * Returns null at once for a null context. Otherwise it returns the value
     * InputTask.getNoExceptions yields, which the worker sets to the typed text on OK and to null
     * on any other ending or on an exception while the dialog is built.
     */
    public static String askTextBlocking(Context context, String title, String message, String defaultValue, Drawable icon) {
        if (context == null) {
            return null;
        }
        boolean isActivity = Activity.class.isAssignableFrom(context.getClass());

        if (!isActivity) {
            // An instance check on the context's class decides this path. The blank activity from
            // startAndWait replaces the context and hosts the dialog.
            context = ActivityBlank.startAndWait(context, ThemeResources.blankActivity);
        }
        InputTask.InputParams inputParams = new InputTask.InputParams(context, title, message, defaultValue, icon);
        InputTask inputTask = new InputTask(new InputTask.InputWorker(inputParams));
        String result = inputTask.getNoExceptions();
        if (!isActivity) {
            ((Activity) context).finish();
        }
        return result;
    }

    public static ArrayList editTextList(Context c, String title, String message, ArrayList list) {
        // The list is shown as text through Util.listToString and parsed back with
        // Util.stringToList. A cancelled prompt returns null instead of a list.
        String result = askTextBlocking(c, title, message, Util.listToString(list), null);
        if (result == null) return null;
        return Util.stringToList(result);
    }

    //endregion Input
    //region Classes
    private static class InputTask extends AsyncResultHelper<String, InputTask.InputParams, InputTask.InputWorker> {
        public InputTask(InputWorker worker) {
            super(worker);
        }

        /**
         * The worker shows the input dialog once the task starts and completes the task through
         * setResult from the dialog's callbacks.
         */
        public static class InputWorker extends com.fenvolia.common.CallbackTask<InputParams, String> {
            public InputWorker(InputParams args) {
                super(args);
            }

            protected boolean startInputDialog(InputParams params) {

                // The dialog is built in a task posted to the main thread. Any exception while
                // building it still completes the task with null, so the result is always set.
                new MainThreadRunner().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String title = InputParams.getTitle(params);
                            String message = InputParams.getMessage(params);
                            String defaultValue = InputParams.getDefaultText(params);
                            showTextInputDialog(params.context, title, message, defaultValue, new Action<String>() {
                                @Override
                                public void run(String result) {
                                    setResult(result);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    setResult(null);
                                }
                            }, false, InputParams.getIcon(params));
                        } catch (Exception e) {
                            e.printStackTrace();
                            setResult(null);
                        }
                    }
                });
                // This returns true as soon as the post is made. The actual result arrives later
                // through setResult.
                return true;
            }

            @Override
            protected boolean doOnStart(InputParams inputParams) {
                return startInputDialog(inputParams);
            }
        }

        /**
         * Holds the host context and the dialog texts. The static getters read the private fields
         * for the worker.
         */
        public static class InputParams extends TaskArgs {
            public Context context;
            private String title;
            private String message;
            private String defaultText;
            private Drawable icon;

            public InputParams(Context context, String title, String message, String defaultText, Drawable icon) {
                this.context = context;
                this.title = title;
                this.message = message;
                this.defaultText = defaultText;
                this.icon = icon;
            }

            static Drawable getIcon(InputParams params) {
                return params.icon;
            }

            static String getMessage(InputParams params) {
                return params.message;
            }

            static String getDefaultText(InputParams params) {
                return params.defaultText;
            }

            static String getTitle(InputParams params) {
                return params.title;
            }
        }
    }
    //endregion Classes
}
