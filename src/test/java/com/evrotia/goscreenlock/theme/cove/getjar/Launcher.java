/*
 * Builds the dialog activity from a launcher intent. When a dialog appears, it renders the
 * dialog's window with native graphics and prints its texts; when the host is installed, no dialog
 * exists and only a note is printed.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: opens the theme as the phone's launcher would (mvn -q test -Dtest=Launcher), saves
 * the screen to target/launcher.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void open() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through create, start and resume, so any dialog exists once it
		// returns.
		Robolectric.buildActivity(GOScreenLockInstallDialog.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog means the activity handed the theme to the installed host.
		if (dialog == null) {
			System.out.println("The lock-screen app is installed: the theme was handed to it.");
			return;
		}
		View screen = dialog.getWindow().getDecorView();
		// The decor view has its size by the time setup returns; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, as it does after a Maven build.
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		System.out.println("title:   " + shadowOf(dialog).getTitle());
		System.out.println("message: " + ((TextView) screen.findViewById(android.R.id.message)).getText());
		System.out.println("button:  " + ok.getText());
		System.out.println("saved target/launcher.png");
	}
}
