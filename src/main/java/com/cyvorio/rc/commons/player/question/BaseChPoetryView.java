/*
 * Default base for Chinese poetry question views that implements IQuestionView mostly with no-ops.
 * getView delegates to getContentView, which parses the question into mPeotry and returns null, so
 * getView yields no view unless getContentView is overridden. isRight always returns true,
 * getAnswer returns an empty string, and becoming visible pauses the graded background audio after
 * a 100 ms delay.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class BaseChPoetryView extends RelativeLayout implements IQuestionView<BaseChPoetryView.ChPoetryInfo> {

    /**
     * Fields are only declared here. This class reads only question, from getContentView.
     */
    public static class ChPoetryInfo {
        public String question; // 题目内容
        public String questionId; // 题目ID
        public int subject;
        public int questionType;
        public int poetryStep; // 第几步
        public String voiceAnswer; // 语音已回答答案
        public boolean isExam;
        public String originalUrl; //原创音频

        public String colorNote;  //录入结果标注
        public String appraise; //评价
        public String audioAnalysis;//分句评分
        public String audioUrl; //音频地址
        public int audioScore;  //音频评分
        public String shortQuestion; //短题
    }

    /**
     * Replaced on each getContentView call that receives a non-null info. It stays null before
     * that call or when the info is null.
     */
    public OnlinePoetryInfo mPeotry;
    public Activity mActivity;
    public IndexChangeListener mIndexChangeListener;
    public View mNextView;
    /**
     * isRevise and mIsInit are stored and exposed through their setters and isInit(), but nothing
     * in this class acts on them.
     */
    public boolean isRevise = false;
    public boolean mIsInit;
    public CYSinglePageView.Builder mBuilder;
    public CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    /**
     * The context is cast to Activity, so it must be one.
     */
    public BaseChPoetryView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        mActivity = (Activity) context;
        mParagraphStyle = style;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void setIsInit(boolean isInit) {
        mIsInit = isInit;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void addKeyBoard(View keyboard) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void onKeyDown(String keyCode, boolean isFirstClick) {

    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public void setNextClickListener(NextClickListener l) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener l) {
        mIndexChangeListener = l;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(ChPoetryInfo ch_poetryInfo) {
        return getContentView(ch_poetryInfo);
    }

    public View getContentView(ChPoetryInfo ch_poetryInfo) {
        // A null info leaves any earlier mPeotry in place.
        if (ch_poetryInfo != null) {
            mPeotry = new OnlinePoetryInfo();
            mPeotry.parseQuestion(ch_poetryInfo.question);
        }
        return null;
    }

    @Override
    public String getAnswer() {
        return "";
    }

    public BaseChPoetryView setNextView(TextView view) {
        mNextView = view;
        return this;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            //再次暂停掉后台音频
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The service is looked up by name on each visibility change, inside the
                    // delayed runnable.
                    AudioServiceGraded audioService = (AudioServiceGraded) mActivity.getSystemService("srv_bg_audio_graded");
                    audioService.pause();
                }
            }, 100);
        }
    }
}
