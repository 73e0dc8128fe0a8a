// Stand-in for the GetJar SDK (billing service, not rebuilt): an answer carried in a Bundle.
package com.getjar.sdk.response;

import java.io.Serializable;

public class PurchaseSucceededResponse implements Serializable {
}
