/*
 * A ListView that shows the sub-questions of a role-read question as rows and steps the learner
 * through them in order, with one row checked (active) at a time. getView loads the sub-question
 * list into the adapter and checks the first row. Item clicks and the adapter's
 * OnChangeNextListener callbacks move the checked flag, stop voices in the visible rows, scroll,
 * and after 600 ms start the follow voice in the first visible listening row. The footer button
 * stays disabled until the last row is played or saved; it then passes the question to
 * OnReserveRoleListener, and reverseRole swaps the turns and restarts at row 0. Saved rows report
 * their score through SubIndexChangeListener.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnglishEoleReadAdapter;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadAnswerView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadListeningView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnglishRoleReadQuestionView extends ListView implements IQuestionView<EnVoiceQuestionInfo>, AdapterView.OnItemClickListener {

    private static final String TAG = "EnglishRoleReadQuestionView";

    private Context mContext;

    private EnglishEoleReadAdapter englishEoleReadAdapter;

    private IndexChangeListener mIndexChangeListener;

    private EnVoiceQuestionInfo mQuestionIf;

    private TextView nextQuestionBtn;

    /**
     * True while the one-time first-read toast is still due; loaded in initView and cleared for
     * good by toNextItem.
     */
    private boolean isMyFirstRead = true;

    private OnReserveRoleListener onReserveRoleListener;

    private OnFirstReadListener onFirstReadListener;

    /**
     * Set to true by reverseRole and never reset in this class.
     */
    public boolean reserveRoleStatus;

    public EnglishRoleReadQuestionView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * The footer is added with isSelectable false, so it is not treated as a selectable item, and
     * before setAdapter, which older Android versions require for header and footer views.
     */
    private void initView() {
        setSelector(R.color.transparent);
        setDivider(getResources().getDrawable(R.color.color_d9e2ea));
        setDividerHeight(UIUtils.dip2px(0.5f));
        View footView = View.inflate(mContext, R.layout.question_english_voice_list_footer, null);
        nextQuestionBtn = (TextView) footView.findViewById(R.id.tv_play_next);
        nextQuestionBtn.setText("下一步");
        nextQuestionBtn.setEnabled(false);
        nextQuestionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReserveRoleListener != null) {
                    onReserveRoleListener.onReserve(mQuestionIf);
                }
            }
        });
        addFooterView(footView, null, false);
        englishEoleReadAdapter = new EnglishEoleReadAdapter(mContext);
        englishEoleReadAdapter.setOnChangeNextListener(onChangeNextListener);
        setAdapter(englishEoleReadAdapter);
        setOnItemClickListener(this);
        // Keyed by the user's token, so each account keeps its own flag; defaults to true when
        // nothing is stored.
        isMyFirstRead = AppPreferences.getBoolean("isMyFirstRead" + BaseApp.getUserInfo().token, true);
    }

    /**
     * Clears every checked flag and checks row 0 again; needs getView to have stored a question
     * with at least one sub-question, or get(0) throws.
     */
    public void refresh() {
        for (EnVoiceQuestionInfo info : mQuestionIf.mSubQuestionList) {
            info.mIsChecked = false;
        }
        mQuestionIf.mSubQuestionList.get(0).mIsChecked = true;
        englishEoleReadAdapter.notifyDataSetChanged();
        setSelection(0);
    }

    public void addKeyBoard(View view) {

    }

    public void hideNextView(TextView nextView) {
        if (nextView != null) {
            nextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearAnswer() {
    }

    @Override
    public String getAnswer() {
        return null;
    }

    /**
     * Always reports index -1, subIndex 0 first; a null or empty question is still stored and the
     * adapter keeps its old items.
     */
    @Override
    public View getView(EnVoiceQuestionInfo questionIf) {
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }
        mQuestionIf = questionIf;
        if (questionIf != null && questionIf.mSubQuestionList != null && questionIf.mSubQuestionList.size() > 0) {
            englishEoleReadAdapter.setItems(questionIf.mSubQuestionList);
            questionIf.mSubQuestionList.get(0).mIsChecked = true;
        }
        return this;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public boolean next() {
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void onKeyDown(String key, boolean showCur) {
    }

    /**
     * A click on the footer has position equal to the item count, so the size check returns early
     * for it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<EnVoiceQuestionInfo> subQuestionList = englishEoleReadAdapter.getItems();
        if (subQuestionList.size() <= position) {
            return;
        }
        EnVoiceQuestionInfo dailyEnglishVoiceQuestionInfo = subQuestionList.get(position);
        if (dailyEnglishVoiceQuestionInfo.mIsChecked || checkIsRecording()) {
            return;
        }
        boolean canClick = true;
        // Clicking row 3 needs rows 0 to 2 each finished: rows with mIsFirstRead need a non-empty
        // colorNote, the others must have played set.
        for (int i = 0; i < position; i++) {
            EnVoiceQuestionInfo info = subQuestionList.get(i);
            if (info.mIsFirstRead && TextUtils.isEmpty(info.colorNote)) {
                canClick = false;
                break;
            }
            if (!info.mIsFirstRead && !info.played) {
                canClick = false;
                break;
            }
        }
        if (canClick) {
            cancelVoiceControl();

            // Flips both the currently checked row and the clicked row, so with row 1 checked and
            // row 3 clicked, row 1 becomes false and row 3 true, leaving one checked row.
            for (int i = 0; i < subQuestionList.size(); i++) {
                EnVoiceQuestionInfo info = subQuestionList.get(i);
                if (info.mIsChecked || position == i) {
                    info.mIsChecked = !info.mIsChecked;
                }
            }
            englishEoleReadAdapter.notifyDataSetChanged();
            smoothToTargetPosition(position);
            // The 600 ms delay is longer than the 500 ms scroll, so autoPlayFollowVoice scans the
            // children laid out after scrolling.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoPlayFollowVoice();
                }
            }, 600);
        }
    }

    /**
     * Given to the adapter in initView; the adapter calls it when a row finishes playing or has a
     * result to save.
     */
    private OnChangeNextListener onChangeNextListener = new OnChangeNextListener() {
        @Override
        public void onNextItem(EnVoiceQuestionInfo info) {
            toNextItem(info);
        }

        // Finds the row by reference; if it is not in the list, position stays 0. Only
        // mIsFirstRead rows are saved, but the last row enables the footer button either way.
        @Override
        public void onSaveQuestion(EnVoiceQuestionInfo info) {
            List<EnVoiceQuestionInfo> subQuestionList = englishEoleReadAdapter.getItems();
            int position = 0;
            for (int i = 0; i < subQuestionList.size(); i++) {
                if (info == subQuestionList.get(i)) {
                    position = i;
                    break;
                }
            }
            boolean isLastQuestion = position == (subQuestionList.size() - 1);
            if (info.mIsFirstRead) {
                saveQuestion(position, isLastQuestion);
            }
            if (isLastQuestion) {
                nextQuestionBtn.setEnabled(true);
                nextQuestionBtn.setAlpha(1);
            }
        }
    };

    /**
     * A score of 55 or more counts as right, so 54 gives false and 55 gives true; the listener
     * receives INDEX_NONE with the row position.
     */
    public void saveQuestion(int position, boolean isLastQuestion) {
        EnVoiceQuestionInfo info = englishEoleReadAdapter.getItem(position);
        info.mIsSaved = true;
        boolean isRight = false;
        if (info.audioScore >= 55) {
            isRight = true;
        }
        if (mSubIndexChangeListener != null) {
            mSubIndexChangeListener.onIndexChange(SubIndexChangeListener.INDEX_NONE, position, isLastQuestion, isRight);
        }
    }

    /**
     * Flips mIsFirstRead on every row and picks userInfo from the current user or the partner to
     * match, then restarts at row 0 with the footer button disabled and dimmed to 0.4 alpha.
     */
    public void reverseRole() {
        reserveRoleStatus = true;
        for (EnVoiceQuestionInfo info : mQuestionIf.mSubQuestionList) {
            info.mIsFirstRead = !info.mIsFirstRead;
            info.mIsChecked = false;
            info.userInfo = info.mIsFirstRead ? info.mCurrentUserInfo : info.mPartnerInfo;
        }
        mQuestionIf.mSubQuestionList.get(0).mIsChecked = true;
        englishEoleReadAdapter.notifyDataSetChanged();
        setSelection(0);
        nextQuestionBtn.setEnabled(false);
        nextQuestionBtn.setAlpha(0.4f);
    }

    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    /**
     * Builds a JSON string from four fields of the row; org.json drops a key whose value is null,
     * and on JSONException the fields put so far are still returned.
     */
    public String getSubQuestionAnswer(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            EnVoiceQuestionInfo info = englishEoleReadAdapter.getItem(position);
            jsonObject.put("audioUrl", info.audioUrl);
            jsonObject.put("colorNote", info.colorNote);
            jsonObject.put("appraise", info.appraise);
            jsonObject.put("audioScore", info.audioScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Uses the parent question's audioScore with the same 55 threshold as saveQuestion, not the
     * rows' scores.
     */
    @Override
    public boolean isRight() {
        return mQuestionIf.audioScore >= 55;
    }

    @Override
    public void setAnswer(String answer) {

    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }

    private SubIndexChangeListener mSubIndexChangeListener;

    public void setSubIndexChangeListener(SubIndexChangeListener subIndexChangeListener) {
        mSubIndexChangeListener = subIndexChangeListener;
    }

    /**
     * Marks the row played; on the last row it only enables the footer button and does not move
     * on.
     */
    private void toNextItem(EnVoiceQuestionInfo info) {
        info.played = true;
        List<EnVoiceQuestionInfo> subQuestionList = englishEoleReadAdapter.getItems();
        int position = 0;
        for (int i = 0; i < subQuestionList.size(); i++) {
            if (info == subQuestionList.get(i)) {
                position = i;
                break;
            }
        }
        boolean isLastQuestion = position == (subQuestionList.size() - 1);
        if (isLastQuestion) {
            nextQuestionBtn.setEnabled(true);
            nextQuestionBtn.setAlpha(1);
            return;
        }

        cancelVoiceControl();

        // Same toggle as onItemClick, moving the checked flag from the current row to position +
        // 1.
        int index = position + 1;
        for (int i = 0; i < subQuestionList.size(); i++) {
            EnVoiceQuestionInfo info1 = subQuestionList.get(i);
            if (info1.mIsChecked || index == i) {
                info1.mIsChecked = !info1.mIsChecked;
            }
        }
        EnVoiceQuestionInfo info1 = subQuestionList.get(index);
        // Shows the toast once per user, the first time the next row has mIsFirstRead set;
        // onFirstReadListener must be set by then because it is called without a null check.
        if (info1.mIsFirstRead && isMyFirstRead) {
            isMyFirstRead = false;
            AppPreferences.setBoolean("isMyFirstRead" + BaseApp.getUserInfo().token, false);
            onFirstReadListener.onFirstReadShowToast();
        }
        englishEoleReadAdapter.notifyDataSetChanged();

        smoothToTargetPosition(index);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayFollowVoice();
            }
        }, 600);
    }

    /**
     * Ignores positions at or past the adapter count; the scroll is posted so it runs after the
     * pending layout from notifyDataSetChanged. On API 11 and later the row lands at the top over
     * 500 ms.
     */
    private void smoothToTargetPosition(final int position) {
        if (position < englishEoleReadAdapter.getCount()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 11) {
                        smoothScrollToPositionFromTop(position, 0, 500);
                    } else {
                        smoothScrollToPosition(position);
                    }
                }
            });
        }
    }

    /**
     * Only views now attached as children are reached, since ListView keeps views just for the
     * rows on screen.
     */
    public void cancelVoiceControl() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof EnglishRoleReadListeningView) {
                ((EnglishRoleReadListeningView) child).pauseVoice();
            }
        }
    }

    /**
     * Starts the follow voice only in the first visible listening view, then stops.
     */
    public void autoPlayFollowVoice() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof EnglishRoleReadListeningView) {
                ((EnglishRoleReadListeningView) child).autoPlayFollowVoice();
                break;
            }
        }
    }

    /**
     * Reports the recording state of the first visible answer view only, and false when none is on
     * screen.
     */
    public boolean checkIsRecording() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof EnglishRoleReadAnswerView) {
                return ((EnglishRoleReadAnswerView) child).isRecording;
            }
        }
        return false;
    }

    public void setOnReserveRoleListener(OnReserveRoleListener onReserveRoleListener) {
        this.onReserveRoleListener = onReserveRoleListener;
    }

    public void setOnFirstReadListener(OnFirstReadListener onFirstReadListener) {
        this.onFirstReadListener = onFirstReadListener;
    }

    public interface OnReserveRoleListener {
        void onReserve(EnVoiceQuestionInfo info);
    }

    public interface OnFirstReadListener {
        void onFirstReadShowToast();
    }

    public interface OnChangeNextListener {
        void onNextItem(EnVoiceQuestionInfo info);

        void onSaveQuestion(EnVoiceQuestionInfo info);
    }

    /**
     * INDEX_NONE is the index saveQuestion passes; SUBINDEX_NONE is not used in this class.
     */
    public interface SubIndexChangeListener {
        int INDEX_NONE = -1;
        int SUBINDEX_NONE = 0;

        void onIndexChange(int index, int subIndex, boolean isEnd, boolean isRight);
    }

    @Override
    public void release() {

    }
}
