/*
 * Shows a list of checkable items and writes each toggle straight back into the given items. The
 * constructor copies each item's name and checked state into the builder's arrays in list order.
 * show posts the buttons and the display to the main thread. Callers read the final states through
 * getItems.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.MainThreadRunner;

import java.util.ArrayList;

public class MultiChoiceDialog implements DialogInterface.OnMultiChoiceClickListener {
    AlertDialog.Builder builder;
    ArrayList items;

    public MultiChoiceDialog(Context context, String title, ArrayList items) {
        this.items = items;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The arrays are built in list order, so the index the dialog reports in onClick points at
        // the same item. Every element must be a MultiChoiceItem, or the cast throws.
        String[] itemNames = new String[items.size()];
        boolean[] itemBooleans = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            MultiChoiceItem item = (MultiChoiceItem) items.get(i);
            itemNames[i] = item.getName();
            itemBooleans[i] = item.isChecked();
        }
        builder.setMultiChoiceItems(itemNames, itemBooleans, this);
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * Both Runnables are called without null checks, so each must be non-null. A RuntimeException
     * from show is printed and swallowed, and then neither Runnable runs.
     */
    public void show(Runnable onOk, Runnable runnableOnCancel) {
        new MainThreadRunner().post(new Runnable() {
            @Override
            public void run() {
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        runnableOnCancel.run();
                    }
                });
                try {
                    builder.show();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        ((MultiChoiceItem) items.get(which)).setChecked(isChecked);
    }
}
