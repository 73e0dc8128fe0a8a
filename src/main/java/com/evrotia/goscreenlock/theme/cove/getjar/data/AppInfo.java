/*
 * Holds one app's package name, activity class name and icon, each null until set.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import android.graphics.Bitmap;

public class AppInfo {
	
	public String packageName;
	public String className;
	public Bitmap icon;
}
