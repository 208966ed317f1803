/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps the state the app sets (zoom, centre, overlays) and draws no tiles.
 */
package com.google.android.maps;

/** Something laid over the map; a tap on the map reaches every overlay. */
public abstract class Overlay {
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
