// Stand-in for the GetJar SDK (billing service, not rebuilt): the recommended price is the one given.
package com.getjar.sdk;

import com.getjar.sdk.listener.RecommendedPriceListener;

public class Localization {
	public Localization(GetJarContext context) {
	}

	public void getRecommendedPriceAsync(long price, RecommendedPriceListener listener) {
		listener.recommendedPriceEvent(price);
	}
}
