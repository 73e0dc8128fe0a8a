/*
 * Plain data holder that groups an AppInfo with the image, text and layout views shown for it,
 * public flags marking its kind (dialer, messager, camera, browser or custom), and two stored
 * margin values.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.data.AppInfo;

public class AppView {
	/**
	 * Every kind flag starts false and nothing here sets one, so callers decide which applies; the
	 * class does not stop several being true at once.
	 */
	public boolean isDialer = false;
	public boolean isMessager = false;
	public boolean isCamera = false;
	public boolean isBrowser = false;
	public boolean isCustom = false;
	public AppInfo appInfo;
	public ImageView plusView;
	public ImageView iconView;
	public ImageView deleteView;
	public TextView appNameView;
	public FrameLayout colorLayout;
	public FrameLayout missedLayout;
	public TextView missedTextView;
	public View parentLayout;
	public int originalLeftMargin;
	public int originalTopMargin;
}
