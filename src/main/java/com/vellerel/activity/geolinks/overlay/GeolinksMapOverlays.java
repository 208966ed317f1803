/*
 * Keeps map pins in a list that ItemizedOverlay reads through size() and createItem(i); the
 * drawable passed in is the default marker for the pins.
 */
package com.vellerel.activity.geolinks.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map pins that share one marker drawable.
 */
public class GeolinksMapOverlays extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public GeolinksMapOverlays(Drawable defaultMarker, Context context) {
		super(defaultMarker);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate() makes ItemizedOverlay read the items again, so without it a newly added pin
		// would not be drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
