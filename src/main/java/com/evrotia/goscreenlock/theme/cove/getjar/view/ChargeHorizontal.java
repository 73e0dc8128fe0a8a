/*
 * Draws a horizontal battery whose fill follows the battery level and, while charging, sweeps to
 * the right past it. onDraw stacks three bitmaps in an offscreen layer: a mask shifted right by
 * mInitialPosition, the inside image cut by that mask, then the outline. refreshBatteryLevel maps
 * the level to that shift. refreshBatteryState starts or stops a thread that advances the shift
 * and posts redraws, and when the thread ends it puts the shift back at the level.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.evrotia.goscreenlock.theme.cove.getjar.R;

public class ChargeHorizontal extends View {

	private Bitmap mChargeInBitmap = null;
	private Bitmap mChargeMaskBitmap = null;
	private Bitmap mChargeOutBitmap = null;
	private Paint mPaint = null;
	private Thread mThread = null;
	/**
	 * Horizontal pixel offset of the mask in onDraw; it is set from the level and moved by the
	 * animation thread.
	 */
	private int mInitialPosition = 0;
	private float mX = 0;
	private float mY = 0;
	private float mLength;
	private float mHeight;
	private int mBatteryLevel = 0;
	private boolean mRun = false;

	private final Runnable mRunnable = new Runnable() {

		public void run() {
			while (mRun) {
				// Moves 5 px every 300 ms and jumps back to the level position once past the
				// outline width. For example, width 100 and level 40 go 40, 45 … 100, 105, then
				// back to 40.
				mInitialPosition += 5;
				if (mInitialPosition > mLength) {
					mInitialPosition = (int) (((float) mBatteryLevel / 100) * mLength);
				}
				postInvalidate();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Runs once stopChargingAnimation has cleared mRun, so the last frame shows the real
			// level rather than a mid-sweep position.
			if (!mRun) {
				mInitialPosition = (int) (((float) mBatteryLevel / 100) * mLength);
				postInvalidate();
			}

		}
	};

	public ChargeHorizontal(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mChargeInBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery2);
		mChargeMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery2_mask);
		mChargeOutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery2_out);

		mLength = mChargeOutBitmap.getWidth();
		mHeight = mChargeOutBitmap.getHeight();

		mPaint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The offscreen layer keeps the SRC_OUT step below from touching whatever is already drawn
		// under the view.
		int count = canvas.saveLayer(mX, mY, mX + mLength, mY + mHeight, null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.drawBitmap(mChargeMaskBitmap, mX + mInitialPosition, mY, mPaint);
		// With SRC_OUT the inside bitmap stays only where the shifted mask left the layer
		// transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawBitmap(mChargeInBitmap, mX, mY, mPaint);
		mPaint.setXfermode(null);

		canvas.drawBitmap(mChargeOutBitmap, mX, mY, mPaint);
		canvas.restoreToCount(count);
	}

	public void refreshBatteryState(int status) {
		// Status 0 stops the animation; any other status starts it.
		if (status == 0) {
			mRun = false;
			stopChargingAnimation();
			return;
		}
		startChargingAnimation();
	}

	public void refreshBatteryLevel(int level) {
		mBatteryLevel = level;
		// The level is a percentage of the outline width, so level 50 on a 120 px outline gives
		// 60. No redraw is requested here.
		mInitialPosition = (int) (((float) level / 100) * mLength);
	}

	public void startChargingAnimation() {
		// One animation at a time: a repeated charging report keeps the running one.
		if (mThread != null) {
			return;
		}
		mRun = true;
		mThread = new Thread(mRunnable);
		mThread.start();
	}

	public void stopChargingAnimation() {
		mRun = false;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	public void onPause() {
		stopChargingAnimation();
	}

	public void onDestroy() {
		if (mChargeMaskBitmap != null && !mChargeMaskBitmap.isRecycled()) {
			mChargeMaskBitmap.recycle();
			mChargeMaskBitmap = null;
		}

		if (mChargeInBitmap != null && !mChargeInBitmap.isRecycled()) {
			mChargeInBitmap.recycle();
			mChargeInBitmap = null;
		}

		if (mChargeOutBitmap != null && !mChargeOutBitmap.isRecycled()) {
			mChargeOutBitmap.recycle();
			mChargeOutBitmap = null;
		}

		if (mPaint != null) {
			mPaint = null;
		}

		stopChargingAnimation();
	}

}
