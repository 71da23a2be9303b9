/*
 * Extends the base question-view contract for questions made of sub-questions. It adds a sub-index
 * listener carrying saved and judged flags, a per-sub-question answer string, a completion
 * listener and an answerable check.
 */
package com.cyvorio.rc.commons.player.question;

/**
 * 英语题目接口父接口
 */
public interface IEnQuestionView<T> extends IQuestionView<T> {
    //设置子小题索引修改监听
    interface SubIndexChangeListener extends IndexChangeListener {
        /**
         * EnglishVoiceQuestionView passes INDEX_NONE as index and the adapter row as subIndex.
         */
        void onIndexChange(int index, int subIndex, boolean isSaved, boolean isJudge);
    }

    void setSubIndexChangeListener(SubIndexChangeListener listener);

    //获取小题答案
    String getSubQuestionAnswer(int index);

    //全部小题作答完毕监听
    interface QuestionStatusChangeListener {
        void onChange(boolean isFinish);
    }

    void setQuestionStatusChangeListener(QuestionStatusChangeListener listener);

    /**
     * 题目是否可做
     */
    boolean isQuestionCanAnswer();
}
