/*
 * Holds one resource's address, phone, fees, email, website and service flags on top of
 * BasicResourceItem. Each setter stores its value as given and each getter returns it, with no
 * checks or conversion.
 */
package com.vellerel.data;

/**
 * A resource with the contact and service fields that the detail and map screens show. Text
 * fields stay null when the data file leaves them out.
 */
public class ExtendedResourceItem extends BasicResourceItem {
	private String address1;
	private String address2;
	private String phone;
	private String fees;
	private String email;
	private String toll;
	private String website;
	private String tty;
	/**
	 * afterPhone is a number of its own, separate from phone, toll and tty, and setting the after
	 * flag leaves it untouched.
	 */
	private String afterPhone;
	/**
	 * The three flags start false, so an item whose data never sets them reads as not emergency
	 * and not after.
	 */
	private boolean emergency;
	private boolean after;
	private boolean physical;

	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFees() {
		return fees;
	}
	public void setFees(String fees) {
		this.fees = fees;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getToll() {
		return toll;
	}
	public void setToll(String toll) {
		this.toll = toll;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getTty() {
		return tty;
	}
	public void setTty(String tty) {
		this.tty = tty;
	}
	public String getAfterPhone() {
		return afterPhone;
	}
	public void setAfterPhone(String afterPhone) {
		this.afterPhone = afterPhone;
	}
	public boolean getEmergency() {
		return emergency;
	}
	public void setEmergency(boolean emergency) {
		this.emergency = emergency;
	}
	public boolean getAfter() {
		return after;
	}
	public void setAfter(boolean after) {
		this.after = after;
	}
	public void setPhysical(boolean physical) {
		this.physical = physical;
	}
}
