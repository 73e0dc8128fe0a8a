// Stand-in for the GetJar SDK (billing service, not rebuilt): the purchase page. It logs the
// product and its price and answers unpaid: the user closed the page. It never reports a purchase.
package com.getjar.sdk;

import android.os.Bundle;
import android.util.Log;

import com.getjar.sdk.response.CloseResponse;

public class GetJarPage {
	private final GetJarContext mContext;
	private String mProduct;
	private long mPrice;

	public GetJarPage(GetJarContext context) {
		mContext = context;
	}

	public void setProduct(String productId, String name, String description, long price) {
		mProduct = productId + " (" + name + ", " + description + ")";
		mPrice = price;
	}

	public void showPage() {
		Log.i("GetJarPage", "product " + mProduct + " price " + mPrice);
		System.out.println("GetJar stand-in: page for " + mProduct + " at price " + mPrice);
		Bundle bundle = new Bundle();
		bundle.putSerializable("response", new CloseResponse());
		mContext.mReceiver.send(0, bundle);
	}
}
