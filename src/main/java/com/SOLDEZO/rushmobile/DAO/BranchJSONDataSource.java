/*
 * Stores and reads raw branch JSON in its own SQLite table through a MySQLiteHelper that each
 * instance owns. Callers must call open first, since it sets the database field, then save, read
 * or delete rows, then close.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class BranchJSONDataSource {	
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_JSON };
	private Context myContext;
	
	public BranchJSONDataSource(Context context) {
		myContext = context;
		dbHelper = new MySQLiteHelper(myContext);
	}
	
	// open database
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	// close database
	public void close() {
		dbHelper.close();
	}
	
	// save branch json to database
	public void saveBranchJSON(String json) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_JSON, json);
		// Each save adds a new row and keeps any earlier ones; only deleteAllBranchJSON removes
		// rows.
		database.insert(MySQLiteHelper.TABLE_BRANCH_JSON, null, values);
	}
	
	// get branch json from database
	public String getBranchJSONData() {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_BRANCH_JSON, allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		// Index 1 is the JSON column, following the order of allColumns. Only the first row is
		// read; with no rows, moveToFirst fails and getString throws.
		String json = cursor.getString(1);
		cursor.close();
		return json;
	}
	
	public void deleteAllBranchJSON() {
		database.delete(MySQLiteHelper.TABLE_BRANCH_JSON, null, null);
	}
}
