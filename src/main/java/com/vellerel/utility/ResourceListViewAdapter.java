/*
 * Binds a list of BasicResourceItem to list rows, each showing the item's name and a distance
 * label. The LocationHelper created with the adapter decides whether distances appear: without a
 * location, every row shows the R.string.data text. With a location, a distance displayed as "0.0"
 * also shows that text. Other distances read "x km away" or in the French form.
 */
package com.vellerel.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.data.BasicResourceItem;

import java.util.ArrayList;

public class ResourceListViewAdapter extends ArrayAdapter<BasicResourceItem>{
	//use lists of BasicResourceItem objects 
	private ArrayList<BasicResourceItem> items;

	private Context context;

	/**
	 * These are reassigned on every getView call and hold the views of the row bound last, not
	 * state for each row.
	 */
	TextView name;
	TextView distance;
	LocationHelper loc;
	public ResourceListViewAdapter(final Context context, final int textViewResourceId, final ArrayList<BasicResourceItem> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;

		// The location is captured once here, so the labels reflect the position when the adapter
		// was created, not later moves.
		loc = new LocationHelper(context);
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		//Inflate a new row when there is no view to recycle
		//Use a ListView that has listed items made with TextViews

		if( v == null) {
			final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null parent is passed, so the root layout parameters of list_item_resource are not
			// applied against the list.
			v = inflater.inflate(R.layout.list_item_resource, null);
		}

		// A null entry leaves the views of the new or recycled row unchanged.
		final BasicResourceItem resItem = items.get(position);
		if(resItem != null) {
			name = (TextView) v.findViewById(R.id.name);
			distance = (TextView) v.findViewById(R.id.distance);
			if(name != null) 
				name.setText(resItem.getName());
			if(distance != null) {
				if(loc.getLocation() != null){	
					// Compares the truncated string, so any distance below 0.1 km, such as 0.05,
					// also shows "0.0" and gets the R.string.data text. Only a localization of
					// exactly "en" gets English; every other value gets the French wording.
					if(resItem.getDistance().equals("0.0"))
						distance.setText(context.getResources().getString(R.string.data));
					else if(YwcaApplication.localization.equals("en"))
						distance.setText(resItem.getDistance() + " km away");
					else
						distance.setText("\u00c0 " +resItem.getDistance() + " km d'ici");
				}
				else
					distance.setText(context.getResources().getString(R.string.data));
			}
		}
		return v;
	}
}
