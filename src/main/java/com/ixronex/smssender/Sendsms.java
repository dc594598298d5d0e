/*
 * Lets a signed-in user send one message to several numbers through the SMS gateway, then shows
 * the outcome in the view that held the balance. onCreate fills the balance, an optional preset
 * recipient and a name-sorted contact list from the starting intent's extras, and picking a
 * contact appends its number. The send button checks both fields. A background thread then reads
 * the saved sign-in row from Database, has GeneralMethods request a SendBulkSms URL and turn the
 * answer into text, and the handler hands that text back to the main thread.
 */
package com.ixronex.smssender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Sendsms extends Activity {

	Database database=new Database(this);
	GeneralMethods generalMethods=new GeneralMethods();
	/**
	 * It is made while the activity is constructed on the main thread, so its posts run there; the
	 * sending thread uses it because it must not touch views itself.
	 */
	final Handler handler = new Handler();
	ProgressDialog progressDialog;
	TextView textViewBal;
	EditText editTextRecipients, editTextMessage;
	ListView listContacts;
	Button btSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendsms);

		progressDialog = new ProgressDialog(this);
		textViewBal = findViewById(R.id.acctbal);
		editTextRecipients = findViewById(R.id.recipients);
		listContacts = findViewById(R.id.contacts);
		editTextMessage = findViewById(R.id.message);
		btSend = findViewById(R.id.send_button);

		textViewBal.setText(getIntent().getStringExtra("acctbal"));
		if (getIntent().getStringExtra("completer") != null) {
			editTextRecipients.setText(getIntent().getStringExtra("completer"));
		}

		// the contacts by name; picking one adds its number to the recipients
		final HashMap<String, String> nameNumber = (HashMap<String, String>) getIntent().getSerializableExtra("hashContact");
		// List positions index this sorted copy of the keys, and onItemClick maps a clicked
		// position back to a number through the same list.
		final ArrayList<String> names = new ArrayList<String>(nameNumber.keySet());
		Collections.sort(names);
		listContacts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String recipients = editTextRecipients.getText().toString().trim();
				String number = nameNumber.get(names.get(position));
				// Numbers are joined with commas, the form SendBulkSms sends: an empty field plus
				// "+1" gives "+1", and then "+2" gives "+1,+2".
				editTextRecipients.setText(recipients.isEmpty() ? number : recipients + "," + number);
			}
		});

		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String recipients = editTextRecipients.getText().toString().trim();
				final String message = editTextMessage.getText().toString();
				if (recipients.equals("")) {
					Toast.makeText(getApplicationContext(), "Recipients Field cannot be empty", Toast.LENGTH_SHORT).show();
				} else if (message.trim().equals("")) {
					Toast.makeText(getApplicationContext(), "Message Field cannot be empty", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog.setMessage("Sending, please wait...");
					progressDialog.show();
					new Thread() {
						public void run() {
							String result = "";
							try {
								database.openSms();
								Cursor cursor = database.fetchAllsmss();
								// Only the first saved row is used, with columns 1 to 3 as
								// username, password and route; with no row, result stays empty.
								if (cursor != null && cursor.moveToNext()) {
									result = generalMethods.requestValue(new SendBulkSms(cursor.getString(1), cursor.getString(2),
											cursor.getString(3), recipients, message));
								}
								cursor.close();
								database.closeSms();
							} catch (Exception e) {
								Log.e("Sendsms.send: ", e.toString());
							}
							// This runs after the try block, so the user gets a message even when
							// the request threw, built from the still empty result.
							final String answer = generalMethods.getMessage(generalMethods.isUsernamePasswordValid(result), result);
							progressDialog.dismiss();
							handler.post(new Runnable() {
								@Override
								public void run() {
									textViewBal.setText(answer);
								}
							});
						}
					}.start();
				}
			}
		});
	}
}
