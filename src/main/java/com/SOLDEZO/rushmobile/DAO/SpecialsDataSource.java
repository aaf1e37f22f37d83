/*
 * Stores special images with a viewed flag and a sort order in the specials table, through a
 * MySQLiteHelper that each instance owns. open must be called first, because it sets the database
 * field. createSpecial writes rows, getAllSpecials reads them in sort order, markSpecialViewed
 * flags them, getUnviewedCount counts the unviewed ones, and cursorToSpecial maps each row to a
 * Special.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.SOLDEZO.rushmobile.models.Special;

import java.util.ArrayList;
import java.util.List;

public class SpecialsDataSource {
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_IMAGE, 
			MySQLiteHelper.COLUMN_VIEWED, MySQLiteHelper.COLUMN_SORT};

	public SpecialsDataSource(Context context) {
		// database
		dbHelper = new MySQLiteHelper(context);
	}
	
	// open database
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	// close database
	public void close() {
		dbHelper.close();
	}
	
	/*
	 * Create Special
	 */
	public Special createSpecial(byte[] image, boolean viewed, int sort) {
		
		// build values
		ContentValues values = new ContentValues();
		// viewed is stored as 1 or 0, and getUnviewedCount filters on 0.
		int intViewed = (viewed == true) ? 1 : 0;
		values.put(MySQLiteHelper.COLUMN_IMAGE, image);
		values.put(MySQLiteHelper.COLUMN_VIEWED, intViewed);
		values.put(MySQLiteHelper.COLUMN_SORT, sort);
		
		// insert the row
		long insertId = database.insert(MySQLiteHelper.TABLE_SPECIALS, null, values);
		
		// return the new row
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SPECIALS,
				allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);

		// Reading back by the inserted id returns the row as stored, including its new id.
		cursor.moveToFirst();
		Special newSpecial = cursorToSpecial(cursor);
		cursor.close();
		return newSpecial;
	}
	
	/*
	 * Get All Specials
	 */
	public List<Special> getAllSpecials() {
		List<Special> specials = new ArrayList<Special>();
		// The last argument orders by sort ascending, so a special with sort 1 comes before one
		// with sort 2.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SPECIALS,
				allColumns, null, null, null, null, MySQLiteHelper.COLUMN_SORT);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Special special = cursorToSpecial(cursor);
			specials.add(special);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		return specials;
	}
	
	/*
	 * Delete All Specials
	 */
	public void deleteAllSpecials() {
		database.delete(MySQLiteHelper.TABLE_SPECIALS, null, null);
	}
	
	public void markSpecialViewed(Special special) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_VIEWED, 1);
		// Only the model's id is used here; the model's own viewed field is left as it was.
		database.update(MySQLiteHelper.TABLE_SPECIALS, values, "_id=" + special.getId(), null);
	}
	
	// return count of unviewed specials
	public int getUnviewedCount() {
		// Counting needs no row data, only the number of rows in the cursor.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_SPECIALS, allColumns, "viewed=0", null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/*
	 * Build Special From Cursor
	 */
	private Special cursorToSpecial(Cursor cursor) {
		Special special = new Special();
		special.setId(cursor.getLong(0));
		special.setImage(cursor.getBlob(1));
		int viewed = cursor.getInt(2);
		// Any stored value other than 1 reads as not viewed.
		if (viewed == 1) {
			special.setViewed(true);
		} else {
			special.setViewed(false);
		}
		special.setSort(cursor.getInt(3));
		return special;
	}
}
