package com.vellerel;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The Application object, for application global variables.
 */
public class YwcaApplication extends Application {
	
	public boolean resume_from_home;
	public static String localization;
	private MediaPlayer player;
	private int alarmSound;
	public static DisplayMetrics displayMetrics;
	
	@Override public void onCreate() {		
		resume_from_home = false;
		super.onCreate();
		SharedPreferences prefs = PreferenceManager
		.getDefaultSharedPreferences(getApplicationContext());
		// An unset preference reads as "Sound 1", and any unrecognised value also gives sound 1.
		String tempSound=prefs.getString("alarm_sound", "Sound 1");
		// change sound number depending on value of listpreference
		if(tempSound.equals("Sound 2"))
			alarmSound=2;
		else if(tempSound.equals("Sound 3"))
			alarmSound=3;
		else
			alarmSound=1;
		get_language();
		
		// Created empty; nothing here fills it.
		displayMetrics = new DisplayMetrics();
	}
	
	// French display language gives "fr", anything else "en"
	public static String get_language(){
		
		// getDisplayLanguage names the language in the default locale, so a French device reports
		// "français".
		if(Locale.getDefault().getDisplayLanguage().contains("French")
				|| Locale.getDefault().getDisplayLanguage().contains("français"))
		{
			localization = "fr";
		}
		else
		{
			localization = "en";
		}
		return localization;
	}
	
	@Override public void onTerminate() {
		stopPlayer();
		super.onTerminate();
	}
	 
	public void startPlayer() {
		/*
		 * The media player could be being used by the application sometime
		 * already, but first assume not.
		 */
		if (player == null) {
			// Only a new player picks up the sound, so a setSound call while a player exists has
			// no effect until stopPlayer clears it. Values outside 1 to 3 fall back to alarm1.
			switch(alarmSound)
			{
			case 1:
				player = MediaPlayer.create(this, R.raw.alarm1);
				break;
			case 2:
				player = MediaPlayer.create(this, R.raw.alarm2);
				break;
			case 3: 
				player = MediaPlayer.create(this, R.raw.alarm3);
				break;
			default:
				player = MediaPlayer.create(this, R.raw.alarm1);
			}
			player.setLooping(true);
			player.setVolume(100, 100);
			player.start();
		}		 
	}
	 
	public void stopPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}		 
	}
	// sound number selected from the listpreference
	public void setSound(int tempSound)
	{
		alarmSound=tempSound;
	}

}
