/*
 * Turns this app's GOScreenLockInstallDialog component on or off in response to broadcasts, then
 * ends its own process. A hide-icon action whose "pkgname" extra is com.evrotia.goscreenlock.theme
 * disables the component. If the com.evrotia.goscreenlock package is removed, the component is
 * enabled again; if that package is added or replaced, it is disabled. isGoLocker takes the
 * package name from the broadcast data, and ComponentUtils changes the component state.
 */
package com.evrotia.goscreenlock.theme.cove.getjar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收消息，完成下面几件事
 * 1.通过接收特定action的intent，如果是GOScreenLock主题要隐藏图标，则隐藏自身图标
 * 2.接收到gol卸载时，恢复自身图标；接收到gol安装或者替换时，隐藏自身图标
 * 3.处理完后杀死自身进程
 */
public class ComponentControlReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action_hide_theme_icon = "com.evrotia.goscreenlock.action.hide_theme_icon";
		final String onReceiveAction = intent.getAction();
		if (action_hide_theme_icon.equals(onReceiveAction)) {
			String pkgName = intent.getStringExtra("pkgname");
			if ("com.evrotia.goscreenlock.theme".equals(pkgName)) {
				ComponentUtils.disableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(onReceiveAction)) {
			if (isGoLocker(intent)) {
				ComponentUtils.enableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(onReceiveAction)) {
			if (isGoLocker(intent)) {
				ComponentUtils.disableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(onReceiveAction)) {
			if (isGoLocker(intent)) {
				ComponentUtils.disableComponent(context, context.getPackageName(), GOScreenLockInstallDialog.class.getName());
			}
		}
		// The process is killed after every broadcast, including actions that matched no branch,
		// so no in-memory state carries over to the next broadcast.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private boolean isGoLocker(Intent intent) {
		boolean isGoLocker = false;
		String dataString = intent.getDataString();
		// dataString 形如 "package:xxx"，截掉前缀得到包名
		if (dataString != null && dataString.length() > 8) {
			String pkgName = dataString.substring(8);
			isGoLocker = "com.evrotia.goscreenlock".equals(pkgName);
		}
		return isGoLocker;
	}
}
