package com.fenvolia.common.adapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList of items.
 */
public interface IArrayListAdapter<TArrayList extends ArrayList<TItem>, TItem> {
    TArrayList getList();

    /**
     * Supplied by BaseAdapter in ArrayListAdapter.
     */
    void notifyDataSetChanged();
}
