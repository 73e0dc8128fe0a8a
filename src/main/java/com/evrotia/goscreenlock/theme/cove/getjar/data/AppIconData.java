/*
 * Maps a launcher component string to a short icon name. The string is a package name, a slash,
 * then the activity class name. A static block fills one shared map once, when the class is first
 * loaded, and matching does an exact lookup in it. Several components can share one icon name, so
 * different builds of the same kind of app get the same icon; for example, five clock activities
 * all map to "clock".
 */
package com.evrotia.goscreenlock.theme.cove.getjar.data;

import java.util.HashMap;

public class AppIconData {
	/**
	 * Equals the key that maps to "gosmspro" below, so callers can refer to that component by name
	 * instead of repeating the string.
	 */
	public final static String GOSMS = "com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity";
	/**
	 * Neither dialer constant is a key in the map, so matching returns null for both.
	 */
	public final static String GODIALER = "com.jbapps.contact/com.jbapps.contact.ui.MainEntry";
	public final static String GODIALER2 = "com.jbapps.contactpro/com.jbapps.contactpro.ui.MainEntry";

	/**
	 * Keys are package/class strings compared exactly and case-sensitively. Values are plain icon
	 * names, and many keys may share one value.
	 */
	private static HashMap<String, String> sIconData = new HashMap<String, String>();
	static {
		// Each put replaces any earlier value for the same key, so a repeated key keeps the last
		// value given for it.
		sIconData.put("com.android.browser/com.android.browser.BrowserActivity","browser");
		sIconData.put("com.android.calculator2/com.android.calculator2.Calculator","calculator");
		sIconData.put("com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator","calculator");
		sIconData.put("com.android.calendar/com.android.calendar.LaunchActivity","calendar");
		sIconData.put("com.htc.calendar/com.htc.calendar.LaunchActivity","calendar");
		// The package part and the class part may differ, so a key must name both exactly. The
		// same class under another package does not match.
		sIconData.put("com.google.android.calendar/com.android.calendar.LaunchActivity","calendar");
		sIconData.put("com.motorola.Camera/com.motorola.Camera.Camera","camera");
		sIconData.put("com.android.camera/com.android.camera.CameraEntry","camera");
		sIconData.put("com.sec.android.app.camera/com.sec.android.app.camera.Camera","camera");
		sIconData.put("com.google.android.camera/com.android.camera.Camera","camera");
		sIconData.put("com.android.camera/com.android.camera.Camera","camera");
		sIconData.put("com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity","camera");
		sIconData.put("com.android.alarmclock/com.android.alarmclock.AlarmClock","clock");
		sIconData.put("com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl","clock");
		sIconData.put("com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage","clock");
		sIconData.put("com.google.android.deskclock/com.android.deskclock.DeskClock","clock");
		sIconData.put("com.android.deskclock/com.android.deskclock.DeskClock","clock");
		sIconData.put("com.android.contacts/com.android.contacts.DialtactsContactsEntryActivity","contacts");
		sIconData.put("com.android.htccontacts/com.android.htccontacts.ContactsTabActivity","contacts");
		sIconData.put("com.android.contacts/com.sec.android.app.contacts.PhoneBookTopMenuActivity","contacts");
		sIconData.put("com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.SocialPhonebookActivity","contacts");
		sIconData.put("com.dropbox.android/com.dropbox.android.activity.DropboxBrowser","dropbox");
		sIconData.put("com.android.email/com.android.email.activity.Welcome", "email");
		sIconData.put("com.htc.android.mail/com.htc.android.mail.MailListTab","email");
		sIconData.put("com.google.android.email/com.android.email.activity.Welcome","email");
		sIconData.put("com.facebook.katana/com.facebook.katana.LoginActivity","facebook");
		sIconData.put("com.cooliris.media/com.cooliris.media.Gallery","gallery");
		sIconData.put("com.htc.album/com.htc.album.AlbumTabSwitchActivity","gallery");
		sIconData.put("com.google.android.gallery3d/com.cooliris.media.Gallery","gallery");
		sIconData.put("com.google.android.gm/com.google.android.gm.ConversationListActivityGmail","gmail");
		sIconData.put("com.gau.go.launcherex/com.evrotia.ggheart.apps.desks.diy.GoLauncher","golauncherex");
		sIconData.put("com.evrotia.goscreenlock/com.evrotia.goscreenlock.theme.mythemes.MyThemes","golocker");
		sIconData.put("com.google.android.apps.plus/com.google.android.apps.plus.phone.ConversationListActivity","google_conversation");
		sIconData.put("com.google.android.apps.plus/com.google.android.apps.plus.phone.HomeActivity","google_plus");
		sIconData.put("com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity","gosmspro");
		sIconData.put("com.mediawoz.goweather/com.mediawoz.goweather.WeatherApp","goweather");
		sIconData.put("com.google.android.talk/com.google.android.talk.SigningInActivity","gtalk");
		sIconData.put("com.google.android.apps.maps/com.google.android.maps.MapsActivity","maps");
		sIconData.put("com.android.vending/com.android.vending.AssetBrowserActivity","market");
		sIconData.put("com.android.music/com.android.music.MusicBrowserActivity","music");
		sIconData.put("com.htc.music/com.htc.music.HtcMusic","music");
		sIconData.put("com.sec.android.app.music/com.sec.android.app.music.list.activity.MpMainTabActivity","music");	
		// Same key and value as the MusicBrowserActivity entry above, so this put leaves the map
		// unchanged.
		sIconData.put("com.android.music/com.android.music.MusicBrowserActivity","music");
		sIconData.put("com.android.music/com.android.music.list.activity.MpMainTabActivity","music");
		sIconData.put("com.android.settings/com.android.settings.Settings","settings");
		sIconData.put("com.android.settings/com.android.settings.framework.activity.HtcSettings","settings");
		sIconData.put("com.htc.htctwitter/com.htc.htctwitter.TwidroidSplash","twitter");
		sIconData.put("com.twitter.android/com.twitter.android.LoginActivity","twitter");
		sIconData.put("com.twitter.android/com.twitter.android.StartActivity","twitter");
		sIconData.put("com.world.newspapers/com.world.newspapers.Main","worldnewspapers");
		sIconData.put("com.google.android.youtube/com.google.android.youtube.app.froyo.phone.HomeActivity","youtube");
		sIconData.put("com.google.android.youtube/com.google.android.youtube.HomeActivity","youtube");
		sIconData.put("net.zedge.android/net.zedge.android.Main","zedge");
		sIconData.put("com.halfbrick.fruitninja/com.halfbrick.fruitninja.FruitNinjaActivity","fruitninja");
		sIconData.put("com.evernote/com.evernote.ui.HomeActivity", "note");
	}
	
	/**
	 * Returns the icon name for an exact package/class key. Returns null when the key is absent,
	 * or when intentStr is null, since no null key is stored. For example, the GOSMS string gives
	 * "gosmspro", while the same string in other letter case gives null.
	 */
	public static String matching(String intentStr){
		return sIconData.get(intentStr);
	}
}
