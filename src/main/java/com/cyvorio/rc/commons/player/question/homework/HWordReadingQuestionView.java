/*
 * Shows one word-reading question in a homework list. setData gets the question's voice data from
 * QuestionUtils and shows either the English text or a content image sized from the window width.
 * It then gives the question audio to MiniAudioView and uses the numeric questionStat string to
 * decide whether the answer row appears. Call setIsResult before setData for the text colouring to
 * apply. Every constructor runs initView, so the child views exist before setData is called.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.Utils;

public class HWordReadingQuestionView extends FrameLayout implements IHWQuestionView {

    private ImageView mIvWrodReading;
    private TextView mTvWordReading;
    private MiniAudioView mMiniAudioView;
    private TextView mTvFullScore;
    private TextView mTvGainScore;
    private LinearLayout layoutAnswer;
    private TextView tvAnswerStatus;

    /**
     * When true, setData colours the word text through Utils.updateQuestionStatus using colorNote.
     * It is only read inside setData, so changing it has no effect until setData runs again.
     */
    private boolean isResult;

    public HWordReadingQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWordReadingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setOnItemClickListener(final HWAdapterClickListener onItemClickListener) {

    }

    @Override
    public void setData(View itemView, QuestionInfo info, String questionStat) {
        final EnVoiceQuestionInfo enVoiceQuestionInfo = QuestionUtils.getEnVoiceQuestionInfoByNullSubQuestion(info);
        // The text branch is taken when mContentImg is null or empty; otherwise the text is hidden
        // and the image is sized and loaded instead.
        if (TextUtils.isEmpty(enVoiceQuestionInfo.mExamVoiceInfo.mContentImg)) {
            mIvWrodReading.setVisibility(GONE);
            mTvWordReading.setVisibility(VISIBLE);
            mTvWordReading.setText(enVoiceQuestionInfo.mExamVoiceInfo.mEnContent);
            if (isResult) {
                Utils.updateQuestionStatus(mTvWordReading, enVoiceQuestionInfo.mExamVoiceInfo.mEnContent, enVoiceQuestionInfo.colorNote);
            }
        } else {
            mTvWordReading.setVisibility(GONE);
            mIvWrodReading.setVisibility(VISIBLE);
            // The view's context must be an Activity or this cast fails. Width is a fixed fraction
            // of the window width and height follows from a fixed ratio: a 1080 px window gives
            // 771 px wide and 771 / 1.7748344 ≈ 434 px high.
            int showWidth = (int) (UIUtils.getWindowWidth((Activity) getContext()) * 0.71466666F);
            final String imgUrl = enVoiceQuestionInfo.mExamVoiceInfo.mContentImg;
            float showHeight = showWidth / 1.7748344F;
            // This cast holds only while the image's parent in the inflated layout is a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvWrodReading.getLayoutParams();
            layoutParams.width = showWidth;
            layoutParams.height = (int) showHeight;
            mIvWrodReading.setLayoutParams(layoutParams);
            ImageFetcher.getImageFetcher().loadImage(imgUrl, new ImageDisplayer(getContext(), mIvWrodReading), R.drawable.hw_english_exam_load_placeholder, new ImageLoaderListener() {
                @Override
                public void onLoadComplete(String s, Bitmap bitmap, Object o) {
                    // A null bitmap means the load failed, so the failure placeholder is shown and
                    // the image becomes tappable to reload.
                    if (bitmap == null) {
                        mIvWrodReading.setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                        mIvWrodReading.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The reload uses the same URL and loading placeholder but passes
                                // no listener, so its own outcome is not checked here.
                                ImageFetcher.getImageFetcher().loadImage(imgUrl,
                                        new ImageDisplayer(getContext(), mIvWrodReading),
                                        R.drawable.hw_english_exam_load_placeholder);
                            }
                        });
                    }
                }

                @Override
                public void onProgressUpdate(String s, View view, int i, int i2) {

                }
            });
        }
        // The audio view always gets the question's audio URL, whichever of the two content
        // branches ran.
        mMiniAudioView.setData(enVoiceQuestionInfo.audioUrl);
        // questionStat must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException for null or other text. Any value other than 1 or 3 hides the
        // answer row.
        switch (Integer.parseInt(questionStat)) {
            case 3:
                // State 3 shows the answer row but hides both score views.
                layoutAnswer.setVisibility(VISIBLE);
                mTvFullScore.setVisibility(GONE);
                mTvGainScore.setVisibility(GONE);
                break;
            case 1:
                layoutAnswer.setVisibility(VISIBLE);
                // State 1 leaves the score views untouched and picks the label from the question's
                // own audioUrl: one text when it is null or empty, another when it is set.
                String studentVoiceUrl = info.audioUrl;
                tvAnswerStatus.setText(TextUtils.isEmpty(studentVoiceUrl) ? "未作答" : "我的作答");
                mMiniAudioView.setAudioViewEnable();
                break;
            default:
                layoutAnswer.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setData(View itemView, StepQuestionInfo stepQuestionInfo, String questionStat) {
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
    }

    public void setIsResult(boolean isResult) {
        this.isResult = isResult;
    }

    private void initView() {
        // Passing this as the root attaches the layout as a child of this FrameLayout, so the
        // lookups below search it. setData depends on these fields being non-null.
        LayoutInflater.from(getContext()).inflate(R.layout.hw_question_word_reading, this);
        mIvWrodReading = (ImageView) findViewById(R.id.iv_hw_word_reading);
        mTvWordReading = (TextView) findViewById(R.id.tv_hw_word_reading);
        mMiniAudioView = (MiniAudioView) findViewById(R.id.mav_hw_exam_situation);
        mTvFullScore = (TextView) findViewById(R.id.tv_hw_full_score);
        mTvGainScore = (TextView) findViewById(R.id.tv_hw_gain_score);
        layoutAnswer = (LinearLayout) findViewById(R.id.layout_answer);
        tvAnswerStatus = (TextView) findViewById(R.id.tv_answer_status);
    }
}
