/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.app.Activity;

public class ForSearch extends Activity {
}
