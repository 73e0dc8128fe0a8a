/*
 * Wraps the provider's app-table and default-app URIs with methods that store launcher activities
 * as className, packageName and PNG icon rows, read them back as AppInfo objects, delete them by
 * className, and keep the single default-app row. Every read and write goes through the
 * ContentResolver rather than the database, so DatabaseContentProvider's URI matching decides
 * which table is touched. Inserts skip classNames that are already stored. queryAllFromFilter
 * drops rows whose package is no longer installed, both from the returned list and, on a separate
 * thread, from the table.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBaseHandler {
	/**
	 * 假定最多收集并显示多少个图标
	 */
	public static final int MAX_RECORD = 3;

	/**
	 * Used for every ContentResolver call; the background delete in queryAllFromFilter checks it
	 * for null first.
	 */
	private Context mContext = null;
	/**
	 * Taken once at construction; it loads activity icons and looks up whether packages are
	 * installed.
	 */
	private PackageManager mPManager = null;

	public DataBaseHandler(Context context) {
		mContext = context;
		mPManager = mContext.getPackageManager();
	}

	/**
	 * 插入单条记录
	 */
	public void insertDataBase(ResolveInfo info) {
		if (info == null) {
			return;
		}
		ContentResolver contentResolver = mContext.getContentResolver();
		String className = info.activityInfo.name;
		String packageName = info.activityInfo.applicationInfo.packageName;
		// 判断类名为className的记录是否存在
		if (className != null && !className.equals("")) {
			// Reads the className of every stored row and compares them in Java; the first match
			// closes the cursor and returns without inserting.
			Cursor cursor = contentResolver.query(DatabaseContentProvider.URI_QUERY_APP_INFO, new String[] { DataBaseHelper.CLASSNAME }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(DataBaseHelper.CLASSNAME));
					if (name != null && name.equals(className)) {
						cursor.close();
						return;
					}
				}
				cursor.close();
			}
		}
		// The cast assumes the icon is a BitmapDrawable; any other drawable type throws
		// ClassCastException here.
		BitmapDrawable bd = (BitmapDrawable) info.loadIcon(mPManager);
		Bitmap iconBmp = bd.getBitmap();
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect; the encoded bytes go into
		// the ICON blob column.
		iconBmp.compress(Bitmap.CompressFormat.PNG, 100, icon);
		ContentValues values = new ContentValues();
		values.put(DataBaseHelper.CLASSNAME, className);
		values.put(DataBaseHelper.PACKAGENAME, packageName);
		values.put(DataBaseHelper.ICON, icon.toByteArray());
		contentResolver.insert(DatabaseContentProvider.URI_INSERT_APP_INFO, values);
	}

	/**
	 * 插入多条记录
	 */
	public void insertDataBase(List<ResolveInfo> infos) {
		// A null or empty list does nothing.
		if (infos != null && infos.size() != 0) {
			ContentResolver contentResolver = mContext.getContentResolver();
			String[] project = { DataBaseHelper.CLASSNAME };
			Cursor cursor = contentResolver.query(DatabaseContentProvider.URI_QUERY_APP_INFO, project, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex(DataBaseHelper.CLASSNAME));
					// For each stored className, every entry with the same activity name is
					// removed from the caller's list, so the list passed in is changed and
					// afterwards holds only entries that were not yet stored; repeats within the
					// list itself are kept.
					Iterator<ResolveInfo> iterator = infos.iterator();
					while (iterator.hasNext()) {
						ResolveInfo this_info = iterator.next();
						String className = this_info.activityInfo.name;
						if (className != null && className.equals(name)) {
							iterator.remove();
						}
					}
				}
				cursor.close();
			}

			// Each remaining entry is inserted on its own through the provider, with the same icon
			// encoding as the single-record overload.
			for (ResolveInfo info : infos) {
				String className = info.activityInfo.name;
				String packageName = info.activityInfo.applicationInfo.packageName;
				BitmapDrawable bd = (BitmapDrawable) info.loadIcon(mPManager);
				Bitmap iconBmp = bd.getBitmap();
				ByteArrayOutputStream icon = new ByteArrayOutputStream();
				iconBmp.compress(Bitmap.CompressFormat.PNG, 100, icon);
				ContentValues values = new ContentValues();
				values.put(DataBaseHelper.CLASSNAME, className);
				values.put(DataBaseHelper.PACKAGENAME, packageName);
				values.put(DataBaseHelper.ICON, icon.toByteArray());
				contentResolver.insert(DatabaseContentProvider.URI_INSERT_APP_INFO, values);
			}
		}
	}

	/**
	 * 查询所有记录
	 */
	private List<AppInfo> queryAll() {
		// Stays null when the provider returns no cursor, so callers get null in that case but an
		// empty list when the table has no rows.
		List<AppInfo> infos = null;
		ContentResolver contentResolver = mContext.getContentResolver();
		String[] project = { DataBaseHelper.CLASSNAME, DataBaseHelper.PACKAGENAME, DataBaseHelper.ICON };
		Cursor cursor = contentResolver.query(DatabaseContentProvider.URI_QUERY_APP_INFO, project, null, null, null);
		if (cursor != null) {
			infos = new ArrayList<AppInfo>();
			while (cursor.moveToNext()) {
				AppInfo appInfo = new AppInfo();
				appInfo.className = cursor.getString(cursor.getColumnIndex(DataBaseHelper.CLASSNAME));
				appInfo.packageName = cursor.getString(cursor.getColumnIndex(DataBaseHelper.PACKAGENAME));
				byte[] iconByte = cursor.getBlob(cursor.getColumnIndex(DataBaseHelper.ICON));
				// A missing or empty blob leaves icon null instead of being decoded.
				if (iconByte != null && iconByte.length > 0) {
					appInfo.icon = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
				}
				infos.add(appInfo);
			}
			cursor.close();
			return infos;
		} else {
			return infos;
		}
	}

	/**
	 * 查询所有记录，并做过滤
	 */
	public List<AppInfo> queryAllFromFilter() {
		List<AppInfo> infos = queryAll();
		final List<String> delInfos = new ArrayList<String>();
		// A null result and an empty result both come back as null.
		if (infos == null || infos.size() == 0) {
			return null;
		}
		Iterator<AppInfo> iterator = infos.iterator();
		while (iterator.hasNext()) {
			AppInfo info = iterator.next();
			// Rows with a null or empty packageName also fail isAppExist and are pruned.
			if (!isAppExist(info.packageName)) {
				iterator.remove();
				delInfos.add(info.className);
			}
		}
		// Deleting on a separate thread lets the filtered list return at once, so the pruned rows
		// may still be in the table if it is read again right away. Example: three stored rows,
		// one of whose packages was uninstalled, return two AppInfo objects while the third row is
		// deleted in the background.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mContext != null) {
					for (String classname : delInfos) {
						deleteAppInfo(classname);
					}
				}

			}
		}).start();

		return infos;
	}

	/**
	 * 删除记录
	 */
	public int deleteAppInfo(String className) {
		// Returns 0 without calling the provider for a null or empty name.
		if (className == null || className.equals("")) {
			return 0;
		}
		ContentResolver contentResolver = mContext.getContentResolver();
		// Deletes every row whose className equals the argument and returns the provider's count
		// of deleted rows.
		return contentResolver.delete(DatabaseContentProvider.URI_DELETE_APP_INFO, DataBaseHelper.CLASSNAME + "=?", new String[] { className });
	}

	/**
	 * 删除多条记录
	 */
	public int deleteAppInfo(List<String> list) {
		int value = 0;
		if (list == null || list.size() <= 0) {
			return value;
		}
		// Issues one delete per name and adds up the counts, so two names that each match one row
		// return 2.
		for (String className : list) {
			ContentResolver contentResolver = mContext.getContentResolver();
			value += contentResolver.delete(DatabaseContentProvider.URI_DELETE_APP_INFO, DataBaseHelper.CLASSNAME + "=?", new String[] { className });
		}
		return value;
	}

	/**
	 * 判断一个包名为packageName的应用是否存在
	 */
	private boolean isAppExist(String packageName) {
		boolean exist = false;
		if (packageName == null || packageName.equals("")) {
			return exist;
		}
		PackageInfo packageInfo = null;
		try {
			// Flags 0 asks for no extra details, because only whether the lookup succeeds matters;
			// NameNotFoundException leaves packageInfo null.
			packageInfo = mPManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo != null) {
			exist = true;
		}
		return exist;
	}

	/**
	 * 返回要显示的剩余图标数
	 */
	public int getResidualNum() {
		int result = 0;
		ContentResolver contentResolver = mContext.getContentResolver();
		// A null projection selects all columns, but only the row count is used.
		Cursor cursor = contentResolver.query(DatabaseContentProvider.URI_QUERY_APP_INFO, null, null, null, null);
		if (cursor != null) {
			result = cursor.getCount();
			cursor.close();
		}
		// With MAX_RECORD 3, one stored row gives 2, three rows give 0 and five give -2, because
		// the result is not clamped.
		return MAX_RECORD - result;
	}

	/**
	 * 修改默认应用信息
	 */
	public void updateDefApp(AppInfo info) {
		if (info == null) {
			return;
		}
		String className = info.className;
		String packageName = info.packageName;
		Bitmap iconBitmap = info.icon;
		ByteArrayOutputStream icon = null;

		// An empty className is replaced by the DEFAULT_APP placeholder, the same value the row is
		// seeded with in DataBaseHelper.onCreate.
		if (className == null || className.equals("")) {
			className = DataBaseHelper.DEFAULT_APP;
		}

		if (iconBitmap != null) {
			icon = new ByteArrayOutputStream();
			iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, icon);
		}
		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(DataBaseHelper.CLASSNAME, className);
		values.put(DataBaseHelper.PACKAGENAME, packageName);
		// Without an icon the ICON column is left out of the update, so the stored icon is kept;
		// packageName is written every time, even when it is null.
		if (icon != null) {
			values.put(DataBaseHelper.ICON, icon.toByteArray());
		}
		// Targets only the row whose _id is DEFAULT_ID, the single row seeded in the default-app
		// table.
		contentResolver.update(DatabaseContentProvider.URI_UPDATE_DEFAULT_APP_INFO, values, DataBaseHelper.ID + "=?", new String[] { String.valueOf(DataBaseHelper.DEFAULT_ID) });
	}

	/**
	 * 查询默认启动程序信息
	 */
	public AppInfo queryDefApp() {
		AppInfo appInfo = null;
		ContentResolver contentResolver = mContext.getContentResolver();
		// The provider ignores selection and sort order for this URI, so the first row it returns
		// is read.
		Cursor cursor = contentResolver.query(DatabaseContentProvider.URI_QUERY_DEFAULT_APP_INFO, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				appInfo = new AppInfo();
				appInfo.className = cursor.getString(cursor.getColumnIndex(DataBaseHelper.CLASSNAME));
				appInfo.packageName = cursor.getString(cursor.getColumnIndex(DataBaseHelper.PACKAGENAME));
				byte[] iconByte = cursor.getBlob(cursor.getColumnIndex(DataBaseHelper.ICON));
				if (iconByte != null && iconByte.length > 0) {
					appInfo.icon = BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length);
				}
			}
			cursor.close();
		}
		// Null when there is no cursor or the table is empty.
		return appInfo;
	}

}
