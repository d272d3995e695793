/*
 * Factory the NonEvent adapter calls to build one NonEventControl per item, passing on the
 * activity, the item and the owning adapter.
 */
package com.fenvolia.autovoice.nonevent;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class NonEventFactory implements ArrayListAdapterControlFactory<NonEventControl, NonEvent, NonEvents> {

	@Override
	public NonEventControl create(Activity context, NonEvent item,
			IArrayListAdapter<NonEvents, NonEvent> adapter) {
		return new NonEventControl(context, item, adapter);
	}

}
