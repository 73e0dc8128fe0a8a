/*
 * Tests the picker AppListMultiple and DataBaseHandler, which stores the chosen launcher apps.
 * install registers apps with a launcher filter and an 8×8 bitmap icon in Robolectric's package
 * manager. openList then idles the main looper until the list has an adapter, because the apps
 * load off the main thread. Rows are found by label, clicked to toggle their check box, and the
 * choice is stored with Yes. stored() reads the result back through the handler. Other tests cover
 * the limit of stored apps, the residual count, rows of uninstalled apps, the default app record
 * and the seeding of a new database.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager mPm = shadowOf(mApp.getPackageManager());
	private final DataBaseHandler mHandler = new DataBaseHandler(mApp);

	/** Installs a launcher app with a bitmap icon; extra filters make it answer other actions. */
	private void install(String pkg, String cls, IntentFilter... filters) {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = cls;
		// Id 1 is mapped to a bitmap by addDrawableResolution below, so the icon loads.
		activity.icon = 1;
		// The label is the simple class name, "app.a1.App1" giving "App1", which row() searches
		// for.
		activity.nonLocalizedLabel = cls.substring(cls.lastIndexOf('.') + 1);
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = pkg;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = activity.applicationInfo;
		mPm.installPackage(info);
		mPm.addOrUpdateActivity(activity);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every app gets a MAIN/LAUNCHER filter, so Global.getLauncherApps lists it; extra filters
		// are added beside it.
		mPm.addIntentFilterForActivity(new ComponentName(pkg, cls), launcher);
		for (IntentFilter filter : filters) {
			mPm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
		}
		mPm.addDrawableResolution(pkg, 1, new BitmapDrawable(mApp.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the object's own class, so an inherited field throws
		// NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void installFour() {
		for (int i = 1; i <= 4; i++) {
			// Packages app.a1 to app.a4 with classes App1 to App4.
			install("app.a" + i, "app.a" + i + ".App" + i);
		}
	}

	/**
	 * Returns the ResolveInfo that Global.getLauncherApps gives for the class, or null if that
	 * class is not a launcher app.
	 */
	private ResolveInfo launcherApp(String cls) {
		for (ResolveInfo info : Global.getLauncherApps(mApp)) {
			if (info.activityInfo.name.equals(cls)) {
				return info;
			}
		}
		return null;
	}

	private String stored() {
		// TreeSet sorts the names, so the string doesn't depend on row order; a null result gives
		// "[]".
		TreeSet<String> names = new TreeSet<String>();
		List<AppInfo> infos = mHandler.queryAllFromFilter();
		if (infos != null) {
			for (AppInfo info : infos) {
				names.add(info.className);
			}
		}
		return names.toString();
	}

	private void idleUntil(AppListMultiple activity, boolean finished) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// With finished false this waits for the adapter, and with true for the activity to
		// finish, up to 200 rounds of 20 ms. On timeout it returns quietly, so callers assert
		// afterwards.
		for (int i = 0; i < 200 && (finished ? !activity.isFinishing() : list.getAdapter() == null); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The row of the app with this label, as the list shows it. */
	private View row(AppListMultiple activity, String label) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row. With no match this returns
			// null, and the caller's click then throws NullPointerException.
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.app_label)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private AppListMultiple openList() throws InterruptedException {
		// setup runs create, start and resume, then this waits for the apps to load.
		AppListMultiple activity = Robolectric.buildActivity(AppListMultiple.class).setup().get();
		idleUntil(activity, false);
		return activity;
	}

	@Test
	public void storedAppShowsCheckedAndYesStoresTheChoice() throws Exception {
		installFour();
		// Stored before opening, so App1's row starts checked.
		mHandler.insertDataBase(launcherApp("app.a1.App1"));
		AppListMultiple activity = openList();
		assertTrue(((CheckBox) row(activity, "App1").findViewById(R.id.checkbox)).isChecked());
		assertTrue(!((CheckBox) row(activity, "App2").findViewById(R.id.checkbox)).isChecked());
		row(activity, "App2").performClick();
		row(activity, "App3").performClick();
		// Yes stores in the background and finishes, so the test idles until the activity
		// finishes.
		activity.findViewById(R.id.yes).performClick();
		idleUntil(activity, true);
		assertTrue(activity.isFinishing());
		assertEquals("[app.a1.App1, app.a2.App2, app.a3.App3]", stored());
	}

	@Test
	public void choiceRules() throws Exception {
		installFour();
		mHandler.insertDataBase(launcherApp("app.a1.App1"));
		AppListMultiple activity = openList();
		// a fourth app is one too many
		row(activity, "App2").performClick();
		row(activity, "App3").performClick();
		row(activity, "App4").performClick();
		// App1 is stored and App2 to App4 are checked, four in all, so Yes shows overflow_tip and
		// stores nothing.
		activity.findViewById(R.id.yes).performClick();
		assertEquals(mApp.getString(R.string.overflow_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("[app.a1.App1]", stored());

		// unchecking the stored one removes it
		activity = openList();
		// A new activity reads the stored set again, so App1 starts checked and one click unchecks
		// it.
		row(activity, "App1").performClick();
		activity.findViewById(R.id.yes).performClick();
		idleUntil(activity, true);
		assertEquals("[]", stored());

		activity = openList();
		// No finishes at once, with no background step to wait for.
		activity.findViewById(R.id.no).performClick();
		assertTrue(activity.isFinishing());

		activity = openList();
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling delivers the SCREEN_OFF broadcast, which finishes the open list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenClosedBeforeTheLoadedAppsArriveShowsNothing() throws Exception {
		installFour();
		// Only create runs, so the activity never resumes.
		ActivityController<AppListMultiple> controller = Robolectric.buildActivity(AppListMultiple.class).create();
		// the apps are loaded, but the screen closes before their message is handled
		for (int i = 0; i < 200 && (Integer) field(controller.get(), "mResidualNum") != 3; i++) {
			Thread.sleep(10);
		}
		// Gives the loader time to post its message before destroy.
		Thread.sleep(100);
		controller.destroy();
		// Assumes create showed a dialog, which would otherwise be null here; destroy must have
		// closed it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Idling now hands the pending message to the destroyed activity; the test fails if that
		// throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void handlerInsertsQueriesAndDeletesThroughTheProvider() throws Exception {
		installFour();
		mHandler.insertDataBase(launcherApp("app.a1.App1"));
		// A second insert of App1 and the list that repeats it add no duplicate, only App2.
		mHandler.insertDataBase(launcherApp("app.a1.App1"));
		mHandler.insertDataBase(new ArrayList<ResolveInfo>(Arrays.asList(launcherApp("app.a1.App1"), launcherApp("app.a2.App2"))));
		assertEquals("[app.a1.App1, app.a2.App2]", stored());
		// Residual is MAX_RECORD minus the stored rows: 3 - 2 = 1.
		assertEquals(1, mHandler.getResidualNum());

		mPm.deletePackage("app.a2");
		// Queries drop an uninstalled app at once, before its row is deleted.
		assertEquals("[app.a1.App1]", stored());
		// the uninstalled app's row is deleted in the background
		for (int i = 0; i < 100 && mHandler.getResidualNum() != 2; i++) {
			Thread.sleep(20);
		}
		assertEquals(2, mHandler.getResidualNum());

		mHandler.insertDataBase(new ArrayList<ResolveInfo>(Arrays.asList(launcherApp("app.a3.App3"), launcherApp("app.a4.App4"))));
		assertEquals(1, mHandler.deleteAppInfo("app.a1.App1"));
		// Deletes return the rows removed; the repeated App4 counts once, so 2, not 3.
		assertEquals(2, mHandler.deleteAppInfo(Arrays.asList("app.a3.App3", "app.a4.App4", "app.a4.App4")));
		// All rows are gone, so residual is back to 3.
		assertEquals(DataBaseHandler.MAX_RECORD, mHandler.getResidualNum());
	}

	@Test
	public void defaultAppUpdateKeepsTheIconWhenNoneIsGiven() {
		AppInfo app = new AppInfo();
		app.className = "app.a1.App1";
		app.packageName = "app.a1";
		app.icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Stores one default app record; the second update replaces its class name.
		mHandler.updateDefApp(app);
		app.className = "app.a2.App2";
		app.icon = null;
		// A null icon leaves the stored icon in place, and the package stays "app.a1" because it
		// is unchanged.
		mHandler.updateDefApp(app);
		AppInfo stored = mHandler.queryDefApp();
		assertEquals("app.a2.App2", stored.className);
		assertEquals("app.a1", stored.packageName);
		assertNotNull(stored.icon);
	}

	@Test
	public void newDatabaseHoldsTheDefaultPhoneAndSmsApps() {
		IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
		sms.addDataScheme("smsto");
		// The constants are "package/class" strings, split into the two parts install takes.
		String[] goDialer = AppIconData.GODIALER.split("/");
		String[] goSms = AppIconData.GOSMS.split("/");
		// the GO apps come first in launcher order, so they must be skipped
		install(goDialer[0], goDialer[1], dial);
		install(goSms[0], goSms[1], sms);
		install("org.dialer", "org.dialer.Dialer", dial);
		install("org.sms", "org.sms.Messages", sms);

		// With the file deleted, the next helper creates and seeds a new database.
		mApp.deleteDatabase("pure.db");
		Cursor cursor = new DataBaseHelper(mApp).getReadableDatabase().query(DataBaseHelper.TABLE_APP,
				new String[] { DataBaseHelper.CLASSNAME }, null, null, null, null, null);
		TreeSet<String> names = new TreeSet<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		// Only the other dialer and SMS apps are seeded, and the default record holds DEFAULT_APP.
		assertEquals("[org.dialer.Dialer, org.sms.Messages]", names.toString());
		assertEquals(DataBaseHelper.DEFAULT_APP, new DataBaseHandler(mApp).queryDefApp().className);
	}

	@Test
	public void iconKeyForAListedComponentOnly() {
		assertEquals("browser", AppIconData.matching("com.android.browser/com.android.browser.BrowserActivity"));
		// GODIALER is a known constant, yet it gives no icon key.
		assertNull(AppIconData.matching(AppIconData.GODIALER));
	}
}
