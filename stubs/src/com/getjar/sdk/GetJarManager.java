// Stand-in for the GetJar SDK (billing service, not rebuilt): hands out a context whose answers go
// to the given receiver.
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager {
	public static GetJarContext createContext(String appKey, Context context, ResultReceiver receiver)
			throws InterruptedException {
		return new GetJarContext(receiver);
	}
}
