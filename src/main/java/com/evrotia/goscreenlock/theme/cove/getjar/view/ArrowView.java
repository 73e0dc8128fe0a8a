/*
 * Shows a looping three-frame arrow animation. A background thread steps a frame number every 500
 * ms and requests a redraw, and onDraw paints the matching bitmap at the top-left corner. The
 * constructor decodes the bitmaps and starts the thread at once. onPause stops the thread, and
 * onDestroy also recycles the bitmaps.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.evrotia.goscreenlock.theme.cove.getjar.R;

public class ArrowView extends View {

	private Bitmap mFirBitmap = null;
	private Bitmap mSecBitmap = null;
	private Bitmap mThirBitmap = null;
	private Thread mThread = null;
	/**
	 * Frame to draw, 1 to 3; any other value draws nothing.
	 */
	private int mArrowNum = 1;
	private final Runnable mRunnable = new Runnable() {

		public void run() {
			int index = 1;
			while (!Thread.currentThread().isInterrupted()) {
				try {
					// index runs 1, 2, 3 and resets when it reaches 4, so the frames go 1, 2, 3, 1
					// and so on.
					mArrowNum = index % 4;
					index++;
					if (index == 4) {
						index = 1;
					}
					postInvalidate();
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws, so it is set again here;
					// that lets the loop test end the thread.
					Thread.currentThread().interrupt();
					e.printStackTrace();
				}
			}
		}
	};

	public ArrowView(Context context) {
		super(context);
		init(context);
		startChargingAnimation();
	}

	private void init(Context context) {
		mFirBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow1);
		mSecBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow2);
		mThirBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow3);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (mArrowNum) {

		case 1:
			canvas.drawBitmap(mFirBitmap, 0, 0, null);
			break;
		case 2:
			canvas.drawBitmap(mSecBitmap, 0, 0, null);
			break;
		case 3:
			canvas.drawBitmap(mThirBitmap, 0, 0, null);
			break;
		default:
			break;

		}
	}

	public void startChargingAnimation() {
		mThread = new Thread(mRunnable);
		mThread.start();
	}

	public void stopChargingAnimation() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	public void onPause() {
		stopChargingAnimation();
	}

	public void onDestroy() {
		// Each bitmap is recycled only if it is not already recycled, then dropped, so a second
		// onDestroy skips it.
		if (mFirBitmap != null && !mFirBitmap.isRecycled()) {
			mFirBitmap.recycle();
			mFirBitmap = null;
		}

		if (mSecBitmap != null && !mSecBitmap.isRecycled()) {
			mSecBitmap.recycle();
			mSecBitmap = null;
		}

		if (mThirBitmap != null && !mThirBitmap.isRecycled()) {
			mThirBitmap.recycle();
			mThirBitmap = null;
		}

		stopChargingAnimation();
	}

}
