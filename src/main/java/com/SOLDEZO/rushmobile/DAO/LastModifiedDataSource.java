/*
 * Keeps a date string for each type name in the lastModified table, through a MySQLiteHelper that
 * each instance owns. open must run before any other call, since it sets the database field.
 * createLastModified writes each row and reads it back. replaceLastModified deletes every row of a
 * type before that insert, and cursorToLastModified turns each row into a LastModified.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.SOLDEZO.rushmobile.models.LastModified;

import java.util.ArrayList;
import java.util.List;

public class LastModifiedDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_TYPE,
			MySQLiteHelper.COLUMN_DATE };

	public LastModifiedDataSource(Context context) {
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
	 * Create LastModified
	 */
	public LastModified createLastModified(String type, String date) {
		// create content values
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TYPE, type);
		values.put(MySQLiteHelper.COLUMN_DATE, date);
		
		// insert the row
		long insertId = database.insert(MySQLiteHelper.TABLE_LASTMODIFIED, null,
				values);
		
		// return new lastModified
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LASTMODIFIED,
				allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);
		// The query selects the row by the id that insert returned, so the model carries the id
		// the database assigned.
		cursor.moveToFirst();
		LastModified newLastModified = cursorToLastModified(cursor);
		cursor.close();
		return newLastModified;
	}

	/*
	 * Get All LastModifieds
	 */
	public List<LastModified> getLastModifieds() {
		
		List<LastModified> lastModifieds = new ArrayList<LastModified>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_LASTMODIFIED,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		// Starting at the first row and stopping after the last gives an empty list when the table
		// is empty.
		while (!cursor.isAfterLast()) {
			LastModified lastModified = cursorToLastModified(cursor);
			lastModifieds.add(lastModified);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return lastModifieds;
	}

	/*
	 * Get LastModified
	 */
	public LastModified getLastModifiedByType(String type) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LASTMODIFIED,
				allColumns, MySQLiteHelper.COLUMN_TYPE + " = ?", new String[] { type },
				null, null, null);
		// When several rows share the type, only the first is returned; with none, reading the
		// unpositioned cursor throws.
		cursor.moveToFirst();
		LastModified lastModified = cursorToLastModified(cursor);
		cursor.close();
		return lastModified;
	}

	/*
	 * Replace LastModified Date
	 */
	public void replaceLastModified(String type, String date) {

		// delete it and rebuild it
		database.delete(MySQLiteHelper.TABLE_LASTMODIFIED, MySQLiteHelper.COLUMN_TYPE
				+ "=?", new String[] { type });
		// Deleting first leaves a single row for this type, even if several existed before.
		createLastModified(type, date);

	}

	public void deleteLastModified() {
		database.delete(MySQLiteHelper.TABLE_LASTMODIFIED, null, null);
	}

	/*
	 * Build LastModified Model Object From Cursor
	 */
	private LastModified cursorToLastModified(Cursor cursor) {
		LastModified lastModified = new LastModified();
		// The indexes follow allColumns: 0 is id, 1 is type and 2 is date.
		lastModified.setId(cursor.getLong(0));
		lastModified.setType(cursor.getString(1));
		lastModified.setDate(cursor.getString(2));
		return lastModified;
	}
}
