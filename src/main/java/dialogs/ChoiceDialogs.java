/*
 * Lets the user pick one string from a list. A single choice skips the dialog and goes straight to
 * the callback. With several choices a dialog is inflated from a layout with a ListView, and a tap
 * passes that row's text to the callback and then dismisses the dialog. An optional retry button
 * sends a fixed marker string instead of a choice. A null or empty list does nothing and never
 * calls the callback.
 */
package dialogs;

import com.fenvolia.common.action.Action;


import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.common.Ids;
import com.fenvolia.common.Layouts;

public abstract class ChoiceDialogs {

    /**
     * The callback runs before the dismiss, so it runs while the dialog is still showing.
     */
    private static void runAndDismiss(String chosen, Action callback, Dialog dialog) {
        callback.run(chosen);
        dialog.dismiss();
    }

    public static void showChoice(Context context, String title, java.util.ArrayList choices, Action callback) {
        showChoiceWithRetry(context, title, choices, callback, false);
    }
    public static void showChoiceWithRetry(Context context, String title, java.util.ArrayList choices, Action callback, boolean addRetryButton) {
        if (choices != null && choices.size() > 0) {
            // For example, a list holding only "lights on" shows no dialog and calls the callback
            // with "lights on" directly.
            if (choices.size() > 1) {
                final Dialog dialog = new Dialog(context);
                dialog.setTitle(title);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View contents = inflater.inflate(Layouts.dialogChoices, null, false);
                ListView listView = (ListView) contents.findViewById(Ids.listChoices);
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, Layouts.itemChoice, choices);
                listView.setAdapter(listAdapter);
                // The chosen value is the tapped row's displayed text, so the root of the
                // itemChoice layout must be a TextView.
                listView.setOnItemClickListener((parent, view, position, id) -> runAndDismiss(((TextView) view).getText().toString(), callback, dialog));
                Button retryButton = (Button) contents.findViewById(Ids.buttonRetry);
                if (!addRetryButton)
                    retryButton.setVisibility(View.GONE);
                else {
                    // The callback receives this fixed marker string in place of a list entry,
                    // which tells a retry apart from a real choice.
                    retryButton.setOnClickListener(v -> runAndDismiss("#$#$#$#$#RETRY=)=()$%", callback, dialog));
                }
                dialog.setContentView(contents);
                dialog.show();
            } else
                callback.run(choices.get(0));
        }
    }

    public static void chooseVoiceCommand(Context context, java.util.ArrayList choices, Action callback) {
        showChoice(context, "Choose Voice Command", choices, callback);
    }

    public static void chooseVoiceCommandWithRetry(Context context, java.util.ArrayList choices, Action callback, boolean addRetryButton) {
        showChoiceWithRetry(context, "Choose Voice Command", choices, callback, addRetryButton);
    }
}
