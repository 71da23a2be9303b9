/*
 * Previews an English listening and speaking situation question. setData converts a QuestionInfo
 * into an EnVoiceQuestionInfo, binds it to EnVoiceView with title and content hidden, and fills in
 * the situation text and audio. The image is sized from the window width and loads with a
 * placeholder, offering a tap-to-retry image on failure. The tag string is parsed as an integer
 * mode that controls the answer area. The other interface methods do nothing.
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
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

/**
 * 英语听说情景题预览
 */
public class HWExamSituationView extends FrameLayout implements IHWQuestionView{
    private TextView mTvSituationContent;
    private ImageView mIvSituationImg;
    private EnVoiceView mEnVoiceView;
    private MiniAudioView mavSituation;
    private TextView tvFullScore, tvGainScore, tvAnswerStatus;
    /**
     * Answer area, shown only in tag modes 1 and 3.
     */
    private View layoutAnswer;

    public HWExamSituationView(Context context) {
        super(context);
        initView();
    }

    public HWExamSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener hwQuestionClickListener) {

    }

    /**
     * Casts the context to Activity and parses tag as an integer; with no try/catch here, a
     * mismatch throws out of this method.
     */
    @Override
    public void setData(View view, QuestionInfo data, String tag) {
        final EnVoiceQuestionInfo enVoiceQuestionInfo = QuestionUtils.getEnVoiceQuestionInfoByNullSubQuestion(data);
        mEnVoiceView.bindVoiceData(enVoiceQuestionInfo);
        mEnVoiceView.hideTitle();
        mEnVoiceView.hideContent();
        mTvSituationContent.setText(enVoiceQuestionInfo.mExamVoiceInfo.mEnTxt);
        mavSituation.setData(enVoiceQuestionInfo.audioUrl);
        // Width is 0.71466666 of the window width and height is width / 1.7748344. For example, a
        // 1080px window gives 771px wide and 434px tall.
        float widthRatio = 0.71466666f;
        int screenWidth = (int) (UIUtils.getWindowWidth((Activity) getContext()) * widthRatio);
        // The cast assumes the image sits inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvSituationImg.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth / 1.7748344f);
        mIvSituationImg.setLayoutParams(layoutParams);
        final String imgUrl = enVoiceQuestionInfo.mExamVoiceInfo.mContentImg;
        if(!TextUtils.isEmpty(imgUrl)) {
            mIvSituationImg.setVisibility(View.VISIBLE);
            ImageFetcher.getImageFetcher().loadImage(imgUrl, new ImageDisplayer(getContext(),
                            mIvSituationImg), R.drawable.hw_english_exam_load_placeholder,
                    new ImageLoaderListener() {
                        @Override
                        public void onProgressUpdate(String uri, View view, int current, int total) {
                        }

                        @Override
                        public void onLoadComplete(String uri, Bitmap bitmap, Object extra) {
                            // A null bitmap is treated as failure: the fail image is shown and a
                            // click listener is set that reloads the same URL. The retry passes no
                            // listener, so its own failure is not handled here.
                            if (bitmap == null) {
                                // 加载失败时显示失败图，点击重新加载
                                mIvSituationImg
                                        .setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                                mIvSituationImg.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ImageFetcher.getImageFetcher().loadImage(imgUrl,
                                                new ImageDisplayer(getContext(), mIvSituationImg),
                                                R.drawable.hw_english_exam_load_placeholder);
                                    }
                                });
                            }
                        }
                    });
        } else {
            mIvSituationImg.setVisibility(View.GONE);
        }

        // Mode 1 shows the answer area with a status text chosen by whether data.audioUrl is
        // empty, and enables the audio view. Mode 3 shows the area but hides both score views. Any
        // other value hides it.
        switch (Integer.parseInt(tag)){
            case 1:
                layoutAnswer.setVisibility(VISIBLE);
                tvAnswerStatus.setText(TextUtils.isEmpty(data.audioUrl) ? "未作答" : "我的作答");
                mavSituation.setAudioViewEnable();
                break;
            case 3:
                layoutAnswer.setVisibility(VISIBLE);
                tvFullScore.setVisibility(GONE);
                tvGainScore.setVisibility(GONE);
                break;
            default:
                layoutAnswer.setVisibility(GONE);
                break;
        }

    }

    @Override
    public void setData(View view, StepQuestionInfo data, String tag) {

    }

    /**
     * Inflating with this as root attaches the layout directly; it must run before setData looks
     * up the views.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hw_exam_situation_overview, this);
        mEnVoiceView = (EnVoiceView)findViewById(R.id.en_voice_view);
        mTvSituationContent = (TextView)findViewById(R.id.tv_hw_exam_situation_content);
        mIvSituationImg = (ImageView)findViewById(R.id.iv_hw_exam_situation_img);
        layoutAnswer = findViewById(R.id.layout_answer);
        mavSituation = (MiniAudioView)findViewById(R.id.mav_hw_exam_situation);
        tvFullScore = (TextView) findViewById(R.id.tv_hw_full_score);
        tvGainScore = (TextView) findViewById(R.id.tv_hw_gain_score);
        tvAnswerStatus = (TextView) findViewById(R.id.tv_answer_status);
    }
}
