/*
 * Static helpers shared by the lock screen: density scaling, English date text, package and status
 * bar queries, vibration, and the broadcast that asks the host to unlock. Screen size and density
 * live in static fields. Until setScale runs, density stays 1.0 and dip2px returns dip values
 * unchanged.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;

import com.evrotia.goscreenlock.theme.cove.getjar.data.AppIconData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Global {

	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.action.unlock";

	/**
	 * Defaults used until some caller assigns the real screen size; both fields are public and
	 * writable.
	 */
	public static int sScreenWidth = 480;
	public static int sScreenHeight = 800;
	private static float sDensity = 1.0f;

	public static void setScale(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before truncating rounds positive results: 7 dip at density 1.5 is 10.5, plus
		// 0.5 gives 11.
		return (int) (dip * sDensity + 0.5f);
	}

	/**
	 * 按格式取当前时间（英文，星期名由ContentView再换成中文）
	 */
	public static String getDateTime(String pattern, Context context) {
		// Locale.ENGLISH keeps month, weekday and AM/PM names in English whatever the device
		// language. The context parameter is not used.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	public static boolean isChinese(Context context) {
		// True for any Chinese locale, whatever its country.
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the platform's status_bar_height dimension by name. An id of 0 means it is not
		// defined, and the method then returns 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms; the app needs the vibrate permission for this call.
		vibrator.vibrate(50);
	}

	/**
	 * 通知GOLocker解锁，type为null（普通）、phone或sms，可带上解锁后要打开的程序
	 */
	public static void sendUnlockWithIntent(Context context, String type, String packageName, String className) {
		Intent intent = new Intent(ACTION_UNLOCK);
		// type is always put, even when null, so a receiver reading it gets null for a plain
		// unlock.
		intent.putExtra("type", type);
		// The class name is sent only together with a package name.
		if (packageName != null) {
			intent.putExtra("pkgname", packageName);
			intent.putExtra("classname", className);
		}
		context.sendBroadcast(intent);
	}

	public static List<ResolveInfo> getLauncherApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	public static boolean isDialApp(Context context, String packageName, String className) {
		// className is not used. The result only says whether the package has any activity that
		// handles a dial intent.
		return answers(context, new Intent(Intent.ACTION_DIAL), packageName);
	}

	public static boolean isMessageApp(Context context, String packageName, String className) {
		// An SMS app here is one that answers a sendto intent with an empty smsto URI.
		return answers(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), packageName);
	}

	private static boolean answers(Context context, Intent intent, String packageName) {
		// Restricting the intent to one package makes the query answer for that package alone; an
		// empty list gives false.
		intent.setPackage(packageName);
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isGODialer(String packageName, String className) {
		// Compares the "package/class" form against the two dialer entries; either one matches.
		String component = packageName + "/" + className;
		return AppIconData.GODIALER.equals(component) || AppIconData.GODIALER2.equals(component);
	}

	public static boolean isGOSms(String packageName, String className) {
		return AppIconData.GOSMS.equals(packageName + "/" + className);
	}

	/**
	 * 收起通知栏
	 */
	public static void collapseStatusbar(Context context) {
		try {
			// Calls collapsePanels on the status bar service by reflection. A null service, a
			// missing method or a refused call ends in the catch and is only printed.
			Object statusBar = context.getSystemService("statusbar");
			statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
