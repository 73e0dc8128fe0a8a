/*
 * Draws one part of a time string as a row of bitmaps loaded by resource name. setTime replaces
 * the images for the current part, then requests a new measure and draw. onMeasure sizes the view
 * to the images placed side by side, and onDraw paints them left to right. mTimeFormat selects
 * which part is shown, and mTime24 decides whether the AM/PM part shows anything. onDestroy
 * recycles the images.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * 用图片显示时间的一部分：时、分或上下午（图片名为 前缀_0 … 前缀_9、前缀_am、前缀_pm）
 */
public class TimeView extends View {

	/**
	 * Patterns that produce the two input shapes setTime expects: index 0 gives "09:41 AM" and
	 * index 1 gives "21:41".
	 */
	public static String[] sStrTimeFormat = { "hh:mm a", "HH:mm" };

	private String mPrefix = null;
	/**
	 * 1 for a 24-hour clock, 0 otherwise. Only 0 lets the AM/PM part show an image.
	 */
	private int mTime24 = 0;
	private String mTimeFormat = Constants.sHourFormat;
	private Bitmap[] mBitmaps = new Bitmap[0];

	public TimeView(Context context, String prefix, int time24) {
		super(context);
		mPrefix = prefix;
		mTime24 = time24;
	}

	public int getTime24() {
		return mTime24;
	}

	public void setTime24(boolean is24) {
		mTime24 = is24 ? 1 : 0;
	}

	public void setTimeFormat(String format) {
		mTimeFormat = format;
	}

	/**
	 * @param time 形如 "09:41 AM"（12小时）或 "21:41"（24小时）
	 */
	public void setTime(String time) {
		// Old bitmaps are recycled before new ones are decoded, so the view holds only one set at
		// a time.
		onDestroy();
		if (Constants.sAmPm.equals(mTimeFormat)) {
			// 24小时制没有上下午标志
			if (mTime24 == 0 && time.length() > 6) {
				// The mark starts at index 6 in "09:41 AM": "AM" becomes "am", or "am_cn" in
				// Chinese, so the image loaded is prefix_am or prefix_am_cn. Shorter input leaves
				// the view empty.
				String mark = time.substring(6).toLowerCase();
				mBitmaps = new Bitmap[] { decode(Global.isChinese(getContext()) ? mark + "_cn" : mark) };
			}
		} else {
			// Hours are the first two characters and minutes are characters 3 and 4, so "21:41"
			// gives "21" or "41". Input shorter than five characters throws.
			String digits = Constants.sHourFormat.equals(mTimeFormat) ? time.substring(0, 2) : time.substring(3, 5);
			mBitmaps = new Bitmap[digits.length()];
			for (int i = 0; i < digits.length(); i++) {
				mBitmaps[i] = decode(String.valueOf(digits.charAt(i)));
			}
		}
		// requestLayout is needed because the width changes with the images; invalidate alone
		// would keep the old size.
		requestLayout();
		invalidate();
	}

	private Bitmap decode(String name) {
		int id = getResources().getIdentifier(mPrefix + "_" + name, "drawable", getContext().getPackageName());
		return BitmapFactory.decodeResource(getResources(), id);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: width is the sum of the image widths and height is the
		// tallest image. Two 36-pixel digits give a width of 72, and no images give 0 by 0.
		int width = 0;
		int height = 0;
		for (Bitmap bitmap : mBitmaps) {
			width += bitmap.getWidth();
			height = Math.max(height, bitmap.getHeight());
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = 0;
		for (Bitmap bitmap : mBitmaps) {
			canvas.drawBitmap(bitmap, left, 0, null);
			left += bitmap.getWidth();
		}
	}

	public void onDestroy() {
		for (Bitmap bitmap : mBitmaps) {
			bitmap.recycle();
		}
		// Reset to an empty array so a second call, a measure or a draw never touches recycled
		// bitmaps.
		mBitmaps = new Bitmap[0];
	}
}
