package com.ixronex.smssender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import java.util.HashMap;

public class Homescreen extends Activity {

	Database database=new Database(this);

	int rowCount = 0;
	String username;
	String password;

	String balValue="";
 String selectedOption = "";
	ProgressDialog progressDialog ;
	GeneralMethods generalMethods=new GeneralMethods();
	final Handler handler = new Handler();

	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homescreen);


		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading, please wait!!!");
		progressDialog.show();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This gets executed on the UI thread; the work itself runs on a new thread
				new Thread(){

					public void run(){

						try
						{
							database.openSms();
							Cursor cursor= database.fetchAllsmss();
							if(cursor!=null && cursor.moveToNext())
							{
								rowCount++;
								username=cursor.getString(1);
								password=cursor.getString(2);
								selectedOption = cursor.getString(3);
							}
							cursor.close();
							database.closeSms();

							if((rowCount!=0)&&(!username.isEmpty())){
								balValue=generalMethods.checkBalValue(username,password,selectedOption);
								progressDialog.dismiss();
								showNewIntent(generalMethods.getMessage(generalMethods.isUsernamePasswordValid(balValue),balValue));
							}
							else{
								Intent intent=new Intent("com.ixronex.smssender.LoginActivity");
								progressDialog.dismiss();
								startActivity(intent);
								finish();
							}

						}
						catch(Exception e)
						{
							progressDialog.dismiss();
							showNewIntent("Ooops!!! This is so so embarrasing!! Looking into this ASAP!");
							Log.e("Homescreen.oncreate: ",e.toString());


						}
					}
				}.start();
			}
		});


	}

	private String intentUsing;

	public String getCompleteUsingData() {
		return intentUsing;
	}

	public void setCompleteUsingData(String intentUsing) {
		this.intentUsing = intentUsing;
	}
	/*
	 * Starts the Sendsms activity with the contacts and the balance message
	 * */
	public void showNewIntent(String message){
		/*We check if the Android version is equal to or greater than 23 and if the permission is not granted
		 * 	if the permission is not granted then we ask for the READ_CONTACTS permission
		 * */
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS},PERMISSIONS_REQUEST_READ_CONTACTS);
			Log.d("PermissionChecker1>>>",String.valueOf(checkSelfPermission(android.Manifest.permission.READ_CONTACTS)));
			Log.d("PermissionChecker2>>>",String.valueOf(PackageManager.PERMISSION_GRANTED));
		}
		else {
			if(completeActionUsing()){
				intent.putExtra("completer", getCompleteUsingData());
			}
			intent.putExtra("hashContact", fetchContact());
			intent.putExtra("acctbal",message);
			startActivity(intent);
			finish();
		}

	}
	Intent intent=new Intent("com.ixronex.smssender.Sendsms");
	/*We handle the request for permission of access here if the user grants us the access
	*it will run the code that needs this permision else, it shows a notice and opens Sendsms without the names*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		if(requestCode==PERMISSIONS_REQUEST_READ_CONTACTS){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				intent.putExtra("hashContact", fetchContact());
			}
			else{
				Toast.makeText(this,"Until you grant the permission, we canot display the names",Toast.LENGTH_SHORT).show();
				intent.putExtra("hashContact", new HashMap<String,String>());
			}
			if(completeActionUsing()){
				intent.putExtra("completer", getCompleteUsingData());
			}
			intent.putExtra("acctbal",generalMethods.getMessage(generalMethods.isUsernamePasswordValid(balValue),balValue));
			startActivity(intent);
			finish();
		}

	}

	/*
	* This handles new intent for sending Messages to/at a certain number
	*
	* */
	public boolean completeActionUsing(){
		try{
			Intent intent = getIntent();
			String action = intent.getAction();
			if (Intent.ACTION_SENDTO.equals(action)) {
				handleSendText(intent); // Handle text being sent
			}
			return true;
		}
		catch(Exception ex){
			Log.e("","com.ixronex.smssender.Homescreen.completeActionUsing"+ex.toString());
			return false;
		}

	}
	void handleSendText(Intent intent) {

		String  number =intent.getData().getSchemeSpecificPart();
		if (number != null) {
			setCompleteUsingData(number);
		}
		else	setCompleteUsingData("");

	}

	public HashMap<String,String> fetchContact(){
		HashMap<String,String> nameNumber=new HashMap<String, String>();
		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;
		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(CONTENT_URI, null,null, null, null);
		// Loop for every contact in the phone book
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String user_id = cursor.getString(cursor.getColumnIndex(_ID));
				String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
				// Get Phone Numbers if the user has atleast one phone number
				String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
				if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER))) > 0) {
					// Query the contact's phone numbers and take the first one
					Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null,
							Phone.CONTACT_ID + " = ?", new String[] { user_id }, null);
					if (phoneCursor.moveToNext()){
						String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
						nameNumber.put(name, phoneNumber);

					} phoneCursor.close();
				}
			} // end loop
		} // end if
		cursor.close();
		return nameNumber;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.homescreen, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
