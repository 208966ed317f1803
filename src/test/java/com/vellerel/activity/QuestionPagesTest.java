/*
 * Checks the question pages of the three question tabs. Each row tapped through TabRows must lead
 * to HTMLContent with an html extra that names a page present in both the en and fr assets. The
 * device language picks the asset folder, and the JavaScript bridge named Android opens the tab,
 * definition, call and browser screens. Page text is read straight from assets, while page loads
 * are checked through each WebView's last loaded address.
 */
package com.vellerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.vellerel.R;
import com.vellerel.activity.geolinks.GeolinksActivity;
import com.vellerel.host.TabRows;
import com.vellerel.utility.WebViewIntentHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest {

	/**
	 * Reads a whole asset as UTF-8 text; AssetManager.open throws IOException when the path is
	 * missing, so a bare call also works as a presence check.
	 */
	private static String asset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** HTMLContent opened by intent, and the address its page view loaded. */
	private static WebView open(Intent intent) {
		// setup() runs create, start and resume, so onCreate has already loaded the page by the
		// time the view is returned.
		HTMLContent page = Robolectric.buildActivity(HTMLContent.class, intent).setup().get();
		return (WebView) page.findViewById(R.id.web_view);
	}

	@Test
	public void everyQuestionOpensItsOwnPageWhichShipsInBothLanguages() throws Exception {
		String[] tabs = { "Safe Date", "Health", "Dating 911" };
		int[] questions = { R.array.safe_date_questions, R.array.health_questions, R.array.dating_questions };
		for (int t = 0; t < tabs.length; t++) {
			String[] rows = RuntimeEnvironment.getApplication().getResources().getStringArray(questions[t]);
			Intent last = null;
			for (int row = 0; row < rows.length; row++) {
				last = TabRows.tap(tabs[t], row);
				assertEquals(HTMLContent.class.getName(), last.getComponent().getClassName());
				String html = last.getStringExtra("html");
				assertTrue(html, asset("en/" + html + ".html").contains("<h2>" + rows[row] + "</h2>"));
				// The result is discarded: the call fails the test only when the French copy of
				// the page is missing.
				asset("fr/" + html + ".html");
			}
			// Only the last row of each tab is opened, to check that the loaded address is the en
			// asset folder plus the html extra plus .html.
			assertEquals("file:///android_asset/en/" + last.getStringExtra("html") + ".html", shadowOf(open(last)).getLastLoadedUrl());
		}
	}

	@Test
	@Config(qualifiers = "fr")
	public void aFrenchDeviceGetsTheFrenchPage() {
		// Row 13 of Health names the who_pays page, and the fr qualifier swaps the en folder for
		// fr in the address.
		WebView page = open(TabRows.tap("Health", 13));
		assertEquals("file:///android_asset/fr/health/who_pays.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pageLinksReachTheirScreensThroughTheBridge() throws Exception {
		// The bridge is registered on the page's WebView under the name Android, the same prefix
		// that the page scripts call.
		WebViewIntentHelper android = (WebViewIntentHelper) shadowOf(open(TabRows.tap("Dating 911", 17))).getJavascriptInterface("Android");
		String[] pages = { "dating/talk_to", "dating/sexual_assault", "dating/411_on_911", "credits" };
		String[] calls = { "Android.startTabActivityIntent('Geolinks')", "Android.startDefinitionIntent('consent')",
				"Android.callIntent('911')", "Android.startEmbeddedBrowser('https://www.example.org/')" };
		for (int i = 0; i < pages.length; i++) {
			// Each page must hold the exact call text in both languages, so the links in the HTML
			// and the bridge method names stay in step.
			assertTrue(calls[i], asset("en/" + pages[i] + ".html").contains(calls[i]));
			assertTrue(calls[i], asset("fr/" + pages[i] + ".html").contains(calls[i]));
		}

		android.startTabActivityIntent("Geolinks");
		Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent started by the bridge must make the tab screen open on the Geolinks tab.
		assertTrue(Robolectric.buildActivity(YwcaTabActivity.class, tab).setup().get().getCurrentActivity() instanceof GeolinksActivity);

		android.startDefinitionIntent("consent");
		WebView definition = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("file:///android_asset/en/definitions/consent.html", shadowOf(definition).getLastLoadedUrl());
		asset("fr/definitions/consent.html");

		android.callIntent("911");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call #911?", shadowOf(confirm).getMessage().toString());
		// The call starts only after the confirm dialog's positive button, and that click reaches
		// its listener through the main looper, hence the idle.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:911", call.getDataString());

		android.startEmbeddedBrowser("https://www.example.org/");
		EmbeddedBrowser browser = Robolectric.buildActivity(EmbeddedBrowser.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals("https://www.example.org/", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
