/*
 * A row of three centred text buttons with pressed-state backgrounds; a click on any of them
 * broadcasts a media-button key down and up. The play button keeps its own playing flag, flips it
 * on every click and swaps its label and images to match. It never reads the player's real state.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

/**
 * 音乐页：上一首、播放/停止、下一首，点击发送对应的媒体按键
 */
public class MusicView extends LinearLayout implements View.OnClickListener {

	private TextView mPreView = null;
	private TextView mPlayView = null;
	private TextView mNextView = null;
	/**
	 * A local guess at playback; it starts false and changes only when the play button is clicked.
	 */
	private boolean mIsPlaying = false;

	public MusicView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// Buttons are added in the order previous, play, next, so the play button is child 1.
		mPreView = addButton("Prev", R.drawable.pre, R.drawable.pre_click);
		mPlayView = addButton("Play", R.drawable.play, R.drawable.play_click);
		mNextView = addButton("Next", R.drawable.next, R.drawable.next_click);
	}

	private TextView addButton(String word, int normal, int pressed) {
		TextView button = new TextView(getContext());
		button.setText(word);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		setStates(button, normal, pressed);
		button.setOnClickListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Global.dip2px(10);
		params.rightMargin = Global.dip2px(10);
		addView(button, params);
		return button;
	}

	@SuppressWarnings("deprecation")
	private void setStates(View view, int normal, int pressed) {
		StateListDrawable states = new StateListDrawable();
		// The pressed state is added before the empty state set because a StateListDrawable uses
		// the first entry that matches, and the empty set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressed));
		states.addState(new int[0], getResources().getDrawable(normal));
		view.setBackgroundDrawable(states);
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the stored buttons; after onDestroy none of them
		// match.
		if (v == mPreView) {
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		} else if (v == mNextView) {
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
		} else if (v == mPlayView) {
			sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			mIsPlaying = !mIsPlaying;
			mPlayView.setText(mIsPlaying ? "Stop" : "Play");
			if (mIsPlaying) {
				setStates(mPlayView, R.drawable.stop, R.drawable.stop_click);
			} else {
				setStates(mPlayView, R.drawable.play, R.drawable.play_click);
			}
		}
	}

	private void sendMediaKey(int keyCode) {
		// Sends down then up, each as its own media-button broadcast, which together form one full
		// key press.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
			getContext().sendBroadcast(intent);
		}
	}

	public void onDestroy() {
		// Drops the child views and the references to them.
		removeAllViews();
		mPreView = null;
		mPlayView = null;
		mNextView = null;
	}
}
