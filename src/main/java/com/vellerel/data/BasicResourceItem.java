/*
 * Holds one named resource with its distance, its coordinates stored as text and a boolean flag.
 * It sorts items by the stored double so that the nearest come first. getDistance turns that
 * double into a short display string. The no-argument constructor leaves distance at 0.0 and
 * lat/lon null until the setters are called.
 */
package com.vellerel.data;

public class BasicResourceItem implements Comparable<BasicResourceItem>{
	private String name;
	private double distance;
	private String lat;
	private String lon;
	private boolean crisisOrHot;
	//constructors
	
	public BasicResourceItem(String name, double d){
		this.name = name;
		distance = d;
	}
	public BasicResourceItem(){
		name = null;
		crisisOrHot = false;
	}
	//Getters and Setters
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Truncates rather than rounds: the substring keeps the characters up to one place after the
	 * decimal point, so 12.39 gives "12.3" and 5.0 stays "5.0".
	 */
	public String getDistance() {
		String temp;
		// clean up distances string for display
		try {
			temp = String.valueOf(distance);
			if(temp.indexOf('.') +2 <= temp.length())
				temp = temp.substring(0, temp.indexOf('.') + 2);
			else
				temp = temp.substring(0, temp.indexOf('.') + 1 );
		}
		catch(Exception e) {
			temp = "Error";
			e.printStackTrace();
		}
		return temp;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public boolean getCrisisOrHot() {
		return crisisOrHot;
	}
	public void setCrisisOrHot(boolean crisisOrHot) {
		this.crisisOrHot = crisisOrHot;
	}
	
	/**
	 * Puts nearer items first; equal distances compare as equal.
	 */
	@Override 
	public int compareTo(BasicResourceItem another) {
		// arrange Resources by distance away
		try {
			// Compares the raw doubles, not the truncated strings, so 1.26 sorts before 1.29 even
			// though both display as "1.2".
			if( another.getDistance() != null) {
				return Double.compare(distance, another.distance);
			} else {
				return 0;
			}
		}
		catch(Exception e) {
			// Any exception is only logged, and the pair is treated as equal; for example
			// compareTo(null) prints a stack trace and returns 0.
			e.printStackTrace();
			return 0;
		}
	}
}
