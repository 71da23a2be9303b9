/*
 * Returns fixed integer codes. The subject codes and the question-kind codes overlap: 1 is both
 * Chinese and choice, and 2 is both English and select-word. Values must therefore be compared
 * only within the same group.
 */
package com.cyvorio.rc.commons.services;

public class QuestionServiceImpl implements QuestionService {

    public void releaseAll() {

    }

    @Override
    public int getJudgeType() {
        return 5;
    }

    @Override
    public int getSubjectTypeEnglish() {
        return 2;
    }

    @Override
    public int getChoiceType() {
        return 1;
    }

    @Override
    public int getSubjectTypeChinese() {
        return 1;
    }

    @Override
    public int getFillImageType() {
        return 8;
    }

    @Override
    public int getListenJudgeType() {
        return 27;
    }

    @Override
    public int getMultiChoiceType() {
        return 7;
    }

    @Override
    public int getBlankSelectWordType() {
        return 2;
    }

    @Override
    public int getJudgePinyinType() {
        return 75;
    }

    @Override
    public int getBlankConnectWordType() {
        return 3;
    }

    @Override
    public int getAudioType() {
        return 4;
    }

    @Override
    public int getAudioRepeatType() {
        return 6;
    }

    @Override
    public int getBlankNormalType() {
        // Zero is a real code here, so 0 cannot be used to mean that no type is set.
        return 0;
    }

    @Override
    public int getVerticalCalculationType() {
        return 15;
    }
}
