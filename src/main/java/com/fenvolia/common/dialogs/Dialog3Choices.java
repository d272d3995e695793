/*
 * Builds and shows a three-button AlertDialog and returns it; choice1 is the positive button,
 * choice2 the neutral one and choice3 the negative one.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with three buttons, each running its own action.
 */
public class Dialog3Choices {
    public static AlertDialog show(Context context, String title, String message, String choice1, String choice2, String choice3, final Runnable action1, final Runnable action2, final Runnable action3) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(choice1, (dialog, which) -> run(action1))
                .setNeutralButton(choice2, (dialog, which) -> run(action2))
                .setNegativeButton(choice3, (dialog, which) -> run(action3))
                .show();
    }

    private static void run(Runnable action) {
        // A null action is allowed: its button then only closes the dialog.
        if (action != null)
            action.run();
    }
}
