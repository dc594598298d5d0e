/*
 * Bare holder pairing a contact name with a phone number.
 */
package com.ixronex.smssender;

public class Contact {

	String Name,phoneNo;
	
}
