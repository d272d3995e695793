/*
 * Per-item control for a NonEvent in the generic adapter framework. It hands the context, item and
 * adapter to the base class and overrides population and layout lookup.
 */
package com.fenvolia.autovoice.nonevent;

import android.app.Activity;

import com.fenvolia.common.adapter.IArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControl;

public class NonEventControl extends ArrayListAdapterControl<NonEvent, NonEvents, NonEventControl> {

	public NonEventControl(Activity context, NonEvent item,
			IArrayListAdapter<NonEvents, NonEvent> adapter) {
		super(context, item, adapter);
	}

	@Override
	public void populateControl(NonEvent item) {

	}

	@Override
	protected int getLayoutResId() {
		return 0;
	}

}
