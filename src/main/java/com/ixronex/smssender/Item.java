/*
 * Mutable holder for a group or member: name, id, phone details and a checked flag.
 */
package com.ixronex.smssender;

public class Item {

	public String name, id;
	public String phDisplayName, phNo, phType;
	public boolean isChecked = false;

}
