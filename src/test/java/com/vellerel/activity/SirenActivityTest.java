/*
 * Exercises the siren tab end to end. A tap starts the animation and the chosen alarm sound,
 * emails the stored message plus a map link with the device position, and can place a delayed call
 * to the stored number. Back stops the sound and cancels the call, and a failed player does not
 * block the next alarm. A failed email is reported in a toast, and the first start offers a set-up
 * dialog once. Application fields are read by reflection.
 */
package com.vellerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.host.EmailServerStandIn;
import com.vellerel.host.NetworkFix;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Before;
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
public class SirenActivityTest {
	private final YwcaApplication app = (YwcaApplication) RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void device() {
		// Every media source reports a length of 5000 ms, and marking the first start as done
		// keeps the set-up dialog out of tests that don't check it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		prefs.edit().putBoolean("first_time", false).commit();
	}

	/** The siren tab of a new tab screen, on a device at 45.42, -75.69 whose network is Carrier. */
	private SirenActivity sirenTab() {
		// The siren tab is the tab screen's default, so its current activity is the siren screen.
		SirenActivity siren = (SirenActivity) Robolectric.buildActivity(YwcaTabActivity.class).setup().get().getCurrentActivity();
		NetworkFix.at(siren, 45.42, -75.69);
		shadowOf((TelephonyManager) siren.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
		return siren;
	}

	private MediaPlayer player() {
		// Null whenever the application holds no player, as after back or after a placed call.
		return ReflectionHelpers.getField(app, "player");
	}

	@Test
	public void tapSoundsTheChosenAlarmAndEmailsTheMapLink() throws Exception {
		prefs.edit().putString("alarm_sound", "Sound 3").putString("your_name", "Ann").putString("your_email", "ann@example.org")
				.putString("recipient_name", "Bea").putString("recipient_email", "bea@example.org")
				.putString("email_subject", "Help").putString("email_body", "Please call me").commit();
		// The preferences are written after the application was created, so onCreate runs again to
		// make it read them.
		app.onCreate();
		EmailServerStandIn.await();
		SirenActivity siren = sirenTab();
		View siren_img = siren.findViewById(R.id.siren_img);
		siren_img.performClick();

		assertEquals(R.drawable.siren_animation_on, shadowOf(siren_img.getBackground()).getCreatedFromResId());
		assertTrue(player().isPlaying());
		assertEquals(DataSource.toDataSource("android.resource://com.vellerel/" + R.raw.alarm3), shadowOf(player()).getDataSource());
		String mail = EmailServerStandIn.lastMailFrom("Ann <ann@example.org>");
		// The body is followed by a link whose q parameter is latitude,longitude, here
		// 45.42,-75.69.
		assertTrue(mail, mail.contains("To: Bea <bea@example.org>\nSubject: Help\n\nPlease call me\nhttp://maps.google.com/?q=45.42,-75.69\n"));
	}

	@Test
	public void aFailedEmailIsReported() throws Exception {
		// A port taken from a socket that is then closed has nothing listening on it, so every
		// connection through the proxy fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ProxySelector network = ProxySelector.getDefault();
		// The network is down: every connection has to go through a proxy that is not there.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {}
		});
		try {
			sirenTab().findViewById(R.id.siren_img).performClick();
		} finally {
			// The default selector is put back even when the tap throws, so later tests keep the
			// real network.
			ProxySelector.setDefault(network);
		}
		assertEquals(app.getString(R.string.email_not_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSirenSoundsAgainAfterItsPlayerFailed() {
		// Email is turned off so that the tap does no network work.
		prefs.edit().putBoolean("send_email", false).commit();
		SirenActivity siren = sirenTab();
		siren.findViewById(R.id.siren_img).performClick();
		// After the player's error listener runs and back is pressed, a new tab must still get a
		// playing player.
		shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		siren.onBackPressed();
		sirenTab().findViewById(R.id.siren_img).performClick();
		assertTrue(player().isPlaying());
	}

	@Test
	public void delayedCallIsPlacedWithANetworkOperator() throws Exception {
		prefs.edit().putBoolean("send_email", false).putBoolean("call_contact", true).putString("call_number", "5551234").commit();
		SirenActivity siren = sirenTab();
		View siren_img = siren.findViewById(R.id.siren_img);
		siren_img.performClick();
		Intent call = null;
		// The call is placed on real time after the tap, so the loop polls every 100 ms for up to
		// 15 s.
		for (long end = System.currentTimeMillis() + 15000; call == null && System.currentTimeMillis() < end; Thread.sleep(100))
			call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551234", call.getDataString());
		assertNull(player());
		// Switching the animation back is posted to the main looper, so it shows only after
		// idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.siren_animation_off, shadowOf(siren_img.getBackground()).getCreatedFromResId());
	}

	@Test
	public void backStopsTheSoundAndCancelsTheCall() throws Exception {
		prefs.edit().putBoolean("send_email", false).putBoolean("call_contact", true).putString("call_number", "5551234").commit();
		SirenActivity siren = sirenTab();
		siren.findViewById(R.id.siren_img).performClick();
		assertTrue(player().isPlaying());
		siren.onBackPressed();
		assertNull(player());
		// Eight seconds of real time pass without a started call, which shows that back cancelled
		// it.
		Thread.sleep(8000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void firstStartShowsTheSetUpDialogOnce() {
		prefs.edit().remove("first_time").commit();
		SirenActivity siren = sirenTab();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.first_time), shadowOf(dialog).getMessage().toString());
		// Confirming opens the settings screen; the second tab screen below shows no dialog, so
		// the first start was recorded.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Clearing the recorded dialogs makes any dialog on the second start the latest one.
		ShadowAlertDialog.reset();
		sirenTab();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
