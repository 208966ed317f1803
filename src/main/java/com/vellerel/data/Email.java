/*
 * A plain holder for the seven text values of an outgoing message: sender name and address,
 * recipient name and address, subject, body and a link. The constructor fills every field at once,
 * and each field has its own getter and setter. HTTPHelper.sendEmail reads the getters to build
 * its form fields.
 */
package com.vellerel.data;

public class Email {
	
	private String your_name;
	private String your_email;
	private String recipient_name;
	private String recipient_email;
	private String subject;
	private String body;
	private String link;
	
	/**
	 * The arguments are positional Strings, so their order must be kept: sender name, sender
	 * address, recipient name, recipient address, subject, body, link. No value is checked here,
	 * and sendEmail later sends a null as the text "null".
	 */
	public Email (String your_name, String your_email,String recipient_name, String recipient_email,String subject,String body,String link) {
		
		this.your_name = your_name;
		this.your_email = your_email;
		this.recipient_name = recipient_name;
		this.recipient_email = recipient_email;
		this.subject= subject;
		this.body= body;
		this.link= link;
	
	}

	public String get_your_name() {
		return your_name;
	}

	public String get_your_email() {
		return your_email;
	}

	public String get_recipient_name() {
		return recipient_name;
	}

	public String get_recipient_email() {
		return recipient_email;
	}

	public String get_subject() {
		return subject;
	}

	public String get_body() {
		return body;
	}

	public String get_link() {
		return link;
	}

	public void set_your_name(String your_name) {
		this.your_name = your_name;
	}

	public void set_your_email(String your_email) {
		this.your_email = your_email;
	}

	public void set_recipient_name(String recipient_name) {
		this.recipient_name = recipient_name;
	}

	public void set_recipient_email(String recipient_email) {
		this.recipient_email = recipient_email;
	}

	public void set_subject(String subject) {
		this.subject = subject;
	}

	public void set_body(String body) {
		this.body = body;
	}

	public void set_link(String link) {
		this.link = link;
	}
	

}
