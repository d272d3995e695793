/*
 * Abstract callback that takes a Context and one item through handle. Its type parameters tie it
 * to one matching ItemDB, ArrayListAdapter, list, item and control family, so subclasses receive
 * the concrete item type.
 */
package com.fenvolia.common8.activity;

import android.content.Context;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;
import com.fenvolia.common.entities.ArrayListAdapterItem;
import com.fenvolia.common8.db.ItemDB;

import java.util.ArrayList;

public abstract class LongClickHandler<TDB extends ItemDB<TArrayList,TItem,TControl>,TAdapter extends ArrayListAdapter<TArrayList,TItem,TControl>,TArrayList extends ArrayList<TItem>,TItem extends ArrayListAdapterItem<TArrayList,TItem,TControl>,TControl extends ArrayListAdapterControl<TItem,TArrayList,TControl>>  {
	public abstract void handle(final Context context, final TItem item);	
}
