/*
 * A question view for voice-answer questions: it wires a voice keyboard to a record listener,
 * keeps the latest VoxResult, and serialises or copies that result when the answer is read or the
 * learner moves on. Results arrive either from recording callbacks or from a stored JSON answer,
 * and both paths go through onVoiceResultImp, which enables the next control and calls the
 * onRecordResult hook. The empty onRecord* hooks are the points for extending views to react to
 * keyboard events. mVoiceKeyBoard, mQuestionIf and mNextView must be set before initKeyBoard or
 * any result arrives, because these paths dereference them without checks.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mVoiceResult holds the latest evaluation and is null until a recording result or a stored answer
 * has been parsed.
 */
public class BaseVoiceView extends RelativeLayout implements IQuestionView<VoiceQuestionView.VoiceQuestionInfo> {
    public VoiceKeyBoard mVoiceKeyBoard;
    public VoiceQuestionView.ShowDialog mShowDialog;
    public VoxResult mVoiceResult;
    public VoiceQuestionView.VoiceQuestionInfo mQuestionIf;
    public BaseUIFragment mFragment;
    public Activity mActivity;
    public PlayerBusService mPlayerBusService;
    public View mNextView;
    public AudioServiceGraded mAudioService;
    private VoiceQuestionView.OnVoiceResultListener mOnVoiceResultListener;

    /**
     * Only the second dialog callback is kept; both services are looked up by name from the
     * activity, so the fragment must already be attached.
     */
    public BaseVoiceView(BaseUIFragment fragment, VoiceKeyBoard.ShowDialog showDialog, VoiceQuestionView.ShowDialog showdialog) {
        super(fragment.getContext());
        mActivity = fragment.getActivity();
        mAudioService = (AudioServiceGraded) mActivity.getSystemService("srv_bg_audio_graded");
        mPlayerBusService = (PlayerBusService) mActivity.getSystemService("player_bus");
        mShowDialog = showdialog;
    }

    @Override
    public View getView(VoiceQuestionView.VoiceQuestionInfo questionIf) {
        mQuestionIf = questionIf;
        return null;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void addKeyBoard(View view) {
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener nextClickListener) {
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener indexChangeListener) {

    }

    @Override
    public void setAnswer(String answerStr) {
        // Null or empty answers leave any current result unchanged.
        if (TextUtils.isEmpty(answerStr)) {
            return;
        }
        updateVoiceAnswer(answerStr);
    }

    /**
     * A new VoxResult replaces mVoiceResult before parsing, so if parseJson throws, the exception
     * is only printed and mVoiceResult is already the new object.
     */
    public void updateVoiceAnswer(String answerStr) {
        try {
            mVoiceResult = new VoxResult();
            mVoiceResult.parseJson(answerStr);
            mVoiceKeyBoard.setResult(mVoiceResult);
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
            onVoiceResultImp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null before any result; otherwise the keyboard's voice count is passed into the
     * JSON.
     */
    public String getVoiceAnswer() {
        if (mVoiceResult != null) {
            return mVoiceResult.toJsonString(mVoiceKeyBoard.getVoiceCount());
        }
        return null;
    }

    @Override
    public void clearAnswer() {

    }

    /**
     * Stops any replay, copies the result fields into the question info so isRight and later
     * readers see them, resets the keyboard to READY and pauses bus playback; it always returns
     * false.
     */
    @Override
    public boolean next() {
        boolean handled = false;
        if (mVoiceKeyBoard.isReplaying()) {
            mVoiceKeyBoard.replayStop();
        }
        if (mVoiceResult != null && mQuestionIf != null) {
            mQuestionIf.audioAnalysis = mVoiceResult.result;
            mQuestionIf.audioUrl = mVoiceResult.audioUrl;
            mQuestionIf.audioScore = mVoiceResult.overall;
            mQuestionIf.colorNote = mVoiceResult.colorNote;
            mQuestionIf.appraise = mVoiceResult.appraise;
        }
        if (mVoiceKeyBoard != null) {
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }
        // Pause and block clearing are wrapped so a failure here cannot stop navigation.
        try {
            mPlayerBusService.pause();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isRight() {
        return mQuestionIf.audioScore >= 60;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Builds a four-field JSON from mVoiceResult and dereferences it without a null check, so it
     * needs a result to exist.
     */
    @Override
    public String getAnswer() {

        JSONObject answerJson = new JSONObject();
        try {
            answerJson.put("audioUrl", mVoiceResult.audioUrl);
            answerJson.put("colorNote", mVoiceResult.colorNote);
            answerJson.put("appraise", mVoiceResult.appraise);
            answerJson.put("audioScore", mVoiceResult.overall);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answerJson.toString();
    }

    public void onKeyDown(String key, boolean isDelete) {

    }

    /**
     * Requires mVoiceKeyBoard and mQuestionIf to be set; a saved voiceAnswer is restored only
     * outside exam mode, so exams start without the earlier result.
     */
    public void initKeyBoard() {
        mVoiceKeyBoard.setVoiceRecordListener(mRecordListener);
        mVoiceKeyBoard.setActivity(mActivity);
        mVoiceKeyBoard.setData(mQuestionIf);
        if (!TextUtils.isEmpty(mQuestionIf.voiceAnswer) && !mQuestionIf.isExam) {
            updateVoiceAnswer(mQuestionIf.voiceAnswer);
        }
    }

    public BaseVoiceView setNextView(TextView nextView) {
        mNextView = nextView;
        return this;
    }

    public ChivoxService.VoiceState getVoiceState() {
        return mVoiceKeyBoard.getState();
    }

    public void cancelRecordAndReplay() {
        mVoiceKeyBoard.setCancel();
    }


    public void stopRepeat() {
        mVoiceKeyBoard.replayStop();
    }

    /**
     * Forwards keyboard events to the hooks below; starting a recording or a repeat pauses bus
     * playback first so it does not play over the learner.
     */
    public IVoiceRecordListener mRecordListener = new IVoiceRecordListener() {
        @Override
        public void onVoiceRecordStart() {
            stopSound();
            onRecordStart();
        }

        @Override
        public void onResultStart() {

        }

        @Override
        public void onVoiceRecordCancel() {
            onRecordCancel();
        }

        @Override
        public void onVoiceResult(VoxResult result) {
            // The raw result is stored without parsing, then the shared result path runs before
            // the external listener is told.
            mVoiceResult = result;
            onVoiceResultImp();
            if (mOnVoiceResultListener != null) {
                mOnVoiceResultListener.update();
            }
        }

        @Override
        public void onVoiceRecordRestart() {
            // Restarting disables the next control until a new result re-enables it in
            // onVoiceResultImp.
            mNextView.setEnabled(false);
            onRecordReStart();
        }

        @Override
        public void onVoiceRepeat() {
            stopSound();
            onRecordRepeat();
        }
    };

    public void stopSound() {
        if (mPlayerBusService != null) {
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelRecording() {
        mVoiceKeyBoard.cancelRecording();
    }


    public void onRecordStart() {
    }

    public void onRecordCancel() {
    }

    public void onRecordResult(VoxResult result) {
    }

    public void onRecordReStart() {
    }

    public void onRecordRepeat() {
    }

    /**
     * Assumes mNextView's parent is a LinearLayout that contains a view with id divide; a
     * different layout makes the cast or the lookup fail.
     */
    private void onVoiceResultImp() {
        mNextView.setEnabled(true);
        LinearLayout view = (LinearLayout) mNextView.getParent();
        view.setBackgroundColor(getResources().getColor(R.color.color_white_100));
        View divide = view.findViewById(R.id.divide);
        divide.setVisibility(GONE);
        onRecordResult(mVoiceResult);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the graded audio service is paused 100 ms later on
        // the UI thread.
        if (visibility == VISIBLE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioService.pause();
                }
            }, 100);
        }
    }

    public void setOnVoiceResultListener(VoiceQuestionView.OnVoiceResultListener onVoiceResultListener) {
        mOnVoiceResultListener = onVoiceResultListener;
    }

    /**
     * Splits a text into single characters and maps color flags to display colors.
     */
    public static class QuestionStatus {
        public static final String PERFECT = "0";
        public static final String NORMAL = "1";
        public static final String POOR = "2";

        public int mColor;
        public Iterator<String> textIterator;
        public List<String> textColor;

        /**
         * With text "ab c" the trimmed string splits into a, b, space and c; empty elements from
         * split("") are dropped, and the iterator is made over this fixed list, so it must not be
         * modified afterwards.
         */
        public QuestionStatus(String text, String colorNote) {
            mColor = 0;
            textColor = new ArrayList<>();

            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                String[] splitText = text.split("");
                for (String s : splitText) {
                    if (!TextUtils.isEmpty(s)) {
                        textColor.add(s);
                    }
                }
            }
            textIterator = textColor.iterator();

        }

        /**
         * matches() needs the whole string to be one punctuation character, so "," is true while
         * ",," and "a" are false; a null argument becomes "null" and gives false.
         */
        public boolean match(String text) {
            Pattern p = Pattern.compile("\\p{P}");
            Matcher m = p.matcher(String.valueOf(text));
            return m.matches();
        }

        /**
         * PERFECT and NORMAL each have their own color; any other flag, including null or POOR,
         * gets the third color.
         */
        public int getColor(String colorFlag) {
            if (TextUtils.equals(colorFlag, PERFECT)) {
                return Color.parseColor("#262626");
            } else if (TextUtils.equals(colorFlag, NORMAL)) {
                return Color.parseColor("#00b0ff");
            } else {
                return Color.parseColor("#fd5464");
            }
        }

    }
}
