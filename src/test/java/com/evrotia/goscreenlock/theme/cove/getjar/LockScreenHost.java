/*
 * Plays the lock-screen host: inflates the theme's layout into a plain activity, passes in a
 * settings bundle built from system properties, replays event strings through onMonitor and
 * renders the result to a PNG. LockScreenTest reuses show and settings, so both follow the same
 * order: onStart with the settings, then onResume, then events.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;
import com.evrotia.goscreenlock.theme.cove.getjar.view.RootView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The lock-screen host app's part, and no more (mvn -q test -Dtest=LockScreenHost): inflates the
 * theme's lockscreen layout, hands it the settings, saves target/lockscreen.png and prints each
 * unlock broadcast. Settings: -Disdisplaydate=true -Ddateformat=default -Disquake=true
 * -Distime24=0 -Dcall=0 -Dsms=0 -Dbatterystate=0 -Dbatterylevel=80 -Disfullscreen=false;
 * events for onMonitor: -Devents=call=2,sms=3,batterylevel=100
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenHost {

	/** The host: inflates the lock screen into its window and starts it with the settings. */
	static RootView show(Activity host, Bundle settings, String events) {
		// The layout's root must be a RootView, or the cast fails.
		RootView lockScreen = (RootView) LayoutInflater.from(host).inflate(R.layout.lockscreen, null);
		host.setContentView(lockScreen);
		// onStart receives the settings before onResume, and events are sent only after both.
		lockScreen.onStart(settings);
		lockScreen.onResume();
		// An empty events string splits into one empty piece, which the '=' check skips, so no
		// event is sent.
		for (String event : events.split(",")) {
			if (event.contains("=")) {
				Bundle bundle = new Bundle();
				bundle.putString("type", event.substring(0, event.indexOf('=')));
				// Text after the first '=' must be an integer: "call=2" gives type "call" and
				// param 2.
				bundle.putInt("param", Integer.parseInt(event.substring(event.indexOf('=') + 1)));
				lockScreen.onMonitor(bundle);
			}
		}
		return lockScreen;
	}

	static Bundle settings() {
		Bundle bundle = new Bundle();
		// parseBoolean gives true only for "true" in any letter case, so a mistyped value reads as
		// false.
		bundle.putBoolean("isdisplaydate", Boolean.parseBoolean(System.getProperty("isdisplaydate", "true")));
		bundle.putString("dateformat", System.getProperty("dateformat", "default"));
		bundle.putBoolean("isquake", Boolean.parseBoolean(System.getProperty("isquake", "true")));
		bundle.putBoolean("isfullscreen", Boolean.parseBoolean(System.getProperty("isfullscreen", "false")));
		// Key and default pairs for the integer settings; a property that is not a number makes
		// parseInt throw.
		String[][] numbers = { { "istime24", "0" }, { "call", "0" }, { "sms", "0" }, { "batterystate", "0" }, { "batterylevel", "80" } };
		for (String[] number : numbers) {
			bundle.putInt(number[0], Integer.parseInt(System.getProperty(number[0], number[1])));
		}
		return bundle;
	}

	static void save(Activity host, String path) throws Exception {
		View screen = host.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void run() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		Activity host = controller.get();
		// The theme has to be set before create for it to apply to the window.
		host.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		controller.create();
		host.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("unlock broadcast: type " + intent.getStringExtra("type"));
			}
		}, new IntentFilter(Global.ACTION_UNLOCK));
		// The lock screen is shown while the activity is only created. The later start, resume and
		// visible calls attach the window and give the views their size.
		RootView lockScreen = show(host, settings(), System.getProperty("events", ""));
		controller.start().resume().visible();
		// Runs pending layout and posted work so the saved image shows the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		save(host, "target/lockscreen.png");
		System.out.println("saved target/lockscreen.png");
		// onDestroy ends the lock screen's animation threads.
		lockScreen.onDestroy();
	}
}
