/*
 * Configuration screen for managing smart-home devices: it gives the dynamic configuration base
 * the InputManageSmartHomeDevices input class and the config_manage_smart_home_devices preference
 * screen.
 */
package com.fenvolia.autovoice.activity;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.managesmarthomedevices.json.InputManageSmartHomeDevices;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class ActivityConfigManageSmartHomeDevices extends ActivityConfigDynamicBase {
	@Override
	protected Class<? extends TaskerDynamicInput> getInputClass() {
		return InputManageSmartHomeDevices.class;
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_manage_smart_home_devices;
	}
}
