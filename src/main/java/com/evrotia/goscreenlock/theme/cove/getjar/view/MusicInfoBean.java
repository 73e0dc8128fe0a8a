package com.evrotia.goscreenlock.theme.cove.getjar.view;

/**
 * 音乐信息，MusicInfoListener的参数
 */
public class MusicInfoBean {
}
