/*
 * Callback through which LyricController hands each listener the current lyric, which may be null.
 */
package com.cyvorio.rc.commons.lyric;

import com.cyvorio.rc.commons.lyric.bean.Lyric;

public interface LyricChangeListener {
	
	/**
	 * 歌词数据改变时回调
	 */
	public void onLyricChange(Lyric lyric);
}
