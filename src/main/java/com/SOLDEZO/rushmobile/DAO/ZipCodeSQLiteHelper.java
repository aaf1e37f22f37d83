package com.SOLDEZO.rushmobile.DAO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper on the ready-made zip code database, shipped as the asset zipcodes.db and copied to the
 * app's database path.
 */
public class ZipCodeSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zipcodes.db";
	private static final int DATABASE_VERSION = 1;

	private Context myContext;
	private SQLiteDatabase zipDatabase;

	public ZipCodeSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;
	}

	// copy the asset database when it is missing or a wipe is asked for
	public void createDataBase(boolean wipeExisting) throws IOException {
		File dbFile = myContext.getDatabasePath(DATABASE_NAME);
		if (dbFile.exists() && !wipeExisting) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		try (InputStream in = myContext.getAssets().open(DATABASE_NAME);
				OutputStream out = new FileOutputStream(dbFile)) {
			in.transferTo(out);
		}
	}

	// open the copied database read-only
	public SQLiteDatabase openDataBase() throws SQLException {
		zipDatabase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DATABASE_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		return zipDatabase;
	}

	@Override
	public synchronized void close() {
		if (zipDatabase != null) {
			zipDatabase.close();
			zipDatabase = null;
		}
		super.close();
	}

	// the schema comes with the asset
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
