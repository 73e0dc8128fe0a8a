/*
 * Handles install work requested by start intents: either an install from the bundled package
 * through DownLoadGLManager, or a download of a URL followed by that manager's install step. The
 * install flag is checked first and runs on the calling thread. A download runs on a new thread,
 * writes the file into the manager's merge folder and reports progress in one notification that is
 * replaced on each update. Every request ends with stopSelf for its own start id, and both
 * branches return START_NOT_STICKY.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装内置的GOLocker安装包，或者从网络下载GOLocker并安装
 */
public class GoDownloadService extends Service {

	/**
	 * Every notification of this service uses this id, so each update replaces the previous one
	 * instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through start intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// When both extras are present, the install flag wins over a URL. A null intent falls
		// through to the stopSelf below.
		if (intent != null && intent.getBooleanExtra(PublicDefine.INSTALL_GOLOCKER, false)) {
			new DownLoadGLManager(this).installGOLocker();
		} else if (intent != null && intent.getStringExtra(PublicDefine.DOWNLOAD_URL_KEY) != null) {
			final String url = intent.getStringExtra(PublicDefine.DOWNLOAD_URL_KEY);
			final String fileName = intent.getStringExtra(PublicDefine.DOWNLOAD_FILENAME_KEY);
			// The download blocks on the network, so it runs off the main thread and
			// onStartCommand returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String path = download(url, fileName);
					if (path != null) {
						new DownLoadGLManager(GoDownloadService.this).installApplication(path);
					}
					// stopSelf with this start id stops the service only if no later start has
					// arrived, so a newer request keeps it running.
					stopSelf(startId);
				}
			}).start();
			return START_NOT_STICKY;
		}
		// Install requests and requests without a URL end here. installGOLocker has already
		// returned by this point.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * 下载到DownLoadGLManager的mMergeFileDir，文件名取自url；成功返回文件路径，失败返回null
	 */
	private String download(String url, String fileName) {
		notify(fileName, getString(R.string.server_begin_download), 0);
		// The local name is everything after the last '/': "a/b/c.apk" gives "c.apk". A URL with
		// no '/' is used whole, because lastIndexOf returns -1.
		File file = new File(new DownLoadGLManager(this).mMergeFileDir, url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			// Any status other than 200 becomes an exception, so it takes the same failure path as
			// a network error.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			// Content length is -1 when the server omits it. Progress then stays at 0 and no
			// update is shown until the finish.
			int total = connection.getContentLength();
			// Creates the merge folder if it is missing. If a plain file occupies that path, the
			// FileOutputStream below throws and the download fails.
			file.getParentFile().mkdirs();
			InputStream is = connection.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int shown = 0;
				int step;
				while ((step = is.read(buffer)) > 0) {
					fos.write(buffer, 0, step);
					done += step;
					// 每增加10%更新一次进度
					int progress = total > 0 ? (int) (done * 100L / total) : 0;
					// Progress is computed in long so that done * 100 cannot overflow an int past
					// about 21 MB. With total 1000, reading 250 bytes gives 25, which is at least
					// 0 + 10, so it is shown and the next update waits for 35.
					if (progress >= shown + 10) {
						shown = progress;
						notify(fileName, getString(R.string.server_downloading) + " " + progress + "%", progress);
					}
				}
			} finally {
				// The streams are closed and the connection released even when a read or write
				// fails, before the catch runs.
				fos.close();
				is.close();
				connection.disconnect();
			}
			// 安装程序要能读取
			file.setReadable(true, false);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes any partial or empty file so no broken package is left behind for
			// installing.
			file.delete();
			notify(fileName, getString(R.string.server_download_fail), 0);
			return null;
		}
		// The finished state is shown at 100 only after the file is closed and made readable to
		// all.
		notify(fileName, getString(R.string.server_download_finish), 100);
		return file.getPath();
	}

	@SuppressWarnings("deprecation")
	private void notify(String title, String text, int progress) {
		// Uses a determinate bar from 0 to 100, so a progress of 0 shows an empty bar rather than
		// an indeterminate one.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(text)
				.setProgress(100, progress, false)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}
}
