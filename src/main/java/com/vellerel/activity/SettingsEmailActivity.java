package com.vellerel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerel.R;
import com.vellerel.YwcaApplication;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SettingsEmailActivity lets the user set the names, email addresses, subject and body
 * of the alarm email. Pressing the save button stores them and closes this screen.
 */
public class SettingsEmailActivity extends Activity {

	/**
	 * These fields are loaded from the preferences by fillFields when the screen is created and
	 * written back only by commitChanges.
	 */
	private EditText your_name, your_email, recipient_name, recipient_email, subject, body;
	//Editor and Shared Preferences are set up for user eventually changes these settings with this menu
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * onCreate is coming from the super class Activity. Code invokes the Setiings_email layout.
	 * this layout is the overall design of the screen for what the user needs to see.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_settings);
		
		//sets up an EditText space for user's name
		your_name = (EditText) findViewById(R.id.your_name);
		//sets up an EditText space for user's email address
		your_email = (EditText) findViewById(R.id.your_email);
		//sets up an EditText space for recipient's name
		recipient_name = (EditText) findViewById(R.id.recipient_name);
		//sets up an EditText space for recipient's email address
		recipient_email = (EditText) findViewById(R.id.recipient_email);
		//sets up an EditText space for email subject
		subject = (EditText) findViewById(R.id.subject);
		//sets up an EditText space for email body
		body = (EditText) findViewById(R.id.body);
		//Default shared preferences of the application
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		//Editor menu is initiated
		editor = preferences.edit();
		fillFields();
		//Code to display the button on the screen 
		Button cancel = (Button) findViewById(R.id.cancel);
		// Closing without commitChanges leaves the stored settings as they were; edits in the
		// fields are lost.
		cancel.setOnClickListener(new OnClickListener() {
			/**
			 * the onClick method in this project is the implementation for the Cancel button
			 * if user does not want to save anything he can cancel the current menu and current selection wont be saved from this menu at all
			 */
			public void onClick(View v) {
				//This button closes this screen without saving anything
				SettingsEmailActivity.this.finish();
			}
		});

		TextView save = (TextView) findViewById(R.id.save);
		// Only the two addresses are validated; names, subject and body may be saved empty, which
		// the settings screen then reports as incomplete when email on alarm is enabled.
		save.setOnClickListener(new OnClickListener() {
			/**
			 * onClick implements code so that once user is happy with the selection, he can save it with the save button
			 * this method will save the selected changes and permanently keep it in the settings menu	
			 */
			public void onClick(View v) {
				//This will pick up on the user input
				String userEmail = your_email.getText().toString();
				//recipient's email address
				String recipientEmail = recipient_email.getText().toString();
				//checks if they are valid.
				if (!is_email_valid(userEmail) || !is_email_valid(recipientEmail)) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
				} else {
					// Commits before finishing so the settings screen's onStart reads the new
					// values.
					commitChanges();
					SettingsEmailActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Fills the fields from the stored settings, using the default subject and body when none are stored.
	 * Called once from onCreate, so edits not yet saved survive the screen being stopped and restarted.
	 */
	private void fillFields() {
		
		Resources res = getResources();
		String email_subject = res.getString(R.string.email_subject);
		String email_body = res.getString(R.string.email_body);
		
		your_name.setText(preferences.getString("your_name", ""));
		your_email.setText(preferences.getString("your_email", ""));
		recipient_name.setText(preferences.getString("recipient_name", ""));
		recipient_email.setText(preferences.getString("recipient_email", ""));
		
		// An empty stored subject shows the resource default, so saving without editing stores
		// that default.
		if(preferences.getString("email_subject", "").equals("")) {
		subject.setText(email_subject);
		} else {
			subject.setText(preferences.getString("email_subject", ""));
		}
		if(preferences.getString("email_body", "").equals("")) {
			body.setText(email_body);
		} else {
			body.setText(preferences.getString("email_body", ""));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including this screen's own finish; the player is only stopped when
		// another package is on top.
		pressedHome();
	}
	/**
	 * When another application has come to the front, stops the alarm player
	 * and marks that the application will resume from the home screen
	 */
	private void pressedHome() {
		Context context = getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				YwcaApplication appState = (YwcaApplication) getApplicationContext();
				appState.stopPlayer();
				appState.resume_from_home = true;

			}
		}
	}
	
	/**
	 * Checks with a regular expression whether the given text is a valid email address
	 * @param email the email address entered by the user
	 * @return true if the address matches the expected email format
	 */
	private boolean is_email_valid(String email) {
		String expression = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}
	/**
	 * Saves the entered email settings in the application's shared preferences.
	 * the values of the views are converted to strings using the .gettext method and the toString Method of String class 
	 */
	private void commitChanges() {
		// Values are stored exactly as typed, without trimming.
		editor.putString("your_name", your_name.getText().toString());
		editor.putString("your_email", your_email.getText().toString());
		editor.putString("recipient_name", recipient_name.getText().toString());
		editor.putString("recipient_email", recipient_email.getText().toString());
		editor.putString("email_subject", subject.getText().toString());
		editor.putString("email_body", body.getText().toString());
		editor.commit();
	}
}
