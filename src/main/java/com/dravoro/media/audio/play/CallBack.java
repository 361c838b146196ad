/*
 * Defines a start callback with codes for playback ended or cancelled.
 */
package com.dravoro.media.audio.play;

public interface CallBack {
	/** 播放结束.*/
	public static final int PLAY_END = 1;
	/** 播放被取消.*/
	public static final int PLAY_CANCLE = 2;
	/**
	 * 回调函数.
	 */
	void startCallback();
}
