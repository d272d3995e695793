/*
 * Wraps one RegistrationRecord as a list item. toString yields the record's device id and throws
 * if the record is null.
 */
package com.fenvolia.autovoice.devices;

import com.fenvolia.autovoice.backend.registration.model.RegistrationRecord;

public class Device {
	private RegistrationRecord registrationRecord;

	public RegistrationRecord getRegistrationRecord() {
		return registrationRecord;
	}

	public Device(RegistrationRecord registrationRecord) {
		this.registrationRecord = registrationRecord;
	}
	
	// Text shown for this device in adapters
	@Override
	public String toString() {
		return registrationRecord.getDeviceId();
	}
}
