/*
 * Shows a map, centres it on a location passed in intent extras or else on the current location,
 * and reports taps as latitude and longitude to onTap, which subclasses override. Tap detection
 * keeps shared state: a down event stores position and zoom level in fields, and a delayed check
 * on the up event compares against them. Coordinates convert between degrees and GeoPoint's
 * millionths of a degree.
 */
package com.fenvolia.common.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;

public class MapActivity extends com.google.android.maps.MapActivity {
	/**
	 * Extra keys used both to pass a starting location in and to return a chosen one.
	 */
	public static String LOCATION_LATITUDE ="lat";
	public static String LOCATION_LONGITUDE ="long";

	protected MapView mapView;

	/**
	 * Set only when the location came from the intent; stays null when the current location is
	 * looked up instead.
	 */
	protected Location initialLocation;

	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = (MapView)findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		Intent intent = getIntent();
		// Only the latitude key is checked; a missing longitude extra defaults to 0.
		if (intent.hasExtra(LOCATION_LATITUDE))
		{
			Location l = new Location(LocationManager.NETWORK_PROVIDER);
			l.setLatitude(intent.getDoubleExtra(LOCATION_LATITUDE, 0));
			l.setLongitude(intent.getDoubleExtra(LOCATION_LONGITUDE, 0));
			CenterLocation(l);
			initialLocation = l;
		}
		else
		{			
			Util.getCurrentLocation(this,new Action<Location>() {
				
				@Override
				public void run(Location location) {
					// CenterLocation ignores a null location from the lookup.
					CenterLocation(location);
				}
			});			
		}

	}
	/**
	 * Position and zoom level at the last ACTION_DOWN; -1 until the first touch.
	 */
	float lastX = -1;
	float lastY = -1;
	int lastZoom = -1;
	/**
	 * Pixel distance from the last down position, e.g. an up event 3 right and 4 down gives 5, too
	 * far for a tap.
	 */
	private double distanceToLast(double x, double y)
	{
		double distanceX = (x-lastX);
		double distanceY = (y-lastY);
		return Math.sqrt(Math.pow(distanceX, 2)+Math.pow(distanceY, 2));
	}
	

	public void onTap(double latitude, double longitude)
	{
		
	}
	/**
	 * A tap is a touch that ends within 2 pixels of where it began with the zoom level unchanged.
	 * The check runs on the main thread after 100 ms so a pinch or zoom has time to change the level;
	 * the event is recycled after dispatch, so its position is read now.
	 */
	public boolean dispatchTouchEvent(final MotionEvent event) { 
	    final int action = event.getAction();
	    final float eventX = event.getX(), eventY = event.getY();

	    if (action == MotionEvent.ACTION_DOWN)
	    {
	    	lastX = event.getX();
	        lastY = event.getY();
	    	lastZoom = mapView.getZoomLevel();
	    }
	    
	    Util.postDelayed(100, new Runnable()
	    {
	    	public void run()
	    	{
    		    if (action == MotionEvent.ACTION_UP)
    		    {	  
    	            double x = eventX;
    	            double y = eventY;
    	            int zoom =  mapView.getZoomLevel();
    	            if (zoom == lastZoom)
    	            {
    		            if (distanceToLast(x, y)<2)
        	            {	
        	                Projection proj = mapView.getProjection();
        	                GeoPoint loc = proj.fromPixels((int)x, (int)y);           
        	                // E6 integers back to degrees, e.g. 52520000 becomes 52.52.
        	                double latitude = (double)loc.getLatitudeE6()/1000000;
        	                double longitude = (double)loc.getLongitudeE6()/1000000;
        	                onTap(latitude,longitude);            	
        	            }                
    	            }    		            
    		    }
	    	}
	    }, true);
	    
	    super.dispatchTouchEvent(event);
	    return false;
	}	
	
	private void CenterLocation(Location location)
	{
		if (location!=null)
		{
			// Degrees to millionths, truncated toward zero, e.g. 52.5200009 becomes 52520000.
			GeoPoint centerGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),(int) (location.getLongitude() * 1E6));
	        MapController controller = mapView.getController();
	        controller.animateTo(centerGeoPoint);
	        // Zoom is set to 16 each time a location is centred.
	        controller.setZoom(16);
		}
	}
	
	protected GeoPoint getGeoPointFromLocation(Location location)
	{
		return getGeoPointFromLocation(location.getLatitude(), location.getLongitude());
	}
	
	protected GeoPoint getGeoPointFromLocation(double latitude, double longitude)
	{
		return new GeoPoint((int) (latitude * 1E6),(int) (longitude * 1E6));
	}
}
