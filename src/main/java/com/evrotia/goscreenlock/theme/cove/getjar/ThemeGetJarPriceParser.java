/*
 * Walks a pull-parser XML document and puts each country element's language attribute into the
 * caller's map as a key, with its price attribute parsed as an int. It stops at the closing
 * countries tag and returns true only if that tag was reached with no exception.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeGetJarPriceParser {

	private static final String ATTR_NAME_FOR_COUNTRIES = "countries";
	private static final String ATTR_NAME_FOR_COUNTRY = "country";
	private static final String ATTR_NAME_FOR_LANGUAGE = "language";
	private static final String ATTR_NAME_FOR_PRICE = "price";

	public boolean parserThemeXml(XmlPullParser xmlPullParser, HashMap<String, Integer> priceMap) {
		boolean result = false;
		if (xmlPullParser == null) {
			Log.i("praseXml", "ThemeInfoPraser.praseXml xmlPullParser == null || bean == null");
		} else {
			try {
				while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
					String name = xmlPullParser.getName();
					int eventType = xmlPullParser.getEventType();
					// Text and other events without a name are skipped.
					if (null == name) {
						continue;
					}

					if (name.equals(ATTR_NAME_FOR_COUNTRY)) {
						if (eventType == XmlPullParser.START_TAG) {
							String language = xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_LANGUAGE);
							String price = xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_PRICE);
							// A repeated language overwrites the earlier price. A missing or
							// non-numeric price throws, which makes the result false, but entries
							// added before it stay in the map.
							priceMap.put(language, Integer.parseInt(price));
						}
					} else if (name.equals(ATTR_NAME_FOR_COUNTRIES)) {
						if (eventType == XmlPullParser.END_TAG) {
							result = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

}
