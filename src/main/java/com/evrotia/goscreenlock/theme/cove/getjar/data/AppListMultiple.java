/*
 * Lets the user tick launcher apps in a list and saves the ticked set to the database filter
 * table. onCreate starts a thread that loads the apps and the saved entries, and pre-ticks each
 * app whose activity class is already saved. When loading ends, the thread posts a message so the
 * main thread can build the adapter. Yes works out which saved entries to delete and which apps to
 * insert, then saves on another thread if the count fits the limit. initAppList, the save block
 * and onDestroy all lock the activity, so teardown never runs in the middle of a load or a save.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.goscreenlock.theme.cove.getjar.R;
import com.evrotia.goscreenlock.theme.cove.getjar.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class AppListMultiple extends Activity implements Handler.Callback, View.OnClickListener{

	/**
	 * Message code the loader thread sends when the lists are ready.
	 */
	private final static int    APP_LOADING_FINISHED = 1;
	
	private List<ResolveInfo>   mAppList = null;
	/**
	 * Parallel to mAppList by index: entry i says whether app i is ticked.
	 */
	private List<Boolean>       mCheckList = null;
	private PackageManager      mPackageManager = null;
	private MyAdapter           mAdapter = null;
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler             mHandle = new Handler(this);
	private ListView            mList = null;
	private Button              mButtonYes = null;
	private Button              mButtonNo = null;
	/**
	 * Most apps Yes may save at once. It stays 0 until loading finishes and becomes 0 again in
	 * onDestroy.
	 */
	private int                 mResidualNum = 0;
	private DataBaseHandler     mDbHandler = null;
	/**
	 * Entries already in the filter table, read during loading and used to find deletions on Yes.
	 */
	private List<AppInfo>          mDataInfos = null;
	/**
	 * The loading or saving dialog shown last; onDestroy dismisses it while its window is there.
	 */
	private ProgressDialog      mProgressDialog = null;
	
	/**
	 * 接收息屏广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle icicle) {


		super.onCreate(icicle);
		
		setContentView(R.layout.applist_multiple);
		mDbHandler = new DataBaseHandler(this);
		mList = (ListView) findViewById(R.id.list);
		mButtonYes = (Button) findViewById(R.id.yes);
		mButtonNo = (Button) findViewById(R.id.no);
		mButtonYes.setOnClickListener(this);
		mButtonNo.setOnClickListener(this);
		
		mPackageManager = getPackageManager();
		// Indeterminate and not cancelable, so the user cannot dismiss it before loading ends.
		final ProgressDialog progressdialog = ProgressDialog.show(AppListMultiple.this, null, getString(R.string.loading_app), true, false);
		mProgressDialog = progressdialog;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				initAppList();
				
				// Set only after loading, so the limit takes effect together with the lists.
				mResidualNum = DataBaseHandler.MAX_RECORD;
				
				if (mHandle != null) {
					mHandle.sendEmptyMessage(APP_LOADING_FINISHED);
				}
				
				progressdialog.dismiss();
			}
			
		}).start();
		
		// Registered last; unregistered in onDestroy.
		registerReceiver();
	}

	 private void setActivityType() {
        // Applied from both onStart and onAttachedToWindow so the window type is set whichever of
        // the two runs first.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }
	 
	@Override
	protected void onStart() {
		super.onStart();
        setActivityType();
	}
	
	@Override
	public void onAttachedToWindow() {
		setActivityType();
        super.onAttachedToWindow();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			// Losing focus, such as when the status bar is pulled down, makes the activity call
			// Global.collapseStatusbar.
			Global.collapseStatusbar(this);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		case APP_LOADING_FINISHED:
			// The screen may have closed while the apps loaded; onDestroy drops the list.
			if (mList == null) {
				break;
			}
			mAdapter = new MyAdapter();
			mList.setAdapter(mAdapter);
			
			break;

		default:
			break;
		}
		
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private synchronized void initAppList() {
		
		// If this is null, or the screen closed first (onDestroy drops mDbHandler), mCheckList
		// stays null, the list shows no rows and Yes does nothing. onDestroy waits for this method.
		mAppList = Global.getLauncherApps(this);
		
		if (mAppList != null && mDbHandler != null) {
			
			mDataInfos = mDbHandler.queryAllFromFilter();
			
			// mCheckList gets exactly appSize entries, so indexes line up with mAppList.
			int appSize = mAppList.size();
			mCheckList = new ArrayList<Boolean>();
			
			if(mDataInfos != null){
				int datasize = mDataInfos.size();
				for(int i = 0; i < appSize; i++){
					
					// Only activity class names are compared, not package names. For example, app
					// class "a.Main" is ticked if any saved entry has className "a.Main".
					String resCls = mAppList.get(i).activityInfo.name;
					boolean checked = false;
					
					for(int j = 0; j < datasize; j++){
						
						String infoCls = mDataInfos.get(j).className;
						// A null or empty class on either side never counts as a match.
						if(infoCls != null && resCls != null){
							
							if(!infoCls.equals("") && !resCls.equals("")){
								
								if(infoCls.equals(resCls)){
									
									checked = true;
									break;
								}	
							}	
						}
					}
					
					// i always equals the current size here, so this appends.
					mCheckList.add(i, checked);
				}	
			}else{
				// With no saved entries, every app starts unticked.
				for(int i = 0; i < appSize; i++){
					mCheckList.add(false);
				}
			}	
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == mButtonYes) {
			
			// Both are null until loading finishes, and again after onDestroy, so Yes then does
			// nothing.
			if (mAppList != null && mCheckList != null) {
				final ArrayList<ResolveInfo> addInfos = new ArrayList<ResolveInfo>();
				final ArrayList<String> deleteInfos = new ArrayList<String>();
				int size = mAppList.size();
				for (int i = 0; i < size; i++) {
					
					if (mCheckList.get(i)) {
						// Collects every ticked app, including ones already saved, so addsize is
						// the size of the whole new set.
						addInfos.add(mAppList.get(i));
					}
				}
				
				// Saved apps that are no longer checked get removed
				int addsize = addInfos.size();
				if(mDataInfos != null){
					int datasize = mDataInfos.size();
					for(int i = 0; i < datasize; i++){
						String dataInfoCls = mDataInfos.get(i).className;
						boolean kept = false;
						for(int j = 0; j < addsize; j++){
							String addinfoCls = addInfos.get(j).activityInfo.name;
							// A saved entry whose className is null never matches, so it always
							// goes into the delete list.
							if(dataInfoCls!= null && addinfoCls != null){
								if(dataInfoCls.equals(addinfoCls)){
									kept = true;
									break;
								}	
							}	
						}
						
						if(!kept){
							deleteInfos.add(dataInfoCls);
						}
					}	
				}
				
				// The whole ticked set must fit the limit. For example, with a limit of 10, eleven
				// ticked apps show the overflow toast and nothing is saved or deleted.
				if (addsize <= mResidualNum) {
					
					final ProgressDialog progressdialog = ProgressDialog.show(AppListMultiple.this, null, getString(R.string.saving_app), true, false);
					mProgressDialog = progressdialog;
					
					new Thread(new Runnable(){

						@Override
						public void run() {
							
							// Deletes run before inserts, and finish() follows both, so the screen
							// closes only after the database calls return. onDestroy waits for them.
							synchronized (AppListMultiple.this) {
								if(mDbHandler != null){
									mDbHandler.deleteAppInfo(deleteInfos);
									mDbHandler.insertDataBase(addInfos);
								} 
							}

							progressdialog.dismiss();
							finish();
						}
						
					}).start();
				} else {
					Toast.makeText(AppListMultiple.this, R.string.overflow_tip, Toast.LENGTH_LONG).show();
				}				
			} 

		} else if (v == mButtonNo) {
			
			// Closes without touching the database.
			finish();
		}
	}
	
	/**
	 * 监听息屏广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only screen-off broadcasts are received, and each one finishes the activity.
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 注销广播监听器
	 */
	private void unRegisterReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	
	@Override
	protected synchronized void onDestroy() {
		
		super.onDestroy();
		
		unRegisterReceiver();
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		
		// After clearing, the adapter reports no rows.
		if (mAppList != null) {
			mAppList.clear();
			mAppList = null;
		}
		
		if (mCheckList != null) {
			mCheckList.clear();
			mCheckList = null;
		}
		
		if (mDataInfos != null) {
			mDataInfos.clear();
			mDataInfos = null;
		}
		
		mPackageManager = null;
		mAdapter = null;
		mList = null;
		mButtonYes = null;
		mButtonNo = null;
		mResidualNum = 0;
		// A save thread that gets the lock after this sees null and skips its database calls;
		// initAppList skips its queries the same way.
		mDbHandler = null;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true swallows these keys, both press and release, so neither the activity nor
		// its views receive them. Back is not listed and still closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
				|| event.getKeyCode() == KeyEvent.KEYCODE_CALL
				|| event.getKeyCode() == KeyEvent.KEYCODE_CAMERA
				|| event.getKeyCode() == KeyEvent.KEYCODE_SOFT_LEFT
				|| event.getKeyCode() == KeyEvent.KEYCODE_ENDCALL
				|| event.getKeyCode() == KeyEvent.KEYCODE_SOFT_RIGHT
				|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Shows one row per app in mAppList, and its checkboxes mirror mCheckList.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		
		public MyAdapter() {
			mInflater = LayoutInflater.from(AppListMultiple.this);
		}
		
		@Override
		public int getCount() {
			if (mAppList != null) {
				return mAppList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The item is just the boxed position; rows read their data from mAppList by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			
			View view = null;
			if (mAppList != null) {
				
				final ResolveInfo resolveInfo = mAppList.get(index);
				
				ViewHolder holder = null;
				
				// Rows are reused: a new row is inflated only when none is offered, and its view
				// lookups are kept in a ViewHolder tag.
				if (convertView == null) {
					
					convertView = mInflater.inflate(
							R.layout.multi_choice_item, null);
					
					holder = new ViewHolder();
					
					holder.mText = (TextView) convertView.findViewById(R.id.app_label);
					holder.mIcon = (ImageView) convertView.findViewById(R.id.app_icon);
					holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
					convertView.setBackgroundResource(R.drawable.list_item_selector);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.mText.setText(resolveInfo.loadLabel(mPackageManager));
				
				holder.mIcon.setBackgroundDrawable(
						resolveInfo.loadIcon(mPackageManager));
				
				// Set from mCheckList on every bind, so a reused row shows the state of its new
				// index, not its old one.
				holder.mCheckBox.setChecked(mCheckList.get(index));
				
				final ViewHolder clickHolder = holder;
				
				// A new listener is attached on each bind, so it captures the row's current index.
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// Toggles the model first and then the checkbox. For example, index 3
						// going from false to true is stored in mCheckList, so scrolling away and
						// back keeps the tick.
						boolean b = !mCheckList.get(index);
						mCheckList.set(index, b);
						clickHolder.mCheckBox.setChecked(b);
					}
					
				});
				
				view = convertView;
			}
			return view;
		}
		
		class ViewHolder {
			TextView  mText;
			ImageView mIcon;
			CheckBox  mCheckBox;
		}
	}
}
