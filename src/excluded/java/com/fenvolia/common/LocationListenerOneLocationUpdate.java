/*
 * Gets a single fresh location from the fused location provider through Google Play services. The
 * constructor builds a GoogleApiClient with this object as its callbacks and connects it. When
 * connected, it may first check the network and Wi-Fi settings, then requests frequent updates
 * with a request built once. The first location under ten seconds old disconnects the client and
 * goes to the caller's action. A static helper posts notifications when network location or Wi-Fi
 * scanning is off, and getLocation runs the whole flow as a blocking task.
 */
package com.fenvolia.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fenvolia.common.action.Action;
import com.fenvolia.common8.Api;
import com.fenvolia.common8.NotificationInfo;

import java.util.Date;

public class LocationListenerOneLocationUpdate implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private LocationRequest locationRequest;
    private Action<Location> onLocation = null;
    private GoogleApiClient locationClient;
    private Object lock = new Object(); // To eliminate threads from racing
    /**
     * Read and set only while holding lock; once true, later updates are ignored, so the action
     * runs at most once.
     */
    private Boolean alreadyReportedOneLocation = false;
    private Context context;
    /**
     * True only for the balanced-power priority; onConnected then checks the network and Wi-Fi
     * settings before requesting updates.
     */
    private boolean checkWifi;
    private Integer accuracy;


    /**
     * Blocks the calling thread until a location is reported through GetLocationTask; accuracy is
     * a LocationRequest priority constant, or null for balanced power.
     */
    public static Location getLocation(Context context, Integer accuracy){
        return new GetLocationTask(new GetLocationTask.LocationGetter(new GetLocationTask.GetLocationArguments(context, accuracy))).getNoExceptions();
    }

    @SuppressWarnings("NullableProblems")
    public LocationListenerOneLocationUpdate(Context context, Action<Location> onLocation, Integer accuracy) {
        this.context = context;
        this.onLocation = onLocation;
        // A null accuracy defaults to balanced power, which in turn turns on the settings check
        // below.
        if (accuracy==null)
            accuracy = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        this.accuracy = accuracy;
        if (accuracy==LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            checkWifi = true;
        locationClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect returns before the connection is made; updates are only requested later, from
        // onConnected.
        locationClient.connect();
    }

    /**
     * Built on first use and reused; the 1 ms interval asks for updates as often as possible, at
     * the priority held in accuracy.
     */
    private synchronized LocationRequest getLocationRequest()
    {
        if (locationRequest==null)
        {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(1); // milliseconds
            locationRequest.setPriority(accuracy);
        }
        return locationRequest;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * loseWhat starts the text of both notifications, and null falls back to a geofence warning;
     * both are skipped when the 'don't show location notification' preference is set.
     */
    @TargetApi(18)
    public static void checkIfNetworkLocationIsEnabled(Context c, String loseWhat){
        if (loseWhat==null)
            loseWhat = "Geofences might not work accurately";

    	LocationManager lm = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
    	// Notifies only when the network provider is off and the user did not turn these notifications off.
    	if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !Preferences.getScreenPreferenceBoolean(c,R.string.config_dont_show_location_notification))
    		new NotificationInfo(c)
    		.setTitle("Network Location is Off")
    		.setText(loseWhat + " if you don't allow locations based on Wifi and mobile networks. Touch here to go to location settings.")
    		.setAction(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    		.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
    		.setId("networklocationoff").notifyAutomaticType();

        String addendum = "";
    	boolean promptForWifi = false;
    	WifiManager wm = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
    	// With Wi-Fi off the prompt is shown, except on API 18 or later when scanning stays
    	// available with Wi-Fi off; on those APIs the text also names that setting.
    	if (!wm.isWifiEnabled()){
    		promptForWifi = true;
    		if (Api.isMin(18)){
    			if (wm.isScanAlwaysAvailable()){
    				promptForWifi=false;
    			}
    			else{
    				addendum=" or 'Scanning always available' from the advanced wifi settings";
    			}
    		}
    	}
    	if (promptForWifi && !Preferences.getScreenPreferenceBoolean(c,R.string.config_dont_show_location_notification))
    		new NotificationInfo(c)
    		.setTitle("Wifi is Off")
    		.setText(loseWhat + " if you don't enable Wifi" + addendum + ". Touch here to go to wifi settings.")
    		.setAction(new Intent(Settings.ACTION_WIFI_SETTINGS))
    		.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
    		.setId("wifioff").notifyAutomaticType();
    }

    @Override
    public void onConnected(Bundle dataBundle) {
    	
    	if (checkWifi)
    		checkIfNetworkLocationIsEnabled(context, "Your Location might not be returned");
    	// Updates keep arriving at this listener until onLocationChanged accepts one and
    	// disconnects.
    	LocationServices.FusedLocationApi.requestLocationUpdates(locationClient,getLocationRequest(),this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (lock) {
            // Example: a fix timestamped 12 s ago fails the age check and is dropped while updates
            // continue; one 3 s old is reported.
            if (location != null && !alreadyReportedOneLocation) {
                // Only report locations that are at most 10 seconds old
                if (location.getTime() + 10 * 1000 > new Date().getTime()) {
                    alreadyReportedOneLocation = true;
                    // Unregistering and disconnecting before running the action stops further
                    // updates; the action itself runs while lock is still held.
                    locationClient.unregisterConnectionCallbacks(this);
                    locationClient.disconnect();
                    onLocation.run(location);
                }
            }
        }
    }
}
