/*
 * Fixed shared values: three web address strings and five integer mode codes; nothing is computed
 * here, so callers simply compare against or use these constants.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

public class DBUtils {
	public static final String ADDRESS_MINISITE = "http://site.example/p/361/index.aspx";
	public static final String ADDRESS_GOLD = "http://data.example/Olympic/Xmedalrank.aspx";
	public static final String ADDRESS_FOCUS = "http://data.example/olympic/todaynews.aspx";
	/**
	 * Mode codes run consecutively from 0 to 4, with 0 as the default.
	 */
	public static final int MODE_DEFAUT = 0;
	public static final int MODE_BASKETBALL = 1;
	public static final int MODE_RUN = 2;
	public static final int MODE_BICYCLE = 3;
	public static final int MODE_SWIM = 4;
}
