/*
 * Returns the first map tap to the caller as an OK result holding latitude and longitude under the
 * base class's extra keys, then closes.
 */
package com.fenvolia.common.activity;

import android.content.Intent;

public class ActivityChooseLocation extends MapActivity{
	

	@Override
	public void onTap(double latitude, double longitude) {
		Intent resultIntent = new Intent();
		handleResultIntent(resultIntent, latitude,longitude);
		setResult(RESULT_OK, resultIntent);
		finish();	
	}
	
	public void handleResultIntent(Intent resultIntent,double latitude, double longitude)
	{
		resultIntent.putExtra(LOCATION_LATITUDE, latitude);
		resultIntent.putExtra(LOCATION_LONGITUDE, longitude);		
	}	

}
