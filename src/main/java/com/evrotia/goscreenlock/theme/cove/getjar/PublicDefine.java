/*
 * Intent extra keys that the install dialog sends to GoDownloadService.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

public class PublicDefine {
	// intent对应值key
	public static final String DOWNLOAD_FILENAME_KEY = "downloadFileName";
	public static final String DOWNLOAD_URL_KEY = "downloadUrl";

	public static final String INSTALL_GOLOCKER = "INSTALL_GOLOCKER";
}
