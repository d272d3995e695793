/*
 * Collects a line of text from code that may not own a window. getInput builds a GetInputTask
 * whose InputGetter subscribes to the ACTION_DONE report and then launches this activity with the
 * title and text. The activity shows DialogInput and reports the entered text, or null, through
 * Util.reportAction, and that report sets the task's result. getInput returns whatever
 * getNoExceptions yields for that result.
 */
package com.fenvolia.common.dialogs;

import com.fenvolia.common.AsyncResultHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;

public class ActivityInput extends Activity {
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TITLE = "title";
    public static final String ACTION_DONE = "done";
    public static final String EXTRA_RESULT = "result";

    public static String getInput(final Context context, String title, String text) {
        return new GetInputTask(new GetInputTask.InputGetter(new GetInputTask.GetInputArguments(context, title, text))).getNoExceptions();
    }

    public static class GetInputTask extends AsyncResultHelper<String, GetInputTask.GetInputArguments, GetInputTask.InputGetter> {
        public GetInputTask(InputGetter callable) {
            super(callable);
        }

        public static class InputGetter extends CallbackTask<GetInputTask.GetInputArguments, String> {
            @Override
            protected boolean doOnStart(final GetInputArguments args) {
                Intent intent = new Intent(args.context, ActivityInput.class);
                // NEW_TASK is required because the given context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TITLE, args.title);
                intent.putExtra(EXTRA_TEXT, args.text);
                // The subscription is made before startActivity, so a quick answer is not reported
                // before anyone listens.
                Util.subscribeToAction(args.context, ACTION_DONE, new Action<Bundle>() {
                    @Override
                    public void run(Bundle data) {
                        String result = data.getString(EXTRA_RESULT);
                        InputGetter.this.setResult(result);
                    }
                });
                args.context.startActivity(intent);
                return true;
            }

            public InputGetter(GetInputArguments input) {
                super(input);
            }
        }

        public static class GetInputArguments extends TaskArgs {
            public Context context;
            public String title;
            public String text;

            public GetInputArguments(Context context, String title, String text) {
                this.context = context;
                this.title = title;
                this.text = text;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("ACTIVITY", "Getting input");
        Intent intent = getIntent();
        // OK reports the typed text and cancel reports null. Both paths set the reported flag
        // before finish, so onDestroy does not report a second time.
        DialogInput.show(this, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_TEXT), "", new Action<String>() {
            @Override
            public void run(String result) {
                reportFinish(result);
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                reportFinish(null);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed unanswered: no input. A rotation shows the input again in the new screen.
        if (!reported && !isChangingConfigurations())
            reportFinish(null);
    }

    /**
     * Marks that this instance has already sent its one ACTION_DONE report.
     */
    private boolean reported;

    /**
     * A null result is put into the bundle as null, so the subscriber's getString returns null for
     * a cancel.
     */
    private void reportFinish(String result) {
        reported = true;
        Bundle extras = new Bundle();
        extras.putString(EXTRA_RESULT, result);
        Util.reportAction(this, ACTION_DONE, extras);
    }
}
