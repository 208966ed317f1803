/*
 * Displays one bundled HTML page in a WebView, building the asset URL from the language folder
 * returned by YwcaApplication.get_language() and the "html" extra sent by a list screen. Page
 * scripts can call the WebViewIntentHelper exposed under the name "Android", since JavaScript is
 * enabled. The result code is set to the list position received. On pause the player stops only
 * when another package's activity is on top.
 */
package com.vellerel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.utility.WebViewIntentHelper;

import java.util.List;

public class HTMLContent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		String html = extras.getString("html");
		
		setContentView(R.layout.sub);
		
		WebView webView = (WebView) findViewById(R.id.web_view);
		
		webView.addJavascriptInterface(new WebViewIntentHelper(this), "Android");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/"+YwcaApplication.get_language()+"/" + html + ".html");
 
        // Falls back to -10 when no position was sent; the value is returned as the result code,
        // not as result data.
        int lv_item_checked = extras.getInt("lv_item_selected", -10);
        setResult(lv_item_checked);
	}
	
	@Override 
	protected void onPause() {
		super.onPause();
		pressedHome();		
	}
	
	private void pressedHome (){
		Context context = getApplicationContext();
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		if (!taskInfo.isEmpty()) {
		    ComponentName topActivity = taskInfo.get(0).topActivity;
		    
		    if (!topActivity.getPackageName().equals(context.getPackageName())) {
		    	YwcaApplication app = (YwcaApplication) getApplicationContext();
		    	app.stopPlayer();
		    	app.resume_from_home = true;
		    }
		}
	}
}
