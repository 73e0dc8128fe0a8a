/*
 * Shared static values: three format strings for hour, minute and AM/PM, integer codes for unlock
 * actions, and two string tags for music up and down.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

public class Constants {
	/**
	 * These format strings are static but not final, so any code may reassign them and every later
	 * reader sees the new value.
	 */
	public static String sHourFormat = "HH";
	public static String sMinuteFormat = "MM";
	public static String sAmPm = "A";
	public static final int UNLOCK = 114;
	public static final int UNLOCK_UP = 117;
	public static final int UNLOCK_MUSIC = 117;
	public static final int UNLOCK_PHONE = 115;
	public static final int UNLOCK_PHONE_UP = 118;
	public static final int UNLOCK_SMS = 116;
	public static final int UNLOCK_SMS_UP = 119;
	public static final int UNLOCK_CONTENT = 118;
	public static final String MUSICTAG_DOWN = "music_down";
	public static final String MUSICTAG_UP = "music_up";

}
