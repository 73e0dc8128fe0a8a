/*
 * ImageView subclass that draws its image with anti-aliasing and bitmap filtering: each
 * constructor builds one PaintFlagsDrawFilter, and onDraw installs it on the canvas before the
 * normal ImageView drawing runs.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private PaintFlagsDrawFilter mDrawFilter = null;
	
	public MyImageView(Context context) {
		super(context);
		// Clear mask 0 removes no paint flags, while the set mask adds anti-aliasing and bitmap
		// filtering to every paint used while this filter is active.
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Installing the filter before super.onDraw is what makes the image drawing use it; set
		// afterwards, the image would already have been drawn without it.
		canvas.setDrawFilter(mDrawFilter);
		super.onDraw(canvas);
	}

}
