package com.SOLDEZO.rushmobile.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.SOLDEZO.rushmobile.models.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores videos (title, video id, thumbnail image) with a sort position.
 */
public class VideosDataSource {
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_TITLE,
			MySQLiteHelper.COLUMN_URL, MySQLiteHelper.COLUMN_IMAGE, MySQLiteHelper.COLUMN_SORT };

	public VideosDataSource(Context context) {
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
	 * Create Video
	 */
	public Video createVideo(String title, String url, int sort, byte[] image) {

		// build values
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TITLE, title);
		values.put(MySQLiteHelper.COLUMN_URL, url);
		values.put(MySQLiteHelper.COLUMN_IMAGE, image);
		values.put(MySQLiteHelper.COLUMN_SORT, sort);

		// insert the row
		long insertId = database.insert(MySQLiteHelper.TABLE_VIDEOS, null, values);

		// return the new row
		Cursor cursor = database.query(MySQLiteHelper.TABLE_VIDEOS,
				allColumns, MySQLiteHelper.COLUMN_ID + " = ?", new String[] { Long.toString(insertId) },
				null, null, null);

		cursor.moveToFirst();
		Video newVideo = cursorToVideo(cursor);
		cursor.close();
		return newVideo;
	}

	/*
	 * Get All Videos
	 */
	public List<Video> getAllVideos() {
		List<Video> videos = new ArrayList<Video>();
		Cursor cursor = database.query(MySQLiteHelper.TABLE_VIDEOS,
				allColumns, null, null, null, null, MySQLiteHelper.COLUMN_SORT);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Video video = cursorToVideo(cursor);
			videos.add(video);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();
		return videos;
	}

	/*
	 * Delete All Videos
	 */
	public void deleteAllVideos() {
		database.delete(MySQLiteHelper.TABLE_VIDEOS, null, null);
	}

	/*
	 * Build Video From Cursor
	 */
	private Video cursorToVideo(Cursor cursor) {
		// The column indices follow the allColumns order: id, title, url, image, sort.
		Video video = new Video();
		video.setId(cursor.getLong(0));
		video.setTitle(cursor.getString(1));
		video.setUrl(cursor.getString(2));
		video.setImage(cursor.getBlob(3));
		video.setSort(cursor.getInt(4));
		return video;
	}
}
