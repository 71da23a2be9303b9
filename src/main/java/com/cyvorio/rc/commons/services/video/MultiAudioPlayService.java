package com.cyvorio.rc.commons.services.video;

import com.solsabex.framework.service.BaseService;

/**
 * 多音频播放
 */
public interface MultiAudioPlayService extends BaseService {

	/**
	 * Status codes passed to onChange, together with the current playback time.
	 */
	public interface OnProcessUpdateListener{
		public final int STATUS_PLAY = 1;
		public final int STATUS_PAUSE = 2;
		public final int STATUS_STOP = 3;

		public void onChange(int status, int currentTime);
	}


	/**
	 * Lookup key for this service; it says video although the service plays audio.
	 */
	public static final String SERVICE_NAME = "srv_multi_video_play";

	/**
	 * 只准备不播放
	 * @param path 音频路径
	 * @param singer 声音名称
	 * @param isMp3 是否在MP3文件夹中
	 */
	void prepareSound(String path, String singer, boolean isMp3);

	/**
	 * 播放
	 * @param path 音频路径
	 * @param singer 声音名称
	 * @param isMp3 是否在MP3文件夹中
	 */
	void playSound(String path, String singer, boolean isMp3);

	void clearSound(String singer);

	void clearSound(String singer, boolean isMp3);

	void pause();

	void resume();

	void seekTo(int index, int seekTime, boolean isSeek);

	void setVolume(float leftVolume, float rightVolume, boolean isBothVolume);

	void setOnProcessUpdateListener(OnProcessUpdateListener listener);
}
