/*
 * Reads two pieces of device data used for pricing: the SIM's country code from the telephony
 * service, and a country-to-price map parsed from an XML asset whose file name comes from a string
 * resource.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class GetJarUtils {

	/**
	 * SIM卡所属国家代码
	 */
	public static String getCountry(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimCountryIso();
	}

	/**
	 * 从asset中的价格表读出各国价格，读不出时返回null
	 */
	public static HashMap<String, Integer> getPriceByCountry(Context context) {
		HashMap<String, Integer> priceMap = new HashMap<String, Integer>();
		try {
			// The map is returned only when the parser reports success. A false result, a missing
			// asset or any parse error gives null, and the stream is closed in every case.
			InputStream is = context.getAssets().open(context.getString(R.string.theme_info_for_getjar));
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				if (new ThemeGetJarPriceParser().parserThemeXml(parser, priceMap)) {
					return priceMap;
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
