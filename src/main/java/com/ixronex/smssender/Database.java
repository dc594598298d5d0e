package com.ixronex.smssender;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database {

	private static final String TAG = "Database";

	private final Context mCtx;

	public static final String KEY_USERNAME = "name";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_SMSTYPE="smstype";
	private static final String DATABASE_NAME = "sms_databasen";
	private static final String DATABASE_TABLE = "tb_sms1";
	private static final int DATABASE_VERSION = 1;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String CREATE_sms_TABLE = "create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, "
			+ "name text not null, "
			+ "password text not null, "
			+ "smstype text not null"
			+");";

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.i(TAG, "Creating DataBase: " + CREATE_sms_TABLE);
			db.execSQL(CREATE_sms_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
		}
	}

	//Constructor - takes the context to allow the database to be opened/created
	public Database(Context ctx) 
	{
		this.mCtx = ctx;
	}

	//opens the sms database. If it cannot be opened, tries to create a new
	//instance of the database. If it cannot be created, throws an exception to
	//signal the failure

	public Database openSms() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	//close sms database
	public void closeSms() 
	{
		mDbHelper.close();
	}
	//Create a new sms user entry
	public long createsms(String name, String password,String smstype) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USERNAME, name);
		initialValues.put(KEY_PASSWORD, password);
		initialValues.put(KEY_SMSTYPE, smstype);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	//Delete a sms user by rowID
	public boolean deletesms(long rowId) {

		boolean delete=false;
		try{
			delete = mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
		}
		catch(Exception ex){
			Log.d("Database.deletesms",ex.toString());
		}
		return delete;
	}

	//Return a Cursor over the list of all sms user in the database
	public Cursor fetchAllsmss() 
	{
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_USERNAME,
				KEY_PASSWORD,KEY_SMSTYPE}, null, null, null, null, null);
	}

	//Return a Cursor positioned at the sms user with the given rowId
	public Cursor fetchsms(long rowId) throws SQLException 
	{
		Cursor smsCursor= mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID, KEY_USERNAME, KEY_PASSWORD,KEY_SMSTYPE}, 
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (smsCursor != null) {
			smsCursor.moveToFirst();
		}
		return smsCursor;
	}
	//Update a sms user using the details provided.
	public boolean updatesms(int rowId,String name, String password,String smstype) 
	{
		ContentValues args = new ContentValues();
		args.put(KEY_USERNAME, name);
		args.put(KEY_PASSWORD, password);
		args.put(KEY_SMSTYPE, smstype);
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
	}

}
