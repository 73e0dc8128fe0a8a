/*
 * Shows a dialog offering the theme through a GetJar reward page, unless the "purchased"
 * preference is already true, and reports the dialog open through RewardsReceiver. Tapping the
 * first dialog item dismisses it and finishes the activity. A background thread then sends the
 * click to the server and opens the page. goToGetJarPage must create mRewardPage before
 * showGetjarPage runs, either directly or from the Localization callback.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.Localization;
import com.getjar.sdk.listener.RecommendedPriceListener;

import java.util.HashMap;

public class DialogActivity extends Activity {
	
	private GetJarContext mGjContext = null;
	private GetJarPage mRewardPage = null;
	
	private SharedPreferences mSharedPreferences = null;
	
	/**
	 * Fallback price, used when neither the server nor the country map supplies a value.
	 */
	private static final int GETJAR_DEFAULT_PRICE =  140;
	
	private RewardsReceiver mRewardsReceiver = null;
	
	private static final int GETJAR_DIALOG = 1;
	
	private HashMap<String, Integer> mPriceMap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_WORLD_READABLE);
		if(!mSharedPreferences.getBoolean("purchased", false)) {
			// showDialog routes through onCreateDialog with GETJAR_DIALOG, which builds the custom
			// dialog.
			showDialog(GETJAR_DIALOG);
		}
		
		mRewardsReceiver = new RewardsReceiver(null, this);
		
		// The "id" extra of the launching intent is passed on unchanged, so it is null if the
		// extra is absent.
		mRewardsReceiver.uploadClickDialog(getIntent().getStringExtra("id"));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case GETJAR_DIALOG:
				dialog = createGetjarDialog();
				break;
			default:
				dialog = null;
		}
		return dialog;
	}
	
	@SuppressWarnings("deprecation")
	private Dialog createGetjarDialog() {
		final Dialog dialog = new CustomDialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_layout);
		LinearLayout item1Layout = (LinearLayout) dialog.findViewById(R.id.dialog_item1);
		item1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				new Thread( new Runnable(){
					@Override
					public void run() {
						// The upload and the page setup run in this order on one background
						// thread, and finish() below does not wait for them.
						mRewardsReceiver.sendDataToServer(1, 0);
						goToGetJarPage();
					}
				}).start();
				finish();
			}
		});
		return dialog;
	}
	
	private void goToGetJarPage() {
		try {
			mGjContext = GetJarManager.createContext("YOUR_GETJAR_APP_KEY",
					DialogActivity.this, mRewardsReceiver);
			mRewardPage = new GetJarPage(mGjContext);
			Log.i("TEST", mRewardsReceiver.mPriceFromServer + " =============== " + mRewardsReceiver.mPriceSource);
			// When mPriceSource is 0, a server price of, say, 99 is used directly; a price of 0 or
			// less falls back to getThemePrice. Any other source asks Localization for a
			// recommended price asynchronously, and the page is shown from
			// RecommendedPriceCallBack.
			if (mRewardsReceiver.mPriceSource == 0) {
				int recommendedPrice = GETJAR_DEFAULT_PRICE;
				if (mRewardsReceiver.mPriceFromServer > 0) {
					recommendedPrice = mRewardsReceiver.mPriceFromServer;
				} else {
					recommendedPrice = getThemePrice(this);
				}
				showGetjarPage(recommendedPrice);
			} else {
				int recommendedPrice = getThemePrice(this);
				Localization localization = new Localization(mGjContext);
				localization.getRecommendedPriceAsync(recommendedPrice,
						new RecommendedPriceCallBack());
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public class RecommendedPriceCallBack implements RecommendedPriceListener {

		@Override
		public void recommendedPriceEvent(long recommendedPrice) {
			showGetjarPage(recommendedPrice);
		}
	}

	@SuppressWarnings("deprecation")
	private void  showGetjarPage(long price) {
		mRewardPage.setProduct(getPackageName(), getString(R.string.theme_name), 
				getString(R.string.app_name), price);
		mRewardPage.showPage();
	}
	
	private int getThemePrice(Context context) {	
		String simCountry = GetJarUtils.getCountry(context);
		int price =GETJAR_DEFAULT_PRICE;
		// The map is loaded lazily and reloaded whenever it is empty. Lookup tries the SIM
		// country, then the "others" key, then 140. For example, a country with no entry and no
		// "others" key gives 140.
		if(mPriceMap == null || mPriceMap.size() == 0) {
			mPriceMap = GetJarUtils.getPriceByCountry(this);
		}
		if(mPriceMap != null) {
			Integer priceInteger = mPriceMap.get(simCountry);
			if(priceInteger == null) {
				priceInteger = mPriceMap.get("others");
			}
			
			price = priceInteger != null ? priceInteger : price;
		}
		return price;
	}
	
	class CustomDialog extends Dialog {
		public CustomDialog(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Releasing the back key closes both the dialog and the activity, so no bare activity
			// stays on screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
				finish();
				return true;
			}
			return false;
		}
	}
}
