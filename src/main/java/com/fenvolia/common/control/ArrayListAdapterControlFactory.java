/*
 * Called by ArrayListAdapter.getView for each row drawn, with the activity, the item and the
 * adapter the control is built around.
 */
package com.fenvolia.common.control;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;

import java.util.ArrayList;

/**
 * Makes the row control of an item.
 */
public interface ArrayListAdapterControlFactory<TControl, TItem, TArrayList extends ArrayList<TItem>> {
    TControl create(Activity context, TItem item, IArrayListAdapter<TArrayList, TItem> adapter);
}
