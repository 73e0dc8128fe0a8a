/*
 * Handles result bundles delivered through ResultReceiver and reports click and purchase events to
 * a statistics server. A purchase-success object triggers an upload, sets a "purchased" flag in
 * shared preferences and broadcasts "success". A close object only broadcasts "close". Each upload
 * builds a "||"-joined record, encrypts it with CryptTool, and POSTs it on a new thread. The JSON
 * reply is stored in mPriceSource and mPriceFromServer. mImei is set only by uploadClickDialog, so
 * records sent before that call carry "null" as the IMEI.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsReceiver extends ResultReceiver {

	// 未购买
	public static final int STATISTICS_STATUS_FOR_NOT_PURCHASED = 0;
	// 购买成功
	private static final int STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED = 1;

	// 点击请求getjar
	public static final int STATISTICS_CLICK_TYPE_FOR_GETJAR = 1;
	// 点击对话框
	private static final int STATISTICS_CLICK_TYPE_FOR_DIALOG = 0;
	// 点击请求SponsorPay
	private static final int STATISTICS_CLICK_TYPE_FOR_SPONSORPAY = 4;

	private Context mContext = null;
	private SharedPreferences mSharedPrefs = null;

	/**
	 * Action of the broadcast sent by sendBroadcastResponse; listeners read its "state" extra.
	 */
	private static final String GET_JAR_RESPONSE = "com.evrotia.goscreenlock.action.getJarResponse";

	public RewardsReceiver(Handler handler, Context context) {
		super(handler);
		mContext = context;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// resultCode is ignored; every key is checked, so a bundle holding several response
		// objects triggers each matching branch.
		Set<String> keys = resultData.keySet();
		for (String key : keys) {
			
			Object messageObject = resultData.get(key);
			if (messageObject instanceof PurchaseSucceededResponse) {

				Log.i("TEST", "PurchaseSucceededResponse");
				uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_GETJAR, STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED);
				//更新Key，确认已购买
				updateKey();
				sendBroadcastResponse("success");
			} else if (messageObject instanceof BlacklistedResponse) {
				// Only logged, with no broadcast and no upload.
				Log.i("TEST", "BlacklistedResponse");
				
			} else if (messageObject instanceof CloseResponse) {
				Log.i("TEST", "CloseResponse");
				sendBroadcastResponse("close");
			}
		}
	}
	private void sendBroadcastResponse(String state){
		Intent intent = new Intent(GET_JAR_RESPONSE);
		intent.putExtra("state", state);
		mContext.sendBroadcast(intent);
	}
	private void updateKey() {
		// Preference file named after this package; commit writes synchronously before the
		// broadcast that follows.
		mSharedPrefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("purchased", true);
		editor.commit();
	}
	
	private String mImei = null;
	
	public void uploadClickDialog(String imei) {
		// Stored before the upload thread starts, so createData on that thread sees it.
		mImei = imei;
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_DIALOG, STATISTICS_STATUS_FOR_NOT_PURCHASED);
	}
	public void uploadClickGetJar() {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_GETJAR, STATISTICS_STATUS_FOR_NOT_PURCHASED);
	}
	
	private void uploadStatisticsData(final int clickType, final int paidStatus) {
		// A new thread per call, so uploads run in no fixed order and may overlap while writing
		// the price fields.
		new Thread(new Runnable() {

			@Override
			public void run() {
				sendDataToServer(clickType, paidStatus);				
			}
		}).start();
	}

	private static final String STATISTICS_DATA_ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
	private static final String STATISTICS_DATA_CODE = "UTF-8";
	private static final String URL = "http://stats.example/webcontent/function/GetjarPrice.jsp";
	
	//服务器返回回来的消息
	public int mPriceSource = 1;
	public int mPriceFromServer = 0;
	
	/**
	 * Does network I/O on the calling thread; the class itself calls it only from the thread
	 * started in uploadStatisticsData.
	 */
	public void sendDataToServer(int clickType, int paidStatus) {		
		String data = createData(clickType, paidStatus);
		Log.i("TEST", "data:" + data);
	
		String statisticsData = getStatisticsAppsInfoData(data);
		sendData(statisticsData);
	}

	private String createData(int clickType, int paidStatus) {
			StringBuffer stringBuffer = new StringBuffer();
			String country = GetJarUtils.getCountry(mContext);
			String packageName = mContext.getPackageName();
			// 拼接内容:IMEI||Country||Theme Package Name||Click Type||Paid Status
			stringBuffer.append(mImei).append("||").append(country).append("||")
						.append(packageName).append("||").append(clickType).append("||").append(paidStatus);
			return stringBuffer.toString();
	}

	private String getStatisticsAppsInfoData(String statistics) {
		byte[] statisticsByte = null;
		if (statistics != null) {
			String encryptData = CryptTool.encrypt(statistics, STATISTICS_DATA_ENCRYPT_KEY);
			try {
				// Encoding to UTF-8 bytes and decoding them back returns the same text as the
				// encrypted string.
				statisticsByte = encryptData.getBytes(STATISTICS_DATA_CODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String initData = null;
		try {
			initData = new String(statisticsByte, STATISTICS_DATA_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return initData;

	}


	private void sendData(String statisticsData) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			StringEntity se = new StringEntity(statisticsData, STATISTICS_DATA_CODE);
			HttpPost hp = new HttpPost(URL);
			hp.setEntity(se);
			// Both the connect timeout and the socket read timeout are 8000 ms.
			hp.getParams().setParameter("http.connection.timeout", 8000);
			hp.getParams().setParameter("http.socket.timeout", 8000);
			HttpResponse httpResponse = client.execute(hp);
			Log.i("TEST", "==================" + httpResponse.getStatusLine().getStatusCode());
			// Replies other than 200 leave both price fields unchanged.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					String received_data = EntityUtils.toString(httpEntity, STATISTICS_DATA_CODE);
					Log.i("TEST", "==================" + received_data);
					JSONObject json = new JSONObject(received_data);
					try {
						// If only "source" is present, for example {"source":2}, the price lookup
						// throws. mPriceSource is then reset to 1 and mPriceFromServer keeps its
						// old value.
						mPriceSource   = json.getInt("source");
						mPriceFromServer = json.getInt("price");
					} catch (JSONException e) {
						// 默认值
						mPriceSource = 1;
						e.printStackTrace();
					}				
					Log.i("TEST", mPriceFromServer + " : " + mPriceSource);
				} else {
					mPriceFromServer = 0;
				}
			}
		} catch (Exception e) {
				// Any other failure, including a body that is not valid JSON, zeroes the price.
				mPriceFromServer = 0;
				e.printStackTrace();
		} finally {
			// Each upload uses its own client, so it is shut down here on every path.
			client.getConnectionManager().shutdown();
		}
	}

	public void uploadClickSpon() {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_SPONSORPAY , STATISTICS_STATUS_FOR_NOT_PURCHASED);
	}
}
