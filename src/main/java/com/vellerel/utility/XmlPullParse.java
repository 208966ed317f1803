/*
 * Reads an XML stream of categories holding resource elements and fills data objects from it. Each
 * constructor runs the whole parse at once with one of three event handlers. The constructor
 * taking one ExtendedResourceItem fills that item from the resource whose name text matches it.
 * The one taking a category string collects BasicResourceItem entries from that category, and the
 * one taking a list of ExtendedResourceItem collects every resource with location, name and
 * address. All three handlers share one pattern: a START_TAG sets a pull flag, and the next
 * non-null TEXT event stores the text and clears the flag.
 */
package com.vellerel.utility;

import android.content.Context;

import com.vellerel.R;
import com.vellerel.data.BasicResourceItem;
import com.vellerel.data.ExtendedResourceItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullParse {

	protected XmlPullParser xmlpullparser;
	String output;
	String TAG = "XmlPullParsing";
	/**
	 * In the category mode this is the category to collect; in the single-item mode it is
	 * overwritten with each name attribute seen.
	 */
	String categoryName = null;
	private BasicResourceItem tempResItem;
	private ArrayList<BasicResourceItem> m_res_items;
	private ArrayList<ExtendedResourceItem> m_res_e_items;
	private ExtendedResourceItem m_res_e_item;
	private ExtendedResourceItem tempResEItem;
	private Context context;
	/**
	 * Its meaning depends on the handler: the target resource was found (single item), parsing is
	 * inside the requested category (basic), or parsing is inside a crisis centres or hotlines
	 * category (map).
	 */
	boolean correct_tag_reached = false;
	boolean crisis_hotlines_reached = false;
	/**
	 * Only the first two constructors' loops check this, so they can stop before END_DOCUMENT.
	 */
	boolean end_loop = false;
	/**
	 * Each pull flag means the next text event belongs to that element; its start tag sets it and
	 * storing the text clears it.
	 */
	boolean pullLat = false;
	boolean pullLong = false;
	boolean pullName = false;
	boolean pullFees = false;
	boolean pullPhysical = false;
	boolean pullEmergency = false;
	boolean pullAfter = false;
	boolean pullAddress1 = false;
	boolean pullAddress2 = false;
	boolean pullPhone = false;
	boolean pullEmail = false;
	boolean pullToll = false;
	boolean pullWebsite = false;
	boolean pullTty = false;
	boolean pullAfterPhone = false;
	
	//declare the XML start and end tags here
	final String CATEGORY = "category";
	final String RESOURCE = "resource";

	/**
	 * Element names below are compared with equalsIgnoreCase, so "LAT" and "lat" both match.
	 */
	final String NAME = "name";
	final String FEES = "fees";
	final String PHYSICAL = "physical";
	final String EMERGENCY = "emergency";
	final String AFTER = "after";
	final String TTY = "ttyPhone";
	final String ADDRESS1 = "address1";
	final String ADDRESS2 = "address2";
	final String PHONE = "phone";
	final String EMAIL = "email";
	final String LAT = "lat";
	final String LON = "lon";
	final String TOLL = "tollFreePhone";
	final String WEBSITE = "website";
	final String AFTER_PHONE = "afterphone";
	
	public XmlPullParse(InputStream is, ExtendedResourceItem res_item, Context context) throws XmlPullParserException, IOException {
		this.context = context;
		m_res_e_item = res_item;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		xmlpullparser = factory.newPullParser();
		xmlpullparser.setInput(is, "UTF-8");
		int eventType = xmlpullparser.getEventType();
		
		// Parsing finishes inside the constructor, so the item is filled once it returns; parser
		// and IO exceptions reach the caller.
		while(eventType != XmlPullParser.END_DOCUMENT && !end_loop) {
			//call the function where the tag is parsed
			parseTagSpecificItem(eventType);
			eventType = xmlpullparser.next();
		}
	}
	
	public XmlPullParse(InputStream is, String category, ArrayList<BasicResourceItem> list) throws XmlPullParserException, IOException {
		categoryName = category;
		m_res_items = list;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		xmlpullparser = factory.newPullParser();
		xmlpullparser.setInput(is, "UTF-8");
		int eventType = xmlpullparser.getEventType();
		
		// Stops at the end of the requested category because parseTagBasic sets end_loop there.
		while(eventType != XmlPullParser.END_DOCUMENT && !end_loop) {
			//call the function where the tag is parsed
			parseTagBasic(eventType);
			eventType = xmlpullparser.next();
		}
	}
	
	public XmlPullParse(InputStream is, ArrayList<ExtendedResourceItem> list, Context context) throws XmlPullParserException, IOException {
		this.context = context;
		m_res_e_items = list;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		xmlpullparser = factory.newPullParser();
		xmlpullparser.setInput(is, "UTF-8");
		int eventType = xmlpullparser.getEventType();
		
		// There is no end_loop check here, so the whole document is read and resources from every
		// category are collected.
		while(eventType != XmlPullParser.END_DOCUMENT) {
			//call the function where the tag is parsed
			parseTagMap(eventType);
			eventType = xmlpullparser.next();
		}
		
	}
	
	/**
	 * Finds the resource whose name text equals m_res_e_item's name, then copies that resource's
	 * child element texts into the same item.
	 */
	void parseTagSpecificItem(int event) {
		switch(event){
			case XmlPullParser.START_TAG:
				// Any element with a name attribute, such as a category, resets
				// crisis_hotlines_reached, so when the target name is found the flag reflects the
				// most recent such element.
				if(xmlpullparser.getAttributeValue(null, NAME) != null) {
					categoryName = xmlpullparser.getAttributeValue(null, NAME);
					if(xmlpullparser.getAttributeValue(null, NAME).equalsIgnoreCase(context.getResources().getString(R.string.crisis_centres)) 
							|| xmlpullparser.getAttributeValue(null, NAME).equalsIgnoreCase(context.getResources().getString(R.string.hotlines))) {
						crisis_hotlines_reached = true;
					} else {
						crisis_hotlines_reached = false;
					}
				}
				// This is set for every name element, even before the target is found, because
				// matching the name text is how the target is located.
				if(xmlpullparser.getName().equalsIgnoreCase(NAME)) {
					pullName = true;
				}
				if(correct_tag_reached) {
					if(xmlpullparser.getName().equalsIgnoreCase(LAT)) {
						pullLat = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(LON)) {
						pullLong = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(NAME)) {
						pullName = true;
					}  else if(xmlpullparser.getName().equalsIgnoreCase(FEES)) {
						pullFees = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(PHYSICAL)) {
						pullPhysical = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(EMERGENCY)) {
						pullEmergency = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(AFTER)) {
						pullAfter = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(ADDRESS1)) {
						pullAddress1 = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(ADDRESS2)) {
						pullAddress2 = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(PHONE)) {
						pullPhone = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(EMAIL)) {
						pullEmail = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(TOLL)) {
						pullToll = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(WEBSITE)) {
						pullWebsite = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(TTY)) {
						pullTty = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(AFTER_PHONE)){
						pullAfterPhone = true;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Stopping at the closing resource of the matched item means later resources are
				// never read.
				if(correct_tag_reached){
					if(xmlpullparser.getName().equalsIgnoreCase(RESOURCE)) {
						end_loop = true;
					}
				}
				break; 
			case XmlPullParser.TEXT:
				output = xmlpullparser.getText();
				if(output != null) {
					// This branch is tested first and only clears pullName on a match, so while it
					// is set each text event is compared with the wanted name rather than stored.
					if(pullName) {
						if(output.equalsIgnoreCase(m_res_e_item.getName())) {
							correct_tag_reached = true;
							m_res_e_item.setCrisisOrHot(crisis_hotlines_reached);
							pullName = false;
						}
					} else if(correct_tag_reached) {
						if(pullLong) {
							m_res_e_item.setLon(output);
							pullLong = false;
						} else if(pullLat) {
							m_res_e_item.setLat(output);
							pullLat = false;
						} else if(pullWebsite) {
							m_res_e_item.setWebsite(output);
							pullWebsite = false;
						} else if(pullTty) {
							m_res_e_item.setTty(output);
							pullTty = false;
						} else if(pullAfterPhone){
							m_res_e_item.setAfterPhone(output);
							pullAfterPhone = false;
						} else if(pullEmail) {
							m_res_e_item.setEmail(output);
							pullEmail = false;
						} else if(pullToll) {
							m_res_e_item.setToll(output);
							pullToll = false;
						} else if(pullPhone) {
							m_res_e_item.setPhone(output);
							pullPhone = false;
						} else if(pullAddress2) {
							m_res_e_item.setAddress2(output);
							pullAddress2 = false;
						} else if(pullAddress1 ) {
							m_res_e_item.setAddress1(output);
							pullAddress1 = false;
						} else if(pullAfter) {
							// Only the exact string "Y" gives true; "y", "Yes" or text with spaces
							// all give false.
							if(output.equals("Y")) {
								m_res_e_item.setAfter(true);
							} else {
								m_res_e_item.setAfter(false);
							}
							pullAfter = false;
						}  else if(pullEmergency) {
							if(output.equals("Y")) {
								m_res_e_item.setEmergency(true);
							} else {
								m_res_e_item.setEmergency(false);
							}
							pullEmergency = false;
						} else if(pullPhysical) {
							if(output.equals("Y")) {
								m_res_e_item.setPhysical(true);
							} else {
								m_res_e_item.setPhysical(false);
							}
							pullPhysical = false;
						} else if(pullFees ) {
							m_res_e_item.setFees(output);
							pullFees = false;
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds one ExtendedResourceItem per resource element across the document, keeping lat, lon,
	 * name and both address lines, and marking items inside crisis centres or hotlines categories.
	 */
	void parseTagMap(int event) {
		switch(event){
			case XmlPullParser.START_TAG:
				if(xmlpullparser.getAttributeValue(null, NAME) != null) {
					if(xmlpullparser.getAttributeValue(null, NAME).equalsIgnoreCase(context.getResources().getString(R.string.crisis_centres)) 
							|| xmlpullparser.getAttributeValue(null, NAME).equalsIgnoreCase(context.getResources().getString(R.string.hotlines))) {
						// A non-matching name attribute does not clear this; only the closing
						// category tag below does.
						correct_tag_reached = true;
					}
				}
				if(xmlpullparser.getName().equalsIgnoreCase(RESOURCE)) {
					// A fresh item starts at every resource, whatever its category;
					// setCrisisOrHot(true) is only called inside a matching category.
					tempResEItem = new ExtendedResourceItem();
					if(correct_tag_reached) {
						tempResEItem.setCrisisOrHot(true);
					}
				} else if(xmlpullparser.getName().equalsIgnoreCase(LAT)) {
					pullLat = true;
				} else if(xmlpullparser.getName().equalsIgnoreCase(LON)) {
					pullLong = true;
				} else if(xmlpullparser.getName().equalsIgnoreCase(NAME)) {
					pullName = true;
				}else if(xmlpullparser.getName().equalsIgnoreCase(ADDRESS1)) {
					pullAddress1  = true;
				} else if(xmlpullparser.getName().equalsIgnoreCase(ADDRESS2)) {
					pullAddress2 = true;
				} 
				break;
			case XmlPullParser.END_TAG:
				if(correct_tag_reached) {
					if(xmlpullparser.getName().equalsIgnoreCase(CATEGORY)) {
						correct_tag_reached = false;
					}
				}
				// The item is added and then set to null, so text between resources has nowhere to
				// go and is skipped by the check below.
				if(xmlpullparser.getName().equalsIgnoreCase(RESOURCE)) {
					m_res_e_items.add(tempResEItem);
					tempResEItem = null;
				}
	
				break;
			case XmlPullParser.TEXT:
				output = xmlpullparser.getText();
				if(output != null) {
					// Text outside a resource element is ignored here, since tempResEItem is null
					// there.
					if(tempResEItem != null) {
						if(pullLat) {
							tempResEItem.setLat(output);
							pullLat = false;
						} else if(pullLong) {
							tempResEItem.setLon(output);
							pullLong = false;
						} else if(pullName) {
							tempResEItem.setName(output);
							pullName = false;
						} else if(pullAddress2) {
							tempResEItem.setAddress2(output);
							pullAddress2 = false;
						} else if(pullAddress1) {
							tempResEItem.setAddress1(output);
							pullAddress1 = false;
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Collects name, lat and lon into a BasicResourceItem for each resource inside the category
	 * whose name attribute equals categoryName.
	 */
	void parseTagBasic(int event) {
		switch(event){
			case XmlPullParser.START_TAG:
				if(xmlpullparser.getAttributeValue(null, NAME) != null) {
					// If categoryName is null, equalsIgnoreCase returns false, so no category is
					// ever matched and the list stays unchanged.
					if(xmlpullparser.getAttributeValue(null, NAME).equalsIgnoreCase(categoryName)) {
						correct_tag_reached = true;
					}
				}
				// This flag is never reset in this handler, so everything after the match counts
				// as inside the category until end_loop stops the loop.
				if(correct_tag_reached) {
					if(xmlpullparser.getName().equalsIgnoreCase(RESOURCE)) {
						tempResItem = new BasicResourceItem();
					} else if(xmlpullparser.getName().equalsIgnoreCase(LAT)) {
						pullLat = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(LON)) {
						pullLong = true;
					} else if(xmlpullparser.getName().equalsIgnoreCase(NAME)) {
						pullName = true;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if(correct_tag_reached){
					if(xmlpullparser.getName().equalsIgnoreCase(CATEGORY)) {
						// Ending at the requested category's closing tag leaves all later
						// categories unread.
						end_loop = true;
					}
					if(xmlpullparser.getName().equalsIgnoreCase(RESOURCE)) {
						m_res_items.add(tempResItem);
						tempResItem = null;
					}
				}	
	
				break;
			case XmlPullParser.TEXT:
				output = xmlpullparser.getText();
				// The tempResItem check drops text outside a resource, such as whitespace between
				// resource elements.
				if(correct_tag_reached && output != null && tempResItem != null) {
					if(pullLat) {
						tempResItem.setLat(output);
						pullLat = false;
					} else if(pullLong) {
						tempResItem.setLon(output);
						pullLong = false;
					} else if(pullName) {
						tempResItem.setName(output);
						pullName = false;
					}
				}
				break;
			default:
				break;
		}
	}
}
