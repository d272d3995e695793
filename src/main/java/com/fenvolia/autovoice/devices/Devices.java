/*
 * List of Device wrappers built from registration records.
 */
package com.fenvolia.autovoice.devices;

import com.fenvolia.autovoice.backend.registration.model.RegistrationRecord;

import java.util.ArrayList;
import java.util.List;

public class Devices extends ArrayList<Device> {

	public Devices() {
		super();
	}

	public static Devices fromRegistrationRecords(
			List<RegistrationRecord> registrationRecordList) {
		Devices devices = new Devices();
		// A null record list yields an empty Devices rather than null, so adapters can be built
		// even when a response has no records.
		if (registrationRecordList != null) {
			for (RegistrationRecord registrationRecord : registrationRecordList) {
				devices.add(new Device(registrationRecord));
			}
		}
		return devices;
	}
	
}
