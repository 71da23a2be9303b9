/*
 * Result record for an AI homework with an id and question type; parse only defers to the
 * BaseObject implementation and sets neither field itself.
 */
package com.cyvorio.rc.commons.ai.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineAIHomeworkResultInfo extends BaseObject implements Serializable {
    public String mHomeworkId;
    public String mQuestionType;

    public OnlineAIHomeworkResultInfo() {
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
    }
}
