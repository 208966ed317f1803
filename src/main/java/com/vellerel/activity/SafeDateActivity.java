/*
 * Lists safe-date questions from a string array resource and opens HTMLContent for the tapped row
 * with its position, its title and a page path chosen by position. The shared
 * YwcaApplication.displayMetrics is filled before the orange row layout is picked from it. Back
 * press stops the application's player. On pause it stops only when another package's activity is
 * on top, and resume_from_home is then set.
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

public class SafeDateActivity extends Activity  {
	private final int ITEM_SELECTED = 0;
	private YwcaApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (YwcaApplication) getApplicationContext();		
		this.getWindowManager().getDefaultDisplay().getMetrics(YwcaApplication.displayMetrics);
		
		setContentView(R.layout.safe_date_list_layout);
		
		// Final for use in the listener; its order must match the five switch cases.
		final String[] safe_date = this.getResources().getStringArray(R.array.safe_date_questions);			
		
		ListView lv = (ListView) findViewById(R.id.list_view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, DisplayUtility.getOrangeItem(YwcaApplication.displayMetrics), R.id.label, safe_date);
		lv.setAdapter(adapter);
			
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
	        	Intent newIntent = new Intent(SafeDateActivity.this, HTMLContent.class);
	        	
	        	newIntent.putExtra("lv_item_selected", position);
	        	newIntent.putExtra("title",safe_date[position]);
	        	
	        	// For example position 2 loads .../safe_date/concerned_about_safety.html once
	        	// HTMLContent adds the language folder and extension. Positions past 4 send no
	        	// "html" extra.
	        	switch(position){
		        	case 0:		newIntent.putExtra("html", "safe_date/what_is_safe_date");			break;
		        	case 1:		newIntent.putExtra("html", "safe_date/make_sure_my_date");			break;
		        	case 2:		newIntent.putExtra("html", "safe_date/concerned_about_safety");		break;
		        	case 3:		newIntent.putExtra("html", "safe_date/know_the_facts");				break;
		        	case 4:		newIntent.putExtra("html", "safe_date/what_can_i_do");				break;		        	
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
	 * Playback stops and resume_from_home is set only when the front task's top activity belongs
	 * to another package.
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
		// Stops the player after the default back handling.
		super.onBackPressed();
		app.stopPlayer();
	}
}
