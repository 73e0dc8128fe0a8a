/*
 * Decides what happens when this theme is launched. onCreate sets the static sChannel, then checks
 * for an installed locker app by intent filter or package name. If one is found, it starts that
 * app's launcher with this package's name as an extra and finishes. Otherwise it shows a
 * one-button dialog. Its click handler reads sChannel and then opens a browser or store page,
 * falls back to a direct download, or asks GoDownloadService to download or install. Finishing the
 * activity then kills the whole process in onDestroy.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.List;

public class GOScreenLockInstallDialog extends Activity {

	// 用来判断是否已安装goLocker
	public static final String GO_LOCKER_PKG_NAME = "com.evrotia.goscreenlock";
	public static final String GO_LOCKER_LAUNCHER_PKG_NAME = "com.gau.go.launker";
	public static final String GO_LOCKER_FOR_THEME_FILTER = "com.evrotia.goscreenlock.theme.filter";
	// 主题包名前缀
	public static final String THEME_PACKAGENAME_PREFIX_KEY = "THEME_PACKAGENAME_PREFIX_KEY";
	// 渠道号
	public static final String CHANNEL_NORMAL = "200";
	/**
	 * Channel ids compared with sChannel in the click handler; 528, 540, 541, 542, 543 and 311
	 * share both the alternate dialog text and the install-service branch.
	 */
	public static final String CHANNEL_OLLEH = "518";
	public static final String CHANNEL_OZ = "347";
	public static final String CHANNEL_TSTORE = "346";
	public static final String CHANNEL_528 = "528";
	public static final String CHANNEL_540 = "540";
	public static final String CHANNEL_541 = "541";
	public static final String CHANNEL_542 = "542";
	public static final String CHANNEL_543 = "543";
	public static final String CHANNEL_311 = "311";
	/**
	 * Static, so the anonymous click listener reads whatever value onCreate last stored; it stays
	 * "200" until then.
	 */
	public static String sChannel = CHANNEL_NORMAL; // 当前渠道
	private CustomAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);

		// Any value matching none of the known ids reaches the last branch of the click handler,
		// which embeds the value in the download file name.
		sChannel = ComponentUtils.getUid(getApplicationContext());
		if (isExistLocker()) {
			PackageManager manager = getApplicationContext().getPackageManager();
			try {
				// The launch intent is looked up only for the main package, although isExistLocker
				// may have been true through the filter or launcher package alone. Any exception
				// from this block is caught below, and the activity finishes either way.
				Intent tmpIntent = manager.getLaunchIntentForPackage(GO_LOCKER_PKG_NAME);
				tmpIntent.putExtra(THEME_PACKAGENAME_PREFIX_KEY, getPackageName());
				safeStartActivity(getApplicationContext(), tmpIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else {
			mDialog = new CustomAlertDialog(this);
			mDialog.setTitle(R.string.dialog_title);
			String buttonStr;
			// These six channels get an empty title, the app name as the message and a "next"
			// label instead of the default title, message and "ok".
			if (sChannel.equals(CHANNEL_528) || sChannel.equals(CHANNEL_540)
					|| sChannel.equals(CHANNEL_541) || sChannel.equals(CHANNEL_542)
					|| sChannel.equals(CHANNEL_543) || sChannel.equals(CHANNEL_311)) {
				mDialog.setTitle("");
				mDialog.setMessage(getString(R.string.app_name));
				buttonStr = getString(R.string.next);
			} else {
				mDialog.setMessage(getResources().getString(R.string.dialog_message));
				buttonStr = getResources().getString(R.string.ok);
			}
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonStr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (sChannel.equals(CHANNEL_TSTORE)) {
								String tstoreSource = "http://goo.gl/OMEkg";
								// 用浏览器打开tstore的下载地址
								gotoBrowser(getApplicationContext(), tstoreSource);
							} else if (sChannel.equals(CHANNEL_NORMAL)) {
								String uriString = "http://market.android.com/details?"
										+ "id=com.evrotia.goscreenlock&referrer=utm_source%3DGOLocker"
										+ "ThemeCove%26utm_medium%3DHyperlink%26utm_campaign%3D3DGOLauncher_Ads_Promotion";
								// If the store app set by gotoMarket cannot be started, the same
								// app is fetched by a direct download instead.
								boolean goMarketSuccess = gotoMarket(
										GOScreenLockInstallDialog.this.getApplicationContext(),
										uriString);
								if (!goMarketSuccess) {
									String url = "http://203.0.113.10/soft/golocker/GOLocker.apk";
									gotoDownloadFileDirectly(url);
								}
							} else if (sChannel.equals(CHANNEL_OLLEH)) {
								// kt olleh商店
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
									intent.putExtra("CONTENT_TYPE", "APPLICATION");
									intent.putExtra("P_TYPE", "c");
									intent.putExtra("P_ID", "OLLEH_PRODUCT_ID_PLACEHOLDER");
									intent.putExtra("N_ID", "A003001");
									intent.putExtra("IS_ADULT", "");
									intent.putExtra("CAT_TYPE", "");
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} else if (sChannel.equals(CHANNEL_OZ)) {
								// Targets an explicit component, so only that store app can
								// receive it; an ActivityNotFoundException is only logged.
								Intent intent = new Intent();
								intent.setClassName("android.lgt.appstore",
										"android.lgt.appstore.Store");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("payload", "PID=OZ_PRODUCT_ID_PLACEHOLDER");
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							} else if (sChannel.equals(CHANNEL_528)
									|| sChannel.equals(CHANNEL_540)
									|| sChannel.equals(CHANNEL_541)
									|| sChannel.equals(CHANNEL_542)
									|| sChannel.equals(CHANNEL_543)
									|| sChannel.equals(CHANNEL_311)) {
								gotoInstallGOLocker();
							} else {
								// For example, channel "999" yields a file name ending in
								// "GOLocker(China999).apk".
								String url = "http://203.0.113.10/soft/golocker/GOLocker(China"
										+ sChannel + ").apk";

								gotoDownloadFileDirectly(url);
							}
							// Runs after every branch, so any click both starts the chosen action
							// and closes the activity, which in turn kills the process.
							finish();
						}
					});
			mDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the app's own process once the activity is destroyed, which also stops anything
		// else still running in it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean isExistLocker() {
		// Short-circuits: the package lookups run only when no activity answers the filter action.
		return isExistAppByFilter(GO_LOCKER_FOR_THEME_FILTER)
				|| isExistAppByPkgName(GO_LOCKER_PKG_NAME)
				|| isExistAppByPkgName(GO_LOCKER_LAUNCHER_PKG_NAME);
	}

	/**
	 * createPackageContext throws NameNotFoundException when the package is not installed, which
	 * leaves ret false.
	 */
	private boolean isExistAppByPkgName(String pkgName) {
		boolean ret = false;
		try {
			@SuppressWarnings("unused")
			Context c = createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			ret = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ret;
	}

	private boolean isExistAppByFilter(String filterName) {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(filterName);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Any activity declaring the filter action with the default category counts; the list's
		// contents are not checked further.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		return list.size() > 0;
	}

	/**
	 * Returns true only when startActivity returned without throwing. FLAG_ACTIVITY_NEW_TASK is
	 * needed because callers pass an application context, not an activity.
	 */
	public static boolean gotoBrowser(Context ctx, String uri) {
		boolean ret = false;
		final Uri uriB = Uri.parse(uri);
		if (uriB != null) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, uriB);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				ctx.startActivity(intent);
				ret = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean gotoMarket(Context ctx, String uri) {
		boolean ret = false;
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// 必须指定package参数
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
			ret = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Does nothing for a null context. Only ActivityNotFoundException and SecurityException are
	 * caught; other exceptions reach the caller.
	 */
	static public void safeStartActivity(Context ctx, Intent intent) {
		if (ctx != null) {
			try {
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner (non-static) so it can finish the enclosing activity.
	 */
	class CustomAlertDialog extends AlertDialog {

		public CustomAlertDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Lets the dialog handle the key first, then finishes the activity for any key at all,
			// not only back.
			boolean ret = super.onKeyDown(keyCode, event);
			GOScreenLockInstallDialog.this.finish();
			return ret;
		}

	}

	private void gotoDownloadFileDirectly(String url) {
		Intent intent = new Intent();
		intent.setClass(this, GoDownloadService.class);

		// Used when the resource lookup throws.
		String fileName = "GO Locker";
		try {
			fileName = getResources().getString(R.string.server_download_file_name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.putExtra(PublicDefine.DOWNLOAD_FILENAME_KEY, fileName);
		intent.putExtra(PublicDefine.DOWNLOAD_URL_KEY, url);
		startService(intent);
	}

	/**
	 * Sends no URL, only the boolean flag, so the service decides what to install.
	 */
	private void gotoInstallGOLocker() {
		Intent intent = new Intent();
		intent.setClass(this, GoDownloadService.class);

		intent.putExtra(PublicDefine.INSTALL_GOLOCKER, true);
		startService(intent);
	}

}
