/*
 * Checks, against the activities Robolectric builds from the app's manifest, that exactly one
 * activity, ForSearch, answers the host's theme action and that GOScreenLockInstallDialog is the
 * only launcher entry of this package.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

	@Test
	public void hostFindsTheThemeAndLauncherFindsTheInstallDialog() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent search = new Intent("com.evrotia.goscreenlock.theme");
		// An intent matches only filters that list all of its categories, so ForSearch's filter
		// must declare DEFAULT.
		search.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> found = pm.queryIntentActivities(search, 0);
		assertEquals(1, found.size());
		assertEquals(ForSearch.class.getName(), found.get(0).activityInfo.name);

		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// setPackage keeps launcher activities of other packages out of the count of one.
		launcher.setPackage("com.evrotia.goscreenlock.theme.cove.getjar");
		found = pm.queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		assertEquals(GOScreenLockInstallDialog.class.getName(), found.get(0).activityInfo.name);
	}
}
