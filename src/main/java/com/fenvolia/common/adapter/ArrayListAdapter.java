/*
 * Binds an ArrayList to a ListView: the constructor attaches the adapter, and for each row the
 * list asks for, getView takes the item at that position, has the factory build a control for it,
 * stores that control on the item and returns the control's view. Each control receives this
 * adapter, so it can reach the list and call notifyDataSetChanged after changing it.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;
import com.fenvolia.common.entities.ArrayListAdapterItem;

import java.util.ArrayList;

/**
 * Shows the items of a list in a ListView, each through the control the factory makes for it.
 */
public class ArrayListAdapter<TArrayList extends ArrayList<TItem>, TItem extends ArrayListAdapterItem<TArrayList, TItem, TControl>, TControl extends ArrayListAdapterControl<TItem, TArrayList, TControl>> extends BaseAdapter implements IArrayListAdapter<TArrayList, TItem> {
    private final Activity context;
    private final TArrayList list;
    private final ArrayListAdapterControlFactory<TControl, TItem, TArrayList> controlFactory;

    public ArrayListAdapter(Activity context, TArrayList list, ArrayListAdapterControlFactory<TControl, TItem, TArrayList> controlFactory, ListView listView) {
        this.context = context;
        this.list = list;
        this.controlFactory = controlFactory;
        // Attached only after the fields are set, since the list view may read the count and rows
        // once it has an adapter.
        listView.setAdapter(this);
    }

    @Override
    public TArrayList getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call builds a new control and view and replaces the item's stored control with it.
        TItem item = getItem(position);
        TControl control = controlFactory.create(context, item, this);
        item.setControl(control);
        return control.createView(parent);
    }
}
