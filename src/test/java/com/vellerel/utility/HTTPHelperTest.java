/*
 * Sends one email through HTTPHelper on a French-configured device to the local HTTPS email
 * server. It then checks both the server's reply and the message it appended to its outbox.
 */
package com.vellerel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellerel.data.Email;
import com.vellerel.host.EmailServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HTTPHelperTest {

	@Test
	@Config(qualifiers = "fr")
	public void aFrenchDevicePostsToTheFrenchScriptAndFormCharactersSurvive() throws Exception {
		EmailServerStandIn.await();
		String reply = new HTTPHelper(RuntimeEnvironment.getApplication()).sendEmail(
				new Email("Zoé", "zoe@example.org", "Bea", "bea@example.org", "À l'aide", "Viens & appelle = vite + fort", null));
		// This French reply comes only from the server's French script, so it shows the French URL
		// was posted to.
		assertEquals("Courriel envoyé à Bea <bea@example.org>\n", reply);
		String mail = EmailServerStandIn.lastMailFrom("Zoé <zoe@example.org>");
		// The null image path shows up as the text null on its own line after the body.
		assertTrue(mail, mail.contains("Subject: À l'aide\n\nViens & appelle = vite + fort\nnull\n"));
	}
}
