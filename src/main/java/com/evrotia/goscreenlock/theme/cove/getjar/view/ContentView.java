/*
 * Builds a lock-screen clock panel in code: a background image, hour, minute and AM/PM TimeViews,
 * and text views for the date and the weekday. The constructor registers a receiver for the
 * system's per-minute time tick before building the children. Each tick is posted to a Handler
 * that reformats the three TimeViews, the date and the weekday. updateIsTime24 switches the
 * 12/24-hour mode and refreshes at once. onDestroy must be called to unregister the receiver and
 * drop the child views.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Constants;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.TimeView;

public class ContentView extends FrameLayout {

	private Context mContext = null;
	private ImageView mTimeBackground = null;
	private TimeView mTimeHourView = null;
	private TimeView mTimeMinuteView = null;
	private TimeView mTimeAmPmView = null;
	private TextView mDateView = null;
	private TextView mWeekView = null;
	private int mTime24 = 0;
	/**
	 * Created on the constructing thread, so posted updates run on that thread's looper.
	 */
	private final Handler mHandler = new Handler();
	private String mNextAlarm = null;
	private boolean mIsDisplayDate = true;
	/**
	 * Field initializers run after super(context), so getResources() already works here. The array
	 * is read once and indexed Sunday-first by checkWeek.
	 */
	private String[] mWeek = getResources().getStringArray(R.array.week);
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the time tick is handled; other actions are ignored.
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				mHandler.post(new Runnable() {
					public void run() {
						updateDateTime();
					}
				});
			}
		}
	};

	public ContentView(Context context) {
		super(context);
		mContext = context;
		registerReceiver();
		initTimeView();
		initDateView();
		initWeekView();
	}

	private void initTimeView() {
		mTimeBackground = new ImageView(mContext);
		mTimeBackground.setImageResource(R.drawable.time_bg);
		LayoutParams backgroundParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backgroundParams.gravity = Gravity.TOP;
		mTimeBackground.setLayoutParams(backgroundParams);
		addView(mTimeBackground);

		// 时
		mTimeHourView = new TimeView(mContext, "time", mTime24);
		// The pattern is picked from TimeView.sStrTimeFormat by the view's 12/24-hour index and
		// formatted now, so the clock shows the time before the first tick arrives.
		String strHourDateTime = TimeView.sStrTimeFormat[mTimeHourView.getTime24()];
		mTimeHourView.setTimeFormat(Constants.sHourFormat);
		mTimeHourView.setTime(Global.getDateTime(strHourDateTime, mContext));
		LayoutParams hourParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hourParams.gravity = Gravity.LEFT;
		hourParams.leftMargin = Global.dip2px(15);
		hourParams.topMargin = Global.dip2px(20);
		mTimeHourView.setLayoutParams(hourParams);
		addView(mTimeHourView);

		// 分
		mTimeMinuteView = new TimeView(mContext, "time", mTime24);
		String strMinuteDateTime = TimeView.sStrTimeFormat[mTimeHourView.getTime24()];
		mTimeMinuteView.setTimeFormat(Constants.sMinuteFormat);
		mTimeMinuteView.setTime(Global.getDateTime(strMinuteDateTime, mContext));
		LayoutParams minuteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		minuteParams.gravity = Gravity.RIGHT;
		minuteParams.rightMargin = Global.dip2px(15);
		minuteParams.topMargin = Global.dip2px(20);
		mTimeMinuteView.setLayoutParams(minuteParams);
		addView(mTimeMinuteView);

		// 上下午
		mTimeAmPmView = new TimeView(mContext, "time", mTime24);
		String strAmPmDateTime = TimeView.sStrTimeFormat[mTimeAmPmView.getTime24()];
		mTimeAmPmView.setTimeFormat(Constants.sAmPm);
		mTimeAmPmView.setTime(Global.getDateTime(strAmPmDateTime, mContext));
		LayoutParams amPmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amPmParams.gravity = Gravity.RIGHT;
		amPmParams.topMargin = Global.dip2px(20);
		mTimeAmPmView.setLayoutParams(amPmParams);
		addView(mTimeAmPmView);
	}

	private void initDateView() {
		mDateView = new TextView(mContext);
		LayoutParams dateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateParams.gravity = Gravity.LEFT;
		dateParams.topMargin = Global.dip2px(106);
		dateParams.leftMargin = Global.dip2px(10);
		mDateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mDateView.setTextColor(0xffffffff);
		mDateView.setLayoutParams(dateParams);
		mDateView.setText(getDate());
		addView(mDateView);
	}

	private void initWeekView() {
		mWeekView = new TextView(mContext);
		LayoutParams weekParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		weekParams.gravity = Gravity.LEFT;
		weekParams.topMargin = Global.dip2px(106);
		weekParams.leftMargin = Global.dip2px(100);
		mWeekView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mWeekView.setTextColor(0xffffffff);
		mWeekView.setLayoutParams(weekParams);
		mWeekView.setText(getWeek());
		addView(mWeekView);
	}

	/**
	 * Hides the clock without removing it. The TimeViews become GONE, while the background alpha
	 * and both text colors go to 0, so those views keep their layout space but draw nothing
	 * visible.
	 */
	public void setAlpha() {
		mTimeBackground.setAlpha(0);
		mTimeHourView.setVisibility(View.GONE);
		mTimeMinuteView.setVisibility(View.GONE);
		mTimeAmPmView.setVisibility(View.GONE);
		mDateView.setTextColor(0);
		mWeekView.setTextColor(0);
	}

	public void onStart() {

	}

	private void updateDateTime() {

		// After onDestroy the hour and minute fields are null, so an update posted earlier returns
		// here instead of throwing.
		if (mTimeHourView == null || mTimeMinuteView == null || mTimeAmPmView == null) {
			return;
		}

		String strHourDateTime = TimeView.sStrTimeFormat[mTimeHourView.getTime24()];
		String strMinuteDateTime = TimeView.sStrTimeFormat[mTimeHourView.getTime24()];
		String strAmPmDateTime = TimeView.sStrTimeFormat[mTimeAmPmView.getTime24()];
		mTimeHourView.setTimeFormat(Constants.sHourFormat);
		mTimeMinuteView.setTimeFormat(Constants.sMinuteFormat);
		mTimeAmPmView.setTimeFormat(Constants.sAmPm);
		mTimeHourView.setTime(Global.getDateTime(strHourDateTime, mContext));
		mTimeMinuteView.setTime(Global.getDateTime(strMinuteDateTime, mContext));
		mTimeAmPmView.setTime(Global.getDateTime(strAmPmDateTime, mContext));
		// The day may have turned since the last tick.
		refreshDateFormat();
		mWeekView.setText(getWeek());
	}

	public void refreshDateFormat() {
		mDateView.setText(getDate());
		mDateView.invalidate();
	}

	private String getDate() {
		return Global.getDateTime(checkDateFormat(RootView.sDateFormat), mContext);
	}

	private String getWeek() {
		// Asks for the full weekday name with the pattern EEEE; checkWeek may then swap an English
		// name for a localized one.
		String week = Global.getDateTime("EEEE", mContext);
		return checkWeek(week);
	}

	public void updateIsTime24(boolean is24) {
		if (mTimeAmPmView != null) {
			mTimeAmPmView.setTime24(is24);
		}

		if (mTimeHourView != null) {
			mTimeHourView.setTime24(is24);
		}
		
		// Refreshes right away instead of waiting up to a minute for the next tick.
		updateDateTime();
	}

	private String checkDateFormat(String str) {
		// Null and "default" both fall back to yyyy-MM-dd; any other pattern passes through
		// unchanged.
		if (str == null) {
			str = "yyyy-MM-dd";
		} else if (str.equals("default")) {
			str = "yyyy-MM-dd";
		}
		return str;
	}

	private String checkWeek(String str) {
		// When Global.isChinese is true, an English day name maps to mWeek, index 0 for Sunday
		// through 6 for Saturday, so Monday becomes mWeek[1] and the array needs at least seven
		// entries. Any other string is returned as is.
		if (Global.isChinese(mContext)) {
			if (str.equals("Sunday")) {
				str = mWeek[0];
			} else if (str.equals("Monday")) {
				str = mWeek[1];
			} else if (str.equals("Tuesday")) {
				str = mWeek[2];
			} else if (str.equals("Wednesday")) {
				str = mWeek[3];
			} else if (str.equals("Thursday")) {
				str = mWeek[4];
			} else if (str.equals("Friday")) {
				str = mWeek[5];
			} else if (str.equals("Saturday")) {
				str = mWeek[6];
			}
		}
		return str;
	}

	private boolean isAlarm() {
		getAlarm();
		if (mHandler != null) {
			// Counts as an alarm only if the text is longer than two characters, so null, empty or
			// very short values all give false.
			if (mNextAlarm != null && !mNextAlarm.equals("") && mNextAlarm.length() > 2) {
				// 设置了闹钟
				mHandler.post(new Runnable() {
					public void run() {
					}
				});
				return true;
			} else {
				mHandler.post(new Runnable() {
					public void run() {
					}
				});
			}
		}
		return false;
	}

	private String getAlarm() {
		if (mContext != null) {
			// Reads the system's formatted next-alarm text. With no context the previous value is
			// kept.
			mNextAlarm = Settings.System.getString(mContext.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
		}
		return mNextAlarm;
	}

	public void updateAlarmInfo() {
		// The boolean result is discarded; the call only refreshes mNextAlarm.
		isAlarm();
	}

	public void setDisplayDate(boolean b) {
		mIsDisplayDate = b;
	}

	/**
	 * 注册接收者
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// Paired with unregisterReceiver in onDestroy. Until then the registered receiver keeps a
		// reference to this view.
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		mContext.unregisterReceiver(mReceiver);
	}

	public void onDestroy() {
		// Unregistering a receiver that is not registered throws, so this must run only once per
		// constructed view.
		unregisterReceiver();
		if (mTimeHourView != null) {
			mTimeHourView = null;
		}

		if (mTimeMinuteView != null) {
			mTimeMinuteView = null;
		}

		if (mTimeAmPmView != null) {
			mTimeAmPmView.onDestroy();
		}

		if (mDateView != null) {
			mDateView = null;
		}

		if (mWeekView != null) {
			mWeekView = null;
		}
	}
}
