/*
 * Presents an idiom puzzle: the characters of every target idiom are split into shuffled keys in a
 * four-column grid, and taps on those keys are forwarded to an IdiomAnswerView that assembles the
 * answers. Callbacks from that answer view record each newly reported answer once, play a coin
 * sound and add four stars, and they request the next question once answerList is empty. hint()
 * resets the board, picks one target idiom by the clock, feeds its characters to the answer view
 * and spends one tip. getView must run before any tap, hint or callback, because they all read the
 * question it stores; ChoiceInfo objects are shared by the question, the adapter and the answer
 * view, so status changes appear after a notifyDataSetChanged.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.IdiomAnswerView;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdiomQuestionView extends RelativeLayout implements IQuestionView<IdiomQuestionView.IdiomQuestionInfo> {

    /**
     * Looked up from the context as a system service by name; if the context supplies none it
     * stays null and playSound does nothing.
     */
    private AudioServiceGraded mAudioService;

    private TextView mCurrentStar;
    private TextView mBestStar;
    private IdiomAnswerView mAnswerView;
    private View mTitleBannel;
    private RecyclerView mKeyBoard;

    private TextView mNextView;

    private KeyboardAdapter mAdapter;
    /**
     * Null until getView sets it, and read by every answer callback, tap handler and hint().
     */
    private IdiomQuestionInfo mQuestionIf = null;

    private NextClickListener nextClickListener;
    private IndexChangeListener mIndexChangeListener;
    private CYSinglePageView.Builder mBuilder;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    public IdiomQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        mParagraphStyle = paragraphStyle;
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_question_idiom, this);
        mAudioService = (AudioServiceGraded) this.getContext().
                getSystemService("srv_bg_audio_graded");
        mCurrentStar = (TextView) findViewById(R.id.tv_current_star);
        mBestStar = (TextView) findViewById(R.id.tv_most_star);
        mAnswerView = (IdiomAnswerView) findViewById(R.id.ia_answer_view);
        mTitleBannel = findViewById(R.id.ll_title_bannel);
        // Each callback reads mQuestionIf, so none of them may fire before getView has stored a
        // question.
        mAnswerView.setListener(new IdiomAnswerView.OnAnswerListener() {
            @Override
            public void onStatusChange() {
                // Key statuses may have changed, so the grid is redrawn first; when answerList has
                // become empty, the host is asked for the next question.
                mAdapter.notifyDataSetChanged();
                if (mQuestionIf.answerList.isEmpty()) {
                    nextClickListener.onNext();
                }
            }

            @Override
            public void onAnswer(AnswerInfo info) {
                // AnswerInfo does not override equals, so contains compares identity: the same
                // object reported twice is only recorded and rewarded once.
                if (!mQuestionIf.answers.contains(info)) {
                    playSound();
                    // An answer completed right after hint() counts as wrong only for holiday
                    // idioms; in every other case it is marked right.
                    if (isHint && mQuestionIf.isHolidayIdiom) {
                        info.isRight = false;
                    } else {
                        info.isRight = true;
                    }
                    mQuestionIf.answers.add(info);
                    // Each newly recorded answer is worth four stars; the label shows the running
                    // count plus dayNo, e.g. startCount 8 and dayNo 3 display 8+3 after the
                    // leading colon.
                    mQuestionIf.startCount += 4;
                    mCurrentStar.setText("：" + mQuestionIf.startCount + "+" + mQuestionIf.dayNo);
                    mBestStar.setText("：" + mQuestionIf.bestStars);
                }
                // Cleared after every report, new or repeated, so a hint only affects the next
                // answer.
                isHint = false;
            }

            @Override
            public void onRefresh() {
                mAdapter.notifyDataSetChanged();
            }
        });
        mKeyBoard = (RecyclerView) findViewById(R.id.rv_key_board);
        // The adapter starts with an empty list until getView hands it the question's choices.
        mAdapter = new KeyboardAdapter(listener);
        mKeyBoard.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Adds 7dp above and below and 12dp left and right of every key cell.
        mKeyBoard.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = UIUtils.dip2px(7);
                outRect.top = UIUtils.dip2px(7);
                outRect.left = UIUtils.dip2px(12);
                outRect.right = UIUtils.dip2px(12);
            }
        });
        mKeyBoard.setAdapter(mAdapter);
        TypefaceUtils.setFZKT();
    }

    @Override
    public void addKeyBoard(View view) {
        // 内置键盘
    }

    /**
     * The container must be a LinearLayout or the cast fails; it is restyled as a white vertical
     * column, and if a question is already loaded the button is turned into the hint or commit
     * button at once.
     */
    public void setNextView(TextView nextView, View nextContainer) {
        mNextView = nextView;
        LinearLayout ll = (LinearLayout) nextContainer;
        ll.setBackgroundResource(R.color.white);
        ll.setOrientation(LinearLayout.VERTICAL);
        if (mQuestionIf != null) {
            setHintIcon(mQuestionIf.tipsCnt);
        }
    }

    public void playSound() {
        if (mAudioService != null) {
            mAudioService.playSound("", "music/coins_collect_01.mp3", false);
        }
    }

    /**
     * With no tips left the button becomes the commit button in the main color, otherwise a hint
     * button showing the remaining count, e.g. 2 tips show the hint label followed by 2; mNextView
     * must already be set.
     */
    private void setHintIcon(int number) {
        Drawable drawable;
        if (number == 0) {
            drawable = getResources().getDrawable(R.drawable.idiom_commit_btn);
            mNextView.setTextColor(getResources().getColor(R.color.color_main));
            mNextView.setText("提前提交");
        } else {
            drawable = getResources().getDrawable(R.drawable.idiom_hint_btn);
            mNextView.setTextColor(getResources().getColor(R.color.color_b6c6d4));
            mNextView.setText("提示X " + number);
        }
        // Compound drawables need explicit bounds; the minimum size draws the icon at its natural
        // size above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mNextView.setCompoundDrawables(null, drawable, null, null);
        mNextView.setCompoundDrawablePadding(UIUtils.dip2px(5));
        mNextView.setBackgroundResource(R.color.white);
        mNextView.setTextSize(UIUtils.dip2px(5));
        // These LinearLayout params fit because setNextView required the container to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(80), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUtils.dip2px(10);
        layoutParams.bottomMargin = UIUtils.dip2px(8);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mNextView.setLayoutParams(layoutParams);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(IdiomQuestionInfo idiomQuestionInfo) {
        // Reports index 0 to the host before the new question is bound.
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        mQuestionIf = idiomQuestionInfo;
        // The adapter keeps the question's own choices list, so status changes made on ChoiceInfo
        // objects show after a redraw.
        mAdapter.setmTypeList(mQuestionIf.choices);
        // Passes answerList, which onStatusChange and next() later test for emptiness.
        mAnswerView.setRightAnswers(mQuestionIf.answerList);
        if (mNextView != null) {
            setHintIcon(mQuestionIf.tipsCnt);
        }
        mCurrentStar.setText("：" + mQuestionIf.startCount + "+" + mQuestionIf.dayNo);
        mBestStar.setText("：" + mQuestionIf.bestStars);
        if (mQuestionIf.isHolidayIdiom) {
            mTitleBannel.setVisibility(GONE);
        } else {
            mTitleBannel.setVisibility(VISIBLE);
        }
        return this;
    }

    @Override
    public void clearAnswer() {
        mAnswer = null;
    }

    @Override
    public boolean isRight() {
        return false;
    }

    /**
     * Returns false once all tips are spent, otherwise true while answerList still has entries;
     * e.g. tipsCnt 1 with two idioms left gives true, tipsCnt 0 gives false.
     */
    @Override
    public boolean next() {
        if (mQuestionIf.tipsCnt == 0) {
            return false;
        }
        return !mQuestionIf.answerList.isEmpty();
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
        return true;
    }

    private String mAnswer;

    /**
     * Returns an empty string while no answer text is held, otherwise a one-element JSON array
     * with blank_id "1".
     */
    @Override
    public String getAnswer() {
        if (TextUtils.isEmpty(mAnswer)) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("blank_id", "1");
            array.put(object);
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setAnswer(String s) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.mIndexChangeListener = indexChangeListener;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    @Override
    public void onKeyDown(String key, boolean isHasNext) {

    }

    /**
     * Taps count only while the answer view says it is answering: a normal or hinted key becomes
     * selected and is added, a selected key goes back to normal and is removed, and cancelled keys
     * are ignored.
     */
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(ChoiceInfo info) {
            if (!mAnswerView.mIsAnswing) {
                return;
            }
            if (info.status == ChoiceInfo.STATUS_NORMAL || info.status == ChoiceInfo.STATUS_HINT) {
                info.status = ChoiceInfo.STATUS_SELECTED;
                mAnswerView.doAnswer(info);
            } else if (info.status == ChoiceInfo.STATUS_SELECTED) {
                info.status = ChoiceInfo.STATUS_NORMAL;
                mAnswerView.removeAnswer(info);
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(ChoiceInfo info);
    }

    /**
     * Shows each ChoiceInfo as one key, styled by TypeHolder from its status.
     */
    public class KeyboardAdapter extends RecyclerView.Adapter<TypeHolder> {

        private List<ChoiceInfo> mTypeList;
        private OnItemClickListener listener;

        public KeyboardAdapter(OnItemClickListener listener) {
            this.listener = listener;
            mTypeList = new ArrayList<>();
        }

        /**
         * Keeps the given list by reference and redraws; a null list is allowed and counts as zero
         * items.
         */
        public void setmTypeList(List<ChoiceInfo> list) {
            mTypeList = list;
            notifyDataSetChanged();
        }

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_question_idiom_holder, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int position) {
            holder.setData(mTypeList.get(position), listener);
        }


        @Override
        public int getItemCount() {
            if (mTypeList == null) {
                return 0;
            }
            return mTypeList.size();
        }
    }

    public class TypeHolder extends RecyclerView.ViewHolder {

        private TextView mAnswer;
        private ChoiceInfo mInfo;
        private OnItemClickListener listener;

        public TypeHolder(View itemView) {
            super(itemView);
            mAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            // Attached once per holder and reads mInfo and listener at click time, so a recycled
            // holder reports whichever choice setData bound last.
            mAnswer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(mInfo);
                    }
                }
            });
        }

        public void setData(ChoiceInfo info, OnItemClickListener listener) {
            mInfo = info;
            this.listener = listener;
            try {
                mAnswer.setTypeface(TypefaceUtils.getFZKT());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAnswer.setText(info.answer);
            // Selected and hinted keys share the highlighted look; normal keys use the plain
            // style.
            mAnswer.setBackgroundResource((info.status == ChoiceInfo.STATUS_SELECTED || info.status == ChoiceInfo.STATUS_HINT) ? R.drawable.idiom_bg_selected : R.drawable.idiom_bg_normal);
            mAnswer.setTextColor((info.status == ChoiceInfo.STATUS_SELECTED || info.status == ChoiceInfo.STATUS_HINT) ? getResources().getColor(R.color.default_blue) : Color.parseColor("#728ca3"));
            // Cancelled keys hide their text view, and every other status shows it again, which
            // matters because holders are reused.
            if (info.status == ChoiceInfo.STATUS_CANCEL) {
                mAnswer.setVisibility(GONE);
            } else {
                mAnswer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * answerList holds the target idioms handed to the answer view, choices the keyboard keys
     * built by init(), and answers those reported so far.
     */
    public static class IdiomQuestionInfo implements Serializable {

        public List<AnswerInfo> answerList = new ArrayList<>();

        public List<ChoiceInfo> choices = new ArrayList<>();

        public List<AnswerInfo> answers = new ArrayList<>();

        public int bestStars;
        public int checkPointNo;
        public int dayNo;
        public int startCount;
        public boolean isHolidayIdiom;
        public int tipsCnt;

        /**
         * Splits every answer into single characters and makes one key per non-empty piece, then
         * shuffles; repeated characters get separate keys, and index is the position in the joined
         * list before shuffling, e.g. answers ABCD and EFGH give eight keys indexed 0 to 7.
         */
        public void init() {
            List<String> answer = new ArrayList<>();
            for (AnswerInfo info : answerList) {
                answer.addAll(Arrays.asList(info.answer.split("")));
            }
            for (int i = 0; i < answer.size(); i++) {
                if (TextUtils.isEmpty(answer.get(i))) {
                    continue;
                }
                ChoiceInfo info = new ChoiceInfo();
                info.answer = answer.get(i);
                info.index = i;
                choices.add(info);
            }

            Collections.shuffle(choices);
        }
    }

    public static class ChoiceInfo implements Serializable {

        /**
         * Normal and hinted keys can be tapped to select them, selected keys toggle back to
         * normal, and cancelled keys are hidden and ignored.
         */
        public static final int STATUS_SELECTED = 1;
        public static final int STATUS_NORMAL = 0;
        public static final int STATUS_CANCEL = 2;
        public static final int STATUS_HINT = 3;

        public int status = STATUS_NORMAL;

        public String answer;

        public int index;
    }

    public static class AnswerInfo implements Serializable {

        public String questionId;

        public String answer;

        public long costs;

        /**
         * Defaults to right; onAnswer sets it explicitly for every newly recorded answer.
         */
        public boolean isRight = true;
    }

    //******************************提示******************************************//

    private boolean isHint = false;

    /**
     * Clears the answer view and returns selected or hinted keys to normal, so the hint starts
     * from a fresh board while cancelled keys stay hidden; one tip is spent even when answerList
     * is empty.
     */
    public void hint() {
        isHint = true;
        mAnswerView.clear();

        for (ChoiceInfo info : mQuestionIf.choices) {
            if (info.status == ChoiceInfo.STATUS_SELECTED || info.status == ChoiceInfo.STATUS_HINT) {
                info.status = ChoiceInfo.STATUS_NORMAL;
            }
        }
        if (!mQuestionIf.answerList.isEmpty()) {

            // Picks an idiom by the clock, e.g. 3 idioms and a time of 1001 ms give 1001 % 3 = 2,
            // the third idiom; the clamps keep the index inside the list.
            int random =(int) (System.currentTimeMillis()%mQuestionIf.answerList.size());
            if (random < 0) {
                random = 0;
            } else if (random > mQuestionIf.answerList.size() - 1) {
                random = mQuestionIf.answerList.size() - 1;
            }

            List<String> answerArray = new ArrayList<>();
            // Every non-empty character of the chosen idiom is hinted in order.
            answerArray.addAll(Arrays.asList(mQuestionIf.answerList.get(random).answer.split("")));
            for (int i = 0; i < answerArray.size(); i++) {
                String answer = answerArray.get(i);
                if (TextUtils.isEmpty(answer)) {
                    continue;
                }
                changHint(answer);
            }
        }
        mQuestionIf.tipsCnt--;
        setHintIcon(mQuestionIf.tipsCnt);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True once a question is loaded and no tips remain, the same condition that turns the button
     * into the commit button.
     */
    public boolean isCommit() {
        return mQuestionIf != null && mQuestionIf.tipsCnt == 0;
    }

    /**
     * Marks the first still-normal key with this character as hinted and sends it to the answer
     * view; since hinted keys are no longer normal, a character appearing twice in the idiom uses
     * two different keys.
     */
    private void changHint(String answer) {
        for (ChoiceInfo info : mQuestionIf.choices) {
            if (info.status == ChoiceInfo.STATUS_NORMAL) {
                if (info.answer.equals(answer)) {
                    info.status = ChoiceInfo.STATUS_HINT;
                    mAnswerView.doAnswer(info);
                    break;
                }
            }
        }
    }
}
