/*
 * Holds one fill-in answer as a serializable value: blank id, choices, content, combined text and
 * a selection flag, with equality based only on blank id and content.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

public class AnswerInfo implements Serializable {
    public int blankId;
    public String choices;
    public String content;
    public String combine;
    public boolean isSelected;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        AnswerInfo answerInfo = (AnswerInfo) obj;
        // Two distinct answers match only when blankId is positive, both blankIds are the same and
        // both contents are non-null and equal. choices, combine and isSelected are ignored, so
        // two answers with blankId 0 never match unless they are the same object.
        if (blankId <= 0 || blankId != answerInfo.blankId) {
            return false;
        }

        return content != null && content.equals(answerInfo.content);
    }

    @Override
    public String toString() {
        return "AnswerInfo{" +
                "blankId=" + blankId +
                ", choices='" + choices + '\'' +
                ", content='" + content + '\'' +
                ", combine='" + combine + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
