/*
 * Checks which list-row layout DisplayUtility picks from a screen's pixel size and density.
 */
package com.vellerel.utility;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.vellerel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilityTest {

	/**
	 * Only width, height and densityDpi are set; every other metric keeps its DisplayMetrics
	 * default.
	 */
	private static DisplayMetrics screen(int width, int height, int dpi) {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.widthPixels = width;
		metrics.heightPixels = height;
		metrics.densityDpi = dpi;
		return metrics;
	}

	@Test
	public void onlyTheTwo480WideScreensGetWiderRows() {
		// 480x854 and 480x800 screens get the 500 and 400 row variants for orange and pink.
		assertEquals(R.layout.list_item_orange_500, DisplayUtility.getOrangeItem(screen(480, 854, 120)));
		assertEquals(R.layout.list_item_pink_400, DisplayUtility.getPinkItem(screen(480, 800, 160)));
		// At 480x800, purple gets the plain layout, as does orange on a 540-wide screen.
		assertEquals(R.layout.list_item_purple, DisplayUtility.getPurpleItem(screen(480, 800, 240)));
		assertEquals(R.layout.list_item_orange, DisplayUtility.getOrangeItem(screen(540, 960, 120)));
	}
}
