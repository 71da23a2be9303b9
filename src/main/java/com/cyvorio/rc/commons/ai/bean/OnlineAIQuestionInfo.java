/*
 * Question bean built from JSON entirely by the QuestionInfo constructor.
 */
package com.cyvorio.rc.commons.ai.bean;

import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.json.JSONObject;

public class OnlineAIQuestionInfo extends QuestionInfo {

	public OnlineAIQuestionInfo(JSONObject object) {
		super(object);
	}

}
