package com.vellerel.host;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The email server stand-in that the build starts beside the tests (stubs/email-server). */
public final class EmailServerStandIn {

	/** Waits until the server, started with the test run, takes connections. */
	public static void await() throws Exception {
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
			try (Socket server = new Socket("127.0.0.1", 443)) {
				return;
			} catch (Exception notYet) {
				if (System.currentTimeMillis() > end)
					throw notYet;
			}
		}
	}

	/** The last message in the outbox that starts with the given From line. */
	public static String lastMailFrom(String from) throws Exception {
		String outbox = new String(Files.readAllBytes(Paths.get(System.getProperty("email.outbox"))), StandardCharsets.UTF_8);
		return outbox.substring(outbox.lastIndexOf("From: " + from));
	}
}
