package com.vellerel.activity.geolinks.overlay;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.vellerel.R;

/**
 * Resource pins: a tapped pin shows its title and snippet in a balloon over the map until the
 * balloon's close button is pressed.
 */
public class myOverlay extends GeolinksMapOverlays {
	private MapView mapView;
	private View balloon;

	public myOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView.getContext());
		this.mapView = mapView;
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		// One balloon per overlay, made on the first tap and reused after.
		if (balloon == null) {
			balloon = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_overlay, mapView, false);
			balloon.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					balloon.setVisibility(View.GONE);
				}
			});
			mapView.addView(balloon);
		}
		((TextView) balloon.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloon.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		balloon.setVisibility(View.VISIBLE);
		return true;
	}
}
