/*
 * Covers how the app starts. The splash hands over to the tab screen, which opens on the siren tab
 * by default, on a tab named by the tabActivity extra, or on the tab stored in the home screen
 * preference. Its header buttons open the credits page and the settings screen.
 */
package com.vellerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.vellerel.R;
import com.vellerel.activity.geolinks.GeolinksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheTabScreenOnTheSirenTab() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling runs the work posted during create; the hand-off comes later on real time, so the
		// loop polls every 100 ms for up to 10 s.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = null;
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100))
			next = shadowOf(splash).getNextStartedActivity();
		assertEquals(YwcaTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		YwcaTabActivity tabs = Robolectric.buildActivity(YwcaTabActivity.class, next).setup().get();
		// With no extra and no stored home screen, the tab host picks Safety Siren, one of five
		// tabs.
		assertEquals("Safety Siren", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getCurrentActivity() instanceof SirenActivity);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		System.out.println("Started: SplashActivity -> YwcaTabActivity, tab " + tabs.getTabHost().getCurrentTabTag()
				+ " showing " + tabs.getCurrentActivity().getClass().getSimpleName());
	}

	@Test
	public void tabActivityExtraChoosesTheTab() {
		// The tabActivity extra names the tab by its tag.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YwcaTabActivity.class).putExtra("tabActivity", "Health");
		YwcaTabActivity tabs = Robolectric.buildActivity(YwcaTabActivity.class, intent).setup().get();
		assertTrue(tabs.getCurrentActivity() instanceof HealthActivity);
	}

	@Test
	public void homeScreenPreferenceChoosesTheTab() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("home_screen", "Geolinks").commit();
		YwcaTabActivity tabs = Robolectric.buildActivity(YwcaTabActivity.class).setup().get();
		assertTrue(tabs.getCurrentActivity() instanceof GeolinksActivity);
	}

	@Test
	public void headerButtonsOpenCreditsAndSettings() {
		Activity tabs = Robolectric.buildActivity(YwcaTabActivity.class).setup().get();
		tabs.findViewById(R.id.custom_bar_info).performClick();
		Intent info = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HTMLContent.class.getName(), info.getComponent().getClassName());
		// The info button opens the credits page through HTMLContent's html extra.
		assertEquals("credits", info.getStringExtra("html"));
		tabs.findViewById(R.id.custom_bar_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
