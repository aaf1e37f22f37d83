/*
 * Defines the table and column names the data source classes share, and builds the rushMobile.db
 * schema through SQLiteOpenHelper. Each data source creates its own helper, and all of them open
 * the same file. onCreate runs the six create statements on a new database. When the stored
 * version is below DATABASE_VERSION, onUpgrade drops the tables, calls ZipLatLongDataSource and
 * recreates the schema, so every stored row is lost.
 */
package com.SOLDEZO.rushmobile.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	// tables
	public static final String TABLE_SPECIALS = "specials";
	public static final String TABLE_VIDEOS = "videos";
	/**
	 * No create statement in this class makes the dealerships table; onUpgrade still drops it if
	 * it is present.
	 */
	public static final String TABLE_DEALERSHIP = "dealerships";
	public static final String TABLE_LASTMODIFIED = "lastModified";
	public static final String TABLE_BRANCH_JSON = "branchJson";
	public static final String TABLE_TERMS_CONDITIONS = "termsAndConditions";
	public static final String TABLE_LAST_USE = "lastUse";
	/**
	 * Neither onCreate nor onUpgrade touches this table.
	 */
	public static final String TABLE_ZIPLATLNG = "zipLatLng";
	
	// columns
	public static final String COLUMN_ID = "_id";
	
	// columns - specials
	public static final String COLUMN_IMAGE = "image";
	/**
	 * Specials store viewed as an integer 0 or 1, since SQLite has no boolean column type.
	 */
	public static final String COLUMN_VIEWED = "viewed";
	
	// columns - videos
	public static final String COLUMN_TITLE = "title";
	/**
	 * Videos store title and url as non-null text, plus an optional image blob.
	 */
	public static final String COLUMN_URL = "url";
	
	// columns - dealerships
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_STREET = "street";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_ZIP = "zip";
	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	
	// columns - lastModified
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_DATE = "date";
	
	// columns - branch json
	public static final String COLUMN_JSON = "JSON";
	
	// columns - terms and conditions
	public static final String COLUMN_AGREED = "agreed";
	
	// columns - last use
	public static final String COLUMN_DATETIME = "dateTime";
	
	// sort
	public static final String COLUMN_SORT = "sort";

	private static final String DATABASE_NAME = "rushMobile.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes
	 * every table listed there.
	 */
	private static final int DATABASE_VERSION = 36;

	// Database creation sql statement - specials
	private static final String DATABASE_CREATE_SPECIALS = "create table " 
	      + TABLE_SPECIALS
	      + "(" 
		  + COLUMN_ID + " integer primary key autoincrement, " 
		  + COLUMN_VIEWED + " integer not null, " 
		  + COLUMN_IMAGE + " blob, "
		  + COLUMN_SORT + " integer not null);";
	
	// database creation sql - videos
	private static final String DATABASE_CREATE_VIDEOS = "create table "
		  + TABLE_VIDEOS 
		  + "(" 
		  + COLUMN_ID + " integer primary key autoincrement, " 
		  + COLUMN_TITLE + " text not null, "
		  + COLUMN_URL + " text not null, "
		  + COLUMN_IMAGE + " blob, "
		  + COLUMN_SORT + " integer not null);";

	// database creation sql - lastModified
	private static final String DATABASE_CREATE_LASTMODIFIED = "create table "
			+ TABLE_LASTMODIFIED 
			+ "(" 
			+ COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_TYPE + " text not null, " 
			+ COLUMN_DATE + " text not null);";
		
	// database creation sql - branch json
	private static final String DATABASE_CREATE_BRANCH_JSON = "create table "
			+ TABLE_BRANCH_JSON 
			+ "(" 
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_JSON + " text not null);";
	
	// database creation sql - terms and conditions
	private static final String DATABASE_CREATE_TERMS_CONDITIONS = "create table "
			+ TABLE_TERMS_CONDITIONS 
			+ "(" 
			+ COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_AGREED + " int not null);";
	
	// database creation sql - last use
	private static final String DATABASE_CREATE_LAST_USE = "create table "
			+ TABLE_LAST_USE 
			+ "(" 
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_DATETIME + " text not null);";
	
	/**
	 * Kept so that onUpgrade can hand a Context to ZipLatLongDataSource.
	 */
	private Context myContext;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;
	}
	
	// create the database
	@Override
	public void onCreate(SQLiteDatabase database) {
		// These statements run in this order on a fresh database. Each table gets an autoincrement
		// _id key, and specials and videos also carry a non-null integer sort column.
		database.execSQL(DATABASE_CREATE_SPECIALS);
		database.execSQL(DATABASE_CREATE_VIDEOS);
		database.execSQL(DATABASE_CREATE_LASTMODIFIED);
		database.execSQL(DATABASE_CREATE_BRANCH_JSON);
		database.execSQL(DATABASE_CREATE_TERMS_CONDITIONS);
		database.execSQL(DATABASE_CREATE_LAST_USE);
	}
	
	// upgrade the database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS lets each drop succeed when its table is absent, as with dealerships, which
		// onCreate never creates.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIALS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LASTMODIFIED);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEALERSHIP);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANCH_JSON);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TERMS_CONDITIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_USE);
		
		// This runs inside the upgrade, with the true flag passed to createDatabase, before the
		// tables are recreated.
		ZipLatLongDataSource ds = new ZipLatLongDataSource(myContext);
		ds.createDatabase(true);
		
		// Recreating through onCreate leaves the schema the same as on a fresh install, with every
		// table empty.
		onCreate(db);
	}
}
