/*
 * Android instrumentation tests that drive DataBaseHandler against the real provider on a device
 * and log what they read. They assert nothing, so each test passes unless a call throws.
 * testUpdate calls testQueryDefApp afterwards to log the changed default row, and getLauncherApps
 * supplies the launcher activities that testInsert stores.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.test.AndroidTestCase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Test extends AndroidTestCase {

	public void testQueryApp() {

		DataBaseHandler handler = new DataBaseHandler(getContext());
		// Each row's icon is re-encoded to PNG and logged as raw bytes, and a row with the
		// matching className is also written as the default app through updateDefApp.
		List<AppInfo> list = handler.queryAllFromFilter();
		for (AppInfo info : list) {
			Log.i("debug", "className= " + info.className + " , packageName= " + info.packageName);
			ByteArrayOutputStream icon = new ByteArrayOutputStream();
			info.icon.compress(Bitmap.CompressFormat.PNG, 100, icon);
			Log.e("debug", new String(icon.toByteArray()));
			if (info.className.equals("com.android.mms.ui.ConversationList")) {
				handler.updateDefApp(info);
			}
		}
	}

	public void testInsert() {
		DataBaseHandler handler = new DataBaseHandler(getContext());
		List<ResolveInfo> infos = getLauncherApps();
		// Inserts the first eight launcher entries one by one, then passes the whole list; the
		// list call removes every entry already stored, including those eight, and inserts the
		// rest.
		for (int i = 0; i < 8; i++) {
			handler.insertDataBase(infos.get(i));
		}

		handler.insertDataBase(infos);
	}

	public void testQueryDefApp() {
		DataBaseHandler handler = new DataBaseHandler(getContext());
		AppInfo info = handler.queryDefApp();
		Log.i("debug", "className= " + info.className + " , packageName= " + info.packageName);
	}

	public void testDelete() {
		DataBaseHandler handler = new DataBaseHandler(getContext());
		handler.deleteAppInfo("com.android.settings.Settings");
	}

	public void testUpdate() {
		DataBaseHandler handler = new DataBaseHandler(getContext());
		AppInfo appInfo = new AppInfo();
		// updateDefApp writes this name and package to the default row without an icon, so the
		// stored icon is kept.
		appInfo.className = "com.test.测试类";
		appInfo.packageName = "com.test";
		handler.updateDefApp(appInfo);
		testQueryDefApp();
	}

	public void testGetResidualNum() {

		DataBaseHandler handler = new DataBaseHandler(getContext());
		int num = handler.getResidualNum();
		Log.i("debug", "Num= " + num);

	}

	private List<ResolveInfo> getLauncherApps() {
		PackageManager pm = this.getContext().getPackageManager();

		List<ResolveInfo> launchApps = null;

		// ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that appear in the launcher.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			launchApps = pm.queryIntentActivities(intent, 0);
		} catch (OutOfMemoryError ex) {
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null if the query failed, including on an OutOfMemoryError, which is caught and ignored.
		return launchApps;
	}

}
