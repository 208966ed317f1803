/*
 * Lists health questions from a string array resource and opens HTMLContent for the tapped row,
 * passing its position, its title and a health page path picked by position. The shared
 * YwcaApplication.displayMetrics is filled from the screen before the purple row layout is chosen
 * from it. Back press always stops the application's player. On pause it stops only when the front
 * task's top activity is from another package, which also sets resume_from_home.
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

public class HealthActivity extends Activity {
	/**
	 * Request code used for every page opened from this list.
	 */
	private final int ITEM_SELECTED = 0;
	/**
	 * Cast in onCreate and used later to stop the player and set resume_from_home.
	 */
	private YwcaApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (YwcaApplication) getApplicationContext();		
		this.getWindowManager().getDefaultDisplay().getMetrics(YwcaApplication.displayMetrics);
		
		setContentView(R.layout.health_list_layout);
		
		// Final so the listener can use it; its order must line up with the switch cases, since
		// position indexes both.
		final String[] health = this.getResources().getStringArray(R.array.health_questions);
		
		ListView lv = (ListView) findViewById(R.id.list_view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, DisplayUtility.getPurpleItem(YwcaApplication.displayMetrics), R.id.label, health);
		lv.setAdapter(adapter);
			
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
	        	Intent newIntent = new Intent(HealthActivity.this, HTMLContent.class);
	        	
	        	// Returned by HTMLContent as its result code.
	        	newIntent.putExtra("lv_item_selected", position);
	        	newIntent.putExtra("title",health[position]);
	        	
	        	// Position picks the page; HTMLContent adds the language folder and ".html", so
	        	// position 5 loads .../health/birth_control.html. Rows past 15 send no "html"
	        	// extra.
	        	switch(position){
	        	case 0:		newIntent.putExtra("html", "health/know_about_sexual_health");	break;
	        	case 1:		newIntent.putExtra("html", "health/medical_decisions");	break;
	        	case 2:		newIntent.putExtra("html", "health/doctor_confidential");	break;
	        	case 3:		newIntent.putExtra("html", "health/can_i_be_sure");	break;
	        	case 4:		newIntent.putExtra("html", "health/become_sexually_active");	break;
	        	case 5:		newIntent.putExtra("html", "health/birth_control");	break;		        	
	        	case 6:		newIntent.putExtra("html", "health/best_method");	break;
	        	case 7:		newIntent.putExtra("html", "health/unprotected_sex");	break;		        	
	        	case 8:		newIntent.putExtra("html", "health/what_about_sti");	break;	
	        	case 9:		newIntent.putExtra("html", "health/mood_killer_sti");	break;		        		        	
	        	case 10:	newIntent.putExtra("html", "health/i_am_pregnant");	break;	
	        	case 11:	newIntent.putExtra("html", "health/who_can_i_talk_to");	break;
	        	case 12:	newIntent.putExtra("html", "health/ending_pregnancy");	break;
	        	case 13:	newIntent.putExtra("html", "health/who_pays");	break;	
	        	case 14:	newIntent.putExtra("html", "health/abortion_services");	break;
	        	case 15:	newIntent.putExtra("html", "health/go_on_my_own");	break;	        		        	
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
	 * Checks the top activity of the most recent task; only when it comes from a different package
	 * are playback stopped and resume_from_home set, so moving between this app's screens changes
	 * neither.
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
		// Runs after the default back handling finishes the activity, so the player stops on every
		// back press.
		super.onBackPressed();
		app.stopPlayer();
	}
}
