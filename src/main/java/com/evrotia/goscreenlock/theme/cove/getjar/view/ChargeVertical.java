/*
 * Draws a vertical battery whose fill follows the battery level and, while charging, creeps upward
 * past it. onDraw builds an offscreen layer from a mask lifted by mInitialPosition, the inside
 * image cut by that mask, and the outline on top. refreshBatteryLevel maps the level to the lift.
 * refreshBatteryState starts or stops a thread that raises the lift and posts redraws, and the
 * lift is reset to the level when that thread ends.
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

public class ChargeVertical extends View {

	private Bitmap mChargeInBitmap = null;
	private Bitmap mChargeMaskBitmap = null;
	private Bitmap mChargeOutBitmap = null;
	private Thread mThread = null;
	private Paint mPaint = null;
	private float mX = 0;
	private float mY = 0;
	/**
	 * Vertical pixel lift of the mask in onDraw; it is set from the level and raised by the
	 * animation thread.
	 */
	private int mInitialPosition = 0;
	private float mLength;
	private float mHeight;
	private int mBatteryLevel = 0;
	private boolean mRun = false;

	private final Runnable mRunnable = new Runnable() {

		public void run() {
			while (mRun) {
				// Rises 1 px every 500 ms over a range of the outline height minus 2. For example,
				// height 102 and level 30 go 30, 31 … 100, 101, then back to 30.
				mInitialPosition += 1;
				if (mInitialPosition > mHeight - 2) {
					mInitialPosition = (int) (((float) mBatteryLevel / 100) * (mHeight - 2));
				}
				postInvalidate();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Runs once mRun has been cleared, so the last frame shows the real level rather than
			// a mid-climb position.
			if (!mRun) {
				mInitialPosition = (int) (((float) mBatteryLevel / 100) * (mHeight - 2));
				postInvalidate();
			}
		}
	};

	public ChargeVertical(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mChargeInBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_inside);
		mChargeMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_mask);
		mChargeOutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_outside);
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
		// Lifting the mask by mInitialPosition px shifts its coverage upward. SRC_OUT then keeps
		// the inside bitmap only where the mask left the layer transparent.
		canvas.drawBitmap(mChargeMaskBitmap, mX, mY - mInitialPosition, mPaint);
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
		// Level 25 with height 102 gives 25 px, since the range is height minus 2. No redraw is
		// requested here.
		mInitialPosition = (int) (((float) level / 100) * (mHeight - 2));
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
