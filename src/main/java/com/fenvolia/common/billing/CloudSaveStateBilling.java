/*
 * Keeps the first-use time of the trial as cloud-saved state, serialized under the JSON key
 * "firstTime", and reports slot 3 from getSavePosition to the shared CloudSaveState machinery.
 */
package com.fenvolia.common.billing;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.fenvolia.achievements.CloudSaveState;

public class CloudSaveStateBilling extends CloudSaveState<CloudSaveStateBilling> {
	
	@SerializedName("firstTime")
	private long firstTime;

	public CloudSaveStateBilling(Context context) {
		super(context);
	}

	public long getFirstTime() {
		return firstTime;
	}

	public CloudSaveStateBilling setFirstTime(long firstTime) {
		this.firstTime = firstTime;
		return this;
	}

	@Override
	protected int getSavePosition() {
		return 3;
	}

}
