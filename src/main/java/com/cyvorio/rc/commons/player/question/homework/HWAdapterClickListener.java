/*
 * Callback for a clicked homework item, given its question and answer string.
 */
package com.cyvorio.rc.commons.player.question.homework;

import com.cyvorio.rc.commons.bean.QuestionInfo;

public interface HWAdapterClickListener {

	public void onItemClick(QuestionInfo bean, String answerStr);
}
