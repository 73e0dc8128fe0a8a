// Stand-in for the GetJar SDK (billing service, not rebuilt).
package com.getjar.sdk.listener;

public interface RecommendedPriceListener {
	void recommendedPriceEvent(long price);
}
