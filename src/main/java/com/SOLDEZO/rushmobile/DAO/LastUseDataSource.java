/*
 * Remembers one last-use timestamp in the lastUse table as text in the pattern MM/dd/yyyy
 * HH:mm:ss. setDateTime clears the table before inserting, so at most one row exists. getLastUse
 * parses that row back, or returns null when none is stored. open must run first, since it sets
 * the database field.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LastUseDataSource {
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_DATETIME };
	private Context myContext;
	
	public LastUseDataSource(Context context) {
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
	
	// set date time
	public void setDateTime(Date dateTime) {
		
		// delete previous date
		deletePreviousDate();
		
		// insert new date
		ContentValues values = new ContentValues();
		// getLastUse parses with this same pattern, so changing one without the other breaks
		// reading. SimpleDateFormat uses the default time zone.
		String format = "MM/dd/yyyy HH:mm:ss";
		DateFormat df = new SimpleDateFormat(format);
		String dateStr = df.format(dateTime);
		values.put(MySQLiteHelper.COLUMN_DATETIME, dateStr);
		database.insert(MySQLiteHelper.TABLE_LAST_USE, null, values);
	}
	
	// get last use
	public Date getLastUse() {
		Date date = null;
		Cursor cursor = database.query(MySQLiteHelper.TABLE_LAST_USE, allColumns, null, null, null, null, null);
		if (cursor.getCount() != 0) { // table is empty the first time the app runs
			cursor.moveToFirst();
			// Index 1 is the dateTime column, following allColumns. The cursor closes before
			// parsing because only this string is needed.
			String time = cursor.getString(1);
			cursor.close();
			try {
				String myFormatString = "MM/dd/yyyy HH:mm:ss";
				DateFormat df = new SimpleDateFormat(myFormatString);
				date = df.parse(time);
			} catch (ParseException e) {
				// never going to get here
			}
		} else {
			cursor.close();
		}
		return date;
	}
	
	// delete previous date
	private void deletePreviousDate() {
		database.delete(MySQLiteHelper.TABLE_LAST_USE, null, null);
	}
}
