package com.vellerel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellerel.R;

/**
 * Shows the web address given in the html extra inside the app.
 */
public class EmbeddedBrowser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub);

		WebView webView = (WebView) findViewById(R.id.web_view);
		// Links followed from the page stay in this view instead of leaving for another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getExtras().getString("html"));
	}
}
