/*
 * Shows one English speaking or phonics question: a title, a play button that streams the question
 * audio, the English text, an optional image, and two flow rows for choices and answers.
 * onFinishInflate must run before anything else, because it gets the shared player service,
 * registers the status listener and looks up the child views that every bind method uses. bindData
 * parses the question text into mEnVoiceInfo and then sets the title, visibility, colours and flow
 * rows for each question type. Taps call playNetSong, which records the URL and the tapped
 * control's animation, and the listener matches later status callbacks against that URL to start
 * or stop the animation. release stops the animation, pauses the player and unregisters the
 * listener, and it runs on detach or when a rebind switches to different audio.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.List;

public class EnVoiceView extends LinearLayout {
    private TextView mTitle;
    private ImageView mVoicePlayBtn;
    private TextView mVoiceContent;
    private ImageView mWordIV;
    private AutoFlowLayout mChoiceFlowLayout;
    private AutoFlowLayout mAnswerFlowLayout;
    private View mAnswerLayout;


    /**
     * Animation of whichever play control was tapped last. The status listener starts and stops
     * only this one, so tapping an option icon takes control away from the main play button.
     */
    private AnimationDrawable mAnimationDrawable;
    private PlayerBusService mPlayBusService;
    /**
     * URL of the most recent playNetSong call. Status callbacks for any other URL are treated as
     * not ours and stop the animation.
     */
    private String mTempVoiceUrl;
    /**
     * Last song handed to the player. The bind methods compare its URL with the new voice URL to
     * decide whether to release, so rebinding the same audio keeps playback going.
     */
    private Song mSong;
    /**
     * Holds the voice URL and the English text shown. Each bind call replaces it, and the play
     * button, updateQuestionStatus and setVoiceContentColor read it.
     */
    private EnVoiceQuestionInfo.EnVoiceInfo mEnVoiceInfo;


    /**
     * Neither constructor looks up views. The children are found in onFinishInflate, so this view
     * only works when inflated from a layout that holds every id used in assignViews.
     */
    public EnVoiceView(Context context) {
        super(context);
    }

    public EnVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The casts assume each id maps to the widget type given, and that voice_play_btn's drawable
     * is an AnimationDrawable. A different drawable makes the cast throw.
     */
    private void assignViews() {
        mTitle = (TextView) findViewById(R.id.voice_title);
        mVoicePlayBtn = (ImageView) findViewById(R.id.voice_play_btn);
        mVoiceContent = (TextView) findViewById(R.id.voice_en_content);
        mWordIV = (ImageView) findViewById(R.id.voice_en_image);
        mChoiceFlowLayout = (AutoFlowLayout) findViewById(R.id.fl_choice);
        mAnswerLayout = findViewById(R.id.layout_answer);
        mAnswerFlowLayout = (AutoFlowLayout) findViewById(R.id.fl_answer);


        ((AnimationDrawable) mVoicePlayBtn.getDrawable()).selectDrawable(0);
        ((AnimationDrawable) mVoicePlayBtn.getDrawable()).stop();
        // The drawable is read at click time, so the main button takes back the animation when it
        // is tapped after an option icon.
        mVoicePlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnimationDrawable = (AnimationDrawable) mVoicePlayBtn.getDrawable();
                playNetSong(mEnVoiceInfo.mVoiceUrl);
            }
        });
    }

    /**
     * Parses mQuestion into a fresh EnVoiceQuestionInfo, so content set for the previous question
     * is dropped before the per-type branches fill mEnContent. Types 50 to 53 are cast to
     * EnQuestionInfo without a check, so they must arrive as that subclass.
     */
    public void bindData(QuestionInfo questionInfo) {
        EnVoiceQuestionInfo enVoiceQuestionInfo = new EnVoiceQuestionInfo();
        enVoiceQuestionInfo.parse(questionInfo.mQuestion);
        mEnVoiceInfo = enVoiceQuestionInfo.mEnVoiceInfo;

        // 题目
        EnQuestionInfo.PhonicsInfo checkBlockInfo = null;
        List<EnQuestionInfo.PhonicsAnswerInfo> optionList = null;
        // The phonics types share a reset: content shown, and choice and answer areas hidden;
        // types 52 and 53 then re-show what they need. Types 18 to 20 and unknown types keep
        // whatever visibility the previous bind left.
        if ((questionInfo.questionType == 50
                || questionInfo.questionType == 51 || questionInfo.questionType == 52 || questionInfo.questionType == 53)) {
            EnQuestionInfo enQuestionInfo = (EnQuestionInfo) questionInfo;
            checkBlockInfo = enQuestionInfo.mPhonicsInfo;
            optionList = checkBlockInfo.mItemList;
            mVoiceContent.setVisibility(VISIBLE);
            mChoiceFlowLayout.setVisibility(GONE);
            mAnswerLayout.setVisibility(GONE);
        }
        switch (questionInfo.questionType) {
            case 50://50跟读单词
                mTitle.setText("请跟读单词。");
                mEnVoiceInfo.mEnContent = ((EnQuestionInfo) questionInfo).mPhonicsInfo.mWord;
                // A score of 55 or more colours the word blue, and anything lower colours it red;
                // for example, 54 gives #fd5464.
                boolean boolean50True = ((EnQuestionInfo) questionInfo).audioScore >= 55;
                mVoiceContent.setTextColor(Color.parseColor(boolean50True ? "#00b0ff" : "#fd5464"));
                break;
            case 51: //听音标选单词
                mTitle.setText("请听音素及单词读音，按所听顺序选出你听到的内容，解锁图片。");
                mWordIV.setVisibility(VISIBLE);
                if (checkBlockInfo != null) {
                    ImageFetcher.getImageFetcher().loadImage(checkBlockInfo.mImgUrl,
                            new RoundedBitmapDisplayer(mWordIV, UIUtils.dip2px(19)), R.color.transparent);
                }
                if (optionList != null) {
                    // Joins each option's word with two trailing spaces, so the options "cat" and
                    // "hat" give "cat  hat  ".
                    StringBuilder wordContent = new StringBuilder();
                    for (EnQuestionInfo.PhonicsAnswerInfo phonicsAnswerInfo : optionList) {
                        wordContent.append(phonicsAnswerInfo.mWord).append("  ");
                    }
                    mEnVoiceInfo.mEnContent = wordContent.toString();
                    mVoiceContent.setTextColor(Color.parseColor("#01affe"));
                }
                break;
            case 52: //按发音顺序排序
                mWordIV.setVisibility(VISIBLE);
                mChoiceFlowLayout.setVisibility(VISIBLE);
                mAnswerLayout.setVisibility(VISIBLE);
                // Both rows are cleared first because the view may be rebound, and
                // setPhonicsSortView only appends.
                mChoiceFlowLayout.removeAllViews();
                mAnswerFlowLayout.removeAllViews();

                if (checkBlockInfo != null) {
                    mTitle.setText("text".equals(checkBlockInfo.mType)
                            ? "请根据单词读音及图片提示，按照正确的发音顺序给字母排序。"
                            : "请根据单词拼写、读音及图片提示，按照正确的发音顺序给音素排序。");
                    ImageFetcher.getImageFetcher().loadImage(checkBlockInfo.mImgUrl,
                            new RoundedBitmapDisplayer(mWordIV, UIUtils.dip2px(19)), R.color.transparent);
                    // For "text" blocks the word is hidden so it cannot give away the order.
                    // mEnContent is still set below, so updateQuestionStatus and
                    // setVoiceContentColor can use it.
                    if ("text".equals(checkBlockInfo.mType)) {//单词类型
                        mVoiceContent.setVisibility(GONE);
                    }
                    if (optionList != null) {
                        setPhonicsSortView(checkBlockInfo, optionList);
                    }
                    mEnVoiceInfo.mEnContent = checkBlockInfo.mWord;
                    mVoiceContent.setTextColor(Color.parseColor("#5c6166"));
                }
                break;
            case 53://听发音选单词图片
                mChoiceFlowLayout.setVisibility(VISIBLE);
                mChoiceFlowLayout.removeAllViews();
                mVoiceContent.setVisibility(GONE);
                EnQuestionInfo enQuestionInfo = (EnQuestionInfo) questionInfo;
                List<EnQuestionInfo.PhonicsChoiceInfo> phonicsChoiceInfos = enQuestionInfo.mPhonicsChoiceInfo;
                // A null or empty list adds no choices and leaves the previous title in place. Any
                // size other than 4 or 3, such as 1 or 5, gets the two-word title.
                if (phonicsChoiceInfos != null && phonicsChoiceInfos.size() > 0) {
                    int chioceSize = phonicsChoiceInfos.size();
                    if (chioceSize == 4) {
                        mTitle.setText("请听单词读音，从下列单词及图片中选出你所听到的单词及其对应图片。");
                    } else if (chioceSize == 3) {
                        mTitle.setText("请听单词读音，从下列三个单词中选出你所听到的单词。");
                    } else {
                        mTitle.setText("请听单词读音，从下列两个单词中选出你所听到的单词。");
                    }
                    setPhonicsGameView(enQuestionInfo, phonicsChoiceInfos);
                }
                break;
            case 18:
                mTitle.setText("跟读题");
                break;
            case 19:
                mTitle.setText("朗读题");
                break;
            case 20:
                mTitle.setText("背诵题");
                break;
            default:
                break;
        }
        // Runs for every branch. For types 18 to 20 and unknown types, mEnContent is whatever the
        // parsed question supplied.
        mVoiceContent.setText(mEnVoiceInfo.mEnContent);

        // Playback keeps running only when the last song's URL equals the new voice URL. Otherwise
        // release pauses the player and also unregisters the listener, which playNetSong registers
        // again on the next tap.
        if (mSong == null || !TextUtils.equals(mSong.getUrl(), mEnVoiceInfo.mVoiceUrl)) {
            release();
        }

    }

    /**
     * Fills two rows. The choice row gets one 65x42 dp tile per character of the word, so "ship"
     * gives four tiles: s, h, i, p. The answer row gets one control per option: a white word tile
     * for "text" blocks, or an audio icon otherwise. Tapping an option plays its own audio URL,
     * and empty URLs are ignored.
     */
    private void setPhonicsSortView(EnQuestionInfo.PhonicsInfo checkBlockInfo, List<EnQuestionInfo.PhonicsAnswerInfo> optionList) {
        String word = checkBlockInfo.mWord;
        for (int i = 0; i < word.length(); i++) {
            TextView tv = new TextView(getContext());
            tv.setTextColor(Color.parseColor("#569dfe"));
            tv.setText(String.valueOf(word.charAt(i)));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.bg_corner_8_5ebaff);
            AutoFlowLayout.LayoutParams lp1 = new AutoFlowLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fixed width and height replace the WRAP_CONTENT values given to the constructor,
            // so every letter tile has the same size.
            lp1.width = com.solsabex.framework.utils.UIUtils.dip2px(65);
            lp1.height = com.solsabex.framework.utils.UIUtils.dip2px(42);
            lp1.setMargins(0, com.solsabex.framework.utils.UIUtils.dip2px(15), com.solsabex.framework.utils.UIUtils.dip2px(15), 0);
            mChoiceFlowLayout.addView(tv, lp1);
        }

        for (int i = 0; i < optionList.size(); i++) {
            if ("text".equals(checkBlockInfo.mType)) {
                TextView tvOption = new TextView(getContext());
                tvOption.setTextColor(getContext().getResources().getColor(R.color.white));
                tvOption.setText(optionList.get(i).mWord);
                tvOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvOption.setGravity(Gravity.CENTER);
                tvOption.setBackgroundResource(R.drawable.bg_block_word);
                // Read into a local that the listener captures, so each tile plays its own
                // option's audio.
                String source = optionList.get(i).mAudioUrl;
                tvOption.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(source)) {
                            playNetSong(source);
                        }
                    }
                });
                AutoFlowLayout.LayoutParams lp2 = new AutoFlowLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.width = com.solsabex.framework.utils.UIUtils.dip2px(65);
                lp2.height = com.solsabex.framework.utils.UIUtils.dip2px(42);
                lp2.setMargins(0, com.solsabex.framework.utils.UIUtils.dip2px(15), com.solsabex.framework.utils.UIUtils.dip2px(15), 0);
                mAnswerFlowLayout.addView(tvOption, lp2);
            } else {
                ImageView tvImageView = new ImageView(getContext());
                // The drawable is cast to AnimationDrawable, so anim_en_phonics_audio_view must be
                // an animation list. It is set to frame zero and stopped, so the icon shows idle
                // until tapped.
                tvImageView.setImageResource(R.drawable.anim_en_phonics_audio_view);
                String source = optionList.get(i).mAudioUrl;
                ((AnimationDrawable) tvImageView.getDrawable()).selectDrawable(0);
                ((AnimationDrawable) tvImageView.getDrawable()).stop();
                tvImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(source)) {
                            // Only icons with audio take over mAnimationDrawable, so tapping an
                            // icon without a URL leaves the last animated control in charge.
                            mAnimationDrawable = (AnimationDrawable) tvImageView.getDrawable();
                            playNetSong(source);
                        }
                    }
                });
                AutoFlowLayout.LayoutParams lp2 = new AutoFlowLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, com.solsabex.framework.utils.UIUtils.dip2px(15), com.solsabex.framework.utils.UIUtils.dip2px(15), 0);
                mAnswerFlowLayout.addView(tvImageView, lp2);
            }

        }
    }


    /**
     * Adds one control per choice to the choice row: text choices as padded labels of wrapped
     * width, and image choices as 65x42 dp rounded images. A choice gets the blue background when
     * mRightAnswer contains its mChoice, and the grey one otherwise, so the row displays the
     * correct answers instead of collecting input.
     */
    private void setPhonicsGameView(EnQuestionInfo enQuestionInfo, List<EnQuestionInfo.PhonicsChoiceInfo> chioceList) {
        for (int i = 0; i < chioceList.size(); i++) {
            EnQuestionInfo.PhonicsChoiceInfo phonicsChoiceInfo = chioceList.get(i);
            if (TextUtils.equals(phonicsChoiceInfo.mChoiceType, "text")) {
                TextView tvOption = new TextView(getContext());
                tvOption.setTextColor(Color.parseColor("#5c6166"));
                tvOption.setText(chioceList.get(i).mChoiceTxt);
                tvOption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvOption.setGravity(Gravity.CENTER);
                tvOption.setPadding(com.solsabex.framework.utils.UIUtils.dip2px(9), 0, com.solsabex.framework.utils.UIUtils.dip2px(9), 0);
                if (enQuestionInfo.mRightAnswer.contains(phonicsChoiceInfo.mChoice)) {
                    tvOption.setBackgroundResource(R.drawable.bg_corner_8_5ebaff);
                } else {
                    tvOption.setBackgroundResource(R.drawable.bg_corner_8_d9e2ea);
                }
                AutoFlowLayout.LayoutParams lp2 = new AutoFlowLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, com.solsabex.framework.utils.UIUtils.dip2px(15), com.solsabex.framework.utils.UIUtils.dip2px(15), 0);
                lp2.height = com.solsabex.framework.utils.UIUtils.dip2px(42);
                mChoiceFlowLayout.addView(tvOption, lp2);
            } else {
                ImageView tvImageView = new ImageView(getContext());
                // The 1 dp padding lets the coloured background show as a thin border around the
                // loaded image.
                int padding = com.solsabex.framework.utils.UIUtils.dip2px(1);
                tvImageView.setPadding(padding, padding, padding, padding);
                if (enQuestionInfo.mRightAnswer.contains(phonicsChoiceInfo.mChoice)) {
                    tvImageView.setBackgroundResource(R.drawable.bg_corner_8_5ebaff);
                } else {
                    tvImageView.setBackgroundResource(R.drawable.bg_corner_8_d9e2ea);
                }
                AutoFlowLayout.LayoutParams lp2 = new AutoFlowLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(0, com.solsabex.framework.utils.UIUtils.dip2px(15), com.solsabex.framework.utils.UIUtils.dip2px(15), 0);
                lp2.width = com.solsabex.framework.utils.UIUtils.dip2px(65);
                lp2.height = com.solsabex.framework.utils.UIUtils.dip2px(42);
                ImageFetcher.getImageFetcher().loadImage(phonicsChoiceInfo.mChoiceImg,
                        new RoundedBitmapDisplayer(tvImageView, UIUtils.dip2px(8)), R.color.transparent);
                mChoiceFlowLayout.addView(tvImageView, lp2);
            }

        }
    }

    /**
     * Uses the exam voice info directly and hides the title. Unlike the other bindData, it sets no
     * text, image or choices, so those stay as last bound.
     */
    public void bindVoiceData(EnVoiceQuestionInfo voiceQuestionInfo) {
        mTitle.setVisibility(GONE);
        this.mEnVoiceInfo = voiceQuestionInfo.mExamVoiceInfo;
        if (mSong == null || !TextUtils.equals(mSong.getUrl(), mEnVoiceInfo.mVoiceUrl)) {
            release();
        }
    }

    /**
     * Only replaces mEnVoiceInfo. It neither refreshes the shown text nor releases playback, so a
     * later tap plays the new URL while the old text may still be visible.
     */
    public void bindData(String question) {
        EnVoiceQuestionInfo enVoiceQuestionInfo = new EnVoiceQuestionInfo();
        enVoiceQuestionInfo.parse(question);
        mEnVoiceInfo = enVoiceQuestionInfo.mEnVoiceInfo;
    }


    /**
     * Passes the stored English text and the given answer to Utils.updateQuestionStatus, which
     * writes into mVoiceContent. It needs a bind first so that mEnVoiceInfo is set.
     */
    public void updateQuestionStatus(String answerContent) {
        Utils.updateQuestionStatus(mVoiceContent, this.mEnVoiceInfo.mEnContent, answerContent);
    }

    /**
     * Takes a colour resource id, not a colour value. The text is set again from mEnContent only
     * when both it and mEnVoiceInfo exist.
     */
    public void setVoiceContentColor(int resId) {
        mVoiceContent.setTextColor(ContextCompat.getColor(getContext(), resId));
        if (mEnVoiceInfo != null && mEnVoiceInfo.mEnContent != null) {
            mVoiceContent.setText(mEnVoiceInfo.mEnContent);
        }
    }

    /**
     * The order matters: the service and listener are set up before the views are looked up.
     * updatePlayStatus(false) here finds mAnimationDrawable still null, so it changes nothing and
     * only leaves a stopped state.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        assignViews();
        updatePlayStatus(false);
    }

    /**
     * Empty or null URLs are only logged. Otherwise the URL is recorded first so that status
     * callbacks can match it. The listener is then removed and added again, which restores it
     * after a release, before the song is played. Exceptions from the player are printed and not
     * rethrown.
     */
    public void playNetSong(String url) {
        if (!TextUtils.isEmpty(url)) {
            mTempVoiceUrl = url;
            mSong = new Song(true, url, "");
            try {
                if (mPlayBusService != null) {
                    mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
                    mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
                }
                mPlayBusService.play(mSong);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("QuestionEnVoiceView", "url = " + url);
        }
    }

    /**
     * Detaching pauses the shared player and unregisters the listener, so this view stops reacting
     * to playback once it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Pauses the shared player service whichever view started the current song, then unregisters
     * the listener. Safe to call repeatedly, and a later playNetSong registers the listener again.
     */
    public void release() {
        updatePlayStatus(false);
        if (mPlayBusService != null) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * Starts the animation only when asked to play and it is not already running. In every other
     * case it goes back to frame zero and stops, but only if it is running, so repeated stop calls
     * do nothing.
     */
    private void updatePlayStatus(boolean isPlaying) {
        if (isPlaying && mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
        } else {
            if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                mAnimationDrawable.selectDrawable(0);
                mAnimationDrawable.stop();
            }
        }
    }


    public void hideTitle() {
        mTitle.setVisibility(GONE);
    }


    /**
     * Receives status for songs the service plays. Only callbacks whose URL equals mTempVoiceUrl
     * can start the animation, and any other URL stops it.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {


        @Override
        public void onStatusChange(Song song, int status) {
            if (song.getUrl() != null && song.getUrl().equals(mTempVoiceUrl)) {
                // 4 starts the animation; -1 and 5..8 stop it; other states are ignored
                switch (status) {
                    case 4:
                        // Posting keeps drawable changes on the UI thread, whatever thread
                        // delivers the callback.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayStatus(true);
                            }
                        });
                        break;
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayStatus(false);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                updatePlayStatus(false);
            }
        }
    };

    /**
     * Only hides the content. A later bind of type 50 or 51, or of type 52 with a block type other
     * than "text", makes it visible again.
     */
    public void hideContent() {
        mVoiceContent.setVisibility(GONE);
    }
}
