/*
 * Binds NonEvents to a ListView through the generic ArrayListAdapter, typed for NonEvent items and
 * the NonEventControl views made by the given factory.
 */
package com.fenvolia.autovoice.nonevent;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ArrayListAdapter;
import com.fenvolia.common.control.ArrayListAdapterControlFactory;

public class NonEventAdapter extends ArrayListAdapter<NonEvents, NonEvent, NonEventControl> {

	public NonEventAdapter(Activity c, NonEvents list,
			ArrayListAdapterControlFactory<NonEventControl, NonEvent, NonEvents> controlFactory,
			ListView listView) {
		super(c, list, controlFactory, listView);
	}

}
