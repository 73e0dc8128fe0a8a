// Stand-in for the GetJar SDK (billing service, not rebuilt): the context the page answers through.
package com.getjar.sdk;

import android.os.ResultReceiver;

public class GetJarContext {
	final ResultReceiver mReceiver;

	GetJarContext(ResultReceiver receiver) {
		mReceiver = receiver;
	}
}
