/*
 * Builds and shows the item list dialog on the main thread. It inflates the subclass layout in a
 * themed context, wires the optional filter box, and passes the items through the subclass hooks
 * and the adapter. It then shows an AlertDialog whose list clicks and cancel events answer the
 * callback. The list and filter views are written back onto the owning ItemListDialog, so
 * FilterTextWatcher and later updateItems calls work on the same views.
 */
package app.listdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import callbacks.AssistantCallback;
import com.fenvolia.common.Util;
import com.fenvolia.common.ViewIds;
import com.fenvolia.common.dialogs.list.DialogListItems;

class DialogBuilderTask implements Runnable {
    final ItemListDialog itemListDialog;
    final String title;
    final DialogListItems items;
    final AssistantCallback callback;

    DialogBuilderTask(ItemListDialog itemListDialog, String title, final DialogListItems items, AssistantCallback result) {
        this.itemListDialog = itemListDialog;
        this.title = title;
        this.items = items;
        this.callback = result;
    }

    /**
     * Looks up the row by position in the owner's current items, which updateItems replaces on
     * each filter change, so the position refers to the list being shown. A null callback is
     * skipped, but the dialog is still dismissed.
     */
    private void onItemClicked(AssistantCallback result, final AlertDialog dialog, AdapterView parent, View view, int position, long id) {
        DialogItem dialogItem = itemListDialog.getItems().get(position);
        if (result != null)
            result.run(dialogItem);
        Util.dismissDialog(dialog);
    }

    @Override
    public void run() {
        final Context themedContext = ItemListDialog.getThemedContext(itemListDialog);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(themedContext);
        builderSingle.setTitle(title);

        LayoutInflater factory = LayoutInflater.from(themedContext);
        // A null parent with attach false leaves the layout unattached so setView can place it in
        // the dialog.
        final View layout = factory.inflate(itemListDialog.getLayoutResId(), null,false);

        // Stores the views on the owner, where setupAdapter and the filter watcher read them. A
        // layout without a filter view just skips filtering.
        itemListDialog.listView = (AbsListView) layout.findViewById(ViewIds.list);
        itemListDialog.filterEdit = (EditText) layout.findViewById(ViewIds.filter);
        if(itemListDialog.filterEdit !=null) {
            if(items.canBeFiltered()) {
                itemListDialog.filterEdit.addTextChangedListener(new FilterTextWatcher(this));
            } else {
                itemListDialog.filterEdit.setVisibility(View.GONE);
            }
        }

        // The hooks run before the dialog exists. updateItems only posts the adapter setup through
        // MainThreadRunner, so the adapter is attached after this point.
        itemListDialog.onItemsSet(items);
        itemListDialog.updateItems(items);
        itemListDialog.onListViewReady(itemListDialog.listView);

        builderSingle.setView(layout);

        builderSingle.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        // Cancel, back and outside touches cancel the dialog, and a cancel answers the callback with null.
        builderSingle.setCancelable(true);
        builderSingle.setOnCancelListener(dialogInterface -> {
            if (callback != null)
                callback.run(null);
        });
        final AlertDialog dialog;
        // If show throws, the callback still gets null so a caller waiting on it gets an answer,
        // and no click listener is set.
        try {
            dialog = builderSingle.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.run(null);
            return;
        }
        // Set after show because the click handler needs the shown dialog in order to dismiss it.
        itemListDialog.listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(callback, dialog, parent, view, position, id));
    }
}
