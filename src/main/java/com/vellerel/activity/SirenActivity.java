/*
 * Shows a siren image that, when tapped, switches to the "on" animation, calls app.startPlayer(),
 * may email the stored contact with a location link, and may start a worker thread that places a
 * phone call after a delay. The application object's resume_from_home flag is shared state.
 * pressedHome sets it when another package's task comes to the front, onStart clears it after
 * showing the "off" animation, and the call thread reads it to drop the pending call. onStart must
 * run before onPause or back, because it builds callRunnable. A one-time dialog on the first start
 * offers to open the settings screen.
 */
package com.vellerel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.data.Email;
import com.vellerel.utility.CancellableRunnable;
import com.vellerel.utility.HTTPHelper;
import com.vellerel.utility.LocationHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class SirenActivity extends Activity
{
    private ImageView sirenImage;
    private AnimationDrawable sirenAnimation;
    private YwcaApplication app;
    SharedPreferences preferences;
    /**
     * Rebuilt on every onStart so it picks up the current call_number; pressedHome and
     * onBackPressed cancel whichever instance was built last.
     */
    private CancellableRunnable callRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.siren);
        app = (YwcaApplication)this.getApplicationContext();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	// Loaded before callRunnableInitialize, which reads call_number from this field.
    	preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	callRunnableInitialize();
    	
    	sirenImage = (ImageView)findViewById(R.id.siren_img);
    	
    	// A true flag means the user left for another app's task; the off animation is shown and
    	// the flag is cleared so the next pause starts fresh.
    	if(app.resume_from_home){
    		sirenImage.setBackgroundResource(R.drawable.siren_animation_off);
        	app.resume_from_home = false;
        	sirenAnimation = (AnimationDrawable)sirenImage.getBackground();
        	sirenAnimation.start();
    	}
    	sirenImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	sirenImage.setBackgroundResource(R.drawable.siren_animation_on);
            	// setBackgroundResource replaces the drawable, so the background must be fetched
            	// again before start(), or the old animation would run.
            	sirenAnimation = (AnimationDrawable)sirenImage.getBackground();
            	sirenAnimation.start();
                app.startPlayer();
                
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // send_email defaults to true, so an email goes out unless the user turned it off;
                // unset text settings become empty strings.
                if (preferences.getBoolean("send_email", true)) {
	                String your_name = preferences.getString("your_name", "");
	                String your_email = preferences.getString("your_email", "");
	                String recipient_name = preferences.getString("recipient_name", "");
	                String recipient_email = preferences.getString("recipient_email", "");
	                String email_subject = preferences.getString("email_subject", "");
	                String email_body = preferences.getString("email_body", "");
	                
	                String link = "";
	                // If getLocation() returns null, getLatitude() throws NullPointerException,
	                // which the catch swallows, so the email is still sent with an empty link.
	                try {
		                LocationHelper locationHelper = new LocationHelper(SirenActivity.this);
		                Location here = locationHelper.getLocation();
		                link = "http://maps.google.com/?q=" +  here.getLatitude() + "," + here.getLongitude();
	                } catch (Exception e) {
	                	e.printStackTrace();
	                }
	                
	                Email email = new Email(your_name, your_email, recipient_name, recipient_email, email_subject, email_body, link);
	                HTTPHelper http = new HTTPHelper(SirenActivity.this);
	                // Only JSON and I/O failures are reported to the user, as a long toast; the
	                // siren keeps running either way.
	                try {
						http.sendEmail(email);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(SirenActivity.this, R.string.email_not_sent, Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(SirenActivity.this, R.string.email_not_sent, Toast.LENGTH_LONG).show();
					}
                }
                // call_contact defaults to false, so a call is placed only when it is enabled; the
                // delay runs off the UI thread.
                if (preferences.getBoolean("call_contact", false)) {
                	new Thread(callRunnable, "Thread_1").start();
                }
            }
        });
    	// show() does not block, so first_time is written as false right away, whichever button is
    	// later pressed or if the dialog is dismissed.
    	if (preferences.getBoolean("first_time", true)) {
			(new AlertDialog.Builder(this))
				.setTitle(R.string.important)
				.setMessage(R.string.first_time)
				.setNegativeButton(R.string.no_thanks, null)
				.setPositiveButton(R.string.set_up, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	dialog.dismiss();
		            	Intent newIntent = new Intent(SirenActivity.this, SettingsActivity.class);
		            	SirenActivity.this.startActivity(newIntent);
		            }
		        })
				.show();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first_time", false);
			editor.commit();
		}
    }
    
    private void callRunnableInitialize(){
    	// Read once when the runnable is built; "123" is used when no number is stored.
    	final String phoneNumber = preferences.getString("call_number", "123");
    	callRunnable = new CancellableRunnable() {
    		// volatile because cancel() writes it from the UI thread while run() reads it on the
    		// worker thread.
    		private volatile boolean terminate = false;
      	    
      	    public void run() {
      	    	// Every path through the body sets terminate, so the loop runs at most once:
      	    	// sleep, then call or give up.
      	    	while(!terminate){
	      	    	try {
	      	    		// The 7000 ms wait is the window in which back or leaving the app can
	      	    		// cancel; an interrupted sleep just falls through.
	      	    		Thread.sleep(7000);
	      	    	} catch (Exception e) {
	      	    		e.printStackTrace();
	      	    	}
	      	    	// Covers leaving the app during the wait even if cancel() was not reached on
	      	    	// this instance.
	      	    	if (app.resume_from_home) {
	      	    		terminate = true;
	      	    	}
	      	    	if (!terminate){
		        	Intent callIntent = null;
		    		TelephonyManager telMgr = (TelephonyManager)SirenActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
		    		// An empty operator name skips the call; terminate is still set, so the thread
		    		// ends without retrying.
		    		if (!telMgr.getNetworkOperatorName().equals("")){
		    			callIntent = new Intent(Intent.ACTION_CALL);
		    			callIntent.setData(Uri.parse("tel:" + phoneNumber));
		    			app.stopPlayer();
		    			// View changes must run on the UI thread; this code is on the worker
		    			// thread.
		    			runOnUiThread(new Runnable() {
		    	      	     public void run() {
		    	      	    	 sirenImage.setBackgroundResource(R.drawable.siren_animation_off);
		    	      	    	 sirenAnimation = (AnimationDrawable)sirenImage.getBackground();
		    	      	    	 sirenAnimation.start();
		    	      	     }
		    	      	 });
		    			// ACTION_CALL dials directly rather than opening the dialer, so it needs
		    			// the CALL_PHONE permission.
		    			startActivity(callIntent);
		    		}
	      	    		terminate = true;	      	    		
	      	    	}
      	    	}
      	    }
      	    // Only sets the flag; a sleeping thread is not interrupted, so it wakes after up to 7
      	    // s and exits without calling.
      	    public void cancel(){
      	    	terminate = true;
      	    }
      	};
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Starting the animation once the window has focus ensures the view is attached; starting
    	// it earlier may show only the first frame.
    	if (hasFocus) {
    		sirenAnimation = (AnimationDrawable)sirenImage.getBackground();    		
        	sirenAnimation.start();
    	}
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	pressedHome();
    }
    
    /**
     * getRunningTasks(1) returns the front task; if its top activity belongs to another package,
     * the user is taken to have left, so the player stops, the flag is set and the pending call is
     * cancelled. Moving to another of this app's screens, such as settings, changes nothing.
     */
    private void pressedHome()
    {
    	Context context = getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty()) 
        {
          ComponentName topActivity = taskInfo.get(0).topActivity;
          if (!topActivity.getPackageName().equals(context.getPackageName())) 
          {
        	app.stopPlayer();
        	app.resume_from_home = true;
        	callRunnable.cancel();
          }
        }    
     
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		callRunnable.cancel();
		app.stopPlayer();
	}
}
