/*
 * Shows a list of dating questions read from a string array resource and, when a row is tapped,
 * opens HTMLContent with that row's index, its title and an asset page path chosen by position.
 * The shared YwcaApplication.displayMetrics is filled from the screen before it is used to pick
 * the row layout. Back press always stops the player held by the application object. On pause the
 * player stops, and resume_from_home is set, only when the front task's top activity belongs to
 * another package.
 */
package com.vellerel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.utility.DisplayUtility;

import java.util.List;

public class DatingActivity extends Activity {
	/**
	 * Request code passed with every startActivityForResult call made from the list.
	 */
	private final int ITEM_SELECTED = 0;
	/**
	 * Set once in onCreate; pressedHome and onBackPressed use it to reach the player and the
	 * resume_from_home flag.
	 */
	private YwcaApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (YwcaApplication) getApplicationContext();	
		this.getWindowManager().getDefaultDisplay().getMetrics(YwcaApplication.displayMetrics);
		
		setContentView(R.layout.dating_list_layout);
		
		// Declared final so the click listener can read it; a row's position indexes this array,
		// so its order must match the switch cases below.
		final String[] dating = this.getResources().getStringArray(R.array.dating_questions);	
		
		ListView lv = (ListView) findViewById(R.id.list_view);
		// Each row inflates the layout DisplayUtility picks for the current metrics and puts its
		// string into the TextView with id label.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, DisplayUtility.getPinkItem(YwcaApplication.displayMetrics), R.id.label, dating);
		lv.setAdapter(adapter);
			
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
	        	Intent newIntent = new Intent(DatingActivity.this, HTMLContent.class);
	        	
	        	// HTMLContent reads this back and returns it as its result code.
	        	newIntent.putExtra("lv_item_selected", position);
	        	newIntent.putExtra("title",dating[position]);
	        	
	        	switch(position){
		        	case 0:	newIntent.putExtra("html", "dating/dating_red_flags");			break;
		        	case 1:	newIntent.putExtra("html", "dating/what_is_abuse");				break;
		        	case 2:	newIntent.putExtra("html", "dating/how_do_i_know");				break;
		        	case 3:	newIntent.putExtra("html", "dating/what_is_stalking");			break;
		        	case 4:	newIntent.putExtra("html", "dating/stalking_examples");			break;	
		        	case 5:	newIntent.putExtra("html", "dating/is_it_illegal");				break;		        	
		        	case 6:	newIntent.putExtra("html", "dating/being_stalked");				break;
		        	case 7:	newIntent.putExtra("html", "dating/assault");					break;	
		        	case 8:	newIntent.putExtra("html", "dating/been_assaulted");			break;
		        	case 9:	newIntent.putExtra("html", "dating/sexual_assault");			break;
		        	case 10:newIntent.putExtra("html", "dating/say_no");					break;		        		        	
		        	case 11:newIntent.putExtra("html", "dating/date_rape");					break;
		        	case 12:newIntent.putExtra("html", "dating/date_rape_drug");			break;
		        	case 13:newIntent.putExtra("html", "dating/been_sexually_assaulted");	break;
		        	case 14:newIntent.putExtra("html", "dating/talk_to");					break;
		        	case 15:newIntent.putExtra("html", "dating/police");					break;	        		        	
		        	case 16:newIntent.putExtra("html", "dating/friend_was_assaulted");		break;
		        	case 17:newIntent.putExtra("html", "dating/411_on_911");				break;		        		        	
	        	}		
	        	
	        	startActivityForResult(newIntent, ITEM_SELECTED);

	        }
	    });	
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		pressedHome();		
	}
	
	/**
	 * Looks at the top activity of the single most recent task; if its package differs from this
	 * app's, the user is treated as having left the app. Playback stops and resume_from_home is
	 * set for other code to read. Moving to another screen of this app leaves both untouched.
	 */
	private void pressedHome (){
		Context context = getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		if (!taskInfo.isEmpty()) {
		    ComponentName topActivity = taskInfo.get(0).topActivity;
		    
		    if (!topActivity.getPackageName().equals(context.getPackageName())) {
		    	app.stopPlayer();
		    	app.resume_from_home = true;
		    }
		}
	}
	
	@Override
	public void onBackPressed ()
	{
		// The player is stopped after the default back handling, so it stops on every back press
		// from this list.
		super.onBackPressed();
		app.stopPlayer();
	}
}
