/*
 * Opens the app's screens and places phone calls through a stored Context. Each start method puts
 * a string extra into an explicit Intent for one activity. callIntent first shows a confirmation
 * dialog and dials only when its positive button is pressed.
 */
package com.vellerel.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vellerel.R;
import com.vellerel.activity.EmbeddedBrowser;
import com.vellerel.activity.HTMLContent;
import com.vellerel.activity.YwcaTabActivity;

public class WebViewIntentHelper {
	private Context context;

	public WebViewIntentHelper(Context context) {
		this.context = context;
	}

	/**
	 * Starts the intent to go to the tabactivity that contains the specific webview
	 * @param tabActivity
	 */
	public void startTabActivityIntent(String tabActivity) {		
		Intent newIntent = new Intent(context, YwcaTabActivity.class);
		// The tab is chosen only through the extra "tabActivity", so that key links this method to
		// the receiving activity.
		newIntent.putExtra("tabActivity", tabActivity);
		context.startActivity(newIntent);
	}

	public void startDefinitionIntent(String html) {
		Intent newIntent = new Intent(context, HTMLContent.class);
		// The name is prefixed with "definitions/", so "x.html" is sent as "definitions/x.html".
		newIntent.putExtra("html", "definitions/" + html);
		context.startActivity(newIntent);
	}

	public void callIntent(final String number) {
		// Runs only for the positive button; the negative button has a null listener and just
		// closes the dialog.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Yes button clicked
				dialog.dismiss();
				// ACTION_CALL dials without the dialer's own confirmation and needs the CALL_PHONE
				// permission, which is why the dialog asks first.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));
				context.startActivity(callIntent);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The message reuses the R.string.call text and appends the number, as in "<call text>
		// #5551234?".
		builder.setMessage(context.getResources().getString(R.string.call) + " #" + number + "?")
		.setNegativeButton(context.getResources().getString(R.string.cancel), null)
		.setPositiveButton(context.getResources().getString(R.string.call), dialogClickListener
		).show();
	}
	
	public void startEmbeddedBrowser(String html) {
		Intent newIntent = new Intent(context, EmbeddedBrowser.class);
		// Unlike startDefinitionIntent, this passes the html value without the "definitions/"
		// prefix.
		newIntent.putExtra("html", html);
		context.startActivity(newIntent);
	}
}
