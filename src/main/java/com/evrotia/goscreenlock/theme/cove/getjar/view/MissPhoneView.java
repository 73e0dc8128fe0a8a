/*
 * Missed-call badge that reuses the SMS badge with its own image and switches between two right
 * margins: 44 dp when beside the SMS badge, and 10 dp when it takes that badge's place alone.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.Context;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

/**
 * 未接电话角标：单独显示时在短信角标的位置，两者都显示时在其左边
 */
public class MissPhoneView extends UnreadSmsView {

	public MissPhoneView(Context context) {
		super(context, R.drawable.phone_unread);
		// Starts in the position beside the SMS badge.
		setLeftLayout();
	}

	public void refreshUnreadPhone(int count) {
		refreshUnreadSms(count);
	}

	public void setRightLayout() {
		mParams.rightMargin = Global.dip2px(10);
		setLayoutParams(mParams);
	}

	public void setLeftLayout() {
		mParams.rightMargin = Global.dip2px(44);
		setLayoutParams(mParams);
	}
}
