/*
 * Takes one snapshot of the device position from the network provider when constructed and uses it
 * for straight-line distances in kilometres. The listener is registered and removed within the
 * constructor, so the stored location is mostly the last known fix at that moment. That fix may be
 * null, in which case getDistanceTo returns 0.
 */
package com.vellerel.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {
	private Location mLocation;
	
	public LocationHelper(Context context) {
		LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Updates are requested with a 2000 ms and 10 m minimum and removed two lines later. The
		// value kept is therefore mainly the last known fix read in between.
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,2000, 10, locationListener);
		setLocation(mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		mLocationManager.removeUpdates(locationListener);
	}
	
	public void setLocation(Location location) {
		mLocation = location;
	}
	
	public Location getLocation() {
		return mLocation;
	}
	
	public double getDistanceTo(double latitude, double longitude) {
		// The provider string only labels this Location. Location.distanceTo returns metres, which
		// the next statement divides by 1000, so 2500 m becomes 2.5 km.
		Location ll = new Location("Reversed Geocoding");
		ll.setLatitude(latitude);
		ll.setLongitude(longitude);
		
		// distance in km, or 0 when the current location is unknown
		return (getLocation() != null) ? (getLocation().distanceTo(ll)/1000.0f) : 0;
	}
	
	public double getDistanceTo(String latitude, String longitude) {
		// Double.valueOf throws NumberFormatException for non-numeric text and
		// NullPointerException for null, and neither is caught here.
		double latitude2 = Double.valueOf(latitude);
		double longitude2 = Double.valueOf(longitude);
		
		return getDistanceTo(latitude2, longitude2);
	}
	
	/**
	 * A new fix replaces mLocation and a disabled provider clears it to null; the other callbacks
	 * change nothing.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			setLocation(location);
		}
	 
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	 
		public void onProviderEnabled(String provider) {
		}
	 
		public void onProviderDisabled(String provider) {
			setLocation(null);
		}
	};
}
