/*
 * Refilters the dialog list after each edit of the filter box. Null or empty text restores the
 * full list. Otherwise the rows whose subtitle contains the text, ignoring case, are kept, sorted
 * by title, and shown through updateItems. Both branches start from the task's original items, not
 * from the previous filtered result.
 */
package app.listdialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.ColumnFinder;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.list.DialogListItems;

import java.util.ArrayList;

class FilterTextWatcher implements TextWatcher {
    final DialogBuilderTask task;

    FilterTextWatcher(DialogBuilderTask task) {
        this.task = task;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String filter = null;
        if(s!=null) {
            filter = s.toString();
        }
        if(Util.isEmpty(filter)) {
            task.itemListDialog.updateItems(task.items);
            return;
        }
        // Lowercased once here because TextMatchPredicate lowercases only the subtitle side.
        String filterLower = filter.toLowerCase();
        ArrayList matchingItems = ColumnFinder.orderBy(CommonApplication.getInstance(),ColumnFinder.filter(task.items,new TextMatchPredicate(this,filterLower)), new TitleExtractor(this));
        task.itemListDialog.updateItems(new DialogListItems(matchingItems));
    }
}
