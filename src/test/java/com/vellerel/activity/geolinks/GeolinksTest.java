/*
 * Drives the Geolinks screens under Robolectric the way a user would. NetworkFix seeds a network
 * location, TabRows taps a row of the Geolinks tab and returns the intent it started, and start
 * builds that screen and pumps the main looper until its loading dialog closes. The tests then
 * read the map's centre, overlays, pin drawables and balloon, the category list's rows, or the
 * detail screen's fields and contact buttons. Button clicks are checked through the next started
 * intent, and the tests that skip NetworkFix check the no-location warning.
 */
package com.vellerel.activity.geolinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.vellerel.R;
import com.vellerel.activity.geolinks.overlay.GeolinksMapOverlays;
import com.vellerel.activity.geolinks.overlay.myOverlay;
import com.vellerel.host.NetworkFix;
import com.vellerel.host.TabRows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GeolinksTest {
	/** Downtown, a few hundred metres from the crisis centre and the health clinic of the data file. */
	private static final double LAT = 45.4215, LON = -75.6972;

	/**
	 * Removes and returns the oldest activity intent the application has started and not yet
	 * handed out, or null when there is none. Each call uses one up, so intents must be read in
	 * the order the clicks made them.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen and waits until it has loaded. */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
		// setup runs the full launch sequence through resume, so the screen's background load has
		// already begun when the wait below starts.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The screen loads on a worker thread, then closes its progress dialog on the UI thread.
		for (long end = System.currentTimeMillis() + 10000; ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle();
		// The wait gives up after 10 seconds without failing, and a screen whose dialog never
		// closes is then checked as it stands.
		return activity;
	}

	/**
	 * getItem reads the items list built by the overlay's last populate call, so titles come out
	 * in the order the overlay added them.
	 */
	private static List<String> titles(GeolinksMapOverlays overlay) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < overlay.size(); i++)
			titles.add(overlay.getItem(i).getTitle());
		return titles;
	}

	private static int pin(Overlay overlay) {
		// The pin is read from the overlay's private defaultMarker field, and Robolectric reports
		// the drawable resource it was created from, so pin colours are compared by resource id.
		return shadowOf(ReflectionHelpers.<android.graphics.drawable.Drawable>getField(overlay, "defaultMarker")).getCreatedFromResId();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh from the adapter rather than taken from the screen. It is
			// rendered as "name | distance" so that it can be compared as one string per row.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name)).getText() + " | " + ((TextView) row.findViewById(R.id.distance)).getText());
		}
		return rows;
	}

	@Test
	public void aroundMeShowsResourcesWithin30kmByKindAndTheirBalloons() throws Exception {
		// The fix is seeded before the tab is tapped, so the map can centre on it.
		NetworkFix.at(RuntimeEnvironment.getApplication(), LAT, LON);
		Intent aroundMe = TabRows.tap("Geolinks", 0);
		assertEquals(GeolinksMap.class.getName(), aroundMe.getComponent().getClassName());
		MapView map = (MapView) start(GeolinksMap.class, aroundMe).findViewById(R.id.mapview);

		// The expected centre is the fix scaled by 1E6 and cast to int, so it matches only if the
		// screen converts to microdegrees the same way.
		assertEquals(new GeoPoint((int) (LAT * 1E6), (int) (LON * 1E6)), map.getMapCenter());
		List<Overlay> overlays = map.getOverlays();
		// There are exactly three overlays in a fixed order: red pins, then purple, then a
		// blue-pinned one whose items are not checked.
		assertEquals(3, overlays.size());
		myOverlay red = (myOverlay) overlays.get(0), purple = (myOverlay) overlays.get(1);
		assertEquals(R.drawable.pin_red, pin(red));
		assertEquals(List.of("Downtown Crisis Centre", "Women's Helpline"), titles(red));
		assertEquals(R.drawable.pin_purple, pin(purple));
		// Titles keep overlay order, which is not nearest first here: Orleans at 15.0 km precedes
		// Centretown at 0.6 km. Kingston, 146.2 km away in the category list, is absent.
		assertEquals(List.of("Orleans Health Clinic", "Centretown Health Clinic", "Youth Counselling Services"), titles(purple));
		assertEquals(R.drawable.pin_blue, pin(overlays.get(2)));

		// ItemizedOverlay matches a tap by point equality, so the tap uses the item's exact point,
		// and true means the overlay handled it.
		assertTrue(red.onTap(red.getItem(1).getPoint(), map));
		// The balloon is a child view laid over the map, so it is looked up inside the map view
		// after the tap.
		View balloon = map.findViewById(R.id.close_img_button);
		assertEquals("Women's Helpline", ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Ottawa, ON", ((TextView) map.findViewById(R.id.balloon_item_snippet)).getText().toString());
		assertTrue(balloon.isShown());
		balloon.performClick();
		assertFalse(balloon.isShown());
	}

	@Test
	public void aroundMeWithoutAFixWarnsAndCloses() throws Exception {
		// No NetworkFix here, so no provider has a last fix. The map then shows the location
		// warning toast and finishes itself.
		GeolinksMap map = start(GeolinksMap.class, new Intent(RuntimeEnvironment.getApplication(), GeolinksMap.class));
		assertEquals(map.getString(R.string.location_warning), ShadowToast.getTextOfLatestToast());
		assertTrue(map.isFinishing());
	}

	@Test
	public void aCategoryListsItsResourcesNearestFirstWithDistances() throws Exception {
		NetworkFix.at(RuntimeEnvironment.getApplication(), LAT, LON);
		// Row 3 of the Geolinks tab passes its category name in the "category" extra, which the
		// list screen reads.
		Intent category = TabRows.tap("Geolinks", 3);
		assertEquals("Health Clinics", category.getStringExtra("category"));
		ListView list = start(GeolinksResourceListDetailActivity.class, category).getListView();
		// Rows come nearest first, with each distance in kilometres to one decimal.
		assertEquals(List.of("Centretown Health Clinic | 0.6 km away", "Orleans Health Clinic | 15.0 km away",
				"Kingston Health Clinic | 146.2 km away"), rows(list));
	}

	@Test
	public void withoutAFixTheCategoryWarnsAndShowsNoDistances() throws Exception {
		// Row 1 is the crisis category. With no fix, the screen warns and every distance cell
		// shows the data string resource instead of a distance.
		ListView list = start(GeolinksResourceListDetailActivity.class, TabRows.tap("Geolinks", 1)).getListView();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.location_warning), ShadowToast.getTextOfLatestToast());
		String data = RuntimeEnvironment.getApplication().getString(R.string.data);
		assertEquals(List.of("Downtown Crisis Centre | " + data, "Northern Crisis Centre | " + data), rows(list));
	}

	@Test
	@Config(qualifiers = "fr")
	public void aFrenchDeviceListsTheFrenchCategory() throws Exception {
		NetworkFix.at(RuntimeEnvironment.getApplication(), LAT, LON);
		// On a French device, row 2 carries the French category name, and the row text is in
		// French too.
		Intent category = TabRows.tap("Geolinks", 2);
		assertEquals("Lignes d'écoute", category.getStringExtra("category"));
		ListView list = start(GeolinksResourceListDetailActivity.class, category).getListView();
		assertEquals(List.of("Ligne d'aide aux femmes | \u00c0 1.6 km d'ici"), rows(list));
	}

	/** The detail screen of the resource at row of the category's list, nearest first. */
	private static GeolinksResourceItemDetailActivity detail(int category, int row) throws Exception {
		// The row indexes the list in the screen's order, and that order changes with the fix.
		// With a fix, Centretown Health Clinic is row 0 of category 3, while the last test,
		// without a fix, finds it at row 2.
		ListView list = start(GeolinksResourceListDetailActivity.class, TabRows.tap("Geolinks", category)).getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The click starts the detail screen only as an intent, which is taken from the started
		// queue and launched here.
		return start(GeolinksResourceItemDetailActivity.class, next());
	}

	private static Map<String, Button> buttons(Activity detail) {
		// LinkedHashMap keeps the buttons in layout order, so its keys check both which buttons
		// exist and their order. Duplicate labels would collapse into one entry.
		Map<String, Button> buttons = new LinkedHashMap<>();
		LinearLayout ll = (LinearLayout) detail.findViewById(R.id.ll);
		for (int i = 0; i < ll.getChildCount(); i++)
			buttons.put(((Button) ll.getChildAt(i)).getText().toString(), (Button) ll.getChildAt(i));
		return buttons;
	}

	/**
	 * Returns the intent the click started, or null when the click started none.
	 */
	private static Intent click(Map<String, Button> buttons, String label) {
		buttons.get(label).performClick();
		return next();
	}

	private static String text(Activity detail, int field) {
		return ((TextView) detail.findViewById(field)).getText().toString();
	}

	/** The map that intent opens. */
	private static MapView map(Intent intent) throws Exception {
		// Fails unless the intent targets GeolinksMap, and only then opens it.
		assertEquals(GeolinksMap.class.getName(), intent.getComponent().getClassName());
		return (MapView) start(GeolinksMap.class, intent).findViewById(R.id.mapview);
	}

	@Test
	public void aResourceShowsItsFieldsAndAButtonForEachContactField() throws Exception {
		NetworkFix.at(RuntimeEnvironment.getApplication(), LAT, LON);
		// With the fix set, category 1 row 0 is Downtown Crisis Centre, the nearest crisis
		// resource.
		GeolinksResourceItemDetailActivity detail = detail(1, 0);
		assertEquals("Downtown Crisis Centre", text(detail, R.id.header_green));
		assertEquals("100 Bank Street|Ottawa, ON|613-555-0101|Free|Yes|Yes", text(detail, R.id.address1) + "|" + text(detail, R.id.address2)
				+ "|" + text(detail, R.id.phone) + "|" + text(detail, R.id.fees) + "|" + text(detail, R.id.emergency) + "|" + text(detail, R.id.hours));
		Map<String, Button> buttons = buttons(detail);
		// There is one button per contact field that is present, in this order.
		assertEquals(List.of("Call", "Emergency line", "Map", "Website", "Email", "Directions"), new ArrayList<>(buttons.keySet()));

		assertEquals("tel:613-555-0101", click(buttons, "Call").getDataString());
		// The emergency line dials directly with ACTION_CALL. For the Call button, only the tel:
		// URI is checked.
		Intent call = click(buttons, "Emergency line");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:613-555-0102", call.getDataString());
		Intent website = click(buttons, "Website");
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("https://crisis.example.org/", website.getDataString());
		Intent email = click(buttons, "Email");
		// Email wraps an ACTION_SEND intent in a chooser, and the send intent travels as the
		// chooser's EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, email.getAction());
		Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(List.of("help@crisis.example.org"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		Intent directions = click(buttons, "Directions");
		// saddr is the device fix, which string concatenation prints as 45.4215,-75.6972. daddr
		// holds the resource's own coordinates.
		assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LON + "&daddr=45.4190,-75.6990", directions.getDataString());

		MapView map = map(click(buttons, "Map"));
		// 45419000, -75699000 is 45.4190, -75.6990 in microdegrees, the same point as daddr above.
		assertEquals(new GeoPoint(45419000, -75699000), map.getMapCenter());
		assertEquals(13, map.getZoomLevel());
		// The map opened from a resource holds a single overlay with only that resource, pinned
		// red like crisis items on the around-me map.
		assertEquals(1, map.getOverlays().size());
		myOverlay pin = (myOverlay) map.getOverlays().get(0);
		assertEquals(R.drawable.pin_red, pin(pin));
		assertEquals(List.of("Downtown Crisis Centre"), titles(pin));
	}

	@Test
	public void tollAndTtyAreCalledAndAbsentFieldsGetNoButton() throws Exception {
		NetworkFix.at(RuntimeEnvironment.getApplication(), LAT, LON);
		GeolinksResourceItemDetailActivity detail = detail(2, 0);
		// This hotline has no first address line, so that field is hidden, and its missing fees
		// read N/A.
		assertEquals(View.GONE, detail.findViewById(R.id.address1).getVisibility());
		assertEquals("N/A", text(detail, R.id.fees));
		Map<String, Button> buttons = buttons(detail);
		// There are no Call, Emergency line or Email buttons because those fields are absent; Toll
		// free and TTY appear instead.
		assertEquals(List.of("Toll free", "TTY", "Map", "Website", "Directions"), new ArrayList<>(buttons.keySet()));
		assertEquals("tel:1-866-555-0120", click(buttons, "Toll free").getDataString());
		Intent tty = click(buttons, "TTY");
		// TTY dials directly with ACTION_CALL, like the emergency line.
		assertEquals(Intent.ACTION_CALL, tty.getAction());
		assertEquals("tel:1-866-555-0121", tty.getDataString());
	}

	@Test
	public void aClinicMapsWithAPurplePinAndDirectionsNeedAFix() throws Exception {
		// No fix has been set at this point, so row 2 of category 3 is taken from the list in its
		// no-fix order.
		GeolinksResourceItemDetailActivity detail = detail(3, 2);
		assertEquals("Centretown Health Clinic", text(detail, R.id.header_green));
		Map<String, Button> buttons = buttons(detail);
		buttons.get("Directions").performClick();
		// Directions needs the device's fix. Without one, the click only toasts the warning and
		// starts nothing, so next returns null.
		assertEquals(detail.getString(R.string.location_warning), ShadowToast.getTextOfLatestToast());
		assertNull(next());
		// A fix is set before the map is opened from the Map button.
		NetworkFix.at(RuntimeEnvironment.getApplication(), LAT, LON);
		assertEquals(R.drawable.pin_purple, pin(map(click(buttons, "Map")).getOverlays().get(0)));
	}
}
