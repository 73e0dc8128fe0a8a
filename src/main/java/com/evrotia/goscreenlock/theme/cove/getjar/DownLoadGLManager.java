/*
 * Copies an installer package, stored as asset parts listed in R.array.package_files, into a
 * private directory as golocker.apk, then opens the system installer on it. If the copy fails, a
 * download URL is handed to GoDownloadService instead. InstallGOLockerTask does the copy:
 * onPreExecute deletes the old file, doInBackground joins the parts, and onPostExecute installs or
 * downloads. mNeedToInstall makes installation wait until both the copy has finished and
 * installGOLocker has been called: whichever comes first sets the flag, and the second one
 * installs.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownLoadGLManager {
	/*存储GOLocker安装包的路径：本应用的私有目录，其他应用可读不可改*/
	public final String mMergeFileDir;
	/*存储GOLocker安装包的名称*/
	public static final String MERGE_FILENAME = "golocker.apk";
	
	private Context mContext = null;
	/**
	 * 是否需要安装Locker -- 拷贝任务完成并且再次请求安装时才进行安装
	 * true 需要安装Locker false 不需要安装Locker
	 */
	public boolean mNeedToInstall = false;
	

	public DownLoadGLManager(Context context) {
		mContext = context;
		// getDir yields a File; adding "/" to its path lets later code build file paths by
		// appending names.
		mMergeFileDir = context.getDir("golocker", Context.MODE_PRIVATE) + "/";
	}


	/**
	 * 执行拷贝安装包任务
	 */
	public void execute() {
		new InstallGOLockerTask().execute();
	}

	
	/**
	 * 安装
	 */
	public void installApplication(String filename) {
		try {
			Uri uri = Uri.fromFile(new File(filename));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(mContext instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The process is killed whether or not the installer started.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/*
	 * 通过网络来下载GOLocker
	 * @param downloadUrl
	 */
	private void gotoDownloadFileDirectly(String downloadUrl) {
		Intent intent = new Intent();
		intent.setClass(mContext, GoDownloadService.class);
		String fileName = "GO Locker";
		// If the string resource lookup throws, the built-in default name is kept.
		try {
			fileName = mContext.getResources()
					.getString(R.string.server_download_file_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(PublicDefine.DOWNLOAD_FILENAME_KEY, fileName);
		intent.putExtra(PublicDefine.DOWNLOAD_URL_KEY, downloadUrl);
		mContext.startService(intent);
	}
	
	public void installGOLocker(){
		// Each call starts a new copy task, which deletes and rewrites the file.
		execute();
		String filename = mMergeFileDir + MERGE_FILENAME;
		File file = new File(filename);
		// On a first call the flag is still false, so it is set to true. When the copy task later
		// succeeds, onPostExecute sees true and installs.
		if(file.exists() && mNeedToInstall){
			installApplication(filename);
		}else{
			mNeedToInstall = true;
		}
	}
	
	public void cleanup(){
		// The copy task and install methods use mContext, so this call must come after they have
		// finished.
		mContext = null;
	}
	
	public void downLoadGolocker(){
		String downloadUrl = "http://203.0.113.10/soft/golocker/GOLocker.apk";
		gotoDownloadFileDirectly(downloadUrl);
	}
	

	
	
	/**
	 * 将Locker安装包从asset里面加载出来到指定的地方
	 */
	private class InstallGOLockerTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			File file = new File(mMergeFileDir + MERGE_FILENAME);
			if (file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... args) {
			Log.d("DownLoadGLManager", "doInBackground");
			String[] fileList = mContext.getApplicationContext()
					.getResources().getStringArray(R.array.package_files);
			return mergeAssetFiles(mContext.getApplicationContext()
					.getAssets(), mMergeFileDir, MERGE_FILENAME, fileList);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("DownLoadGLManager", "pnPost:" + result);
			// A failed copy falls back to the network download instead of installing.
			if (result) {
				if(mNeedToInstall){
					installApplication(mMergeFileDir + MERGE_FILENAME);
				}else{
					mNeedToInstall = true;
				}
			} else {
				downLoadGolocker();
			}
		}
		
		
		/**
		 * 将一个或者多个asset文件依次合并到一个安装包
		 * @param am :asset管理器
		 * @param mergeFileDir :安装包的下载路径
		 * @param mergeFileName ：安装包的名称
		 * @param fs :要合并的asset文件列表
		 * @return 是否合并成功
		 */
		private boolean mergeAssetFiles(AssetManager am, String mergeFileDir,
				String mergeFileName, String[] fs) {
			/*如果目录不存在，则创建目录*/
			File mergeDir = new File(mergeFileDir);
			if (!mergeDir.exists()) {
				try {
					mergeDir.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			
			
			File mergefile = new File(mergeFileDir + mergeFileName);
			
			/*如果安装包存在删除安装包*/
			if (mergefile.exists()) {
				try {
					mergefile.delete();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			try {
				/*在指定安装目录创建安装包*/
				mergefile.createNewFile();
				/*安装程序要能读取*/
				mergefile.setReadable(true, false);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			/*对安装包进行写*/
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(mergefile);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			boolean success = true;
			byte[] datacache = new byte[8192];
			// Parts are appended in array order, so R.array.package_files must list them in the
			// order they were split. For example, parts a and b give golocker.apk = a followed by
			// b.
			for (int i = 0; i < fs.length; i++) {
				InputStream is = null;
				try {
					is = am.open(fs[i]);
					while (true) {
						int step = is.read(datacache);
						// read returns -1 at end of stream, which ends the copy of this part.
						if (step <= 0) {
							break;
						}
						fos.write(datacache, 0, step);
					}

				} catch (Exception e) {
					// A failure on any part stops all further parts.
					success = false;
					break;
				} finally {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!success) {
					break;
				}
			}
			try {
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The partial file is deleted so that a later existence check does not find a
			// truncated package.
			if (!success) {
				try {
					mergefile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			return success;
		}
		
	}
	
}
