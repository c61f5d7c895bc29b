/*
 * Stores and reads cached video ads in the SQLite table defined by MySQLiteHelper, turning each
 * row into a CacheAd. Call open before any insert, query or delete, because those use the database
 * handle that open assigns. Call close when done.
 */
package com.torviren.ad.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CommentsDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The column order here fixes the indexes that cursorToCacheAd reads: 0 is the id, 1 the url,
	 * 2 the video data and 3 the date.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_URL,
			MySQLiteHelper.COLUMN_VIDEO_DATA,
			MySQLiteHelper.COLUMN_DATE};

	public CommentsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}



	public void deleteByURL(String url) {
		// a null url never matches a row
		if (url == null) {
			return;
		}

		database.delete(MySQLiteHelper.TABLE_IO, MySQLiteHelper.COLUMN_URL
				+ " = ?", new String[] { url });
	}

	/**
	 * Only the url and video data are written; the table fills the id by autoincrement and
	 * createDate from its CURRENT_TIMESTAMP default.
	 */
	public void  createCacheAd(CacheAd ad) {

		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_URL, ad.getUrl());
		values.put(MySQLiteHelper.COLUMN_VIDEO_DATA, ad.getVideoData());
		database.insert(MySQLiteHelper.TABLE_IO, null, values);

	}

	
	

	public List<CacheAd> getAllCacheAds() {
		List<CacheAd> cacheAds = new ArrayList<CacheAd>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_IO,
				allColumns, null, null, null, null, null);

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CacheAd ad = cursorToCacheAd(cursor);
			cacheAds.add(ad);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return cacheAds;
	}

	private CacheAd cursorToCacheAd(Cursor cursor) {
		CacheAd cacheAd = new CacheAd();
		cacheAd.setId(cursor.getLong(0));
		cacheAd.setUrl(cursor.getString(1));
		cacheAd.setVideoData(cursor.getBlob(2));
		cacheAd.setCreateDate(cursor.getString(3));
		return cacheAd;
	}
}
