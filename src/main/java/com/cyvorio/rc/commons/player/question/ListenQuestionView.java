/*
 * Plays one listening question through a ListenView and shows its position as index + 1 over size.
 * When playback finishes, auto mode (any gapTime other than -1) waits gapTime seconds and then
 * calls the NextClickListener, while manual mode only enables the next button. Playback errors go
 * to the PlayStatusListener. getView must run before playback ends or reTryPlay is used, since
 * both rely on the stored question.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.ListenView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听音选择QuestionView
 */
public class ListenQuestionView extends RelativeLayout implements IQuestionView<ListenQuestionView.ListenQuestionInfo> {

    /**
     * gapTime is in seconds, and -1 means the view never advances on its own.
     */
    public static class ListenQuestionInfo implements Serializable {
        public String content;
        public String audioUrl;

        public int audioTimes;
        public int repeateTimes;
        //gap 时间
        public int gapTime;

        public int index;
        public int size;


        public ListenQuestionInfo() {
        }

        /**
         * Reads the audio and content fields from a JSON string; on malformed JSON the stack trace
         * is printed and both fields keep their previous values.
         */
        public void parseQuestion(String question) {
            try {
                JSONObject object = new JSONObject(question);
                audioUrl = object.optString("audio");
                content = object.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    ListenView listenView;
    TextView tvState;
    TextView tvProgress;
    private TextView tvProgressSize;
    private BaseUIFragment mParentFragment;
    private TextView mNextView;

    private IQuestionView.NextClickListener mNextClickListener;

    private ListenQuestionInfo mQuestionInfo;

    public ListenQuestionView(Context context) {
        super(context);
        initView();
    }

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_listen_question_view, this);
        listenView = (ListenView) view.findViewById(R.id.listen_v);
        tvState = (TextView) view.findViewById(R.id.tv_listen_state);
        tvProgress = (TextView) view.findViewById(R.id.tv_listen_progress);
        tvProgressSize = (TextView) view.findViewById(R.id.tv_listen_progress_size);
        listenView.setStatusListener(new ListenView.PlayStatusListener() {
            @Override
            public void onFinish() {
                if (isAuto()) {
                    // E.g. gapTime 3 posts the advance 3000 ms later on the UI thread;
                    // mNextClickListener must be set by then.
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNextClickListener.onNext();
                        }
                    }, mQuestionInfo.gapTime * 1000);
                } else {
                    // Manual mode needs setNextView to have been called before playback finishes.
                    mNextView.setEnabled(true);
                }
            }

            @Override
            public void error() {
                // Errors are passed on only while a listener is registered; it is dropped when the
                // view detaches.
                if (mListener != null) {
                    mListener.error();
                }
            }
        });
    }

    @Override
    public void addKeyBoard(View view) {

    }

    public interface PlayStatusListener {
        void error();
    }


    private PlayStatusListener mListener;

    public void setPlayStatusListener(PlayStatusListener playStatusListener) {
        mListener = playStatusListener;
    }

    /**
     * Restarts playback with the current question; getView must have run first.
     */
    public void reTryPlay() {
        listenView.setData(mQuestionInfo);
    }

    private boolean isAuto() {
        return mQuestionInfo.gapTime != -1;
    }

    /**
     * 设置下一题view
     *
     * @param nextView
     */
    public ListenQuestionView setNextView(TextView nextView) {
        mNextView = nextView;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach keeps later playback errors from reaching the host.
        if (mListener != null) {
            mListener = null;
        }
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    /**
     * Stores the question before starting playback, since the finish callback reads gapTime from
     * it; e.g. index 0 with size 5 shows 1 and /5.
     */
    @Override
    public View getView(ListenQuestionInfo questionInfo) {
        mQuestionInfo = questionInfo;
        listenView.setData(questionInfo);
        tvProgress.setText(String.valueOf(questionInfo.index + 1));
        tvProgressSize.setText("/" + questionInfo.size);
        return this;
    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public boolean isRight() {
        return false;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void setAnswer(String s) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {

    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        mNextClickListener = nextClickListener;
    }

    @Override
    public void onKeyDown(String key, boolean isHasNext) {

    }
}
