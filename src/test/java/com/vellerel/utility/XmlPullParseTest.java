/*
 * Feeds a small in-memory resources document to XmlPullParse's three constructors. One fills a
 * list with a single category's basic items, one fills in a named ExtendedResourceItem, and one
 * fills a list with every resource for the map. The data spells one category in capitals and has
 * two resources whose names differ only by case. Together these pin down how categories and names
 * are matched and which categories mark an item as crisis or hotline.
 */
package com.vellerel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellerel.data.BasicResourceItem;
import com.vellerel.data.ExtendedResourceItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlPullParseTest {
	/**
	 * B has only address2 and coordinates, C has a phone plus lowercase and capital flags, and the
	 * clinic resources have no coordinates.
	 */
	private static final String DATA = "<resources>"
			+ "<category name=\"Crisis Centres\"><resource><name>A</name><lat>1</lat><lon>2</lon></resource></category>"
			+ "<category name=\"HOTLINES\">"
			+ "<resource><name>B</name><address2>Town</address2><lat>3</lat><lon>4</lon></resource>"
			+ "<resource><name>C</name><phone>555</phone><emergency>y</emergency><after>Y</after><lat>5</lat><lon>6</lon></resource>"
			+ "</category>"
			+ "<category name=\"Clinics\"><resource><name>c</name><phone>999</phone></resource><resource><name>D</name></resource></category>"
			+ "</resources>";

	/**
	 * Each call returns a fresh stream, since every parse consumes its input.
	 */
	private static InputStream data() {
		return new ByteArrayInputStream(DATA.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aCategoryGivesOnlyItsOwnResources() throws Exception {
		ArrayList<BasicResourceItem> list = new ArrayList<>();
		// The category is requested as Hotlines while the data spells HOTLINES, so category
		// matching ignores case.
		new XmlPullParse(data(), "Hotlines", list);
		assertEquals(2, list.size());
		// Coordinates come back as the text of their elements, here 3 and 4.
		assertEquals("B 3 4", list.get(0).getName() + " " + list.get(0).getLat() + " " + list.get(0).getLon());
		assertEquals("C", list.get(1).getName());
	}

	@Test
	public void aNamedResourceGetsItsFirstMatchsFieldsAndCrisisFlag() throws Exception {
		ExtendedResourceItem item = new ExtendedResourceItem();
		item.setName("c");
		// The name c first matches C in HOTLINES, so name matching ignores case and keeps the
		// first match. The clinic's c, with phone 999, is not used.
		new XmlPullParse(data(), item, RuntimeEnvironment.getApplication());
		assertEquals("555", item.getPhone());
		assertTrue(item.getCrisisOrHot());
		// emergency holds y and reads false, while after holds Y and reads true, so only a capital
		// Y sets these flags.
		assertFalse(item.getEmergency());
		assertTrue(item.getAfter());
		assertEquals("5", item.getLat());
		// Fields the resource lacks stay null.
		assertNull(item.getAddress1());
	}

	@Test
	public void theMapGetsEveryResourceWithCrisisAndHotlinesMarked() throws Exception {
		ArrayList<ExtendedResourceItem> list = new ArrayList<>();
		new XmlPullParse(data(), list, RuntimeEnvironment.getApplication());
		List<String> marked = new ArrayList<>();
		for (ExtendedResourceItem item : list)
			marked.add(item.getName() + (item.getCrisisOrHot() ? "!" : ""));
		// All five resources come in document order. Those in Crisis Centres and HOTLINES are
		// marked, and the clinics are not.
		assertEquals(List.of("A!", "B!", "C!", "c", "D"), marked);
		// In the map list too, B keeps its address2.
		assertEquals("Town", list.get(1).getAddress2());
	}
}
