/*
 * Presents a riddle question whose choices appear as a four-column grid of tappable cards under
 * the riddle text. getView builds the riddle text with a block maker that renders every text block
 * in the FZKT typeface at a fixed size, then hands the question's choices to KeyboardAdapter. A
 * tap on a card goes through TypeHolder to the shared listener, which marks only the tapped
 * ChoiceInfo as selected, stores its choice string in mAnswer, enables the next view and redraws
 * the grid. next, isRight and getAnswer all read mAnswer, so they reflect the latest tap.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 猜灯谜
 */
public class RiddleQuestionView extends RelativeLayout implements IQuestionView<RiddleQuestionView.RiddleQuestionInfo> {
    private QuestionTextView mQuestionView;
    private RecyclerView mKeyBoard;
    private KeyboardAdapter mAdapter;
    private RiddleQuestionInfo mQuestionIf = null;
    private IndexChangeListener mIndexChangeListener;
    private CYSinglePageView.Builder mBuilder;
    /**
     * The choice string of the selected card; null or empty until a card is tapped or after
     * clearAnswer.
     */
    private String mAnswer;
    /**
     * Must be set through setNextView before any card is tapped, because the click listener
     * enables it without checking for null.
     */
    private View mNextView;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    public RiddleQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        mParagraphStyle = paragraphStyle;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_question_riddles, this);
        mQuestionView = (QuestionTextView) findViewById(R.id.question_content);
        mKeyBoard = (RecyclerView) findViewById(R.id.rv_key_board);
        // The listener field already has its value here: field initializers run before the
        // constructor body that calls initView.
        mAdapter = new KeyboardAdapter(listener);
        // Four cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mKeyBoard.setLayoutManager(layoutManager);
        // Each card gets 7dp above and below and 12dp on each side, so neighbouring cards end up
        // 24dp apart horizontally and 14dp apart vertically.
        mKeyBoard.addItemDecoration(new RecyclerView.ItemDecoration() {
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
        // Runs before any card binds or text block is built, both of which call
        // TypefaceUtils.getFZKT.
        TypefaceUtils.setFZKT();
    }

    public void setNextView(TextView nextView) {
        this.mNextView = nextView;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(RiddleQuestionInfo questionIf) {
        if (mIndexChangeListener != null) {
            // The index listener hears about the question before the view is filled.
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        mQuestionIf = questionIf;
        if (mQuestionView != null) {
            mBuilder = mQuestionView.getBuilder(mQuestionIf.mQuestion);
            // Every text block of the riddle becomes a RiddlesTextBlock, which gives it the FZKT
            // typeface and the larger text size.
            mBuilder.setBlockMaker(
                    new CoreTextBlockBuilder() {
                        @Override
                        public CYTextBlock buildTextBlock(TextEnv env, String text) {
                            return new RiddlesTextBlock(env, text);
                        }
                    }
            ).build();
        }
        // The adapter shares the question's own ChoiceInfo list, so selection flags are written
        // straight into the question data.
        mAdapter.setTypeList(mQuestionIf.choices);
        return this;
    }


    @Override
    public void clearAnswer() {
        // Only the stored answer is dropped; isSelected flags on the choices stay as they are
        // until the next tap.
        mAnswer = null;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    /**
     * @return 获取该题满分
     */
    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean next() {
        // With no answer the player gets a toast, and the method returns true in that case and
        // false once a card has been chosen.
        if (TextUtils.isEmpty(mAnswer)) {
            ToastUtils.showShortToast(getContext(), "请选择一个答案");
        }
        return TextUtils.isEmpty(mAnswer);
    }

    @Override
    public boolean isRight() {
        // Only the first right answer is compared; an absent or empty list counts as wrong.
        List<AnswerInfo> answerList = mQuestionIf.rightAnswers;
        if (answerList != null && !answerList.isEmpty()) {
            AnswerInfo answer = answerList.get(0);
            return answer.choices.equals(mAnswer);
        } else {
            return false;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public String getAnswer() {
        // An empty answer is sent as an empty string rather than as an empty JSON array.
        if (TextUtils.isEmpty(mAnswer)) {
            return "";
        }
        try {
            // A choice "B" becomes [{"blank_id":"1","choice":"B"}]; blank_id is always "1" because
            // the riddle has a single answer slot.
            JSONArray array = new JSONArray();
            JSONObject answer = new JSONObject();
            answer.put("blank_id", "1");
            answer.put("choice", mAnswer);
            array.put(answer);
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void onKeyDown(String answer, boolean isFinish) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }


    public static class RiddleQuestionInfo {
        public String mQuestion;
        /**
         * Starts as an empty list, so the adapter shows no cards rather than failing when no
         * choices are filled in.
         */
        public List<ChoiceInfo> choices = new ArrayList<>();
        public List<AnswerInfo> rightAnswers;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String choices;
        public boolean isSelected;
    }

    public static class ChoiceInfo implements Serializable {
        public String choice;
        public String choiceInfo;
        public boolean isSelected;
    }


    public interface OnItemClickListener {
        void onItemClick(ChoiceInfo info);
    }

    private OnItemClickListener listener = new OnItemClickListener() {

        @Override
        public void onItemClick(ChoiceInfo info) {
            // Taps are ignored while the adapter has no list.
            if (mAdapter.getTypeList() != null) {
                mNextView.setEnabled(true);
                // Clearing every flag before setting the tapped one keeps at most one card
                // highlighted.
                for (ChoiceInfo chinese : mAdapter.getTypeList()) {
                    chinese.isSelected = false;
                }
                mAnswer = info.choice;
                info.isSelected = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public class KeyboardAdapter extends RecyclerView.Adapter<TypeHolder> {
        OnItemClickListener listener;
        List<ChoiceInfo> mTypeList;

        public KeyboardAdapter(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void setTypeList(List<ChoiceInfo> list) {
            this.mTypeList = list;
            notifyDataSetChanged();
        }

        public List<ChoiceInfo> getTypeList() {
            return mTypeList;
        }

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_question_riddles_holder, viewGroup, false);
            return new TypeHolder(view);
        }

        @Override
        public void onBindViewHolder(TypeHolder holder, int i) {
            holder.setData(mTypeList.get(i), listener);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero cards.
            return mTypeList == null ? 0 : mTypeList.size();
        }
    }

    public class TypeHolder extends RecyclerView.ViewHolder {

        private TextView mAnswer;
        private ChoiceInfo mInfo;
        OnItemClickListener listener;

        public TypeHolder(View itemView) {
            super(itemView);
            mAnswer = itemView.findViewById(R.id.tv_answer);
            // The click handler reads mInfo and listener when the tap happens, so a recycled
            // holder reports whatever item setData bound to it last.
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
            this.mInfo = info;
            this.listener = listener;
            // If the typeface cannot be loaded the error is printed and the card keeps its current
            // typeface.
            try {
                mAnswer.setTypeface(TypefaceUtils.getFZKT());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAnswer.setText(info.choiceInfo);
            // Selected cards get the highlighted background and blue text; the others get the
            // normal background and dark grey text.
            mAnswer.setBackgroundResource(info.isSelected ? R.drawable.bg_riddles_right : R.drawable.bg_riddles_normal);
            mAnswer.setTextColor(info.isSelected ? getResources().getColor(R.color.default_blue) : getResources().getColor(R.color.color_333333));
        }
    }

    class RiddlesTextBlock extends CYTextBlock {

        public RiddlesTextBlock(TextEnv textEnv, String text) {
            super(textEnv, text);
            try {
                setTypeFace(TypefaceUtils.getFZKT());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setStyle(CYStyle style) {
            // Forces 25dp text whatever size the incoming style carries, before handing the style
            // on.
            style.setTextSize(25 * Const.DP_1);
            super.setStyle(style);
        }

        @Override
        public int getMarginLeft() {
            // One dp of spacing on each side of every text block.
            return UIUtils.dip2px(1);
        }

        @Override
        public int getMarginRight() {
            return UIUtils.dip2px(1);
        }
    }

}
