package com.vellerel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerel.R;
import com.vellerel.YwcaApplication;

import java.util.List;

/**
 * The SettingsActivity class handles settings for the alarm.
 *
 * */
public class SettingsActivity extends Activity {

	//Constant for contact Intent
	static final int PICK_CONTACT = 0;
	//The Resources variable used to get strings from the strings resource
	Resources res;
	// The editor used to manage the settings menu
	SharedPreferences.Editor editor;
	//Settings Preference manager
	private SharedPreferences preferences;
	// The sound being previewed in the alarm sound dialog
	private MediaPlayer preview;

	/**
	 * the method loads our set up activity and set our shared preferences to the application content
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen once, wiring every row's click handler; the displayed values are
		// filled in by onStart, which runs after this and again each time the screen comes back.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		//Resources object initialized with Resources from our application
		res = getResources();
		//Shared preferences of our application
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		//editor variable initialized with preferences edit so we can edit our application preferences
		editor = preferences.edit();
		//Custom text view with a checkmark, keeps track of weather the text view is clicked or not
		final CheckedTextView call_contact_on_alarm = (CheckedTextView) findViewById(R.id.call_contact_on_alarm);
		//Set click listener for the checked text view
		call_contact_on_alarm.setOnClickListener(new OnClickListener() {
			/**
			 * Keeps track of weather the text view was pressed
			 */
			public void onClick(View v) {
				//When the feature is toggled, the application's preference for the selected feature is updated
				((CheckedTextView)v).toggle();
				//If it's checked True is stored if not False is stored, in our preferences
				if(call_contact_on_alarm.isChecked())
					editor.putBoolean("call_contact", true);
				else
					editor.putBoolean("call_contact", false);
				//Updated editor is committed
				editor.commit();
			}
		});

		//Custom text view to intercat with weather the user wants an email to be sent out when the alarm goes off
		final CheckedTextView send_email_on_alarm = (CheckedTextView) findViewById(R.id.send_email_on_alarm);
		//Set on Click Listener, checks for input from the user
		send_email_on_alarm.setOnClickListener(new OnClickListener() {
			/**
			 * Method handles a click from the user on the textView
			 */
			public void onClick(View v) {
				//When clicked, it updates the preference of the application where it determines weather the user wants to send an email or not
				((CheckedTextView)v).toggle();
				//if clicked, the preference is True, if not, preference is False
				if(send_email_on_alarm.isChecked())
					editor.putBoolean("send_email", true);
				else
					editor.putBoolean("send_email", false);
				//editor is committed
				editor.commit();
			}
		});
		//Contact to call, relative layiout initialized
		RelativeLayout relLayout1 = (RelativeLayout) findViewById(R.id.contact_to_call);
		//Set the main text view in that relative layout gets set, displayed
		((TextView)relLayout1.findViewById(R.id.main_txt)).setText(res.getString(R.string.contact_to_call));
		//Set the onClick listener to the text view
		relLayout1.setOnClickListener(new OnClickListener() {
			/**
			 * Method handles click, opens your phone's contact library
			 */
			public void onClick(View v) {
				//Intent to open contact library from your phone is made
				Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
				//The activity to open contact library is launched
				startActivityForResult(intent, PICK_CONTACT);
			}
		});

		//Relative layout for the email option
		RelativeLayout relLayout2 = (RelativeLayout) findViewById(R.id.email);
		//emails main text is set to a xml string, making it avaliable to use for language pupropses
		((TextView)relLayout2.findViewById(R.id.main_txt)).setText(res.getString(R.string.email_recipient_text));
		//Set the onClick listener for the relative layout so that the email settings menu can be launched
		relLayout2.setOnClickListener(new OnClickListener() {
			/**
			 * Method handles click
			 */
			public void onClick(View v) {
				//Intent is made to move from the settings menu to the email settings menu
				Intent newIntent = new Intent(SettingsActivity.this, SettingsEmailActivity.class);
				//Activity is started, email stetting menu is launched
				startActivity(newIntent);
			}
		});
		//Relative layout is set so the user can set his own sound for the alarm
		RelativeLayout relLayout3 = (RelativeLayout) findViewById(R.id.alarm_sound);
		//Main text is set for the relative layout for the sound options
		((TextView)relLayout3.findViewById(R.id.main_txt)).setText(res.getString(R.string.alarm_sound));
		//Set onClick listener for the text view
		relLayout3.setOnClickListener(new OnClickListener() {
			/**
			 * Method handles click
			 */
			public void onClick(View v) {
				//lastChecked used for user input 
				int lastChecked = -1;
				//String to determine what the user's selection was in the sound options
				String sound = preferences.getString("alarm_sound", "Sound 1");
				//Position of the stored sound in the option list
				if(sound.equals("Sound 1"))
					lastChecked = 0;
				else if(sound.equals("Sound 2"))
					lastChecked = 1;
				else if(sound.equals("Sound 3"))
					lastChecked = 2;
				//AlertDialog Builder made and introduced with a title
				AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this).
						setTitle(res.getString(R.string.alarm_sound)).
						setSingleChoiceItems(R.array.alarm_option, lastChecked, 
								new DialogInterface.OnClickListener() {
							/**
							 * Method handles a click from user when selection an alarm sound simulator
							 */
							public void onClick(DialogInterface dialog, int which) {
								// Only the last 800 ms of the chosen sound are previewed; for a
								// 5000 ms clip, seekTo lands at 4200 ms. Values of which outside 0
								// to 2 play alarm1.
								MediaPlayer mp;
								//switch case for sound selection 
								//change the sound based on users input
								switch(which) {
								case 0:
								default:
									mp=MediaPlayer.create(SettingsActivity.this, R.raw.alarm1);
									break;
								case 1:
									mp=MediaPlayer.create(SettingsActivity.this, R.raw.alarm2);
									break;
								case 2:
									mp=MediaPlayer.create(SettingsActivity.this, R.raw.alarm3);
									break;
								}
								//Playing alarm for user once the user picks his input
								//Mediaplayer logic attached to sound selection
								mp.setLooping(false);
								mp.setVolume(100, 100);
								// Seeks relative to the end, so a clip shorter than 800 ms gives a
								// negative position.
								mp.seekTo(mp.getDuration()-800);
								// One preview at a time, released when it ends or the next starts
								if (preview != null)
									preview.release();
								preview = mp;
								mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									public void onCompletion(MediaPlayer player) {
										player.release();
									}
								});
								mp.start();
							}
						}).
						setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							/**
							 * Method handles the cancel button in the Alertdialog menu
							 */
							public void onClick(DialogInterface arg0, int arg1) {
								//if the alertdialog box is cancelled, nothing is saved and it is closed (nothing will change)
							}
						}).
						setPositiveButton("OK", new DialogInterface.OnClickListener() {
							/**
							 * Method ensures that the selection is stored if the user pick the right choice, ok button
							 */
							public void onClick(DialogInterface dialog, int whichButton) {
								//dismisses alert dialog box when it is selected
								dialog.dismiss();
								//Checks the users selection
								int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
								//Layout showing the selected alarm sound
								final RelativeLayout relLayout3 = (RelativeLayout) findViewById(R.id.alarm_sound);
								//The selected sound is shown
								((TextView)relLayout3.findViewById(R.id.sub_text)).setText(res.getString(R.string.sound)
										+ " " + (selectedPosition+1));
								//The selection is put in the preferences file for the application
								editor.putString("alarm_sound", "Sound " + (selectedPosition+1));
								//Editor's new changes are commited
								editor.commit();
								// The sound number is one-based, matching the stored text: list
								// position 1 is saved as "Sound 2" and passed as setSound(2).
								YwcaApplication appState  = (YwcaApplication)getApplicationContext();
								appState.setSound(selectedPosition+1);
							}
						}).create();
				//Once all done the alertdialog menu is loaded and passes on the user selection
				dialog.show();
			}
		});
		//Relative layout for the home screen settings menu is made 
		RelativeLayout relLayout4 = (RelativeLayout) findViewById(R.id.home_screen);
		//Get the main text view of that relative layout to become equal to a string set in the strings xml file
		((TextView)relLayout4.findViewById(R.id.main_txt)).setText(res.getString(R.string.home_screen));
		//Applies a new on click listener for the relative layout so the user can pick the home screen
		relLayout4.setOnClickListener(new OnClickListener() {
			/**
			 * 
			 * Method handles a click on the home screen option
			 */
			public void onClick(View v) {
				//Resources variable gets the resources in the application being used
				Resources res = getResources();
				//Sting array from the string xml declared
				final String[] homepages = res.getStringArray(R.array.homepages);
				//Get the preference of the application for the last choice made
				String homeScreen = preferences.getString("home_screen", "Safety Siren");
				//last Checked items is declared and set to -1
				int lastChecked = -1;
				//numeral values assigned to the different values in the array list
				if(homeScreen.equals("Safety Siren"))
					lastChecked = 0;
				else if(homeScreen.equals("Safe Date"))
					lastChecked = 1;
				else if(homeScreen.equals("Health"))
					lastChecked = 2;
				else if(homeScreen.equals("Dating 911"))
					lastChecked = 3;
				else if(homeScreen.equals("Geolinks"))
					lastChecked = 4;
				//Dialog instantiated
				AlertDialog dialog = new AlertDialog.Builder(SettingsActivity.this).
						setTitle(R.string.home_screen).
						//List of options showing up on the alertdialog menu
						setSingleChoiceItems(R.array.homepages, lastChecked, 
								new DialogInterface.OnClickListener() {
							/**
							 * Method makes sure the selection that is selected is saved and used
							 */
							public void onClick(DialogInterface dialog, int whichButton) {
								//Once an item is selected the dialog box is dismissed
								dialog.dismiss();
								//Get position of selection is saved
								int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
								// selectedPosition indexes the same array the list was built from,
								// so homepages[selectedPosition] is the label the user tapped.
								final RelativeLayout relLayout4 = (RelativeLayout) findViewById(R.id.home_screen);
								((TextView)relLayout4.findViewById(R.id.sub_text)).setText(homepages[selectedPosition]);
								// The preference always stores a fixed English key, not the
								// localized label, so the stored value stays the same across
								// languages; onStart maps the key back to the localized label. A
								// label that matches none of the five strings leaves the
								// preference unchanged but still commits.
								if(homepages[selectedPosition].equals(res.getString(R.string.safety_siren)))
									editor.putString("home_screen", "Safety Siren");
								else if(homepages[selectedPosition].equals(res.getString(R.string.safe_date)))
									editor.putString("home_screen", "Safe Date");
								else if(homepages[selectedPosition].equals(res.getString(R.string.health)))
									editor.putString("home_screen", "Health");
								else if(homepages[selectedPosition].equals(res.getString(R.string.dating_911)))
									editor.putString("home_screen", "Dating 911");
								else if(homepages[selectedPosition].equals(res.getString(R.string.geolinks)))
									editor.putString("home_screen", "Geolinks");
								// Tapping an item saves at once; this dialog has no OK or Cancel
								// button.
								editor.commit();
							}
						}).create();
				//Dialog menu is displayed 
				dialog.show();
			}
		});
		//ON click listener to reset application setting
		TextView reset = (TextView) findViewById(R.id.reset);
		//reset listener
		reset.setOnClickListener(new OnClickListener() {
			/**
			 * Method handles click for reset menu item
			 */
			public void onClick(View v) {
				// The reset only takes effect on Yes; No closes the dialog with nothing changed.
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(SettingsActivity.this);
				myAlertDialog.setTitle(getResources().getString(R.string.reset));
				myAlertDialog.setMessage(getResources().getString(R.string.reset_message));
				//Add to the dialog box if pressed, sets all the settings back to default
				myAlertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					/**
					 * Makes sure all selections are default settings
					 */
					public void onClick(DialogInterface arg0, int arg1) {
						//If the user selects this option the application's default will be loaded in
						call_contact_on_alarm.setChecked(false);
						// Setting the checkmarks directly does not go through the row click
						// listeners, so the preferences are written separately below.
						send_email_on_alarm.setChecked(false);
						RelativeLayout relLayout1 = (RelativeLayout) findViewById(R.id.contact_to_call);
						((TextView)relLayout1.findViewById(R.id.sub_text)).setText("");
						RelativeLayout relLayout2 = (RelativeLayout) findViewById(R.id.email);
						((TextView)relLayout2.findViewById(R.id.sub_text)).setText("");
						RelativeLayout relLayout3 = (RelativeLayout) findViewById(R.id.alarm_sound);
						((TextView)relLayout3.findViewById(R.id.sub_text)).setText(res.getString(R.string.sound) + " 1");
						RelativeLayout relLayout4 = (RelativeLayout) findViewById(R.id.home_screen);
						((TextView)relLayout4.findViewById(R.id.sub_text)).setText(res.getString(R.string.safety_siren));
						//Each selected option goes back to default values as follows
						editor.putBoolean("call_contact", false);
						// Values are set to empty strings rather than removed, so later reads with
						// a "" default see them as missing and the back-key check treats the call
						// and email details as unset.
						editor.putBoolean("send_email", false);
						editor.putString("call_name", "");
						editor.putString("call_number", "");
						editor.putString("your_name", "");
						editor.putString("your_email", "");
						editor.putString("recipient_name", "");
						editor.putString("recipient_email", "");
						editor.putString("email_subject", "");
						editor.putString("email_body", "");
						editor.putString("home_screen", "Safety Siren");
						editor.putString("alarm_sound", "Sound 1");
						((YwcaApplication)getApplicationContext()).setSound(1);
						// One commit writes all the defaults together.
						editor.commit();
					}
				});
				myAlertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					/**
					 * method will close the dialog if he user selects the no button, does not do anything
					 */
					public void onClick(DialogInterface arg0, int arg1) {
						//Dialog will close don't do anything when no is selected
					}
				});
				//Shows alertdialog menu in the application
				myAlertDialog.show();
			}
		});
	}

	/**
	 * Ensures if no valid changes are made to any of these options, an alert will pop up notifying the user
	 * that the expected changes have not been made and are required to leave this screen with the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is blocked while a feature is switched on but its details are incomplete; the call
		// check wins, so at most one warning shows per press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String call_name = preferences.getString("call_name", "");
			String call_number = preferences.getString("call_number", "");
			String your_name = preferences.getString("your_name", "");
			String your_email = preferences.getString("your_email", "");
			String recipient_name = preferences.getString("recipient_name", "");
			String recipient_email =  preferences.getString("recipient_email", "");
			String email_subject = preferences.getString("email_subject", "");
			String email_body =  preferences.getString("email_body", "");
			boolean callTest = false;
			boolean emailTest = false;

			//Tests to see if user has entered any fields for calling
			if(call_name.equals("") || call_number.equals("")) {
				// Missing call details only matter when calling on alarm is enabled.
				if(preferences.getBoolean("call_contact", false)) {
					callTest = true;
				}
			}
			//Tests to see if user has entered any fields for emails
			if(your_name.equals("") || your_email.equals("") || recipient_name.equals("") ||
					recipient_email.equals("") || email_subject.equals("") || email_body.equals("")) {
				// Any one empty email field counts as incomplete when sending email is enabled.
				if(preferences.getBoolean("send_email", false)) {
					emailTest = true;
				}
			}

			// The dialog is built on every back press but only shown when a warning applies.
			AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this).create();
			alertDialog.setTitle(getResources().getString(R.string.warning));
			alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			//Warn that the contact to call is missing
			if(callTest) {
				alertDialog.setMessage(getResources().getString(R.string.alert_select_call));
				alertDialog.show();
				// Returning true consumes the key, so the activity stays open.
				return true;
			}
			//Warn that the email settings are incomplete
			else if(emailTest) {
				alertDialog.setMessage(getResources().getString(R.string.alert_select_email));
				alertDialog.show();
				return true;
			}
		}
		// With nothing to warn about, default handling runs and onBackPressed closes the screen.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onBackPressed will return to prior activity
	 * 
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * onStart will update the screen from the stored settings.
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Update Settings.
		CheckedTextView call_contact_on_alarm = (CheckedTextView) findViewById(R.id.call_contact_on_alarm);
		CheckedTextView send_email_on_alarm = (CheckedTextView) findViewById(R.id.send_email_on_alarm);
		
		//If the preference picked up on the call contact alarm was true then the option is checked
		if(preferences.getBoolean("call_contact", false))
			call_contact_on_alarm.setChecked(true);
		//If the preference picked up on the call contact alarm was false then the 
		//settings on the screen will go back to default
		else {
			call_contact_on_alarm.setChecked(false);
			// This put is not committed here; it stays pending in the shared editor until the next
			// commit() on it.
			editor.putBoolean("call_contact", false);
		}
		//These will update the send email setting
		if(preferences.getBoolean("send_email", false))
			send_email_on_alarm.setChecked(true);
		else {
			send_email_on_alarm.setChecked(false);
			editor.putBoolean("send_email", false);
		}
		//This will update the selected contact for calls
		RelativeLayout relLayout1 = (RelativeLayout) findViewById(R.id.contact_to_call);
		((TextView)relLayout1.findViewById(R.id.sub_text)).setText(preferences.getString("call_name", ""));
		RelativeLayout relLayout2 = (RelativeLayout) findViewById(R.id.email);
		((TextView)relLayout2.findViewById(R.id.sub_text)).setText(preferences.getString("recipient_name", ""));
		// The stored alarm sound text is shown as is; the resource default only applies when
		// nothing is stored.
		RelativeLayout relLayout3 = (RelativeLayout) findViewById(R.id.alarm_sound);
		((TextView)relLayout3.findViewById(R.id.sub_text)).setText(preferences.getString(
				"alarm_sound", res.getString(R.string.sound) + " 1"));
		RelativeLayout relLayout4 = (RelativeLayout) findViewById(R.id.home_screen);
		// Maps the stored English key to the localized label; an unrecognized stored value is
		// shown unchanged.
		String title = preferences.getString("home_screen", res.getString(R.string.safety_siren));
		if(title.equals("Safety Siren"))
			title = res.getString(R.string.safety_siren);
		else if(title.equals("Geolinks"))
			title = res.getString(R.string.geolinks);
		else if(title.equals("Health"))
			title = res.getString(R.string.health);
		else if(title.equals("Safe Date"))
			title = res.getString(R.string.safe_date);
		else if(title.equals("Dating 911"))
			title = res.getString(R.string.dating_911);
		((TextView)relLayout4.findViewById(R.id.sub_text)).setText(title);
	}

	/**
	 * Stores the name and number of the contact picked from the phone's contact library
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns a result other than RESULT_OK, so nothing is stored.
		if (resultCode == Activity.RESULT_OK) {
			SharedPreferences appState = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// This local editor shadows the field; only its own puts are committed below.
			SharedPreferences.Editor editor = appState.edit();
			switch (requestCode) {
			case PICK_CONTACT:
				// name and number start empty so the check in finally still works when the query
				// throws before assigning them.
				Cursor cursor = null;
				String name = "";
				String number = "";
				try {
					//The contact picker returns a uri of the selected contact
					Uri uriContact = data.getData();

					//Let's parse the last interesting bit of data, an id
					String contactID = uriContact.getLastPathSegment();

					//Query the name and phone numbers of that contact
					cursor = getContentResolver()
							.query(Phone.CONTENT_URI, new String[] {
								Phone.DISPLAY_NAME,
								Phone.NUMBER
							}, Phone.CONTACT_ID + "=?", new String[] {contactID}, null);

					//Get column indexes in our result set
					int indexName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
					// Only the first phone row is read, so a contact with several numbers saves
					// whichever row the provider returns first.
					int indexNumber = cursor.getColumnIndex(Phone.NUMBER);

					//Only the first result is used
					if(cursor.moveToFirst()) {
						name = cursor.getString(indexName);
						number = cursor.getString(indexNumber);
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					if(cursor != null) {
						cursor.close();
					}
					// Runs even after an exception. A contact without a name or number shows a
					// toast and keeps the previously stored contact.
					if(name.length() == 0 || number.length() == 0) {
						Toast.makeText(this, res.getString(R.string.select_different_contact), Toast.LENGTH_SHORT).show();
					}
					else {
						editor.putString("call_name", name);
						editor.putString("call_number", number);
						// onStart ran before this result came, so the row is updated here.
						((TextView)findViewById(R.id.contact_to_call).findViewById(R.id.sub_text)).setText(name);
					}
				}
				break;
			}
			// Commits even when nothing was put, which leaves stored values unchanged.
			editor.commit();
		}
	}

	/**
	 * Detects the app leaving the foreground rather than moving to another of its own screens:
	 * opening SettingsEmailActivity keeps this package on top, so the player keeps going.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Context context = getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		// Only the top task is requested; an empty list skips the check entirely.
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
}
