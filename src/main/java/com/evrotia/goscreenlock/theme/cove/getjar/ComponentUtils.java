/*
 * Wraps PackageManager calls that set a component's enabled state, passing DONT_KILL_APP so the
 * owning app keeps running. It also reads a uid string from the raw resource R.raw.uid, returning
 * "200" when the read fails.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;

public class ComponentUtils {
	public static void disableComponent(Context context, String packageName, String className) {
		final ComponentName component = new ComponentName(packageName, className);
		context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}
	
	public static void enableComponent(Context context, String packageName, String className) {
		final ComponentName component = new ComponentName(packageName, className);
		context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
	
	public static String getUid(Context context) {
		String uid = "200";

		InputStream is = context.getResources().openRawResource(R.raw.uid);
		byte[] buffer = new byte[64];
		try {
			// Only one read of at most 64 bytes is made, so anything past 64 bytes is ignored. The
			// bytes are decoded with the platform default charset and trimmed of surrounding
			// whitespace.
			int count = is.read(buffer);
			byte[] newbuf = new byte[count];
			for (int i = 0; i < count; i++) {
				newbuf[i] = buffer[i];
			}
			uid = new String(newbuf).trim();
		} catch (IOException e) {
			uid = "200";
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uid;
	}
}
