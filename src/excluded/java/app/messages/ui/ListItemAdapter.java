/*
 * Shows list items in a RecyclerView through data binding, and each row displays only the item's
 * title. getItemLayout names the row layout. populateItem casts the binding to ListItemBinding and
 * the untyped item to ListItem before bindItem sets the title; any other types there throw
 * ClassCastException.
 */
package app.messages.ui;

import callbacks.AssistantCallback;

import android.app.Activity;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.assistant.query.select.list.ListItem;
import com.fenvolia.assistant.query.select.list.ListItems;
import com.fenvolia.autovoice.R;
import com.fenvolia.reactive.support.lists.BindingListAdapter;

import databinding.ListItemBinding;

public class ListItemAdapter extends BindingListAdapter {

    public ListItemAdapter(Activity context, ListItems items, RecyclerView recyclerView, AssistantCallback callback) {
        super(context, items, recyclerView, callback);
    }

    protected void bindItem(ListItemBinding binding, ListItem item) {
        binding.titleView.setText(item.getTitle());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.list_item;
    }

    @Override
    protected void populateItem(ViewDataBinding binding, Object o) {
        bindItem((ListItemBinding) binding, (ListItem) o);
    }
}
