/*
 * Checks how BasicResourceItem shows its distance and how it orders items by distance, which gives
 * list screens their nearest-first order.
 */
package com.vellerel.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class BasicResourceItemTest {

	@Test
	public void distancesShowTruncatedToOneDecimalAndSortNearestFirst() {
		List<BasicResourceItem> items = new ArrayList<>();
		// 146.29 shows as 146.2 and 0.65 as 0.6, so the distance text truncates to one decimal
		// instead of rounding.
		items.add(new BasicResourceItem("far", 146.29));
		items.add(new BasicResourceItem("near", 0.65));
		items.add(new BasicResourceItem("middle", 15.0));
		Collections.sort(items);
		assertEquals("near 0.6, middle 15.0, far 146.2", items.get(0).getName() + " " + items.get(0).getDistance() + ", "
				+ items.get(1).getName() + " " + items.get(1).getDistance() + ", " + items.get(2).getName() + " " + items.get(2).getDistance());
		// A default-constructed item has distance zero.
		assertEquals("0.0", new BasicResourceItem().getDistance());
	}

	@Test
	public void equalDistancesCompareEqualAndOrderIsTheSameBothWays() {
		assertEquals(0, new BasicResourceItem().compareTo(new BasicResourceItem()));
		// 2.21 and 2.25 both show as 2.2 yet still compare unequal, and compareTo returns exactly
		// -1 and 1.
		BasicResourceItem nearer = new BasicResourceItem("nearer", 2.21), farther = new BasicResourceItem("farther", 2.25);
		assertEquals(-1, nearer.compareTo(farther));
		assertEquals(1, farther.compareTo(nearer));
	}
}
