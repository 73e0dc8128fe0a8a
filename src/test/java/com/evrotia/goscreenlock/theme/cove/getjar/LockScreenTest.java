/*
 * Checks the lock screen's behaviour through the same path a host uses: settings through
 * LockScreenHost, then events through onMonitor and touches through RootView.dispatchTouchEvent.
 * Results are read from private fields by reflection, and from pixels rendered with native
 * graphics that are compared against the source drawables. A receiver registered before each test
 * collects unlock broadcast types. settle advances the main looper by one second so posted
 * animations and layout finish. Clock checks compare against the current time, so open repeats
 * itself when the minute turns during setup.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.TimeView;
import com.evrotia.goscreenlock.theme.cove.getjar.view.RootView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final List<String> mUnlocks = new ArrayList<String>();
	private RootView mRoot;

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** The host's path: settings bundle with the given overrides, then onStart and onResume. */
	private void open(String key, Object value) {
		Bundle settings = LockScreenHost.settings();
		// Integer values go in as ints and any other non-null value is cast to String. A null
		// value keeps all defaults.
		if (value instanceof Integer) {
			settings.putInt(key, (Integer) value);
		} else if (value != null) {
			settings.putString(key, (String) value);
		}
		// The minute is read before and after setup. If it changed, the clock may show either
		// minute, so the whole setup is redone.
		String minute = now("mm");
		mRoot = LockScreenHost.show(Robolectric.buildActivity(Activity.class).setup().get(), settings, "");
		settle();
		if (!minute.equals(now("mm"))) {
			// the clock turned meanwhile
			open(key, value);
		}
	}

	/** The host's receiver of unlock requests. */
	@Before
	public void listen() {
		mApp.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// String.valueOf turns a missing type into "null", so a plain unlock is recorded
				// as [null].
				mUnlocks.add(String.valueOf(intent.getStringExtra("type")));
			}
		}, new IntentFilter(Global.ACTION_UNLOCK));
	}

	private void settle() {
		// Advances looper time by one second, running posts and any delayed posts that fall due
		// within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int pixel(View view, int x, int y) {
		// Draws the whole view into a bitmap of its own size, so the view must already be laid out
		// with a nonzero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	private int colourOf(int drawable) {
		// Samples pixel (5, 5) of the decoded drawable, the same spot that pixel reads inside each
		// drawn image.
		return BitmapFactory.decodeResource(mApp.getResources(), drawable).getPixel(5, 5);
	}

	/** Checks the digits a TimeView draws against the digit drawables. */
	private void assertDigits(String digits, TimeView view) {
		for (int i = 0; i < digits.length(); i++) {
			// Digit ids are reached as time_0 plus the digit, which needs time_0 to time_9 to have
			// consecutive ids. Digit i is sampled at x = 36i + 5, so for "09" time_0 is checked at
			// x 5 and time_9 at x 41.
			assertEquals(colourOf(R.drawable.time_0 + digits.charAt(i) - '0'), pixel(view, 36 * i + 5, 5));
		}
	}

	private static String now(String pattern) {
		// Formats in English, like Global.getDateTime, so weekday and AM/PM names match the views.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	@Test
	public void hostStartShowsClockDateAndBattery() throws Exception {
		open("dateformat", "dd/MM/yyyy");
		View content = field(mRoot, "mContentView");
		// Hours are read with hh because the default istime24 is 0.
		assertDigits(now("hh"), (TimeView) field(content, "mTimeHourView"));
		assertDigits(now("mm"), (TimeView) field(content, "mTimeMinuteView"));
		// The mark view shows the am or pm image for the current half of the day.
		int mark = now("a").equals("AM") ? R.drawable.time_am : R.drawable.time_pm;
		assertEquals(colourOf(mark), pixel((View) field(content, "mTimeAmPmView"), 5, 5));
		assertEquals(now("dd/MM/yyyy"), ((TextView) field(content, "mDateView")).getText().toString());
		assertEquals(now("EEEE"), ((TextView) field(content, "mWeekView")).getText().toString());
		// The charge text comes from the default batterylevel of 80.
		assertEquals("80%", ((TextView) field(mRoot, "mChargeText")).getText().toString());

		// a tick brings the date and the weekday up to the day, as after midnight
		TextView date = field(content, "mDateView");
		TextView week = field(content, "mWeekView");
		date.setText("yesterday");
		week.setText("yesterday");
		// The tick goes out as a real broadcast, and the texts must be rewritten from it alone.
		mApp.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		settle();
		assertEquals(now("dd/MM/yyyy"), date.getText().toString());
		assertEquals(now("EEEE"), week.getText().toString());
	}

	@Test
	public void destroyEndsTheAnimationThreads() throws Exception {
		// batterystate 1 starts the charging animation on mChargeVertical.
		open("batterystate", 1);
		View vertical = field(mRoot, "mChargeVertical");
		Thread charging = field(vertical, "mThread");
		// a second charging report keeps the one animation
		monitor("batterystate", 1);
		assertSame(charging, field(vertical, "mThread"));
		List<Thread> threads = new ArrayList<Thread>();
		for (String name : new String[] { "mArrowView", "mChargeHorizontal", "mChargeVertical" }) {
			// Each animated view keeps its thread in a field named mThread.
			threads.add((Thread) field(field(mRoot, name), "mThread"));
		}
		mRoot.onDestroy();
		for (Thread thread : threads) {
			// Waits up to two seconds per thread; a thread still alive after that fails the test.
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void twentyFourHourClockHasNoMark() throws Exception {
		open("istime24", 1);
		View content = field(mRoot, "mContentView");
		assertDigits(now("HH"), (TimeView) field(content, "mTimeHourView"));
		// In 24-hour mode setTime leaves the mark view without images, so it measures to zero
		// width.
		assertEquals(0, ((View) field(content, "mTimeAmPmView")).getWidth());
	}

	private void monitor(String type, int param) {
		Bundle event = new Bundle();
		event.putString("type", type);
		event.putInt("param", param);
		mRoot.onMonitor(event);
		// Lets the view react to the event before the caller makes assertions.
		settle();
	}

	@Test
	public void callAndSmsBadgesShowTheirCounts() throws Exception {
		// both counts from the start: the badges stand side by side
		Bundle settings = LockScreenHost.settings();
		settings.putInt("call", 2);
		settings.putInt("sms", 3);
		// Built directly rather than through open, because open overrides only one setting.
		mRoot = LockScreenHost.show(Robolectric.buildActivity(Activity.class).setup().get(), settings, "");
		settle();
		TextView call = field(mRoot, "mMissPhoneView");
		TextView sms = field(mRoot, "mUnreadSmsView");
		assertEquals(View.VISIBLE, call.getVisibility());
		assertTrue(call.getRight() <= sms.getLeft());

		// A fresh lock screen with both counts at the default of 0.
		open(null, null);
		// The fields are read again because open replaced mRoot.
		call = field(mRoot, "mMissPhoneView");
		sms = field(mRoot, "mUnreadSmsView");
		assertEquals(View.GONE, call.getVisibility());
		monitor("call", 2);
		assertEquals(View.VISIBLE, call.getVisibility());
		assertEquals(View.GONE, sms.getVisibility());
		assertEquals("2", call.getText().toString());
		// Alone, the call badge takes the SMS badge's place: 10 dp from the root's right edge, the
		// margin applied by setRightLayout.
		assertEquals(mRoot.getWidth() - Global.dip2px(10), call.getRight());

		monitor("sms", 3);
		assertEquals(View.VISIBLE, sms.getVisibility());
		assertEquals("3", sms.getText().toString());
		// the call badge moves beside the SMS badge
		assertTrue(call.getRight() <= sms.getLeft());
	}

	/** Presses the view's centre, moves by (dx, dy) and lifts, all through RootView. */
	private void drag(View view, int dx, int dy) {
		float x = view.getLeft() + view.getWidth() / 2f;
		float y = view.getTop() + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		// Each gesture is a press, a single move covering the whole distance, and a lift, 10 ms
		// apart.
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle();
	}

	/** Presses at (x, y), moves sideways by out, then to back, and lifts there. */
	private void swing(float x, float y, int out, int back) {
		long time = SystemClock.uptimeMillis();
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x + out, y, 0));
		// The second move is measured from the press point, so a back value of -20 ends 20 px on
		// the other side of the start.
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + back, y, 0));
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x + back, y, 0));
		settle();
	}

	@Test
	public void dragPastHalfWidthUnlocksShorterSpringsBack() throws Exception {
		open(null, null);
		View handle = field(mRoot, "mUnlockView");
		int left = handle.getLeft();
		// Half of Global.sScreenWidth is the unlock threshold, checked below from both sides.
		int half = Global.sScreenWidth / 2;
		// 10 px short of half: no unlock, the handle returns to its start and nothing vibrates.
		drag(handle, half - 10, 0);
		assertEquals(0, mUnlocks.size());
		assertEquals(left, handle.getLeft());
		assertEquals(0, shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// right, then back left past the start: the handle is back in its place
		swing(left + handle.getWidth() / 2f, handle.getTop() + handle.getHeight() / 2f, 30, -20);
		assertEquals(left, handle.getLeft());

		// 10 px past half: one unlock with no type, and a 50 ms vibration from Global.vibrate.
		drag(handle, half + 10, 0);
		assertEquals("[null]", mUnlocks.toString());
		assertEquals(50, shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/**
	 * The hdpi qualifier sets density 1.5, so once Global.setScale has read it the 60 dp flicks
	 * are 90 px.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void verticalFlickSwapsTheHandleThatUnlocksWithItsType() throws Exception {
		open(null, null);
		int half = Global.sScreenWidth / 2;
		View handle = field(mRoot, "mUnlockView");
		View sms = field(mRoot, "mSmsView");
		View phone = field(mRoot, "mPhoneView");
		// Flicking the plain handle upward hides it and shows the SMS handle in its place.
		drag(handle, 0, -Global.dip2px(60));
		assertEquals(View.GONE, handle.getVisibility());
		assertEquals(View.VISIBLE, sms.getVisibility());
		// the SMS handle's left edge follows the finger from its base
		int base = sms.getLeft();
		long time = SystemClock.uptimeMillis();
		float y = sms.getTop() + sms.getHeight() / 2f;
		// Presses 5 px into the SMS handle and moves 10 px right; its left edge must move the same
		// 10 px, within one pixel.
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, base + 5, y, 0));
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, base + 15, y, 0));
		settle();
		assertEquals(base + 10, sms.getLeft(), 1);
		// Lifts 10 px from the start, well short of half, so no unlock is recorded before the drag
		// below.
		mRoot.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, base + 15, y, 0));
		settle();
		// Past half on the SMS handle unlocks with type sms.
		drag(sms, half + 10, 0);
		assertEquals("[sms]", mUnlocks.toString());

		// a downward flick on the SMS handle gives the plain handle back, a downward one on that the phone handle
		drag(sms, 0, Global.dip2px(60));
		assertEquals(View.VISIBLE, handle.getVisibility());
		drag(handle, 0, Global.dip2px(60));
		assertEquals(View.VISIBLE, phone.getVisibility());
		drag(phone, half + 10, 0);
		// The receiver's list keeps order, so the second unlock is the phone one.
		assertEquals("[sms, phone]", mUnlocks.toString());
	}

	private int pointDrawable(String name) throws Exception {
		ImageView point = field(mRoot, name);
		// getCreatedFromResId gives the resource the ImageView's drawable was loaded from, which
		// tells which point image is shown.
		return shadowOf(point.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void swipeToTheMusicPageAndBackSwapsThePoints() throws Exception {
		open(null, null);
		int half = Global.sScreenWidth / 2;
		ViewGroup music = field(mRoot, "mMusicView");
		View content = field(mRoot, "mContentView");
		int left = content.getLeft();
		// left, then back right of the start: the time page stays whole
		swing(left + content.getWidth() / 2f, content.getTop() + content.getHeight() / 2f, -50, 20);
		assertEquals(left, content.getLeft());
		// Dragged left past half, the music page slides in to x 0 and the two page points swap
		// images.
		drag(content, -half - 10, 0);
		assertEquals(R.drawable.point_unclick, pointDrawable("mPointFirst"));
		assertEquals(R.drawable.point_click, pointDrawable("mPointSecond"));
		assertEquals(0, music.getLeft());
		// right, then back left of the start: the music page stays whole
		swing(2, music.getTop() + 5, 50, -20);
		assertEquals(0, music.getLeft());

		// back from a spot of the music page beside its controls
		swing(2, music.getTop() + 5, half + 10, half + 10);
		assertEquals(R.drawable.point_click, pointDrawable("mPointFirst"));
		assertEquals(R.drawable.point_unclick, pointDrawable("mPointSecond"));
		// Back on the time page, the music page sits one screen width to the right, off screen.
		assertEquals(Global.sScreenWidth, music.getLeft());
	}

	@Test
	public void playControlSendsItsMediaKeyAndTurnsToStop() throws Exception {
		open(null, null);
		// Child 1 is the play button, because MusicView adds previous, play and next in that
		// order.
		TextView play = (TextView) ((ViewGroup) field(mRoot, "mMusicView")).getChildAt(1);
		play.performClick();
		List<KeyEvent> keys = new ArrayList<KeyEvent>();
		// Takes every broadcast the app sent and keeps only the media-button ones.
		for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
				keys.add((KeyEvent) sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
			}
		}
		// One press sends exactly one down event and one up event.
		assertEquals(2, keys.size());
		assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
		assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, keys.get(1).getKeyCode());
		assertEquals("Stop", play.getText().toString());
	}
}
