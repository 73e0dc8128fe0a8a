/*
 * Creates and upgrades the SQLite file pure.db, which holds two tables with the same columns: one
 * for stored launcher apps and one for the default app. onCreate creates both tables and seeds the
 * default-app table with a single placeholder row. It then seeds the app table with up to two
 * launcher entries picked by the Global.isDialApp and Global.isMessageApp checks.
 * DatabaseContentProvider opens this helper and reads and writes both tables through it.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising VERSION makes SQLiteOpenHelper call onUpgrade on databases that already exist.
	 */
	private static final String DATABASE_NAME = "pure.db";
	private static final int VERSION = 1;

	public static final String TABLE_APP = "tb_app_info";

	public static final String TABLE_DEFAULT_APP = "tb_default_app";

	public static final String ID = "_id";

	/**
	 * _id of the only row in TABLE_DEFAULT_APP; updates to the default app select on it.
	 */
	public static final int DEFAULT_ID = 1;

	/**
	 * Placeholder className for that row, used when it is seeded and when an update carries no
	 * className.
	 */
	public static final String DEFAULT_APP = "unlock_app";

	public static final String CLASSNAME = "className";

	public static final String PACKAGENAME = "packageName";

	public static final String ICON = "icon";

	/**
	 * Kept for initPhoneAndSms, which needs the package manager and the launcher app list during
	 * onCreate.
	 */
	private Context mContext = null;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CREATE TABLE IF NOT EXISTS ");
		// The same definition, including the autoincrementing _id, is reused for the default-app
		// table.
		buffer.append(TABLE_APP + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");

		buffer.append(CLASSNAME + " TEXT,");
		buffer.append(PACKAGENAME + " TEXT,");

		buffer.append(ICON + " BLOB ");

		buffer.append(");");
		try {
			String strSql = buffer.toString();
			db.execSQL(strSql);
			// The default-app table has the same columns and one row, DEFAULT_ID.
			db.execSQL(strSql.replace(TABLE_APP, TABLE_DEFAULT_APP));
			// The seed row carries only _id and className; packageName and icon stay null until
			// updateDefApp changes them.
			ContentValues values = new ContentValues();
			values.put(ID, DEFAULT_ID);
			values.put(CLASSNAME, DEFAULT_APP);
			db.insert(TABLE_DEFAULT_APP, null, values);
		} catch (SQLException e) {
			// A failure here is only printed, and the app-table seeding below still runs.
			e.printStackTrace();
		}
		initPhoneAndSms(db);
	}

	/**
	 * 初始化调用电话和信息默认窗口
	 * */
	private void initPhoneAndSms(SQLiteDatabase db) {
		if (mContext == null || db == null) {
			return;
		}
		PackageManager manager = mContext.getPackageManager();
		// Scans the launcher apps in list order; the first accepted dial entry becomes the phone
		// row and the first accepted message entry becomes the sms row.
		List<ResolveInfo> infos = Global.getLauncherApps(mContext);
		if (infos != null) {
			try {
				HashMap<String, ResolveInfo> hashMap = new HashMap<String, ResolveInfo>();
				boolean hasAddPhone = false;
				boolean hasAddSms = false;
				for (ResolveInfo info : infos) {
					// Stops scanning once both entries are found.
					if (hasAddPhone && hasAddSms) {
						break;
					}
					String className = info.activityInfo.name;
					String packageName = info.activityInfo.applicationInfo.packageName;
					// The dial test runs first, so an entry passing both tests can only become the
					// phone entry; entries for which Global.isGODialer or Global.isGOSms returns
					// true are passed over.
					if (Global.isDialApp(mContext, packageName, className) && !hasAddPhone) {
						if (!Global.isGODialer(packageName, className)) {
							hasAddPhone = true;
							hashMap.put("phone", info);
						}
					} else if (Global.isMessageApp(mContext, packageName, className) && !hasAddSms) {
						if (!Global.isGOSms(packageName, className)) {
							hasAddSms = true;
							hashMap.put("sms", info);
						}
					}
				}

				// The phone row is inserted before the sms row, and both go straight into the
				// database handed to onCreate, not through the provider.
				ResolveInfo phoneInfo = hashMap.get("phone");
				ResolveInfo smsInfo = hashMap.get("sms");
				if (phoneInfo != null) {
					ByteArrayOutputStream icon = new ByteArrayOutputStream();
					BitmapDrawable bd = (BitmapDrawable) phoneInfo.loadIcon(manager);
					Bitmap iconBmp = bd.getBitmap();
					// A null bitmap leaves the stream empty, so an empty blob is stored and
					// queryAll later leaves that row's icon null.
					if (iconBmp != null) {
						iconBmp.compress(Bitmap.CompressFormat.PNG, 100, icon);
					}
					String className = phoneInfo.activityInfo.name;
					String packageName = phoneInfo.activityInfo.applicationInfo.packageName;
					ContentValues values = new ContentValues();
					values.put(DataBaseHelper.CLASSNAME, className);
					values.put(DataBaseHelper.PACKAGENAME, packageName);
					values.put(DataBaseHelper.ICON, icon.toByteArray());
					db.insert(TABLE_APP, null, values);
				}

				if (smsInfo != null) {
					ByteArrayOutputStream icon = new ByteArrayOutputStream();
					BitmapDrawable bd = (BitmapDrawable) smsInfo.loadIcon(manager);
					Bitmap iconBmp = bd.getBitmap();
					if (iconBmp != null) {
						iconBmp.compress(Bitmap.CompressFormat.PNG, 100, icon);
					}
					String className = smsInfo.activityInfo.name;
					String packageName = smsInfo.activityInfo.applicationInfo.packageName;
					ContentValues values = new ContentValues();
					values.put(DataBaseHelper.CLASSNAME, className);
					values.put(DataBaseHelper.PACKAGENAME, packageName);
					values.put(DataBaseHelper.ICON, icon.toByteArray());
					db.insert(TABLE_APP, null, values);
				}
			} catch (Exception e) {
				// Any exception, such as a non-bitmap icon failing the cast, is printed and skips
				// the remaining inserts; a phone row that was already inserted stays.
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the app table is dropped; CREATE TABLE IF NOT EXISTS then leaves the existing
		// default-app table and its row in place.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);
		onCreate(db);
	}

}
