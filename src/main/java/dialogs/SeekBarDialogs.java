/*
 * Builds and shows a dialog with a seek bar for choosing a whole number. buildSeekBarDialog stacks
 * any caller views above the bar, forwards every progress change to progressCallback and passes
 * the final progress to confirmCallback on OK. The Cancel button and a cancel such as a back press
 * both run cancelCallback. showSeekBarDialogFull shows the built dialog and logs a window failure
 * instead of throwing.
 */
package dialogs;

import com.fenvolia.common.action.Action;


import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public abstract class SeekBarDialogs {
    static AlertDialog.Builder buildSeekBarDialog(Context context, String title, String message, Integer startingValue, final Action confirmCallback, Runnable cancelCallback, Action layoutCallback, Action progressCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final SeekBar seekBar = new SeekBar(context);
        final View view = new View(context);

        // The bar keeps its default range, and setProgress clamps the starting value into that
        // range. Because this call comes before the listener is attached, the starting value does
        // not reach progressCallback.
        if (startingValue != null) {
            seekBar.setProgress(startingValue);
        }
        if (layoutCallback != null) {
            // The layout is handed over before the bar is added, so views the callback adds sit
            // above the seek bar in the vertical layout.
            layoutCallback.run(linearLayout);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressCallback != null) {
                    // This runs for every change, whether made by the user dragging or set in
                    // code, with the new progress value.
                    progressCallback.run(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        builder.setTitle(title);
        builder.setMessage(message);


        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // confirmCallback has no null check, so a caller must always pass one.
                confirmCallback.run(seekBar.getProgress());
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelCallback != null) {
                    cancelCallback.run();
                }
            }
        });
        // The cancel listener is attached only when there is a callback to run.
        if (cancelCallback != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelCallback.run();
                }
            });
        }
        linearLayout.addView(seekBar);
        builder.setView(linearLayout);
        return builder;

    }

    public static void showSeekBarDialog(Context c, String title, String message, Integer startingValue, final Action confirmCallback, Runnable cancelCallback) {
        showSeekBarDialogFull(c, title, message, startingValue, confirmCallback, cancelCallback, null, null);
    }

    public static void showSeekBarDialogFull(Context c, String title, String message, Integer startingValue, final Action confirmCallback, Runnable cancelCallback, Action layoutCallback, Action progressCallback) {
        AlertDialog.Builder builder = buildSeekBarDialog(c, title, message, startingValue, confirmCallback, cancelCallback, layoutCallback, progressCallback);
        // A BadTokenException while showing is logged and swallowed. No dialog appears and no
        // callback runs.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            Log.v("AUTODIALOG", "Exception showing. Window already closed?");
        }

    }
}
