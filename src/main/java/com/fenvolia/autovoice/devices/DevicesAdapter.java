/*
 * Feeds devices to a list view using the device row layout. ArrayAdapter puts each Device's
 * toString, the device id, into textDeviceId, and getView then picks a tablet or phone icon from
 * the record's tablet flag.
 */
package com.fenvolia.autovoice.devices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenvolia.autovoice.AutoVoice;
import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.backend.registration.model.RegistrationRecord;

import java.util.List;

public class DevicesAdapter extends ArrayAdapter<Device> {

	public DevicesAdapter(List<RegistrationRecord> objects) {
		this(Devices.fromRegistrationRecords(objects));
	}

	public DevicesAdapter(Devices objects) {
		super(AutoVoice.getAppContext(), R.layout.device, R.id.textDeviceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView icon = (ImageView) view.findViewById(R.id.imageview_icon);
		Device item = getItem(position);
		Boolean isTablet = item.getRegistrationRecord().getTablet();
		// A missing tablet flag counts as a phone, and replacing null first avoids unboxing it in
		// the test below.
		if (isTablet==null)
			isTablet = false;
		if (isTablet) {
			icon.setImageResource(R.drawable.ic_tablet);
		} else {
			icon.setImageResource(R.drawable.ic_phone);
		}
		return view;
	}
}
