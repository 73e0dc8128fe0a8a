/*
 * Unread-count badge: a bold white centred number on a badge image, pinned to the top right of a
 * FrameLayout parent, 20 dp down and 10 dp in from the edge.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

/**
 * 未读短信角标，显示个数
 */
public class UnreadSmsView extends TextView {

	/**
	 * Kept so a subclass can change a margin and apply the same object again with setLayoutParams.
	 */
	protected FrameLayout.LayoutParams mParams = null;

	public UnreadSmsView(Context context) {
		this(context, R.drawable.sms_unread);
	}

	/**
	 * Package-private so the missed-call badge can pass its own image while sharing the text style
	 * and placement.
	 */
	UnreadSmsView(Context context, int badge) {
		super(context);
		setBackgroundResource(badge);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		mParams.topMargin = Global.dip2px(20);
		mParams.rightMargin = Global.dip2px(10);
		setLayoutParams(mParams);
	}

	public void refreshUnreadSms(int count) {
		// Shows the count as decimal text, so 3 becomes "3"; visibility is left unchanged.
		setText(String.valueOf(count));
	}
}
