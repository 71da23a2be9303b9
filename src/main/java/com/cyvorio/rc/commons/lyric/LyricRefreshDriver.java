package com.cyvorio.rc.commons.lyric;

/**
 * 歌词刷新 driver
 *
 */
public interface LyricRefreshDriver {

	/**
     * 歌词刷新时回调
     * @param timestamp 当前播放时间
     * @param seek 是否是seek
     */
	public void doRefresh(long timestamp, boolean seek);
}
