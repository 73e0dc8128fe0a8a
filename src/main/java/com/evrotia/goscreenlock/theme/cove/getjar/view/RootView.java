package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

/**
 * 主布局
 */
public class RootView extends FrameLayout {
	
	public static String sDateFormat = "default";
	public static boolean sIsFullScreen = false; 
    private ContentView mContentView = null; //时间控件
    private ChargeHorizontal mChargeHorizontal = null; //横向充电动画
    private ChargeVertical mChargeVertical = null; //充电纵向动画
    private TextView mChargeText = null;   //电量百分比
    private ImageView mPointFirst = null;  //第一个Point
    private ImageView mPointSecond = null; //第二个Point
    private ImageView mUnlockLineView = null; //渐变滑动条
    private ArrowView mArrowView = null;    //滑动圆点
    private ImageView mUnlockView = null;  //滑动解锁
    private ImageView mPhoneView = null;   //未接电话解锁
    private ImageView mSmsView = null;     //未读短信解锁
    private ImageView mUnlockBg = null;
    private MissPhoneView mMissPhoneView = null; //未接电话
    private UnreadSmsView mUnreadSmsView = null; //未读短信
    private MusicView mMusicView = null;
    private Bitmap mBitmap = null;
    private FrameLayout.LayoutParams mChargeHorizParams = null;
    private FrameLayout.LayoutParams mChargeVerParams = null;
    private FrameLayout.LayoutParams mChargeTextParams = null;
    private FrameLayout.LayoutParams mPointFirParams = null;
    private FrameLayout.LayoutParams mPointSecParams = null;
    private FrameLayout.LayoutParams mUnlockLineParams = null;
    private FrameLayout.LayoutParams mArrowViewParams = null;
    private FrameLayout.LayoutParams mUnlockViewParams = null;
    private FrameLayout.LayoutParams mPhoneViewParams = null;
    private FrameLayout.LayoutParams mSmsViewParams = null;
    private FrameLayout.LayoutParams mUnlockBgParams = null;
    private FrameLayout.LayoutParams mMusicParams = null;
    private FrameLayout.LayoutParams mContentParams = null;
    private Context mContext=null; //context
    private DisplayMetrics mDm = null;
    private boolean mIsDisplayDate = true; //是否显示日期
    private int mIsTime24 = 0;	//是否12，24小时	
    private int mWidth = 480;
    private int mHeight = 800;
    public boolean mIsquake = true;  //震动开关
    private int mCall = 10; //未接电话个数
    private int mSMS = 10;  //未读短信个数
    private int mBatteryState = 0; //当前充电装态
    private int mBatteryLevel = 0; //当前电量
    private float mInitialY = 0;    // 初始点的Y坐标
    private float mInitialX = 0;     //初始点的X坐标
    private float mCurrentY = 0;      //当前点Y坐标
    private float mCurrentX = 0;      //当前点X坐标
    private int mDistanceY = 0;     //Y轴距离差
    private int mDistanceX = 0;     //X轴距离差
    /**
     * Counts MOVE events beyond half width, so that unlockQuake vibrates once per crossing.
     */
    private int mMovesPastHalf = 0;       //为了在滑动到极限距离时，震动一次
    private boolean mIsTouchStart = false;
    private int mUnlockTo = 0; //当前拖动的目标
    private int mUnlockMode = UNLOCK_LEFT; //当前显示的解锁方式（普通、未接电话或未读短信）
    private int mWid = 0;
    private final static int UNLOCK_LEFT = 114; //普通滑动解锁
    private final static int UNLOCK_UP = 115; //未接电话解锁
    private final static int UNLOCK_DOWN = 116; //未读短信解锁
    private final static int MUSIC_RIGHT = 117; //音乐页滑动
    private final static int UNLOCK_RIGHT = 118; //时间页滑动
	
        
    private OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A handle is armed only when it is the one currently shown (mUnlockMode). mUnlockTo
			// then holds the handle grabbed for this gesture until the next armed DOWN.
			if (v == mUnlockView && mUnlockMode == UNLOCK_LEFT) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIsTouchStart = true;
					mUnlockTo = UNLOCK_LEFT;
					mUnlockView.setImageResource(R.drawable.unlock_click);
					mPhoneView.setVisibility(View.VISIBLE);
					mSmsView.setVisibility(View.VISIBLE);
					mUnlockBg.setVisibility(View.VISIBLE);
				}
			} else if (v == mPhoneView && mUnlockMode == UNLOCK_UP) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIsTouchStart = true;
					mUnlockTo = UNLOCK_UP;
					mUnlockView.setImageResource(R.drawable.unlock_unclick);
					mUnlockView.setVisibility(View.VISIBLE);
					mSmsView.setVisibility(View.GONE);
					mUnlockBg.setVisibility(View.VISIBLE);
				}
			} else if (v == mSmsView && mUnlockMode == UNLOCK_DOWN) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIsTouchStart = true;
					mUnlockTo = UNLOCK_DOWN;
					mUnlockView.setImageResource(R.drawable.unlock_unclick);
					mUnlockView.setVisibility(View.VISIBLE);
					mPhoneView.setVisibility(View.GONE);
					mUnlockBg.setVisibility(View.VISIBLE);
				}
			} else if (v == mContentView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIsTouchStart = true;
					mUnlockTo = UNLOCK_RIGHT;
				}
			} else if (v == mMusicView) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIsTouchStart = true;
					mUnlockTo = MUSIC_RIGHT;
				}
			}
			// Returning false leaves the DOWN unconsumed here, so it reaches this view's
			// onTouchEvent, which records the start point and tracks the rest of the gesture. This
			// listener only chooses which target the gesture drives.
			return false;
		}
	};
	
	
	
	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RootView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * onStart(接收数据，更新布局)
	 * @param bundle
	 */
	public void onStart(Bundle bundle) {
		setVisibility(View.VISIBLE);

		if (bundle != null) {
			mIsDisplayDate = bundle.getBoolean("isdisplaydate");
			sDateFormat = bundle.getString("dateformat");
			mIsquake = bundle.getBoolean("isquake");
			mIsTime24 = bundle.getInt("istime24");
			mCall = bundle.getInt("call");
			mSMS = bundle.getInt("sms");
			mBatteryState = bundle.getInt("batterystate");
			mBatteryLevel = bundle.getInt("batterylevel");
			Log.i("RootViewOnstart", "" + mBatteryLevel);
            sIsFullScreen = bundle.getBoolean("isfullscreen");

            Global.getStatusBarHeight(mContext);


            if (mContentView != null) {
				// istime24 == 1 selects 24-hour display. Any other value selects 12-hour.
				mContentView.updateIsTime24(mIsTime24 == 1);
				mContentView.setDisplayDate(mIsDisplayDate);
				mContentView.refreshDateFormat();
			}
			
			if (!mIsDisplayDate) {
				mContentView.setAlpha();
				mChargeHorizontal.setVisibility(View.GONE);
				mChargeVertical.setVisibility(View.GONE);
				mChargeText.setVisibility(View.GONE);
				
			}

			if (mChargeHorizontal != null) {
				mChargeHorizontal.refreshBatteryState(mBatteryState);
				mChargeHorizontal.refreshBatteryLevel(mBatteryLevel);
			}
			if (mChargeVertical != null) {
				mChargeVertical.refreshBatteryState(mBatteryState);
				mChargeVertical.refreshBatteryLevel(mBatteryLevel);
			}
			if (mChargeText != null) {
				// Full battery shifts the vertical indicator left to +67dp, matching the full case
				// in onTouchEvent and midLayout.
				if (mBatteryLevel == 100 || mBatteryState == 3) {
					mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
					+ Global.dip2px(67);
				}
				mChargeText.setText(mBatteryLevel + "%");
			}
			
		}

	}
	
	
	/**
	 * Global.sScreenWidth/sScreenHeight must be set before the add* calls, because they compute
	 * all their margins from them.
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.bg);
		mContext = context;
		mDm = context.getResources().getDisplayMetrics();
		mWidth = mDm.widthPixels;
		mHeight = mDm.heightPixels;
		Global.sScreenWidth = mWidth;
		Global.sScreenHeight = mHeight;
		Global.setScale(context);

		// The FrameLayout draws children in addView order, so this call order decides which views
		// overlap which. mUnlockBg, added after the handles, draws above them.
		addChargeView();
		addContentView();
		addPointView();
		addLockView();
		addUnreadView();
		addMusicView();
		
	}

	/**
	 * 添加音乐图标
	 */
	private void addMusicView() {
		mMusicView = new MusicView(mContext);
		mMusicParams = new FrameLayout.LayoutParams(Global.sScreenWidth,
				Global.sScreenHeight / 4);
		mMusicParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mMusicParams.topMargin = Global.dip2px(60);
		// The music page starts off-screen, exactly one screen width to the right.
		mMusicParams.leftMargin = Global.sScreenWidth;
		mMusicView.setLayoutParams(mMusicParams);
		mMusicView.setOnTouchListener(mOnTouchListener);
		addView(mMusicView);
	}

	
	/**
	 * 添加时间，日期控件
	 */
	private void addContentView() {
		mContentView = new ContentView(mContext);
		mContentParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Global.dip2px(150));
		mContentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mContentParams.topMargin = Global.dip2px(60);
		mContentView.setLayoutParams(mContentParams);
		mContentView.setOnTouchListener(mOnTouchListener);
		addView(mContentView);
	}

	/**
	 * 添加充电动画控件
	 */
	private void addChargeView() {
		mChargeHorizontal = new ChargeHorizontal(mContext);
		mChargeHorizParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mChargeHorizParams.gravity = Gravity.LEFT;
		mChargeHorizParams.topMargin = Global.dip2px(168);
		mChargeHorizParams.leftMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(112);
		mChargeHorizontal.setLayoutParams(mChargeHorizParams);
		addView(mChargeHorizontal);

		mChargeVertical = new ChargeVertical(mContext);
		mChargeVerParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mChargeVerParams.gravity = Gravity.LEFT;
		mChargeVerParams.topMargin = Global.dip2px(172);
		mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
				+ Global.dip2px(75);
		
		mChargeVertical.setLayoutParams(mChargeVerParams);
		addView(mChargeVertical);

		mChargeText = new TextView(mContext);
		mChargeTextParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mChargeTextParams.gravity = Gravity.RIGHT;
		mChargeTextParams.topMargin = Global.dip2px(168);
		// The right-gravity text sits mirrored to the horizontal bar: both are sw/2-112dp from
		// their own edge.
		mChargeTextParams.rightMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(112);
		mChargeText.setLayoutParams(mChargeTextParams);
		addView(mChargeText);

	}


	/**
	 * 添加指示图标
	 */
	private void addPointView() {
		mPointFirst = new ImageView(mContext);
		mPointFirst.setImageResource(R.drawable.point_click);
		mPointFirParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPointFirParams.gravity = Gravity.TOP;
		mPointFirParams.topMargin = Global.dip2px(25);
		mPointFirParams.leftMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(17);
		mPointFirst.setLayoutParams(mPointFirParams);
		addView(mPointFirst);

		mPointSecond = new ImageView(mContext);
		mPointSecond.setImageResource(R.drawable.point_unclick);
		mPointSecParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPointSecParams.gravity = Gravity.TOP;
		mPointSecParams.topMargin = Global.dip2px(25);
		mPointSecParams.leftMargin = (Global.sScreenWidth / 2)
				+ Global.dip2px(9);
		mPointSecond.setLayoutParams(mPointSecParams);
		addView(mPointSecond);

	}

	/**
	 * 添加滑动解锁相关控件
	 */
	private void addLockView() {
		mUnlockLineView = new ImageView(mContext);
		mUnlockLineView.setBackgroundResource(R.drawable.unlock_bar);
		mUnlockLineParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mUnlockLineParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The base row is screenHeight/6*5, with integer division first. On an 800 px screen that
		// is 133*5 = 665 px, not 666.
		mUnlockLineParams.topMargin = (Global.sScreenHeight) / 6 * 5
				- Global.dip2px(5);
		mUnlockLineView.setLayoutParams(mUnlockLineParams);
		addView(mUnlockLineView);

		// Decoded only to read the bar width into mWid. It is recycled in onDestroy.
		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.unlock_bar);
		mWid = mBitmap.getWidth();
		Log.i("BAR::", "Wid:"+mWid);
		
		mArrowView = new ArrowView(mContext);
		mArrowViewParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mArrowViewParams.gravity = Gravity.LEFT;
		mArrowViewParams.topMargin = (Global.sScreenHeight) / 6 * 5
				- Global.dip2px(5);
		mArrowViewParams.leftMargin = (Global.sScreenWidth / 2)
				+ Global.dip2px(85);
		mArrowView.setLayoutParams(mArrowViewParams);
		addView(mArrowView);

		mUnlockView = new ImageView(mContext);
		mUnlockView.setImageResource(R.drawable.unlock_normal);
		mUnlockViewParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Global.dip2px(100));
		mUnlockViewParams.gravity = Gravity.TOP | Gravity.LEFT;
		mUnlockViewParams.leftMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(135);
		mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6 * 5
				- Global.dip2px(46);
		mUnlockView.setLayoutParams(mUnlockViewParams);
		mUnlockView.setOnTouchListener(mOnTouchListener);
		addView(mUnlockView);

		mPhoneView = new ImageView(mContext);
		mPhoneView.setImageResource(R.drawable.phone_unclick);
		mPhoneViewParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Global.dip2px(100));
		mPhoneViewParams.gravity = Gravity.LEFT;
		mPhoneViewParams.leftMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(135);
		mPhoneViewParams.topMargin = (Global.sScreenHeight) / 6 * 5
				- Global.dip2px(85);
		mPhoneView.setLayoutParams(mPhoneViewParams);
		mPhoneView.setOnTouchListener(mOnTouchListener);
		mPhoneView.setVisibility(View.GONE);
		addView(mPhoneView);

		mSmsView = new ImageView(mContext);
		mSmsView.setImageResource(R.drawable.sms_unclick);
		mSmsViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				Global.dip2px(100));
		mSmsViewParams.gravity = Gravity.LEFT;
		mSmsViewParams.leftMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(135);
		mSmsViewParams.topMargin = (Global.sScreenHeight) / 6 * 5
				- Global.dip2px(10);
		mSmsView.setLayoutParams(mSmsViewParams);
		mSmsView.setOnTouchListener(mOnTouchListener);
		mSmsView.setVisibility(View.GONE);
		addView(mSmsView);
		
		mUnlockBg = new ImageView(mContext);
		mUnlockBg.setImageResource(R.drawable.unlock_bg);
		mUnlockBgParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mUnlockBgParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		
		mUnlockBgParams.leftMargin = (Global.sScreenWidth / 2)
		- Global.dip2px(130);
		mUnlockBg.setLayoutParams(mUnlockBgParams);
		mUnlockBg.setVisibility(View.GONE);
		addView(mUnlockBg);

	}
	
	
	/**
	 * 添加未读短信和未接电话
	 */
	private void addUnreadView() {
		mMissPhoneView = new MissPhoneView(mContext);
		mMissPhoneView.setVisibility(View.GONE);
		addView(mMissPhoneView);
		
		mUnreadSmsView = new UnreadSmsView(mContext);
		mUnreadSmsView.setVisibility(View.GONE);
		addView(mUnreadSmsView);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// DOWN always resets the distances. UP reads the distances left by the last MOVE, so a tap
		// with no movement ends with both at 0.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mInitialY = event.getY();
			mInitialX = event.getX();
			mDistanceY = 0;
			mDistanceX = 0;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves are ignored unless the DOWN landed on an armed child. mUnlockTo is not cleared
			// on UP, so a later UP still switches on the last target.
			if (mIsTouchStart) {
				mCurrentY = event.getY();
				mCurrentX = event.getX();
				mDistanceY = (int) (mCurrentY - mInitialY);
				mDistanceX = (int) (mCurrentX - mInitialX);

				switch (mUnlockTo) {
				case UNLOCK_LEFT:
					if (mDistanceX > 0) {
						unlockQuake();
						mUnlockViewParams.leftMargin = (Global.sScreenWidth / 2)
								- Global.dip2px(135) + mDistanceX;
						mUnlockView.setLayoutParams(mUnlockViewParams);
					}
					if (mUnlockMode == UNLOCK_LEFT) {
						// While dragging the normal handle, the three slots rotate. The top slot
						// is base-85dp, the middle is base-46dp and the bottom is base-10dp. The
						// handle that will become active is drawn in the middle slot.
						if (mDistanceX < Global.dip2px(5) && (mDistanceY < -Global.dip2px(40) )) {
							mUnlockView
									.setImageResource(R.drawable.unlock_unclick);
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(85);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mSmsViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mSmsView.setLayoutParams(mSmsViewParams);
							mSmsView.setImageResource(R.drawable.sms_click);
							mSmsView.setVisibility(View.VISIBLE);
							mPhoneView.setVisibility(View.GONE);
						} else if (mDistanceX < Global.dip2px(5) &&(mDistanceY > Global.dip2px(40) ) ) {
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(10);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mUnlockView
									.setImageResource(R.drawable.unlock_unclick);
							mPhoneViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mPhoneView.setLayoutParams(mPhoneViewParams);
							mPhoneView.setImageResource(R.drawable.phone_click);
							mPhoneView.setVisibility(View.VISIBLE);
							mSmsView.setVisibility(View.GONE);
						} else {
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mUnlockView.setImageResource(R.drawable.unlock_click);
							mPhoneViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(85);
							mPhoneView.setLayoutParams(mPhoneViewParams);
							mPhoneView.setImageResource(R.drawable.phone_unclick);
							mSmsViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(10);
							mSmsView.setLayoutParams(mSmsViewParams);
							mSmsView.setImageResource(R.drawable.sms_unclick);
							mPhoneView.setVisibility(View.VISIBLE);
							mSmsView.setVisibility(View.VISIBLE);
						}
					}
					break;
				//未接电话
				case UNLOCK_UP:
					if (mDistanceX > 0) {
						unlockQuake();
						mPhoneViewParams.leftMargin = (Global.sScreenWidth / 2)
								- Global.dip2px(135) + mDistanceX;
						mPhoneView.setLayoutParams(mPhoneViewParams);
					}
					
					if (mUnlockMode == UNLOCK_UP) {
						if (mDistanceX < Global.dip2px(5) && (mDistanceY < -Global.dip2px(40))) {
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mUnlockView.setImageResource(R.drawable.unlock_click);
							mPhoneViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(85);
							mPhoneView.setLayoutParams(mPhoneViewParams);
							mPhoneView.setImageResource(R.drawable.phone_unclick);
						} else {
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(10);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mUnlockView
									.setImageResource(R.drawable.unlock_unclick);
							mPhoneViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mPhoneView.setLayoutParams(mPhoneViewParams);
							mPhoneView.setImageResource(R.drawable.phone_click);
						}
					}
					break;
					
				//未读短信
				case UNLOCK_DOWN:
					if (mDistanceX > 0) {
						unlockQuake();
						// The SMS handle follows the finger from a base offset by mWid/2, where
						// mWid is the unlock bar bitmap width.
						mSmsViewParams.leftMargin = (Global.sScreenWidth / 2)
								- mWid / 2 + mDistanceX;
						mSmsView.setLayoutParams(mSmsViewParams);
					}
					if (mUnlockMode == UNLOCK_DOWN) {
						if (mDistanceX < Global.dip2px(5) && (mDistanceY > Global.dip2px(40) )) {
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mUnlockView.setImageResource(R.drawable.unlock_click);
							mSmsViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(10);
							mSmsView.setLayoutParams(mSmsViewParams);
							mSmsView.setImageResource(R.drawable.sms_unclick);
						} else {
							mUnlockViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(85);
							mUnlockView.setLayoutParams(mUnlockViewParams);
							mUnlockView
									.setImageResource(R.drawable.unlock_unclick);
							mSmsViewParams.topMargin = (Global.sScreenHeight) / 6
									* 5 - Global.dip2px(46);
							mSmsView.setLayoutParams(mSmsViewParams);
							mSmsView.setImageResource(R.drawable.sms_click);

						}
					}
					break;
					
				// Music page swipe: every element moves right by dx. The content starts one screen
				// width to the left, so at dx = sw it is back at 0.
				case MUSIC_RIGHT:
					if (mDistanceX > 0) {
						mMusicParams.leftMargin = mDistanceX;
						mMusicView.setLayoutParams(mMusicParams);

						mContentParams.leftMargin = -Global.sScreenWidth + mDistanceX;
						mContentView.setLayoutParams(mContentParams);

						mChargeHorizParams.leftMargin = -Global.sScreenWidth / 2
								- Global.dip2px(112) + mDistanceX;
						mChargeHorizontal.setLayoutParams(mChargeHorizParams);
						mChargeVerParams.leftMargin = -Global.sScreenWidth / 2
								+ Global.dip2px(75) + mDistanceX;
						mChargeVertical.setLayoutParams(mChargeVerParams);

						// mChargeText is right-gravity, so its rightMargin moves opposite to the
						// left margins. With sw = 480 it starts at 720-112dp and shrinks as dx
						// grows.
						mChargeTextParams.rightMargin = Global.sScreenWidth * 3 / 2
								- Global.dip2px(112) - mDistanceX;
						mChargeText.setLayoutParams(mChargeTextParams);

					} else {
						// Back at or left of the start: the music page stands whole.
						leftLayout();
					}
					break;
				case UNLOCK_RIGHT:
					if (mDistanceX < 0) {
						mContentParams.leftMargin = mDistanceX;
						mContentView.setLayoutParams(mContentParams);

						mChargeHorizParams.leftMargin = (Global.sScreenWidth / 2)
								- Global.dip2px(112) + mDistanceX;
						mChargeHorizontal.setLayoutParams(mChargeHorizParams);
						// Full (level 100 or state 3) moves the vertical charge indicator to +67dp
						// instead of +75dp. The same rule is used here, in midLayout and in
						// onStart/onMonitor.
						boolean isfull = (mBatteryLevel == 100)
								| (mBatteryState == 3);
						if (isfull) {
							mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
									+ Global.dip2px(67) + mDistanceX;
						} else {
							mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
									+ Global.dip2px(75) + mDistanceX;
						}

						mChargeVertical.setLayoutParams(mChargeVerParams);

						mChargeTextParams.rightMargin = (Global.sScreenWidth / 2)
								- Global.dip2px(112) - mDistanceX;
						mChargeText.setLayoutParams(mChargeTextParams);

						mMusicParams.leftMargin = Global.sScreenWidth + mDistanceX;
						mMusicView.setLayoutParams(mMusicParams);
					} else {
						// Back at or right of the start: the time page stands whole.
						midLayout();
					}

					break;
				default:
					break;
				}
			}

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			mIsTouchStart = false;
			switch (mUnlockTo) {
			case UNLOCK_LEFT:
				if (mUnlockMode == UNLOCK_LEFT) {
					// A horizontal drag past half the screen width unlocks. For example, on a 480
					// px wide screen a drag of more than 240 px is needed.
					if (mDistanceX > Global.sScreenWidth / 2) {
						Global.sendUnlockWithIntent(mContext, null, null, null);
					}
					springbackAnimation(mUnlockView, mUnlockViewParams);
					// A near-vertical flick (dx under 5dp and dy beyond ±40dp) swaps which handle
					// is active. Up gives the SMS handle (UNLOCK_DOWN) and down gives the phone
					// handle (UNLOCK_UP).
					if (mDistanceX < Global.dip2px(5) && (mDistanceY < -Global.dip2px(40) )) {
						mUnlockView.setVisibility(View.GONE);
						mPhoneView.setVisibility(View.GONE);
						mSmsView.setVisibility(View.VISIBLE);
						mUnlockMode = UNLOCK_DOWN;
					} else if (mDistanceX < Global.dip2px(5) && (mDistanceY > Global.dip2px(40) )) {
						mUnlockView.setVisibility(View.GONE);
						mSmsView.setVisibility(View.GONE);
						mPhoneView.setVisibility(View.VISIBLE);
						mUnlockMode = UNLOCK_UP;
					} else {
						mUnlockView.setVisibility(View.VISIBLE);
						mSmsView.setVisibility(View.GONE);
						mPhoneView.setVisibility(View.GONE);
					}
					mUnlockBg.setVisibility(View.GONE);
				}
				break;
			case UNLOCK_UP:
				if (mUnlockMode == UNLOCK_UP) {
					if (mDistanceX > Global.sScreenWidth / 2) {
						Global.sendUnlockWithIntent(mContext, "phone", null,
								null);
					}

					if (mDistanceX < Global.dip2px(5) && (mDistanceY < -Global.dip2px(40) )) {
						mUnlockView.setVisibility(View.VISIBLE);
						mPhoneView.setVisibility(View.GONE);
						mUnlockMode = UNLOCK_LEFT;
					} else {
						mUnlockView.setVisibility(View.GONE);
						mPhoneView.setVisibility(View.VISIBLE);
					}
					springbackAnimation(mPhoneView, mPhoneViewParams);
					mUnlockBg.setVisibility(View.GONE);
					mSmsView.setVisibility(View.GONE);
				}
				break;
			case UNLOCK_DOWN:
				if (mUnlockMode == UNLOCK_DOWN) {
					if (mDistanceX > Global.sScreenWidth / 2) {
						Global.sendUnlockWithIntent(mContext, "sms", null, null);
					}

					if (mDistanceX < Global.dip2px(5) && (mDistanceY > Global.dip2px(40) )) {
						mUnlockView.setVisibility(View.VISIBLE);
						mSmsView.setVisibility(View.GONE);
						mUnlockMode = UNLOCK_LEFT;
					} else {
						mUnlockView.setVisibility(View.GONE);
						mSmsView.setVisibility(View.VISIBLE);
					}
					springbackAnimation(mSmsView, mSmsViewParams);
					mUnlockBg.setVisibility(View.GONE);
					mPhoneView.setVisibility(View.GONE);
				}
				break;
			case MUSIC_RIGHT:
				if (mDistanceX > 0) {
					// Past half width the swipe commits to the time page. A shorter drag lays out
					// the music page again.
					if (mDistanceX > Global.sScreenWidth / 2) {
						midLayout();
						mPointFirst.setImageResource(R.drawable.point_click);
						mPointSecond.setImageResource(R.drawable.point_unclick);
					} else {
						musicAnimation();
					}
				}
				break;
			case UNLOCK_RIGHT:
				if (mDistanceX < 0) {
					// Past half width the swipe commits to the music page. A shorter drag lays out
					// the time page again.
					if (Math.abs(mDistanceX) > Global.sScreenWidth / 2) {
						leftLayout();
						mPointFirst.setImageResource(R.drawable.point_unclick);
						mPointSecond.setImageResource(R.drawable.point_click);
					} else {
						contentAnimation();
					}
				}
				break;
			default:
				break;
			}
		}
		return true;
	}

	// 滑动超过半屏时，震动一次
	private void unlockQuake() {
		if (mDistanceX > Global.sScreenWidth / 2) {
			mMovesPastHalf++;
			if (mMovesPastHalf == 1 && mIsquake) {
				Global.vibrate(mContext);
			}
		}else {
			mMovesPastHalf=0;
		}
	}

	// 恢复到主界面布局
	private void midLayout() {
		mMusicParams.leftMargin = Global.sScreenWidth;
		mMusicView.setLayoutParams(mMusicParams);

		mContentParams.leftMargin = 0;
		mContentView.setLayoutParams(mContentParams);

		mChargeHorizParams.leftMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(112);
		mChargeHorizontal.setLayoutParams(mChargeHorizParams);

		boolean isfull = (mBatteryLevel == 100) | (mBatteryState == 3);
		if (isfull) {
			mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
					+ Global.dip2px(67);
		} else {
			mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
					+ Global.dip2px(75);
		}

		mChargeVertical.setLayoutParams(mChargeVerParams);

		mChargeTextParams.rightMargin = (Global.sScreenWidth / 2)
				- Global.dip2px(112);
		mChargeText.setLayoutParams(mChargeTextParams);

	}

	// 切换到音乐界面布局
	private void leftLayout() {
		mMusicParams.leftMargin = 0;
		mMusicView.setLayoutParams(mMusicParams);

		mContentParams.leftMargin = -Global.sScreenWidth;
		mContentView.setLayoutParams(mContentParams);

		mChargeHorizParams.leftMargin = -Global.sScreenWidth / 2
				- Global.dip2px(112);
		mChargeHorizontal.setLayoutParams(mChargeHorizParams);

		mChargeVerParams.leftMargin = -Global.sScreenWidth / 2
				+ Global.dip2px(75);
		mChargeVertical.setLayoutParams(mChargeVerParams);

		mChargeTextParams.rightMargin = Global.sScreenWidth * 3 / 2
				- Global.dip2px(112);
		mChargeText.setLayoutParams(mChargeTextParams);
	}

	// 弹回
	private void springbackAnimation(final ImageView view,
			final FrameLayout.LayoutParams params) {
		if (view != null) {
			// The handle slides back by -mDistanceX over 200 ms, and its margin is reset to the
			// base only when the animation ends. A drag that ends at or left of its start does not
			// animate: the margin goes straight back to the base.
			TranslateAnimation animation = new TranslateAnimation(0,
					-mDistanceX, 0, 0);
			animation.setDuration(200);
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {
					// The reset margin is the same sw/2-135dp base used when the handles are
					// created.
					params.leftMargin = (Global.sScreenWidth / 2)
							- Global.dip2px(135);
					view.setLayoutParams(params);
					view.invalidate();
					view.clearAnimation();
				}
			});

			if (mDistanceX > 0) {
				view.setAnimation(null);
				view.startAnimation(animation);
			} else {
				params.leftMargin = (Global.sScreenWidth / 2)
						- Global.dip2px(135);
				view.setLayoutParams(params);
			}
		}
	}

	private void contentAnimation() {
		if (mContentView != null) {
			midLayout();
			mContentView.invalidate();
		}

	}

	private void musicAnimation() {
		if (mMusicView != null) {
			leftLayout();
			mMusicView.invalidate();
		}
	}
	
	
	/**
	 * onMonitor(更新界面)
	 * @param bundle
	 */
	public void onMonitor(Bundle bundle) {
		if (bundle!=null) {
			String eventType = bundle.getString("type");
			int param = bundle.getInt("param");

			if (eventType.equals("call")) {
				mCall = param;
				// With both counts non-zero the two badges share the row. With calls only, the
				// call badge takes the right-hand layout.
				if ((mCall != 0) && (mSMS != 0)) {
					mMissPhoneView.setVisibility(View.VISIBLE);
				} else if ((mCall != 0) && (mSMS == 0)) {
					mMissPhoneView.setRightLayout();
					mMissPhoneView.setVisibility(View.VISIBLE);
				}
				mMissPhoneView.refreshUnreadPhone(mCall);
				
			} else if (eventType.equals("sms")) {
				mSMS = param;
				if ((mSMS != 0) && (mCall == 0)) {
					mUnreadSmsView.setVisibility(View.VISIBLE);
				} else if ((mSMS != 0) && (mCall != 0)) {
					// When an SMS arrives while calls are pending, the call badge moves to the
					// left so that both fit.
					mMissPhoneView.setLeftLayout();
					mMissPhoneView.invalidate();
					mUnreadSmsView.setVisibility(View.VISIBLE);
				}
				mUnreadSmsView.refreshUnreadSms(mSMS);
				mMissPhoneView.refreshUnreadPhone(mCall);

			} else if (eventType.equals("batterystate")) {
				mBatteryState = param;
				// Battery state 3 is treated as full, the same as level 100.
				if (mBatteryState == 3) {
					mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
							+ Global.dip2px(67);
				}
				mChargeHorizontal.refreshBatteryState(param);
				mChargeVertical.refreshBatteryState(param);

			} else if (eventType.equals("batterylevel")) {
				mBatteryLevel = param;
				if (mBatteryLevel == 100) {
					mChargeVerParams.leftMargin = (Global.sScreenWidth / 2)
							+ Global.dip2px(67);
				}
				mChargeHorizontal.refreshBatteryLevel(param);
				mChargeVertical.refreshBatteryLevel(param);
				mChargeText.setText(param + "%");
				Log.i("RootViewMonitor", "" + mBatteryLevel);
			}
			invalidate();
		}
		
	}
	
	
	/**
	 * Re-applies badge visibility from the stored counts. When both are zero, visibility is left
	 * as it was.
	 */
	public void onResume() {
		mContentView.updateAlarmInfo();
        if ((mCall != 0) && (mSMS != 0)) {
			mMissPhoneView.setVisibility(View.VISIBLE);
			mUnreadSmsView.setVisibility(View.VISIBLE);
		} else if ((mCall != 0) && (mSMS == 0)) {
			mMissPhoneView.setRightLayout();
			mMissPhoneView.setVisibility(View.VISIBLE);
		} else if ((mCall == 0) && (mSMS != 0)) {
			mUnreadSmsView.setVisibility(View.VISIBLE);
		}
		mMissPhoneView.refreshUnreadPhone(mCall);
		mUnreadSmsView.refreshUnreadSms(mSMS);
		
	}

	
	public void onPause() {
		
	}

	
	public void onStop() {
		
	}

	
	/**
	 * Children with their own onDestroy are released. Plain views are only dropped. Fields set to
	 * null here are dereferenced without checks by the touch and update methods, so none of them
	 * should run afterwards.
	 */
	public void onDestroy() {

		if (mContentView != null) {
			mContentView.onDestroy();
		}
		if (mChargeHorizontal != null) {
			mChargeHorizontal.onDestroy();
		}
		if (mChargeVertical != null) {
			mChargeVertical.onDestroy();
		}
		if (mChargeText != null) {
			mChargeText = null;
		}
		
		if (mMusicView != null) {
			mMusicView.onDestroy();
		}
		if (mArrowView != null) {
			mArrowView.onDestroy();
		}

		if (mUnlockLineView != null) {
			mUnlockLineView = null;
		}
		if (mUnlockView != null) {
			mUnlockView = null;
		}
		if (mPhoneView != null) {
			mPhoneView = null;
		}
		if (mSmsView != null) {
			mSmsView = null;
		}
		
		if (mMissPhoneView != null) {
			mMissPhoneView = null;
		}
		if (mUnreadSmsView != null) {
			mUnreadSmsView = null;
		}
		if (mPointFirst != null) {
			mPointFirst = null;
		}
		if (mPointSecond != null) {
			mPointSecond = null;
		}
		
		if (mUnlockBg != null) {
			mUnlockBg = null;
		}

		// Recycled only once; the null and isRecycled checks make a repeated onDestroy harmless
		// for the bitmap.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	
	}

}
