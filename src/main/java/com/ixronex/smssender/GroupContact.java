/*
 * Reads the device's contact groups and their members through the contacts provider. fetchGroups
 * lists groups, cleans their titles, drops built-in groups, merges groups that share a title into
 * one Item with comma-joined ids, and sorts them by name. initContactList fetches members for each
 * merged id and stores group-to-members pairs in groupList. fetchGroupMembers queries
 * group-membership rows, then each member's phone rows. The button handler runs fetchGroupMembers
 * for one fixed group id and logs each phone number.
 */
package com.ixronex.smssender;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class GroupContact extends Activity {

	Button btm;
	/**
	 * Keys are group Items and values are their member lists; the linked map keeps the sorted
	 * order from fetchGroups.
	 */
	LinkedHashMap groupList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_contact);
		
		  btm=findViewById(R.id.buttonme);
		btm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				

				 // The id "4" is placed straight into the membership query.
				 ArrayList<Item> childList = fetchGroupMembers("4");
		    	  
		    	  for(Item g : childList){
		    		  
		    		   // A member with no phone row has a null phNo, which String.valueOf logs as
		    		   // "null".
		    		   Log.d("List>>>",String.valueOf(g.phNo));
		    		  
		    	  }
				
			}
			
		});	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_group_contact, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	 private ArrayList<Item> fetchGroups() {
	        ArrayList<Item> result = new ArrayList<Item>();
	        String[] projection = new String[] {
	                    ContactsContract.Groups._ID,
	                    ContactsContract.Groups.TITLE,
	        };

	        Cursor cur = getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, null, null, null);
	        ArrayList<String> groupNames = new ArrayList<String>();
	        while (cur.moveToNext()) {
	            Item item = new Item();
	            // Read before filtering because a duplicate title still needs this id for merging.
	            item.id = cur.getString(cur.getColumnIndex(ContactsContract.Groups._ID));
	            String name = cur.getString(cur.getColumnIndex(ContactsContract.Groups.TITLE));
	            // Groups are just appended as "Group:" to its real name
	            if (name.contains("Group:")) {
	                // Keeps only the text after the prefix, so "System Group: Friends" becomes
	                // "Friends".
	                name = name.substring(name.indexOf("Group:") + "Group:".length()).trim();
	            }

	            // handle favorites appended with "_" seperator to its name
	            if(name.contains("Favorite_"))
	                name = "Favorite";

	            // Titles containing "Starred in Android" or "My Contacts" are skipped entirely.
	            if (!name.contains("Starred in Android") && !name.contains("My Contacts")) {
	                // groupNames tracks the titles seen so far. A second "Friends" with id 7,
	                // after one with id 3, changes the first Item's id to "3,7" and discards the
	                // new Item.
	                if(groupNames.contains(name)) {
	                    for (Item rItem:result) {
	                        // rItem is Group with multiple merged Ids
	                        if (rItem.name.equals(name)) {
	                            // add the resulting Groups id to in item after "," separated
	                            rItem.id = rItem.id + "," + item.id;
	                            break;
	                        }
	                    }
	                } else {
	                    groupNames.add(name);
	                    item.name = name;
	                    result.add(item);
	                }
	            }
	        }

	        cur.close();
	        // String.compareTo is case-sensitive, so uppercase titles sort before lowercase ones.
	        Collections.sort(result, new Comparator<Item>() {
	            @Override
	            public int compare(Item first, Item second) {
	                return first.name.compareTo(second.name);
	            }
	        });
	        return result;
	    }
	
	 private void initContactList() {
	    	groupList = new LinkedHashMap<Item, ArrayList<Item>>();
			ArrayList<Item> gNames = fetchGroups();
			for (Item g : gNames) {
				// g can be a merged group!
				String[] gIds = g.id.split(",");
				ArrayList<Item> childList = new ArrayList<>();
				for (int i=0;i<gIds.length;i++)
					childList.addAll(fetchGroupMembers(gIds[i]));
				// The count is appended after sorting, for example "Friends (5)". Item does not
				// override equals or hashCode, so renaming a key does not affect the map.
				g.name = g.name + " (" + childList.size() + ")";
				groupList.put(g, childList);
			}
	    }
	 
	 private ArrayList<Item> fetchGroupMembers(String groupId) {
	        ArrayList<Item> result = new ArrayList<Item>();

	        // The where clause is built by concatenation, so groupId must be a numeric row id. The
	        // MIME type filter limits rows to group memberships.
	        String where = GroupMembership.GROUP_ROW_ID + "=" + groupId + " AND " + ContactsContract.Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";
	        String[] projection = new String[]{ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, GroupMembership.DISPLAY_NAME};
	        // COLLATE LOCALIZED orders the members by display name under the device locale.
	        String sortOrder = GroupMembership.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	        Cursor cur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, null, sortOrder);
	        while (cur.moveToNext()) {
	        	Item item = new Item();
	            item.name = cur.getString(cur.getColumnIndex(GroupMembership.DISPLAY_NAME));
	            // raw contact id - in case samne name there are more than 1
	            item.id = cur.getString(cur.getColumnIndex(GroupMembership.RAW_CONTACT_ID));

	            // get contact phone data as well
	            Cursor phCur = getContentResolver().query(Phone.CONTENT_URI,
	            new String[] {Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE}, Phone.RAW_CONTACT_ID + "=" + item.id, null, null);
	            // Each phone row overwrites the previous one, so the last number returned wins.
	            while (phCur.moveToNext()) {
	            	item.phNo = phCur.getString(phCur.getColumnIndex(Phone.NUMBER));
	            	item.phDisplayName = phCur.getString(phCur.getColumnIndex(Phone.DISPLAY_NAME));
	            	item.phType = phCur.getString(phCur.getColumnIndex(Phone.TYPE));
	            }
	            phCur.close();
	            // Members are added even when they have no phone number.
	            result.add(item);
	        }

	        cur.close();
	        return result;
	    }
}
