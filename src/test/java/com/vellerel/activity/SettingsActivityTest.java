/*
 * Drives the settings screen against the default SharedPreferences. Check rows write booleans, and
 * the contact row starts a contact pick and stores the picked name and number. The sound and home
 * screen rows open choice dialogs whose picks reach the application and the tab screen. Reset
 * writes back every default, and back is held while an enabled alarm feature lacks its details.
 * Dialogs are read through ShadowAlertDialog, and posted work runs by idling the main looper.
 */
package com.vellerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.activity.geolinks.GeolinksActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final YwcaApplication app = (YwcaApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** The phone's contacts: contact 7, Ann, has a number; contact 8, Bob, has none. */
	public static class Contacts7And8 extends ContentProvider {
		/**
		 * Every query gets an empty cursor with the requested columns, except a phone query whose
		 * first selection argument is 7, which gets one row. The row's two values fill the
		 * projection in order, so the screen's phone query has to ask for exactly two columns,
		 * name then number, or addRow throws.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(Phone.CONTENT_URI) && args[0].equals("7"))
				cursor.addRow(new Object[] { "Ann", "555-0101" });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * Each settings row holds a sub_text view showing its current choice, found inside the row so
	 * that rows can share the id.
	 */
	private static String subText(Activity activity, int row) {
		return ((TextView) activity.findViewById(row).findViewById(R.id.sub_text)).getText().toString();
	}

	/**
	 * Dialog button clicks reach their listener through a message on the main looper, so the
	 * helper idles it before the test checks the result.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Activity acts on back at key up only after it saw the matching key down, so both events are
	 * sent.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void checkRowsStoreCallAndEmailChoices() {
		SettingsActivity settings = open();
		// One click checks a row and stores true; the second click on the email row turns it back
		// to false.
		settings.findViewById(R.id.call_contact_on_alarm).performClick();
		settings.findViewById(R.id.send_email_on_alarm).performClick();
		assertTrue(prefs.getBoolean("call_contact", false));
		assertTrue(prefs.getBoolean("send_email", false));
		settings.findViewById(R.id.send_email_on_alarm).performClick();
		assertFalse(prefs.getBoolean("send_email", true));
	}

	@Test
	public void pickedContactIsStoredAndShownUnlessItHasNoNumber() {
		// Registering under the contacts authority sends the screen's contact and phone queries to
		// Contacts7And8.
		Robolectric.setupContentProvider(Contacts7And8.class, ContactsContract.AUTHORITY);
		SettingsActivity settings = open();
		settings.findViewById(R.id.contact_to_call).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Contacts.CONTENT_URI, pick.getData());

		// The result's data is the picked contact's address; its last segment, 7, is the id that
		// the phone query matches.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")));
		assertEquals("Ann", prefs.getString("call_name", ""));
		assertEquals("555-0101", prefs.getString("call_number", ""));
		assertEquals("Ann", subText(settings, R.id.contact_to_call));

		settings.findViewById(R.id.contact_to_call).performClick();
		// Contact 8 has no phone row, so a toast asks for another contact and the earlier number
		// stays stored.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "8")));
		assertEquals(app.getString(R.string.select_different_contact), ShadowToast.getTextOfLatestToast());
		assertEquals("555-0101", prefs.getString("call_number", ""));
	}

	@Test
	public void alarmSoundPreviewsTheChoiceAndOkGivesItToTheNextAlarm() {
		// Every media source reports a length of 5000 ms, and the create listener keeps each
		// player the screen makes, so the latest one is the preview.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		SettingsActivity settings = open();
		settings.findViewById(R.id.alarm_sound).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second sound, stored as Sound 2 and played from alarm2.
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer preview = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource("android.resource://com.vellerel/" + R.raw.alarm2), shadowOf(preview).getDataSource());
		assertTrue(preview.isPlaying());
		assertEquals(4200, preview.getCurrentPosition());
		// Choosing the same item again, followed by one second of looper time, must leave every
		// created player released.
		shadowOf(dialog).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (MediaPlayer played : players)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Sound 2", prefs.getString("alarm_sound", ""));
		assertEquals("Sound 2", subText(settings, R.id.alarm_sound));
		// startPlayer reads the choice saved by OK, so the application's own player now uses
		// alarm2.
		app.startPlayer();
		MediaPlayer alarm = ReflectionHelpers.getField(app, "player");
		assertEquals(DataSource.toDataSource("android.resource://com.vellerel/" + R.raw.alarm2), shadowOf(alarm).getDataSource());
	}

	@Test
	public void homeScreenChoiceStoresItsKeyAndTheTabScreenOpensOnIt() {
		SettingsActivity settings = open();
		settings.findViewById(R.id.home_screen).performClick();
		// Item 4 stores the key Geolinks while the row shows the translated label, and a new tab
		// screen reads the key to open on that tab.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("Geolinks", prefs.getString("home_screen", ""));
		assertEquals(app.getString(R.string.geolinks), subText(settings, R.id.home_screen));
		YwcaTabActivity tabs = Robolectric.buildActivity(YwcaTabActivity.class).setup().get();
		assertTrue(tabs.getCurrentActivity() instanceof GeolinksActivity);
	}

	@Test
	public void resetOnYesRestoresEveryDefault() {
		// Every preference is first set away from its default, so each assertion after reset
		// proves that a write happened.
		prefs.edit().putBoolean("call_contact", true).putBoolean("send_email", true).putString("call_name", "Ann")
				.putString("call_number", "555").putString("recipient_name", "Bea").putString("email_subject", "Hi")
				.putString("home_screen", "Health").putString("alarm_sound", "Sound 3").commit();
		SettingsActivity settings = open();
		settings.findViewById(R.id.reset).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		assertFalse(((CheckedTextView) settings.findViewById(R.id.call_contact_on_alarm)).isChecked());
		assertFalse(prefs.getBoolean("call_contact", true));
		assertFalse(prefs.getBoolean("send_email", true));
		// A missing key would add the word null to the joined text, so equality with empty text
		// needs all four keys stored as empty strings.
		assertEquals("", prefs.getString("call_name", null) + prefs.getString("call_number", null)
				+ prefs.getString("recipient_name", null) + prefs.getString("email_subject", null));
		assertEquals("Safety Siren", prefs.getString("home_screen", ""));
		assertEquals("Sound 1", prefs.getString("alarm_sound", ""));
		// Reset also sets the application's alarm sound number to 1, matching Sound 1.
		assertEquals(1, (int) ReflectionHelpers.getField(app, "alarmSound"));
	}

	@Test
	public void backIsHeldWhileAnOnFeatureLacksItsDetails() {
		prefs.edit().putBoolean("call_contact", true).commit();
		SettingsActivity settings = open();
		back(settings);
		assertFalse(settings.isFinishing());
		assertEquals(app.getString(R.string.alert_select_call), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The preferences change while the screen stays open, so the back check reads them at each
		// press; a name alone does not complete the email details.
		prefs.edit().putBoolean("call_contact", false).putBoolean("send_email", true).putString("your_name", "Ann").commit();
		back(settings);
		assertEquals(app.getString(R.string.alert_select_email), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(settings.isFinishing());

		prefs.edit().putBoolean("send_email", false).commit();
		back(settings);
		assertTrue(settings.isFinishing());
	}
}
