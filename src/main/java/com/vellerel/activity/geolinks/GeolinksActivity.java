package com.vellerel.activity.geolinks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellerel.R;

/**
 * Geolinks tab: the first row opens the around-me map, every other row the resource list of the
 * category it names.
 */
public class GeolinksActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geolinks_list_layout);

		final String[] geolinks = this.getResources().getStringArray(R.array.geolinks_items);

		ListView lv = (ListView) findViewById(R.id.list_view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_green, R.id.label, geolinks);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent newIntent;
				if (position == 0) {
					// Without extras the map shows the user's surroundings.
					newIntent = new Intent(GeolinksActivity.this, GeolinksMap.class);
				} else {
					// The row text is the category name in the data file.
					newIntent = new Intent(GeolinksActivity.this, GeolinksResourceListDetailActivity.class);
					newIntent.putExtra("category", geolinks[position]);
				}
				startActivity(newIntent);
			}
		});
	}
}
