/*
 * Ties one item to its row: the constructor keeps the activity, the item and the adapter, and
 * createView inflates the subclass's layout into the parent and then calls populateControl with
 * the stored item. Subclasses reach the list and its refresh through getAdapter.
 */
package com.fenvolia.common.control;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

/**
 * The row of one item in an ArrayListAdapter: its layout, filled from the item.
 */
public abstract class ArrayListAdapterControl<TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TArrayList extends ArrayList<TItem>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> {
    private final Activity context;
    private final TItem item;
    private final IArrayListAdapter<TArrayList, TItem> adapter;

    public ArrayListAdapterControl(Activity context, TItem item, IArrayListAdapter<TArrayList, TItem> adapter) {
        this.context = context;
        this.item = item;
        this.adapter = adapter;
    }

    public Activity getContext() {
        return context;
    }

    public TItem getItem() {
        return item;
    }

    public IArrayListAdapter<TArrayList, TItem> getAdapter() {
        return adapter;
    }

    public abstract void populateControl(TItem item);

    protected abstract int getLayoutResId();

    /**
     * The row's view: the layout (an empty view without one), filled from the item.
     */
    public View createView(ViewGroup parent) {
        int layout = getLayoutResId();
        // A layout id of 0 means no layout, so a bare View stands in; inflating with attachToRoot
        // false returns the row unattached, so the ListView can add it itself.
        View view = layout == 0 ? new View(context) : LayoutInflater.from(context).inflate(layout, parent, false);
        populateControl(item);
        return view;
    }
}
