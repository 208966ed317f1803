/*
 * Hosts five tabs, each backed by its own activity intent and shown with a custom inflated
 * indicator view. The starting tab comes from a "tabActivity" intent extra or, with no extras,
 * from the saved "home_screen" preference. The tab tags are the strings that setCurrentTabByTag
 * matches, so those values must equal a tag exactly. Header buttons open the credits page and the
 * settings screen, and onStart and onStop bracket an analytics session.
 */
package com.vellerel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.vellerel.R;
import com.vellerel.activity.geolinks.GeolinksActivity;

public class YwcaTabActivity extends TabActivity
{
	private TabHost tabHost;
	private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);

        this.tabHost = getTabHost();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Setup custom tab view
        View customTabView = LayoutInflater.from(this).inflate(R.layout.tab_siren_layout, getTabWidget(), false);
        // This tag is also the default home_screen value, so a fresh install opens on this tab.
        TabHost.TabSpec spec = tabHost.newTabSpec("Safety Siren");
        spec.setIndicator(customTabView);
        Intent sirenIntent = new Intent(this, SirenActivity.class);
        spec.setContent(sirenIntent);

        // Each inflate makes a new view; passing false leaves it unattached so setIndicator can
        // place it in the tab widget.
        customTabView = LayoutInflater.from(this).inflate(R.layout.tab_safe_date_layout, getTabWidget(), false);
        TabHost.TabSpec safeDateSpec = tabHost.newTabSpec("Safe Date");
        safeDateSpec.setIndicator(customTabView);
        Intent safeDateIntent = new Intent(this, SafeDateActivity.class);
        safeDateSpec.setContent(safeDateIntent);
        
        customTabView = LayoutInflater.from(this).inflate(R.layout.tab_health_layout, getTabWidget(), false);
        TabHost.TabSpec healthSpec = tabHost.newTabSpec("Health");
        healthSpec.setIndicator(customTabView);
        Intent healthIntent = new Intent(this, HealthActivity.class);
        healthSpec.setContent(healthIntent);
        
        customTabView = LayoutInflater.from(this).inflate(R.layout.tab_dating_911_layout, getTabWidget(), false);
        TabHost.TabSpec datingSpec = tabHost.newTabSpec("Dating 911");
        datingSpec.setIndicator(customTabView);
        Intent datingIntent = new Intent(this, DatingActivity.class);
        datingSpec.setContent(datingIntent);
        
        customTabView = LayoutInflater.from(this).inflate(R.layout.tab_geolinks_layout, getTabWidget(), false);
        TabHost.TabSpec geoSpec = tabHost.newTabSpec("Geolinks");
        geoSpec.setIndicator(customTabView);
        Intent geoIntent = new Intent(this, GeolinksActivity.class);
        geoSpec.setContent(geoIntent);
        
        // The order of addTab calls fixes the left-to-right order of the tabs.
        tabHost.addTab(spec);
        tabHost.addTab(safeDateSpec);
        tabHost.addTab(healthSpec);
        tabHost.addTab(datingSpec);
        tabHost.addTab(geoSpec);

        Bundle extras = getIntent().getExtras();
        // Extras without a tabActivity key select nothing, so the host stays on the first added
        // tab, Safety Siren, rather than home_screen.
        if (extras != null) {
	        String tabActivity = extras.getString("tabActivity");
	        if (tabActivity != null)
	            tabHost.setCurrentTabByTag(tabActivity);
        }
        else
        	tabHost.setCurrentTabByTag(preferences.getString("home_screen", "Safety Siren"));
        
        //Header and Footer buttons
        ImageView customInfo = (ImageView)findViewById(R.id.custom_bar_info);
        customInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(YwcaTabActivity.this, HTMLContent.class);
				// The "credits" value tells HTMLContent which page to show.
				newIntent.putExtra("html", "credits");
            	YwcaTabActivity.this.startActivity(newIntent);
			}
		});
        
        ImageView customSettings = (ImageView)findViewById(R.id.custom_bar_settings);
        customSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(YwcaTabActivity.this, SettingsActivity.class);
            	YwcaTabActivity.this.startActivity(newIntent);
			}
		});
    }
	
    @Override
	protected void onStart() {
		super.onStart();
		// Initializing Flurry
		FlurryAgent.setLogEnabled(true);
		// 2*60*1000 = 120000 ms: returning within two minutes continues the same session instead
		// of starting a new one.
		FlurryAgent.setContinueSessionMillis(2*60*1000);
		FlurryAgent.onStartSession(this, this.getString(R.string.analytics_flurry_api_key));
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Pairs with onStartSession in onStart, so every visible period opens and closes one
    	// session.
    	FlurryAgent.onEndSession(this);
    }
}
