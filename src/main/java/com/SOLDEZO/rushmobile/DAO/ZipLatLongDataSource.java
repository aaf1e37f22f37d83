/*
 * Looks up a zip code's latitude and longitude in the zip code database held by
 * ZipCodeSQLiteHelper. Callers run createDatabase, then open, which stores a readable handle in
 * database, and only then getZipLatLngByZip, which queries zipLatLng and maps the first row
 * through cursorToZipLatLng; close releases the helper.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.SOLDEZO.rushmobile.models.ZipLatLng;

import java.io.IOException;

/**
 * Repository for the zip code table. Looks up latitude and longitude for a zip code.
 */
public class ZipLatLongDataSource {

	private ZipCodeSQLiteHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Column order here fixes the indexes cursorToZipLatLng reads: 0 _id, 1 zip, 2 latitude, 3
	 * longitude.
	 */
	private String[] allColumns = { "_id",
			"zip", "latitude",
			"longitude" };
	protected static final String TAG = "DataAdapter";
	
	
	
	/**
	 * Create the ZipLatLongDataSource instance with the given context
	 * 
	 * @param context
	 */
	public ZipLatLongDataSource(Context context) {
		dbHelper = new ZipCodeSQLiteHelper(context);
	}

	/**
	 * Create the database
	 * 
	 * @throws SQLException
	 */
	public ZipLatLongDataSource createDatabase(boolean wipeExisting) throws SQLException
	{
		try 
		{
			dbHelper.createDataBase(wipeExisting);
		} 
		catch (IOException mIOException) 
		{
			Log.e(TAG, mIOException.toString() + "  UnableToCreateDatabase");
			// The IOException becomes an Error, which catch blocks for Exception do not catch.
			throw new Error("UnableToCreateDatabase");
		}

		return this;
	}
	
	public ZipLatLongDataSource open() throws SQLException 
	{
		try 
		{
			dbHelper.openDataBase();
			dbHelper.close();
			database = dbHelper.getReadableDatabase();
		} 
		catch (SQLException mSQLException) 
		{
			Log.e(TAG, "open >>"+ mSQLException.toString());
			throw mSQLException;
		}
		
		return this;
	}

	/**
	 * Close the database
	 */
	public void close() {
		dbHelper.close();
	}


	public ZipLatLng getZipLatLngByZip(String zipcode) {
		
		// Only the first row matching the zip is read; further matches are ignored.
		Cursor cursor = database.query("zipLatLng", allColumns,
				"zip = ?", new String[] { zipcode }, null, null, null);

		cursor.moveToFirst();
		
		ZipLatLng zipLatLng = cursorToZipLatLng(cursor);
		
		cursor.close();
		
		return zipLatLng;
	}

	private ZipLatLng cursorToZipLatLng(Cursor cursor) {
		ZipLatLng zipLatLng = new ZipLatLng();
		
		zipLatLng.setId(cursor.getLong(0));
		zipLatLng.setZip(cursor.getString(1));
		// Latitude and longitude are read and stored as strings.
		zipLatLng.setLatitude(cursor.getString(2));
		zipLatLng.setLongitude(cursor.getString(3));
		
		return zipLatLng;
	}

}
