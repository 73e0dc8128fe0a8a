/*
 * Exposes the two tables of DataBaseHelper through content URIs under AUTHORITY, and maps each URI
 * to one operation. The bare table path queries, "/0" inserts into the app table or updates the
 * default-app table, and "/1" deletes from the app table. A static UriMatcher turns incoming URIs
 * into codes. Each of query, insert, delete and update acts only on its own codes and otherwise
 * returns null, 0 or the unchanged URI. All of them share one database handle opened in onCreate;
 * if opening fails, the matched operations return null or 0.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DatabaseContentProvider extends ContentProvider {

	private DataBaseHelper mDbHelper = null;
	private SQLiteDatabase mDB = null;

	public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.what.provider";
	private static final int CODE_QUERY_APP_INFO = 100;
	private static final int CODE_INSERT_APP_INFO = 101;
	private static final int CODE_DELETE_APP_INFO = 102;

	private static final int CODE_QUERY_DEFAULT_APP_INFO = 200;
	private static final int CODE_UPDATE_DEFAULT_APP_INFO = 201;

	private static final int CODE_QUERY_COLOR_INDEX = 300;
	private static final int CODE_UPDATE_COLOR_INDEX = 301;

	public static final String SCHEME = "content://";

	/**
	 * Base strings for the public Uri constants below; they must stay in step with the paths
	 * registered in the matcher.
	 */
	private static final String TABLE_APPINFO_AUTHORITY = SCHEME + AUTHORITY + "/" + DataBaseHelper.TABLE_APP;
	private static final String TABLE_DEFAPP_AUTHORITY = SCHEME + AUTHORITY + "/" + DataBaseHelper.TABLE_DEFAULT_APP;

	/**
	 * Gives NO_MATCH for any URI not registered below, and every operation treats that as a no-op.
	 */
	private static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_APP, CODE_QUERY_APP_INFO);

		// The "/0" and "/1" suffixes are fixed path segments that select the operation; they are
		// not row ids.
		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_APP + "/0", CODE_INSERT_APP_INFO);

		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_APP + "/1", CODE_DELETE_APP_INFO);

		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_DEFAULT_APP, CODE_QUERY_DEFAULT_APP_INFO);

		sURIMatcher.addURI(AUTHORITY, DataBaseHelper.TABLE_DEFAULT_APP + "/0", CODE_UPDATE_DEFAULT_APP_INFO);

	}
	public static final Uri URI_QUERY_APP_INFO = Uri.parse(TABLE_APPINFO_AUTHORITY);
	public static final Uri URI_INSERT_APP_INFO = Uri.parse(TABLE_APPINFO_AUTHORITY + "/0");
	public static final Uri URI_DELETE_APP_INFO = Uri.parse(TABLE_APPINFO_AUTHORITY + "/1");

	public static final Uri URI_QUERY_DEFAULT_APP_INFO = Uri.parse(TABLE_DEFAPP_AUTHORITY);
	public static final Uri URI_UPDATE_DEFAULT_APP_INFO = Uri.parse(TABLE_DEFAPP_AUTHORITY + "/0");

	@Override
	public boolean onCreate() {
		mDbHelper = new DataBaseHelper(getContext());
		try {
			// The handle is opened once and kept, and inserts, deletes and updates also go through
			// it; if opening throws, mDB stays null.
			mDB = mDbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when opening failed, so the provider still loads and answers with
		// empty results.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (sURIMatcher.match(uri)) {
			case CODE_QUERY_APP_INFO :
				if (mDB == null) {
					return cursor;
				}
				cursor = mDB.query(DataBaseHelper.TABLE_APP /* table */, projection, selection, selectionArgs,
						null/* group by */, null/* having */, sortOrder);
				break;
			case CODE_QUERY_DEFAULT_APP_INFO :
				if (mDB == null) {
					return cursor;
				}
				// Selection, its arguments and the sort order are ignored for the default-app
				// table, so all of its rows are returned with the requested columns.
				cursor = mDB.query(DataBaseHelper.TABLE_DEFAULT_APP /* table */, projection, null, null,
						null/* group by */, null/* having */, null);
				break;
			default :

		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are declared for these URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri == null || values == null) {
			return null;
		}
		switch (sURIMatcher.match(uri)) {
			case CODE_INSERT_APP_INFO :
				if (mDB == null) {
					return null;
				}
				// The new row id from insert is discarded, and callers get back the URI they
				// passed in.
				mDB.insert(DataBaseHelper.TABLE_APP /* table */, null, values);
				break;
			default :

		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int value = 0;
		switch (sURIMatcher.match(uri)) {
			case CODE_DELETE_APP_INFO :
				if (mDB == null) {
					return value;
				}
				// Selection and arguments are passed through unchanged, so a null selection
				// deletes every row in the app table.
				value = mDB.delete(DataBaseHelper.TABLE_APP /* table */, selection, selectionArgs);
				break;
			default :

		}
		return value;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int value = 0;
		switch (sURIMatcher.match(uri)) {
			case CODE_UPDATE_DEFAULT_APP_INFO :
				if (mDB == null) {
					return value;
				}
				// The caller's selection decides which default-app row changes, and the count of
				// updated rows is returned.
				value = mDB.update(DataBaseHelper.TABLE_DEFAULT_APP, values, selection, selectionArgs);
				break;
			default :

		}
		return value;
	}

}
