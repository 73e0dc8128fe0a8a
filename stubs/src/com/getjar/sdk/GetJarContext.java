// Stand-in for the GetJar SDK (billing service, not rebuilt): the context the page and the
// localization work in. Only the members this app calls.
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarContext {
	final String mAppKey;
	final Context mContext;
	final ResultReceiver mReceiver;

	GetJarContext(String appKey, Context context, ResultReceiver receiver) {
		mAppKey = appKey;
		mContext = context;
		mReceiver = receiver;
	}
}
