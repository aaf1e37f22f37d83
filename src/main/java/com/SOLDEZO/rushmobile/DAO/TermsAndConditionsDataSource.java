package com.SOLDEZO.rushmobile.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Repository for the terms and conditions table. Stores whether the user has agreed.
 */
public class TermsAndConditionsDataSource {

	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;

	private String[] allColumns = { "_id",
			"agreed" };
	private Context myContext;

	/**
	 * Create the TermsAndConditionsDataSource instance with the given context
	 * 
	 * @param context
	 */
	public TermsAndConditionsDataSource(Context context) {
		myContext = context;
		dbHelper = new MySQLiteHelper(myContext);
	}

	/**
	 * Get the database
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Close the database
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Clears every earlier row before inserting, so the table holds at most one row and getAgreed
	 * only ever needs the first.
	 */
	public void markAgreed() {
		this.deletePreviousViewed();

		ContentValues values = new ContentValues();

		values.put("agreed", 1);

		database.insert("termsAndConditions", null, values);
	}

	/**
	 * Requires open() first. An empty table counts as not agreed; otherwise only a value of 1 in
	 * the first row means agreed.
	 */
	public boolean getAgreed() {
		Cursor cursor = database.query(
				"termsAndConditions", allColumns, null,
				null, null, null, null);

		boolean didTheyAgree = false;

		if (cursor.getCount() == 0) {
			didTheyAgree = false;
			cursor.close();
		} else {
			cursor.moveToFirst();

			// Index 1 is "agreed", following the order of allColumns.
			int agreedValue = cursor.getInt(1);
			
			cursor.close();
			
			if (agreedValue == 1)
			{
				didTheyAgree = true;
			}
		}

		return didTheyAgree;
	}

	public void deletePreviousViewed() {

		database.delete("termsAndConditions", null, null);

	}
}
