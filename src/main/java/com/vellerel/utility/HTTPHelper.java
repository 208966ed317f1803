/*
 * Sends a message by posting form-encoded fields to one of two fixed server scripts and returns
 * the reply body as text. sendEmail picks the script from the application language, builds the
 * body from an Email's getters and passes the request to execute. execute builds a new client
 * through createHttpClient on every call, and inputStreamToString then reads the reply. The client
 * has 10-second connect and read timeouts and does not follow redirects, so the body of a redirect
 * response is returned as is.
 */
package com.vellerel.utility;

import android.content.Context;

import com.vellerel.YwcaApplication;
import com.vellerel.data.Email;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;

public class HTTPHelper {
	Context context;

	/**
	 * The _FR script is used only when YwcaApplication.get_language() equals "fr"; any other
	 * string selects the _EN script.
	 */
	private final String SERVER_EN = "https://www.app-server.example/apps/EMAIL_SCRIPT.php";
	private final String SERVER_FR = "https://www.app-server.example/apps/EMAIL_SCRIPT_fr.php";

	public HTTPHelper(Context context){
		this.context = context;
	}

	/**
	 * Each call builds new params, a new scheme registry and a new thread-safe connection manager,
	 * so requests sent through execute share no pooled connections. Ports 80 and 443 are the
	 * defaults for plain HTTP and for TLS.
	 */
	private static DefaultHttpClient createHttpClient() {

		HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Default connection and socket timeout of 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		// The socket timeout limits how long a read waits for data once connected; the connection
		// timeout above covers only opening the connection.
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Don't handle redirects -- return them to the caller.
		HttpClientParams.setRedirecting(params, false);


		// Set the protocol version and charset, and register standard protocols.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		final ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(manager, params);
	}

	/**
	 * Static, so any caller can send a prepared request with the same client settings. The caller
	 * is left to consume the response entity's stream.
	 */
	public static HttpResponse execute(HttpPost req) throws IOException {
		return createHttpClient().execute(req);
	}

	/**
	 * Reads the whole stream as UTF-8 and ends every line with '\n', including the last one. For
	 * example, "a\r\nb" becomes "a\nb\n" and an empty stream gives "". A failure while reading
	 * is thrown on as IOException.
	 */
	public String inputStreamToString(InputStream is) throws IOException {
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd;

		try {
			rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			while ((line = rd.readLine()) != null) {
				total.append(line).append('\n');

			}
			return total.toString();
		} catch(UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 
		return null;

	}

	public String sendEmail(Email data) throws JSONException, IOException {
		
		HttpPost request;	
		HttpResponse response;
		
		String http_server="";
		// An exact match on "fr"; any other string, including a regional form such as "fr_CA",
		// selects the English script.
		if(YwcaApplication.get_language().equals("fr")) 
			http_server = SERVER_FR;
		else
			http_server = SERVER_EN;
		
		request = new HttpPost(http_server);
		
		// values are form-encoded so that '&', '=' and '+' in them survive
		String postParams = "";
		// URLEncoder turns spaces into '+' and encodes '&' as %26, so "Jo & Ann" goes out as
		// "Jo+%26+Ann". A null getter value becomes the literal text "null".
		postParams += "to_name=" + URLEncoder.encode(String.valueOf(data.get_recipient_name()), "UTF-8");
		postParams += "&to_email=" + URLEncoder.encode(String.valueOf(data.get_recipient_email()), "UTF-8");
		postParams += "&from_name=" + URLEncoder.encode(String.valueOf(data.get_your_name()), "UTF-8");
		postParams += "&from_email=" + URLEncoder.encode(String.valueOf(data.get_your_email()), "UTF-8");
		postParams += "&subject=" + URLEncoder.encode(String.valueOf(data.get_subject()), "UTF-8");
		postParams += "&body=" + URLEncoder.encode(String.valueOf(data.get_body()), "UTF-8");
		// The link is sent under the field name image_path.
		postParams += "&image_path=" + URLEncoder.encode(String.valueOf(data.get_link()), "UTF-8");

		HttpEntity entity = new StringEntity(postParams, "UTF-8");
		
		request.setEntity(entity);
		// Tells the server to parse the body as form fields, which matches the encoding above.
		request.setHeader("Content-type", "application/x-www-form-urlencoded");
		
		// Asks the server to close the connection after replying, so nothing is kept open.
		request.setHeader("Connection", "close");
		
		// Any HTTP status, including errors and redirects, returns normally here; only transport
		// failures such as timeouts throw IOException.
		response = execute(request);

		InputStream is = response.getEntity().getContent();

		// The status code is not checked, so a server error page is returned as an ordinary
		// string.
		return inputStreamToString(is);

	}

}
