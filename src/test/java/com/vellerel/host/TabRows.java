package com.vellerel.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vellerel.R;
import com.vellerel.activity.YwcaTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Taps a row of a tab's list, as a user would on the tab screen. */
public final class TabRows {

	/** Opens the tab screen on the named tab, taps row of its list and returns the intent it starts. */
	public static Intent tap(String tab, int row) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YwcaTabActivity.class).putExtra("tabActivity", tab);
		YwcaTabActivity tabs = Robolectric.buildActivity(YwcaTabActivity.class, intent).setup().get();
		ListView list = (ListView) tabs.getCurrentActivity().findViewById(R.id.list_view);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
