package com.media.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.store.record.FavoriteItem;
import com.store.record.HistoryItem;

/**
 * The app's records: favourites, play history, play times, drama -> last episode, search words
 * and settings. Lists come newest first.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	private static final String DB_NAME = "wasu_video.db";
	private static final int DB_VERSION = 1;

	private static final String T_FAVORITE = "favorite";
	private static final String T_HISTORY = "history";
	private static final String T_PLAY_TIME = "play_time";
	private static final String T_PLAY_RECORD = "play_record";
	private static final String T_SEARCH_KEY = "search_key";
	private static final String T_SETTING = "setting";
	private static final String KEY_CACHE_COUNT = "cache_count";

	private static final String RECORD_COLUMNS = "videoId INTEGER, title TEXT, detail TEXT, videoUrl TEXT, "
			+ "extraInfo TEXT, videoLength INTEGER, fee INTEGER, payTime INTEGER, feeRule INTEGER, videoType INTEGER";

	private static DatabaseManager instance;

	private final Context appContext;

	private DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	/**
	 * The shared instance (made anew for another application object, as in tests).
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new DatabaseManager(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + T_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + RECORD_COLUMNS + ")");
		db.execSQL("CREATE TABLE " + T_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + RECORD_COLUMNS
				+ ", playPosition INTEGER)");
		db.execSQL("CREATE TABLE " + T_PLAY_TIME + " (videoId INTEGER PRIMARY KEY, time INTEGER)");
		db.execSQL("CREATE TABLE " + T_PLAY_RECORD + " (dramaId INTEGER PRIMARY KEY, videoId INTEGER)");
		db.execSQL("CREATE TABLE " + T_SEARCH_KEY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, word TEXT)");
		db.execSQL("CREATE TABLE " + T_SETTING + " (name TEXT PRIMARY KEY, value INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Opens (and creates) the database.
	 */
	public synchronized void open() {
		getWritableDatabase();
	}

	// ---- favourites

	/**
	 * Adds (or refreshes) a favourite; it becomes the newest.
	 */
	public synchronized void addFavoriteVideos(FavoriteItem item) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			deleteFavorite(db, item.videoId, item.title);
			db.insert(T_FAVORITE, null, recordValues(item));
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void removeFavorite(int videoId, String name) {
		deleteFavorite(getWritableDatabase(), videoId, name);
	}

	public synchronized boolean isFavorite(int videoId, String name) {
		Cursor c = name == null
				? getReadableDatabase().rawQuery("SELECT 1 FROM " + T_FAVORITE + " WHERE videoId = ? AND title IS NULL",
						new String[] { String.valueOf(videoId) })
				: getReadableDatabase().rawQuery("SELECT 1 FROM " + T_FAVORITE + " WHERE videoId = ? AND title = ?",
						new String[] { String.valueOf(videoId), name });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * Favourites, newest first, as HistoryItems with playPosition 0.
	 */
	public synchronized List<HistoryItem> getFavorites() {
		return readRecords(T_FAVORITE, false);
	}

	public synchronized void clearFavorites() {
		getWritableDatabase().delete(T_FAVORITE, null, null);
	}

	private static void deleteFavorite(SQLiteDatabase db, int videoId, String name) {
		if (name == null) {
			db.delete(T_FAVORITE, "videoId = ? AND title IS NULL", new String[] { String.valueOf(videoId) });
		} else {
			db.delete(T_FAVORITE, "videoId = ? AND title = ?", new String[] { String.valueOf(videoId), name });
		}
	}

	// ---- history

	/**
	 * Inserts the entry, or replaces the one with the same video id; it becomes the newest.
	 */
	public synchronized void saveHistory(HistoryItem item) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(T_HISTORY, "videoId = ?", new String[] { String.valueOf(item.videoId) });
			ContentValues values = recordValues(item);
			values.put("playPosition", item.playPosition);
			db.insert(T_HISTORY, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * History, newest first.
	 */
	public synchronized List<HistoryItem> getHistory() {
		return readRecords(T_HISTORY, true);
	}

	public synchronized void clearHistory() {
		getWritableDatabase().delete(T_HISTORY, null, null);
	}

	/**
	 * Removes the history entry of the video.
	 */
	public synchronized void deleteRecord(int videoId) {
		getWritableDatabase().delete(T_HISTORY, "videoId = ?", new String[] { String.valueOf(videoId) });
	}

	/**
	 * Where the video stopped: its history position, else its stored play time, else 0.
	 */
	public synchronized int getPlayTime(int videoId) {
		Integer v = queryInt("SELECT playPosition FROM " + T_HISTORY + " WHERE videoId = ?", String.valueOf(videoId));
		if (v == null) {
			v = queryInt("SELECT time FROM " + T_PLAY_TIME + " WHERE videoId = ?", String.valueOf(videoId));
		}
		return v != null ? v : 0;
	}

	/**
	 * Stores where an episode stopped.
	 */
	public synchronized void savePlayTime(int videoId, int time) {
		ContentValues values = new ContentValues();
		values.put("videoId", videoId);
		values.put("time", time);
		getWritableDatabase().insertWithOnConflict(T_PLAY_TIME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Where an episode stopped (0 when not stored); time is the episode's length.
	 */
	public synchronized int getSeriesPlayTime(int videoId, int time) {
		Integer v = queryInt("SELECT time FROM " + T_PLAY_TIME + " WHERE videoId = ?", String.valueOf(videoId));
		return v != null ? v : 0;
	}

	// ---- drama -> last episode

	/**
	 * The episode last played of the drama, -1 none.
	 */
	public synchronized int getPlayRecord(int dramaId) {
		Integer v = queryInt("SELECT videoId FROM " + T_PLAY_RECORD + " WHERE dramaId = ?", String.valueOf(dramaId));
		return v != null ? v : -1;
	}

	public synchronized void savePlayRecord(int dramaId, int videoId) {
		ContentValues values = new ContentValues();
		values.put("dramaId", dramaId);
		values.put("videoId", videoId);
		getWritableDatabase().insertWithOnConflict(T_PLAY_RECORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ---- search words (type 0 image, 1 video)

	/**
	 * Stores a search word as the newest of its type, without duplicates.
	 */
	public synchronized void saveSearchKey(int type, String key) {
		if (key == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(T_SEARCH_KEY, "type = ? AND word = ?", new String[] { String.valueOf(type), key });
			ContentValues values = new ContentValues();
			values.put("type", type);
			values.put("word", key);
			db.insert(T_SEARCH_KEY, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Search words of the type, newest first.
	 */
	public synchronized List<String> getSearchKeys(int type) {
		List<String> keys = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT word FROM " + T_SEARCH_KEY + " WHERE type = ? ORDER BY _id DESC",
				new String[] { String.valueOf(type) });
		try {
			while (c.moveToNext()) {
				keys.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return keys;
	}

	public synchronized void clearSearchKeys(int type) {
		getWritableDatabase().delete(T_SEARCH_KEY, "type = ?", new String[] { String.valueOf(type) });
	}

	// ---- settings

	/**
	 * Clears the records: history, favourites, play times and last episodes.
	 */
	public synchronized void clearRecords() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(T_HISTORY, null, null);
		db.delete(T_FAVORITE, null, null);
		db.delete(T_PLAY_TIME, null, null);
		db.delete(T_PLAY_RECORD, null, null);
	}

	/**
	 * Clears the cached search words.
	 */
	public synchronized void clearCache() {
		getWritableDatabase().delete(T_SEARCH_KEY, null, null);
	}

	public synchronized void setCacheCount(int count) {
		ContentValues values = new ContentValues();
		values.put("name", KEY_CACHE_COUNT);
		values.put("value", count);
		getWritableDatabase().insertWithOnConflict(T_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// ---- helpers

	private static ContentValues recordValues(FavoriteItem item) {
		ContentValues values = new ContentValues();
		values.put("videoId", item.videoId);
		values.put("title", item.title);
		values.put("detail", item.detail);
		values.put("videoUrl", item.videoUrl);
		values.put("extraInfo", item.extraInfo);
		values.put("videoLength", item.videoLength);
		values.put("fee", item.fee);
		values.put("payTime", item.payTime);
		values.put("feeRule", item.feeRule);
		values.put("videoType", item.videoType);
		return values;
	}

	private List<HistoryItem> readRecords(String table, boolean withPosition) {
		List<HistoryItem> list = new ArrayList<HistoryItem>();
		Cursor c = getReadableDatabase().rawQuery("SELECT videoId, title, detail, videoUrl, extraInfo, videoLength, fee, "
				+ "payTime, feeRule, videoType" + (withPosition ? ", playPosition" : "") + " FROM " + table
				+ " ORDER BY _id DESC", null);
		try {
			while (c.moveToNext()) {
				HistoryItem item = new HistoryItem();
				item.videoId = c.getInt(0);
				item.title = c.getString(1);
				item.detail = c.getString(2);
				item.videoUrl = c.getString(3);
				item.extraInfo = c.getString(4);
				item.videoLength = c.getInt(5);
				item.fee = c.getInt(6);
				item.payTime = c.getInt(7);
				item.feeRule = c.getInt(8);
				item.videoType = c.getInt(9);
				item.playPosition = withPosition ? c.getInt(10) : 0;
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private Integer queryInt(String sql, String arg) {
		Cursor c = getReadableDatabase().rawQuery(sql, new String[] { arg });
		try {
			return c.moveToFirst() && !c.isNull(0) ? Integer.valueOf(c.getInt(0)) : null;
		} finally {
			c.close();
		}
	}
}
