/*
 * Stand-in for the app's email server, which can't be had here: it serves the two form scripts
 * that HTTPHelper.sendEmail posts to, https://www.app-server.example/apps/EMAIL_SCRIPT.php and
 * EMAIL_SCRIPT_fr.php, over HTTPS on 127.0.0.1:443. Instead of sending mail it appends each post
 * as one message to the file outbox. Its certificate is made at every start, as server.p12
 * (password changeit), which the app's JVM takes as its trust store.
 *
 * Run: java stubs/email-server/EmailServer.java [folder, default target/email-server]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EmailServer {
	static final String HOST = "www.app-server.example";
	static final String PASSWORD = "changeit";

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args.length > 0 ? args[0] : "target/email-server");
		Files.createDirectories(dir);
		Path keystore = dir.resolve("server.p12");
		Path made = dir.resolve("server.p12.new");
		Files.deleteIfExists(made);
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
				"-keystore", made.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		if (keytool.waitFor() != 0)
			throw new IllegalStateException("keytool failed");
		// Moved into place whole, so a reader never sees half a keystore.
		Files.move(made, keystore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		Path outbox = dir.resolve("outbox");
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/apps/EMAIL_SCRIPT.php", exchange -> post(exchange, outbox, "Email sent to "));
		server.createContext("/apps/EMAIL_SCRIPT_fr.php", exchange -> post(exchange, outbox, "Courriel envoyé à "));
		server.start();
		System.out.println("Email server: https://" + HOST + "/apps/ on 127.0.0.1:443, mail in " + outbox);
	}

	/** Reads the form, appends it to the outbox as a mail message and answers to whom it went. */
	static synchronized void post(HttpExchange exchange, Path outbox, String sentTo) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String to = form.get("to_name") + " <" + form.get("to_email") + ">";
		String message = "From: " + form.get("from_name") + " <" + form.get("from_email") + ">\n"
				+ "To: " + to + "\n"
				+ "Subject: " + form.get("subject") + "\n\n"
				+ form.get("body") + "\n"
				+ form.get("image_path") + "\n\n";
		Files.writeString(outbox, message, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);

		byte[] answer = (sentTo + to + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
