/*
 * Single-method callback through which a MusicInfoBean carrying changed music information is
 * handed to the implementer.
 */
package com.evrotia.goscreenlock.theme.cove.getjar.utils;

import com.evrotia.goscreenlock.theme.cove.getjar.view.MusicInfoBean;

public interface MusicInfoListener {
	
	public void notifyMusicInfoChanged(MusicInfoBean bean);

}
