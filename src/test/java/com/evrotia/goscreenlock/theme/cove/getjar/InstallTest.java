/*
 * Drives the theme's install flow under Robolectric: the launcher dialog, the branch its OK button
 * takes for each channel, the download service that either merges bundled pieces or fetches the
 * package over HTTP, and the receivers that enable or disable the theme's launcher entry. Most
 * tests go through pressOk, which sets the static channel before clicking. They then read what the
 * shadow application recorded as started activities, started services and notifications. Work on
 * the service's own thread is awaited by polling. Tests that change files on disk or start a
 * server undo this in finally blocks.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {
	/**
	 * Package name of the lock-screen host app; both the market link's id and the fake installed
	 * host use it.
	 */
	private static final String HOST = "com.evrotia.goscreenlock";
	/**
	 * MIME type that the installer intent must carry for an APK file.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final Application mApp = RuntimeEnvironment.getApplication();

	/** Opens the launcher activity and presses OK on the install dialog. */
	private ActivityController<GOScreenLockInstallDialog> pressOk(String channel) {
		// setup runs create, start and resume, so the dialog already exists when this returns.
		ActivityController<GOScreenLockInstallDialog> controller = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup();
		// sChannel is set only after setup, so it steers the OK click and nothing earlier. A null
		// argument leaves it as it is; because it is static, a value set by an earlier call in the
		// same test stays in force.
		if (channel != null) {
			GOScreenLockInstallDialog.sChannel = channel;
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main thread before the caller reads the recorded
		// starts.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void okOnTheMarketChannelOpensTheMarket() {
		ActivityController<GOScreenLockInstallDialog> controller = pressOk(null);
		// With no channel given, the default channel is the market one.
		assertEquals(GOScreenLockInstallDialog.CHANNEL_NORMAL, GOScreenLockInstallDialog.sChannel);
		Intent market = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("com.android.vending", market.getPackage());
		// The market link's id query parameter names the host package.
		assertEquals(HOST, market.getData().getQueryParameter("id"));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void hostPresentGetsTheThemeAndNoDialog() {
		// Fakes an installed host with a launcher activity, so the dialog activity finds it during
		// create.
		PackageInfo host = new PackageInfo();
		host.packageName = HOST;
		shadowOf(mApp.getPackageManager()).installPackage(host);
		ComponentName main = new ComponentName(HOST, HOST + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(main, filter);

		GOScreenLockInstallDialog activity = Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup().get();
		Intent launch = shadowOf(mApp).getNextStartedActivity();
		assertEquals(main, launch.getComponent());
		assertEquals(mApp.getPackageName(), launch.getStringExtra(GOScreenLockInstallDialog.THEME_PACKAGENAME_PREFIX_KEY));
		assertTrue(activity.isFinishing());
		// No dialog was built at all, so with the host present the OK button never comes into
		// play.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void otherChannelsTakeTheirBranches() {
		// Each non-market channel opens its store in a different way: by link, by MIME type and by
		// explicit component.
		pressOk(GOScreenLockInstallDialog.CHANNEL_TSTORE);
		assertEquals(Uri.parse("http://goo.gl/OMEkg"), shadowOf(mApp).getNextStartedActivity().getData());

		pressOk(GOScreenLockInstallDialog.CHANNEL_OLLEH);
		assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", shadowOf(mApp).getNextStartedActivity().getType());

		pressOk(GOScreenLockInstallDialog.CHANNEL_OZ);
		assertEquals(new ComponentName("android.lgt.appstore", "android.lgt.appstore.Store"),
				shadowOf(mApp).getNextStartedActivity().getComponent());

		// None of these channels falls back to the download service.
		assertNull(shadowOf(mApp).getNextStartedService());
	}

	/** Runs the main looper until the service's work starts an activity or another service. */
	private Intent awaitStart(boolean service) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds, before giving up with null; the caller
		// then fails on the null intent.
		for (int i = 0; i < 100; i++) {
			// Idling first lets the service's main-thread posts run before each check.
			shadowOf(Looper.getMainLooper()).idle();
			// The getNext calls consume the recorded start, so each intent is returned only once.
			Intent started = service ? shadowOf(mApp).getNextStartedService() : shadowOf(mApp).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs the service that the last OK started. */
	private Intent runStartedService() {
		// Takes, and so consumes, the service intent that the OK click recorded.
		Intent intent = shadowOf(mApp).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), intent.getComponent().getClassName());
		// Starts the real service with that intent, flags 0 and start id 1. onStartCommand runs on
		// the test thread, and any download thread it spawns keeps running after this returns.
		Robolectric.buildService(GoDownloadService.class, intent).create().startCommand(0, 1);
		return intent;
	}

	@Test
	public void okOnABundledChannelMergesThePiecesThenStartsTheInstaller() throws Exception {
		// CHANNEL_528 is a bundled channel: OK asks the service to install from pieces inside the
		// theme instead of downloading.
		pressOk(GOScreenLockInstallDialog.CHANNEL_528);
		assertTrue(runStartedService().getBooleanExtra(PublicDefine.INSTALL_GOLOCKER, false));
		Intent installer = awaitStart(false);
		File merged = new File(new DownLoadGLManager(mApp).mMergeFileDir + DownLoadGLManager.MERGE_FILENAME);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(APK_TYPE, installer.getType());
		assertEquals(Uri.fromFile(merged), installer.getData());
		// kept in the app's own storage, where other apps may read it but not replace it
		assertTrue(merged.getPath().startsWith(mApp.getDataDir().getPath() + "/"));
		// Reading POSIX permissions needs a file system that supports them; on other hosts this
		// call throws and the test errors.
		Set<PosixFilePermission> others = Files.getPosixFilePermissions(merged.toPath());
		assertTrue(others.contains(PosixFilePermission.OTHERS_READ));
		assertFalse(others.contains(PosixFilePermission.OTHERS_WRITE));
		// The two pieces are joined in order, piece 0 before piece 1, with nothing between them.
		assertEquals("placeholder host apk, part 0\nplaceholder host apk, part 1\n",
				new String(Files.readAllBytes(merged.toPath()), "UTF-8"));
	}

	@Test
	public void bundledInstallThatCannotMergeDownloadsInstead() throws Exception {
		// a file where the folder should be makes the merge fail
		File dir = new File(new DownLoadGLManager(mApp).mMergeFileDir);
		// The parent must exist for createNewFile below to succeed.
		dir.getParentFile().mkdirs();
		File[] old = dir.listFiles();
		// The folder is emptied first because File.delete fails on a non-empty directory.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		dir.delete();
		// Asserting the creation makes the test fail early if the blocking file could not be put
		// in place.
		assertTrue(dir.createNewFile());
		try {
			// Starts the service directly with the install flag, without going through the dialog.
			Robolectric.buildService(GoDownloadService.class, new Intent().putExtra(PublicDefine.INSTALL_GOLOCKER, true))
					.create().startCommand(0, 1);
			// The failed merge shows up as a new start of the download service, not as an
			// installer activity.
			Intent download = awaitStart(true);
			assertEquals("http://203.0.113.10/soft/golocker/GOLocker.apk", download.getStringExtra(PublicDefine.DOWNLOAD_URL_KEY));
			assertNull(shadowOf(mApp).getNextStartedActivity());
		} finally {
			// Removes the blocking file so the merge folder can be created again.
			dir.delete();
		}
	}

	private Notification lastNotification() {
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the service's single notification id; each update replaces the previous one, so
		// this returns the latest state.
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void okWithoutAMarketDownloadsTheServedFileAnUnservedOneFails() throws Exception {
		// The stub server listens on port 80 for the whole test and is stopped in finally.
		StubServer server = new StubServer(80);
		try {
			// With activity checks on, starting an activity that nothing resolves throws. The
			// market intent therefore fails, and OK falls back to the download service.
			shadowOf(mApp).checkActivities(true);
			pressOk(null);
			// Checks are turned off again so the installer intent is recorded even though no
			// installer activity exists.
			shadowOf(mApp).checkActivities(false);
			Intent download = runStartedService();
			assertEquals("http://203.0.113.10/soft/golocker/GOLocker.apk", download.getStringExtra(PublicDefine.DOWNLOAD_URL_KEY));
			// The download runs on its own thread, so the test polls for the installer start.
			Intent installer = awaitStart(false);
			// The saved name is the last path segment of the URL, placed in the merge folder.
			File saved = new File(new DownLoadGLManager(mApp).mMergeFileDir, "GOLocker.apk");
			assertEquals(Uri.fromFile(saved), installer.getData());
			assertEquals(APK_TYPE, installer.getType());
			// The saved file must be byte for byte the stub file that the server offers.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/golocker/GOLocker.apk")), Files.readAllBytes(saved.toPath()));
			// The last notification carries the file name passed as its title and the finished
			// text.
			Notification finished = lastNotification();
			assertEquals("GO Locker", shadowOf(finished).getContentTitle());
			assertEquals("Download finished", shadowOf(finished).getContentText());

			// Channel 999 gets a URL containing its own name, which the stub server does not
			// serve.
			pressOk("999");
			assertEquals("http://203.0.113.10/soft/golocker/GOLocker(China999).apk",
					runStartedService().getStringExtra(PublicDefine.DOWNLOAD_URL_KEY));
			// Polls for up to about five seconds for the failure text, since the failing download
			// also runs on its own thread.
			for (int i = 0; i < 100 && !"Download failed".equals(shadowOf(lastNotification()).getContentText()); i++) {
				Thread.sleep(50);
			}
			assertEquals("Download failed", shadowOf(lastNotification()).getContentText());
			// A failed download leaves no partial file behind and starts no installer.
			assertFalse(new File(new DownLoadGLManager(mApp).mMergeFileDir, "GOLocker(China999).apk").exists());
			assertNull(shadowOf(mApp).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}

	/** Delivers the broadcast to the receiver that the manifest declares for it, as the system does. */
	private int launcherState(Intent broadcast) throws Exception {
		// Looks up the receivers the manifest declares for this action and data, creates each one
		// by reflection through its no-argument constructor and calls onReceive directly; nothing
		// is registered at run time.
		for (ResolveInfo receiver : mApp.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(mApp, broadcast);
		}
		// The result is the dialog component's enabled state, which is what these receivers
		// change.
		return mApp.getPackageManager().getComponentEnabledSetting(new ComponentName(mApp, GOScreenLockInstallDialog.class));
	}

	@Test
	public void themeIconFollowsTheHostApp() throws Exception {
		Intent hide = new Intent("com.evrotia.goscreenlock.action.hide_theme_icon");
		// The hide action naming another theme's package leaves the launcher entry in its default
		// state.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, launcherState(hide.putExtra("pkgname", "other.theme")));
		// putExtra replaces pkgname on the same intent, and this package name disables the entry.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(hide.putExtra("pkgname", "com.evrotia.goscreenlock.theme")));
		Uri host = Uri.parse("package:" + HOST);
		// Removing the host enables the entry again.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState(new Intent(Intent.ACTION_PACKAGE_REMOVED, host)));
		// Adding an unrelated app leaves the entry enabled.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				launcherState(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app"))));
		// Adding the host disables the entry.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(new Intent(Intent.ACTION_PACKAGE_ADDED, host)));
		// Re-enables the entry so the replace case below starts from enabled.
		launcherState(new Intent(Intent.ACTION_PACKAGE_REMOVED, host));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(new Intent(Intent.ACTION_PACKAGE_REPLACED, host)));
	}
}
