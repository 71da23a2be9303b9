/*
 * Holds a picture URL given at construction. The student id and the total and correct counts are
 * strings that the constructor leaves null.
 */
package com.cyvorio.rc.commons.bean;

public class CnOcrQuestionInfo {
    public String mPicUrl;
    public String mStudentId;
    public String mTotalCount;
    public String mCorrectCount;

    public CnOcrQuestionInfo(String url) {
        mPicUrl = url;
    }
}
