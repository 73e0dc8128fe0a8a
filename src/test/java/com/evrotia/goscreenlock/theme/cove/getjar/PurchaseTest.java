/*
 * Drives the purchase flow with a local StubServer on port 80. DialogActivity gets the IMEI as its
 * "id" extra and shows a dialog; with a server running, opening it uploads a record. Tapping the
 * dialog's first item uploads a second record and logs the GetJar page under the "GetJarPage" tag,
 * and the test reads the price from that log. RewardsReceiver turns each response into a broadcast
 * with a "state" extra and sets the "purchased" preference on success. startServer and stopServer
 * give each test a fresh server, and a test that nulls mServer runs the flow without one.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Sent as the "id" extra and expected as the first field of every decrypted record.
	 */
	private static final String IMEI = "358240051111110";

	private final Application mApp = RuntimeEnvironment.getApplication();
	private StubServer mServer;

	@Before
	public void startServer() throws Exception {
		// The app's uploads arrive here; creation throws if port 80 is taken or can't be bound.
		mServer = new StubServer(80);
	}

	@After
	public void stopServer() {
		// Null when the test already stopped the server to run without one.
		if (mServer != null) {
			mServer.stop();
		}
	}

	private void setSimCountry(String country) {
		// The SIM country becomes the record's second field and picks the price.
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
	}

	private void awaitRecords(int count) throws InterruptedException {
		// The app uploads off the test thread, so this polls up to 200 times 25 ms, about 5 s; the
		// assert then fails on too few or too many records.
		for (int i = 0; i < 200 && mServer.records.size() < count; i++) {
			Thread.sleep(25);
		}
		assertEquals(count, mServer.records.size());
	}

	/** Opens the purchase dialog as the host does, taps its item and returns the price the page opened at. */
	private String pagePriceAfterTap(String country) throws InterruptedException {
		setSimCountry(country);
		// setup runs create, start and resume, which shows the dialog and, with a server, sends
		// the first record.
		Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("id", IMEI)).setup();
		// Without a server no record can arrive, so waiting would only fail.
		if (mServer != null) {
			awaitRecords(1);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_item1).performClick();
		// The page opens asynchronously, so this waits up to about 5 s for its log line.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("GetJarPage").isEmpty(); i++) {
			Thread.sleep(25);
		}
		String page = ShadowLog.getLogsForTag("GetJarPage").get(0).msg;
		// The price is the last space-separated word of the message, so a message ending in " 150"
		// gives "150".
		return page.substring(page.lastIndexOf(' ') + 1);
	}

	@Test
	public void tapUploadsTheClicksAndOpensGetJarAtTheServerPrice() throws Exception {
		assertEquals("150", pagePriceAfterTap("us"));
		awaitRecords(2);
		String pkg = mApp.getPackageName();
		// Fields are IMEI, SIM country, package and two numbers: the opening sends 0 and 0, the
		// tap 1 and 0.
		assertEquals(IMEI + "||us||" + pkg + "||0||0", mServer.records.get(0));
		assertEquals(IMEI + "||us||" + pkg + "||1||0", mServer.records.get(1));
		// the stand-in answers unpaid
		assertEquals("close", lastResponseState());
	}

	@Test
	public void priceComesFromTheAssetOrTheRecommendation() throws Exception {
		// source 0, price 0: the theme price of the SIM's country
		assertEquals("80", pagePriceAfterTap("de"));
		// Both must be emptied between rounds: the helper reads the first GetJarPage log, and
		// awaitRecords counts from zero.
		ShadowLog.clear();
		mServer.records.clear();
		// a country the asset does not list: its "others" price
		assertEquals("60", pagePriceAfterTap("br"));
		ShadowLog.clear();
		mServer.records.clear();
		// source 1: the recommended price, whatever the server's price
		assertEquals("120", pagePriceAfterTap("jp"));
		ShadowLog.clear();
		// Stopping frees port 80, and null tells the helper and stopServer there is no server.
		mServer.stop();
		mServer = null;
		// no server: the recommended price
		assertEquals("100", pagePriceAfterTap("us"));
	}

	@Test
	public void purchasedThemeShowsNoDialog() throws Exception {
		// commit writes synchronously, so the flag is set before the activity reads it.
		mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
		Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("id", IMEI)).setup();
		// Null means no dialog was shown at all during this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	private String lastResponseState() throws InterruptedException {
		// Polls up to 100 times 20 ms, about 2 s, for the first broadcast.
		for (int i = 0; i < 100 && shadowOf(mApp).getBroadcastIntents().isEmpty(); i++) {
			Thread.sleep(20);
		}
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// Only the latest broadcast is checked, so earlier ones in the same test don't matter.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.evrotia.goscreenlock.action.getJarResponse", last.getAction());
		return last.getStringExtra("state");
	}

	private void answer(RewardsReceiver receiver, Serializable response) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("response", response);
		// Result code 0, with the response under the "response" key.
		receiver.send(0, bundle);
	}

	@Test
	public void getJarAnswersSetPurchasedOrClose() throws Exception {
		RewardsReceiver receiver = new RewardsReceiver(null, mApp);
		answer(receiver, new CloseResponse());
		assertEquals("close", lastResponseState());
		// A close answer leaves the flag false.
		assertTrue(!mApp.getSharedPreferences(mApp.getPackageName(), 0).getBoolean("purchased", false));

		answer(receiver, new PurchaseSucceededResponse());
		assertEquals("success", lastResponseState());
		assertTrue(mApp.getSharedPreferences(mApp.getPackageName(), 0).getBoolean("purchased", false));
		// Success also uploads one record whose last two fields are 1 and 1.
		awaitRecords(1);
		assertTrue(mServer.records.get(0).endsWith("||1||1"));
	}

	@Test
	public void answerWithoutSourceLeavesTheDefaultSource() throws Exception {
		setSimCountry("us");
		RewardsReceiver receiver = new RewardsReceiver(null, mApp);
		// The stub server's answer for "us" sets source 0 and price 150.
		receiver.sendDataToServer(0, 0);
		assertEquals(0, receiver.mPriceSource);
		assertEquals(150, receiver.mPriceFromServer);
		mServer.stop();
		mServer = null;

		// This server answers only a price, with no "source" key; after it the source reads 1,
		// though the previous answer set it to 0.
		HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		own.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = "{\"price\":5}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		own.start();
		try {
			receiver.sendDataToServer(0, 0);
			assertEquals(1, receiver.mPriceSource);
		} finally {
			// Stopping in finally frees port 80 even when the assert fails.
			own.stop(0);
		}
	}
}
