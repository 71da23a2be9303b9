package com.cyvorio.fs.teacher.detail;

/**
 * Adapter 父类使用的音频状态改变接口
 */
public interface FSOnAudioStatusChangeListener {
	
	/**
	 * 播放音频
	 */
	public void onPlayAudio(String url);
	
	/**
	 * 停止/完成音频播放
	 */
	public void onStopAudio(String url);
	
}
