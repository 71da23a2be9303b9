/*
 * Callbacks from a question player: submitting an answer with or without extra arguments, exiting,
 * and playing.
 */
package com.cyvorio.rc.commons.player.utils;

import android.os.Bundle;

public interface PlayListener<T> {
	//提交结果
	void onSubmitted(T answer);


	//提交结果
	void onSubmitted(Bundle args, T answer);

	void doExit();

	//调用播放的监听
	void onPlay();

}
