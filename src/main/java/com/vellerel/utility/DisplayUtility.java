/*
 * Picks row layouts and label text sizes from exact screen metrics. getMaxWidth maps a few width,
 * height and density combinations to 240, 400 or 500. The three colour getters turn that value
 * into the matching list-item layout. isMotorollaCharms matches one screen size in either
 * orientation, and it also drives forced landscape and the Spanish label size.
 */
package com.vellerel.utility;

import android.util.DisplayMetrics;

import com.vellerel.R;

import java.util.Locale;

public final class DisplayUtility {

	/**
	 * Every test is an exact equality, so only the listed pixel counts match; any other screen,
	 * such as one 720 pixels wide, keeps the default 240. The last two branches also give 240.
	 */
	public static int getMaxWidth(DisplayMetrics displayMetrics) {
		int roof = 240;

		if (displayMetrics.widthPixels == 480 && displayMetrics.densityDpi == 120)
			roof = 500;
		else if (displayMetrics.widthPixels == 480 && displayMetrics.densityDpi == 160)
			roof = 400;
		else if (displayMetrics.widthPixels == 540 && displayMetrics.heightPixels == 960)
			roof = 240;
		else if (isMotorollaCharms(displayMetrics))
			roof = 240; 
		
		return roof;
	}

	public static int getOrangeItem(DisplayMetrics displayMetrics) {
		int rv = R.layout.list_item_orange;
		// For example, a 480-wide screen at 160 dpi gives 400 and selects the _400 layout. A
		// result of 240 matches no case and keeps the base layout.
		switch(getMaxWidth(displayMetrics)) {
			case 400:
				rv = R.layout.list_item_orange_400;
				break;
			case 500:
				rv = R.layout.list_item_orange_500;
				break;
		}
		
		return rv;
	}
	
	public static int getPinkItem(DisplayMetrics displayMetrics) {
		int rv = R.layout.list_item_pink;
		switch(getMaxWidth(displayMetrics)) {
			case 400:
				rv = R.layout.list_item_pink_400;
				break;
			case 500:
				rv = R.layout.list_item_pink_500;
				break;
		}
		
		return rv;
	}
	
	public static int getPurpleItem(DisplayMetrics displayMetrics) {
		int rv = R.layout.list_item_purple;
		switch(getMaxWidth(displayMetrics)) {
			case 400:
				rv = R.layout.list_item_purple_400;
				break;
			case 500:
				rv = R.layout.list_item_purple_500;
				break;
		}
		
		return rv;
	}
	
	public static boolean isForceLandscapeDevice(DisplayMetrics displayMetrics) {
		return isMotorollaCharms(displayMetrics);
	}
	
	// Motorolla Charms
	// 260 x 340, density 0.75
	// 340 x 260, density 0.75, landscape
	private static boolean isMotorollaCharms(DisplayMetrics displayMetrics) {
		boolean result = false;
		
		// The float density is compared with == to 0.75, which can match exactly because 0.75 is
		// exactly representable. The two checks cover the portrait 260x340 and the landscape
		// 340x260 screen.
		if (displayMetrics.widthPixels == 260 && displayMetrics.heightPixels == 340 && displayMetrics.density == 0.75)
			result = true;
		
		if (displayMetrics.heightPixels == 260 && displayMetrics.widthPixels == 340 && displayMetrics.density == 0.75)
			result = true;
			
		return result;
	}
	
	public static float getLabelTextSizeForStringInLocale(DisplayMetrics displayMetrics, Locale locale) {
		float result = 0.0f;
		
		// Only a locale whose toString is exactly "es" matches, so "es_ES" does not. Every other
		// locale returns 0.0f.
		if (locale.toString().equals("es")) {
			if (DisplayUtility.isMotorollaCharms(displayMetrics))
				result = 18.0f;
			else
				result = 16.0f;
		}
		
		return result;
	}
	
}
