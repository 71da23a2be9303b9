/*
 * Lets the user build an answer from four tappable text slots. doAnswer puts a ChoiceInfo into the
 * selected slot and moves the selection to the next empty one. Once all four slots are filled,
 * their texts are joined in slot order and compared with the right answers list. A match is
 * reported through the listener, highlighted, and cleared after 400ms; a mismatch shows the wrong
 * style. Tapping a filled slot or calling removeAnswer takes a choice back out and resets its
 * status to 0.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class IdiomAnswerView extends LinearLayout {
    private static final int ANSWER_PADDING = 12;

    private Context mContext;
    private List<TextView> lists;
    private OnAnswerListener listener;
    private List<IdiomQuestionView.AnswerInfo> rightAnswers = new ArrayList<>();
    /**
     * Filled slots keyed by slot index as a string. TreeMap sorts the keys "0" to "3" in slot
     * order, which isRight relies on when joining answers.
     */
    private Map<String, IdiomQuestionView.ChoiceInfo> mChoices;
    private int mCurrentSelected = 0;
    /**
     * False only during the 400ms after a correct answer while refresh shows the highlight; this
     * class never reads it.
     */
    public boolean mIsAnswing = true;

    public IdiomAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public IdiomAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IdiomAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        removeAllViews();
        setOrientation(HORIZONTAL);
        lists = new ArrayList<>();
        mChoices = new TreeMap<>();
        TypefaceUtils.setFZKT();

        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(mContext);
            textView.setText("");
            textView.setTextSize(UIUtils.dip2px(15));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.idiom_bg_normal);
            LayoutParams layoutParams =
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = UIUtils.dip2px(ANSWER_PADDING);
            layoutParams.rightMargin = UIUtils.dip2px(ANSWER_PADDING);
            textView.setTypeface(TypefaceUtils.getFZKT());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePosition(v);
                }
            });
            lists.add(textView);
            addView(textView, layoutParams);
        }

    }

    /**
     * Selects the tapped slot. If the slot holds a choice, its status is reset to 0, the slot is
     * emptied and the listener notified, so the next doAnswer refills that slot.
     */
    private void changePosition(View v) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).equals(v)) {
                mCurrentSelected = i;
                if (mChoices.containsKey(i + "")) {
                    mChoices.get(mCurrentSelected + "").status = 0;
                    lists.get(mCurrentSelected).setText("");
                    mChoices.remove(i + "");
                    listener.onStatusChange();
                    setStatus(true);
                }
            }
        }
    }

    /**
     * setListener must be called first, because setStatus and refresh call the listener without a
     * null check. If the selected slot is already filled, it is overwritten and the displaced
     * choice's status is reset to 0.
     */
    public void doAnswer(IdiomQuestionView.ChoiceInfo answer) {

        if (mChoices.containsKey(mCurrentSelected + "")) {
            mChoices.get(mCurrentSelected + "").status = 0;
        }

        mChoices.put(mCurrentSelected + "", answer);
        lists.get(mCurrentSelected).setText(answer.answer);

        if (!hasNext()) {
            if (isRight()) {
                refresh();
            } else {
                setStatus(false);
            }
        } else {
            setStatus(true);
        }
    }

    /**
     * Empties the first slot whose text equals the given choice's text, resets the passed choice's
     * status to 0 and selects that slot for refilling. If nothing matches, the only change is the
     * reset to slot 0 when the map is empty.
     */
    public void removeAnswer(IdiomQuestionView.ChoiceInfo answer) {
        for (Map.Entry<String, IdiomQuestionView.ChoiceInfo> entry : mChoices.entrySet()) {
            String key = entry.getKey();
            IdiomQuestionView.ChoiceInfo temp = entry.getValue();
            if (answer.answer.equals(temp.answer)) {
                answer.status = 0;
                mChoices.remove(key);
                lists.get(Integer.valueOf(key)).setText("");
                mCurrentSelected = Integer.valueOf(key);
                setStatus(true);
                // The break right after removing is needed, because continuing to iterate the
                // TreeMap after changing it through remove may throw
                // ConcurrentModificationException.
                break;
            }
        }

        if(mChoices.size() == 0)
            mCurrentSelected = 0;
    }

    /**
     * The list is stored, not copied. isRight removes each matched entry from it, so the caller's
     * list shrinks and each right answer is accepted only once.
     */
    public void setRightAnswers(List<IdiomQuestionView.AnswerInfo> rightAnswers){
        this.rightAnswers = rightAnswers;
    }

    /**
     * Empties all slots without telling the listener or changing any choice's status.
     */
    public void clear() {
        mChoices.clear();
        for (TextView textView : lists) {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.idiom_bg_normal);
        }
        mCurrentSelected = 0;
    }

    /**
     * Shows every slot selected in blue. After 400ms it marks the used choices with status 2,
     * clears the map and returns each slot to blank text in the normal style.
     */
    private void refresh() {
        mIsAnswing = false;
        for (TextView textView : lists) {
            textView.setBackgroundResource(R.drawable.idiom_bg_selected);
            textView.setTextColor(getResources().getColor(R.color.default_blue));
        }
        listener.onRefresh();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, IdiomQuestionView.ChoiceInfo> entry : mChoices.entrySet()) {
                    IdiomQuestionView.ChoiceInfo temp = entry.getValue();
                    temp.status = 2;
                }
                mChoices.clear();
                for(int i = 0;i<lists.size();i++){

                    if(mChoices.containsKey(i+""))
                        lists.get(i).setText(mChoices.get(i + "").answer);
                    else
                        lists.get(i).setText("");

                    lists.get(i).setBackgroundResource(R.drawable.idiom_bg_normal);
                    lists.get(i).setTextColor(getResources().getColor(R.color.color_333333));
                }

                listener.onStatusChange();
                mIsAnswing = true;
            }
        }, 400);
    }

    /**
     * true applies the normal style and false the wrong-answer style to all four slots; in both
     * cases the listener is told.
     */
    private void setStatus(boolean status) {
        for (TextView textView : lists) {
            if (status) {
                textView.setSelected(false);
                textView.setTextColor(Color.parseColor("#728ca3"));
                textView.setBackgroundResource(R.drawable.idiom_bg_normal);
            } else {
                textView.setSelected(true);
                textView.setTextColor(Color.parseColor("#ff706f"));
                textView.setBackgroundResource(R.drawable.idiom_bg_wrong);
            }
        }
        listener.onStatusChange();
    }

    /**
     * Example: with slots 0, 1 and 2 filled and the selection at 1, the loop steps to 2 (filled),
     * then to 3 (empty), stops and returns true. Index 3 wraps to 0. When all four are filled, it
     * resets to 0 and returns false.
     */
    private boolean hasNext() {

        if (mChoices.size() < 4) {
            for (int i = 0; i < 4; i++) {
                if (mCurrentSelected + 1 < 4) {
                    ++mCurrentSelected;
                } else {
                    mCurrentSelected = 0;
                }
                if (!mChoices.containsKey(mCurrentSelected + "")) {
                    break;
                }
            }
            return true;
        } else {
            mCurrentSelected = 0;
            return false;
        }
    }

    /**
     * Example: slots holding A, B, C and D join to "ABCD", which must equal an AnswerInfo's answer
     * exactly. The first match is passed to onAnswer and removed from the list.
     */
    private boolean isRight() {
        boolean selected = false;
        String myAnswer = "";
        for (Map.Entry<String, IdiomQuestionView.ChoiceInfo> entry : mChoices.entrySet()) {
            IdiomQuestionView.ChoiceInfo temp = entry.getValue();
            myAnswer = myAnswer + temp.answer;
        }
        for (int i = 0; i < rightAnswers.size(); i++) {
            if (rightAnswers.get(i).answer.equals(myAnswer)) {
                listener.onAnswer(rightAnswers.get(i));
                rightAnswers.remove(i);
                selected = true;
                break;
            }
        }
        return selected;
    }

    public interface OnAnswerListener {
        void onAnswer(IdiomQuestionView.AnswerInfo result);

        void onRefresh();

        void onStatusChange();
    }

    public void setListener(OnAnswerListener listener) {
        this.listener = listener;
    }
}
