/*
 * Shows a poem-reading speech question and grades the reader's recording. getView parses the
 * question JSON for an audio URL, an image and the poem text. It loads the image as a rounded
 * background and lays out the text with a block maker that centres lone blanks and supplies
 * paragraph-start blocks. The base class drives recording. onRecordResult shows a score emoji and
 * recolours the text unless the question is an exam. setBackGround tints the next button's parent
 * and grandparent: light while the question shows, gray after a result, white on release.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语答题界面
 */

public class PoemReadQuestionView extends BaseVoiceView {
    private VoiceKeyBoard.ShowDialog mViewShowDialog;
    private IQuestionView.IndexChangeListener mIndexChangeListener;
    private QuestionTextView mQuestion;
    private ImageView mIvBackground;
    private ImageView result_icon;
    public CYSinglePageView.Builder mBuilder;
    public CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    public PoemReadQuestionView(BaseUIFragment baseUIFragment, VoiceKeyBoard.ShowDialog showDialog, VoiceQuestionView.ShowDialog readShowDialog) {
        super(baseUIFragment, showDialog, readShowDialog);
        mActivity = baseUIFragment.getActivity();
        mAudioService = (AudioServiceGraded) baseUIFragment.getSystemService("srv_bg_audio_graded");
        mPlayerBusService = (PlayerBusService) baseUIFragment.getSystemService("player_bus");
        initView(showDialog);
    }

    /**
     * Inflates the layout into this view itself, then binds the widgets and gives the voice
     * keyboard the dialog callback.
     */
    private void initView(VoiceKeyBoard.ShowDialog showDialog) {
        inflate(getContext(), R.layout.layout_question_read_poem, this);
        this.mViewShowDialog = showDialog;
        mVoiceKeyBoard = (VoiceKeyBoard) findViewById(R.id.voice_keyboard);
        mVoiceKeyBoard.setShowDialog(mViewShowDialog);
        result_icon = (ImageView) findViewById(R.id.ic_result);
        mIvBackground = (ImageView) findViewById(R.id.iv_background);
        mQuestion = (QuestionTextView) findViewById(R.id.qt_text);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordCancel() {
        super.onRecordCancel();
    }

    @Override
    public BaseVoiceView setNextView(TextView nextView) {
        return super.setNextView(nextView);
    }

    @Override
    public View getView(VoiceQuestionView.VoiceQuestionInfo data) {
        super.getView(data);
        // Reports index 0 of 0 before any content is built. The listener only exists if
        // setIndexChangeListener ran before getView, so a later listener misses this call.
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(0, 0, true);
        }

        try {
            JSONObject answer = new JSONObject(data.mQuestion);
            // optString yields an empty string when the key is absent, so originalAudioUrl is
            // never null here.
            data.originalAudioUrl = answer.optString("audio");
            //显示图片
            ImageFetcher.getImageFetcher().loadImage(answer.optString("image"),
                    new RoundedBitmapDisplayer(mIvBackground, UIUtils.dip2px(12.0F), 0, 0), R.drawable.ic_poem_answer_default);

            // 需要减去padding
            int pageWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // The suggested page width is the screen width minus 40 × Const.DP_1. For example, a
            // 1080 px screen with DP_1 = 3 gives 960.
            mQuestion.getBuilder(answer.optString("text")).setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv textEnv, String blockType, String content) {
                    if ("blank".equals(blockType)) {
                        return (T) new BlankBlock(textEnv, content) {
                            @Override
                            public void setX(int x) {
                                // A MONOPOLY-aligned blank laid out at x = 0 is centred instead.
                                // With a page width of 960 and a block width of 200, x becomes
                                // (960 − 200) / 2 = 380. Any other x is kept as given.
                                super.setX(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0 ? (getTextEnv()
                                        .getSuggestedPageWidth() - getWidth()) / 2 : x);
                            }
                        };
                    }else if ("para_begin".equals(blockType)) {
                        // Reads mParagraphStyle when each block is created, so the field must be
                        // set before getView builds the text.
                        return (T) getVoiceParagraphBlock(PoemReadQuestionView.this.mParagraphStyle, textEnv, content);
                    }
                    return super.newBlock(textEnv, blockType, content);
                }

                @Override
                public CYTextBlock buildTextBlock(TextEnv env, String content) {
                    // Every plain text run becomes a ColorTextBlock rather than the default text
                    // block.
                    return new ColorTextBlock(env, content);
                }
            }).setSuggestedPageWidth(pageWidth - Const.DP_1 * 40).setEditable(true).build();
        } catch (JSONException e) {
            // On malformed JSON the image, text and audio URL are skipped, but the rest of getView
            // still runs: next is disabled and the keyboard is initialised.
            e.printStackTrace();
        }

        mNextView.setEnabled(false);
        initKeyBoard();
        setBackGround(R.color.color_f1f5f8);

        // Restores a saved voice answer only outside exam mode. A null or empty answer is ignored.
        if (!TextUtils.isEmpty(data.voiceAnswer) && !mQuestionIf.isExam) {
            updateVoiceAnswer(data.voiceAnswer);
        }
        return this;
    }

    private void setBackGround(int resId) {
        try {
            // The grandparent cast fails with an exception if it is not a View, and so does a
            // missing grandparent. Both are caught and printed, so a failed tint never reaches
            // callers.
            if (mNextView.getParent() != null) {
                View view = (View) mNextView.getParent();
                View parent = (View) view.getParent();

                view.setBackgroundResource(resId);
                parent.setBackgroundResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        this.mIndexChangeListener = listener;
    }

    @Override
    public void release() {
        super.release();
        // Base cleanup runs first, then the tint is reset to white.
        setBackGround(R.color.white);
    }

    @Override
    public void onRecordResult(final VoxResult result) {
        // The base call runs first, and the code below reads mVoiceResult rather than the result
        // argument. The icon becomes visible in exam mode too, but its image and the text colours
        // change only outside exams.
        super.onRecordResult(result);
        result_icon.setVisibility(VISIBLE);
        setBackGround(R.color.gray);
        if (!mQuestionIf.isExam) {
            setResultIcon(mVoiceResult);
            QuestionRenderHelper.updateColor(mQuestion, mQuestionIf.shortQuestion, true, mVoiceResult.colorNote);
        }
    }

    @Override
    public void onRecordReStart() {
        super.onRecordReStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any replay and resets the keyboard to READY, so it starts in the ready state when
        // the view is shown again.
        if (mVoiceKeyBoard.isReplaying()) {
            mVoiceKeyBoard.replayStop();
        }
        if (null != mVoiceKeyBoard) {
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }
        // Pauses shared playback and clears audio blocks. Any exception is printed so detaching
        // continues.
        try {
            mPlayerBusService.pause();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResultIcon(final VoxResult result) {
        // Maps the overall score to an emoji drawable through ScoreUtils.
        result_icon.setImageResource(ScoreUtils.getWordMojiResId(result.overall));
    }

}
