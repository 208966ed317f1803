package com.vellerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.vellerel.R;

public class SplashActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		final ImageView tweenImage = (ImageView)findViewById(R.id.splash_img);
		tweenImage.setBackgroundResource(R.drawable.splash_animation);
		
		// Posted so the background animation starts only after the view is attached.
		tweenImage.post(new Runnable(){
			@Override
			public void run() {
				 
				final AnimationDrawable frameAnimation = (AnimationDrawable) tweenImage.getBackground();
				frameAnimation.start();
				
				// After 2200 ms the tab screen opens; an interrupted sleep still falls through to
				// it. Finishing keeps back from returning to the splash. A splash already finished,
				// by back or by an earlier start's thread, opens nothing.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try
			            {
			            	Thread.sleep(2200);
			            	frameAnimation.stop();
			            }
						catch (Exception e){}
						
						if (SplashActivity.this.isFinishing())
							return;
						Intent main = new Intent(SplashActivity.this, YwcaTabActivity.class);
						SplashActivity.this.startActivity(main);
						SplashActivity.this.finish(); //force the SplashActivity to exit
					}
				}).start();
			}
	    });
	}
}
