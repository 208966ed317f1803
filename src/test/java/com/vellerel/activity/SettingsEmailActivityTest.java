/*
 * Checks the email settings screen reached from the settings screen's Email row. It fills its
 * fields from stored preferences and string defaults. Save stores all six fields and closes only
 * when both addresses pass validation, and Cancel closes without writing.
 */
package com.vellerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.vellerel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsEmailActivityTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The email settings screen as the settings screen's Email row opens it. */
	private SettingsEmailActivity open() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.email).performClick();
		// The screen is built from the intent that the Email row started, so the test covers that
		// route as well.
		return Robolectric.buildActivity(SettingsEmailActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	private static String text(SettingsEmailActivity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	/**
	 * Fills the four name and address fields and leaves subject and body at whatever the screen
	 * loaded.
	 */
	private static void fill(SettingsEmailActivity screen, String yourEmail, String recipientEmail) {
		((EditText) screen.findViewById(R.id.your_name)).setText("Ann");
		((EditText) screen.findViewById(R.id.your_email)).setText(yourEmail);
		((EditText) screen.findViewById(R.id.recipient_name)).setText("Bea");
		((EditText) screen.findViewById(R.id.recipient_email)).setText(recipientEmail);
	}

	@Test
	public void opensWithStoredValuesAndTheDefaultSubjectAndBody() {
		prefs.edit().putString("recipient_name", "Bea").putString("email_body", "Come now").commit();
		SettingsEmailActivity screen = open();
		assertEquals("Bea", text(screen, R.id.recipient_name));
		// No subject is stored, so the field falls back to the email_subject string, while the
		// stored body wins over its default.
		assertEquals(screen.getString(R.string.email_subject), text(screen, R.id.subject));
		assertEquals("Come now", text(screen, R.id.body));
	}

	@Test
	public void saveWithValidAddressesStoresTheSixFieldsAndCloses() {
		SettingsEmailActivity screen = open();
		// Both addresses contain parts the check must accept: a plus in the local part, dots, and
		// a hyphen in a subdomain.
		fill(screen, "ann+alarm@example.org", "bea.b@mail.my-isp.ca");
		screen.findViewById(R.id.save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("Ann ann+alarm@example.org Bea bea.b@mail.my-isp.ca " + screen.getString(R.string.email_subject) + " "
				+ screen.getString(R.string.email_body),
				prefs.getString("your_name", "") + " " + prefs.getString("your_email", "") + " " + prefs.getString("recipient_name", "")
						+ " " + prefs.getString("recipient_email", "") + " " + prefs.getString("email_subject", "") + " "
						+ prefs.getString("email_body", ""));
	}

	@Test
	public void anInvalidAddressIsRefusedAndNothingStored() {
		SettingsEmailActivity screen = open();
		// The bad recipients lack a dot in the domain, contain a space, or have nothing before the
		// @; each save must show the valid_email toast.
		for (String bad : new String[] { "ann@example", "ann example.org", "@example.org" }) {
			fill(screen, "ann@example.org", bad);
			screen.findViewById(R.id.save).performClick();
			assertEquals(screen.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(screen.isFinishing());
		// your_name was valid on every try, so its absence shows that validation runs before any
		// field is written.
		assertFalse(prefs.contains("your_name"));
	}

	@Test
	public void cancelClosesWithoutStoring() {
		SettingsEmailActivity screen = open();
		fill(screen, "ann@example.org", "bea@example.org");
		screen.findViewById(R.id.cancel).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(prefs.contains("your_name"));
	}
}
