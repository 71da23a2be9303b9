/*
 * Shows an ordering question: the question text is laid out by a page builder, a grid of numbered
 * answer slots keeps at most one slot selected, and a grid of choices serves as the input. Picking
 * a choice writes its text into the selected slot, and next() then moves the selection to the next
 * empty slot, wrapping to the start. Tapping a slot either selects it and highlights its matching
 * choice or, if it was already selected, empties it. The slot list held by choicesSortAdapter is
 * the state that answer export, import, scoring and navigation all read, and getView must run
 * first because it creates that list.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.adapter.SortQuestionAnswerAdapter;
import com.cyvorio.rc.commons.player.adapter.SortQuestionChoicesAdapter;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortQuestionView extends LinearLayout implements IQuestionView<QuestionInfo> {

    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;


    protected QuestionTextView mQuestionView;
    private ScrollView mRootView;

    /**
     * Question passed to the last getView call; isRight reads its rightAnswers and clearAnswer
     * resets its userAnswers.
     */
    private QuestionInfo mQuestionIf;

    private CYSinglePageView.Builder mBuilder;
    /**
     * Adapter over the question's choices; its key listener is the only path that writes a choice
     * into a slot.
     */
    private SortQuestionChoicesAdapter choicesContentAdapter;

    /**
     * Adapter over the answer slots, one per choice; null until getView has run on a question that
     * has choices.
     */
    private SortQuestionAnswerAdapter choicesSortAdapter;


    private GridView choicesOrderGridView;
    private GridView choiceContentGridView;

    /**
     * Optional; receives onIndexChange calls when a question is shown, when all slots become
     * filled and when a filled slot is emptied.
     */
    private IndexChangeListener mIndexChangeListener;

    public SortQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        mParagraphStyle = style;
        initView();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            List<SortAnswerInfo> orderAnswers = choicesSortAdapter.getItems();

            // Deselecting every other slot first keeps at most one slot selected, which
            // findCurrentIndex and the key listener rely on.
            for (int i = 0; i < orderAnswers.size(); i++) {
                if (position != i) {
                    if (orderAnswers.get(i).selected) {
                        orderAnswers.get(i).selected = false;
                    }
                }
            }

            SortAnswerInfo answerInfo = (SortAnswerInfo) choicesSortAdapter.getItem(position);

            // This reads the tapped slot's state from before the tap, so a first tap selects it
            // and a second tap on the same slot empties it.
            if (!answerInfo.selected) {

                answerInfo.selected = true;
                String key = ((SortAnswerInfo) choicesSortAdapter.getItem(position)).choice;

                // Stays 0 if no choice text matches, but that index is only highlighted when the
                // slot actually holds a choice.
                int selectedIndex = 0;
                for (int i = 0; i < choicesContentAdapter.getCount(); i++) {
                    ChoiceInfo info = (ChoiceInfo) choicesContentAdapter.getItem(i);
                    String text = info.choice;
                    if (TextUtils.equals(key, text)) {
                        selectedIndex = i;
                        break;
                    }

                }
                if (!TextUtils.isEmpty(answerInfo.choice)) {
                    choicesContentAdapter.setSelectView(selectedIndex);
                } else {
                    choicesContentAdapter.clearSelectView();
                }
            } else {
                // Runs before the choice is cleared so that isAllBlankFillin still sees this slot
                // as filled and the listener learns the answer has just become incomplete.
                if (isAllBlankFillin() && mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(0, 0, false);
                }
                if (!TextUtils.isEmpty(answerInfo.choice)) {
                    answerInfo.choice = "";
                }

                choicesContentAdapter.clearSelectView();
            }

            choicesSortAdapter.notifyDataSetChanged();

        }
    };

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_question_listening_sort, this);
        mQuestionView = (QuestionTextView) view.findViewById(R.id.sort_question_content);
        choicesOrderGridView = (AccuracGridView) findViewById(R.id.gv_choices_order);
        choiceContentGridView = (GridView) findViewById(R.id.gv_choice_content);
        mRootView = (ScrollView) findViewById(R.id.sl_question);

        // Order slots use 6 columns on tablets and 3 elsewhere.
        if (Utils.isTabletDevice(getContext())) {
            choicesOrderGridView.setNumColumns(6);
        } else {
            choicesOrderGridView.setNumColumns(3);
        }
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public void addKeyBoard(View parent) {

    }

    @Override
    public View getView(QuestionInfo questionIf) {
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, false);
        }
        String question = questionIf.mQuestion;
        if (question != null) {
            // Removes the order-type marker from the question text so it is not rendered.
            question = question.replace("#{\"type\":\"order\"}#", "");
        }

        if (mQuestionView != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            mBuilder = mQuestionView.getBuilder(question);
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(final TextEnv env, String mTabId, String mRuleStr) {
                    // Blank tags become blocks that centre themselves when they occupy a line
                    // alone and are placed at x = 0; with a page width of 1000 and a block width
                    // of 200, x becomes (1000 - 200) / 2 = 400.
                    if ("blank".equals(mTabId)) {
                        return (T) new BlankBlock(env, mRuleStr) {
                            @Override
                            public void setX(int x) {
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                    x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }
                        };
                    } else if ("para_begin".equals(mTabId)) {
                        // Paragraph starts use the style passed to the constructor.
                        return (T) getParagraphBlock(mParagraphStyle , env, mRuleStr);
                    } else {
                        return super.newBlock(env, mTabId, mRuleStr);
                    }
                }
            });
            // The page width is the screen width minus 40 dp, so wrapping matches the visible
            // area.
            mBuilder.setSuggestedPageWidth(metrics.widthPixels - 40 * Const.DP_1);
            mBuilder.setEditable(true);
            mBuilder.build();
        }

        mQuestionIf = questionIf;


        // One slot per choice, numbered from 1; with 4 choices the blankIds are 1..4 and slot 1
        // starts selected so the first pick fills it.
        List<SortAnswerInfo> choicesIndex = new ArrayList<SortAnswerInfo>();
        if (mQuestionIf != null && mQuestionIf.choices != null) {
            int count = mQuestionIf.choices.size();
            for (int i = 0; i < count; ++i) {
                SortAnswerInfo answerInfo = new SortAnswerInfo();
                answerInfo.blankId = i + 1;
                if (i == 0) {
                    answerInfo.selected = true;
                }
                choicesIndex.add(answerInfo);
            }

            choicesSortAdapter = new SortQuestionAnswerAdapter(getContext());
            choicesSortAdapter.setAnswering(true);
            choicesSortAdapter.setItems(choicesIndex);
            choicesOrderGridView.setAdapter(choicesSortAdapter);
            choicesOrderGridView.setOnItemClickListener(onItemClickListener);

        }

        choicesContentAdapter = new SortQuestionChoicesAdapter(getContext());
        choicesContentAdapter.setQuestionType(mQuestionIf.questionType);
        choicesContentAdapter.setItems(mQuestionIf.choices);
        // Writes the picked choice into the selected slot, then next() moves the selection and the
        // highlight on the choices is dropped.
        choicesContentAdapter.setmKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String content) {
                if (choicesSortAdapter == null) {
                    return;
                }
                List<SortAnswerInfo> items = choicesSortAdapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        items.get(i).choice = content;
                        choicesSortAdapter.notifyDataSetChanged();

                        next();
                        choicesContentAdapter.clearSelectView();
                        break;
                    }
                }
            }
        });
        choiceContentGridView.setAdapter(choicesContentAdapter);

        // Two columns when the first choice holds image content, otherwise one; the first choice
        // decides for the whole list.
        if (mQuestionIf.choices.get(0).choiceInfo != null && mQuestionIf.choices.get(0).choiceInfo.contains("\"type\":\"img\"")) {
            choiceContentGridView.setNumColumns(2);
        } else {
            choiceContentGridView.setNumColumns(1);
        }

        return this;
    }


    @Override
    public String getAnswer() {
        // Returns null when no slots exist; otherwise it returns one entry per slot in slot order,
        // e.g. [{"blank_id":1,"choice":"B"},{"blank_id":2,"choice":""}].
        if (choicesSortAdapter == null || choicesSortAdapter.getItems() == null) {
            return null;
        }
        JSONArray array = new JSONArray();

        try {
            for (SortAnswerInfo sortAnswerInfo : choicesSortAdapter.getItems()) {
                JSONObject object = new JSONObject();
                object.put("blank_id", sortAnswerInfo.blankId);
                object.put("choice", sortAnswerInfo.choice);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array.toString();
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        try {
            // Entries are matched to slots by position, and each entry's blank_id overwrites that
            // slot's blankId.
            JSONArray array = new JSONArray(answer);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                SortAnswerInfo sortAnswerInfo = choicesSortAdapter.getItem(i);
                sortAnswerInfo.blankId = object.optInt("blank_id");
                sortAnswerInfo.choice = object.optString("choice");
            }
            choicesSortAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAnswer() {
        if (mQuestionIf != null) {
            // Only the stored answers on the question are dropped; the slots and their choices
            // stay as they are.
            mQuestionIf.userAnswers = null;
        }
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Returns false if any question-text editable other than the one with the given tabId is still
     * empty, so true means tabId is the last one left to fill.
     */
    public boolean isLastBlank(int tabId) {
        List<ICYEditable> editableList = mQuestionView.getEditableList();
        if (editableList != null) {
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable editableTag = editableList.get(i);
                if (TextUtils.isEmpty(editableTag.getText()) && editableTag.getTabId() != tabId) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Counts empty slots from the selected slot to the end; with slots [A, "", C, ""] and slot 1
     * selected it checks 1..3 and returns 2.
     */
    public int getBlankSize() {
        if (choicesSortAdapter == null) return 0;

        List<SortAnswerInfo> items = choicesSortAdapter.getItems();

        int currentIndex = findCurrentIndex();
        int blankSize = 0;

        for (int i = currentIndex; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).choice)) {
                blankSize++;
            }

        }

        return blankSize;
    }

    /**
     * Moves the selection forward to the next empty slot and, failing that, wraps from the start.
     * With slots [A, "", C] and slot 2 selected it finds nothing after 2, then wraps and selects
     * slot 1.
     */
    @Override
    public boolean next() {
        if (choicesSortAdapter == null) {
            return true;
        }

        int currentIndex = findCurrentIndex();
        List<SortAnswerInfo> items = choicesSortAdapter.getItems();
        // The current slot is deselected first, so if no empty slot exists afterwards no slot
        // remains selected.
        items.get(currentIndex).selected = false;

        for (int i = currentIndex + 1; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).choice)) {
                items.get(i).selected = true;
                choicesSortAdapter.notifyDataSetChanged();
                return true;
            }
        }


        // The wrap includes currentIndex so that the slot just left is taken again if it is still
        // empty.
        for (int i = 0; i < currentIndex + 1; i++) {
            if (TextUtils.isEmpty(items.get(i).choice)) {
                items.get(i).selected = true;
                choicesSortAdapter.notifyDataSetChanged();
                return true;
            }
        }

        // Reached only when no slot is empty, so the listener is told the answer is complete and
        // false is returned.
        boolean isAllBlankFillin = isAllBlankFillin();
        if (isAllBlankFillin && mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }

        return !isAllBlankFillin;
    }

    /**
     * Like next() but searches forward only, with no wrap; it returns false at the end, and the
     * current slot then stays deselected.
     */
    public boolean nextBlank() {
        if (choicesSortAdapter == null) return true;

        int currentIndex = findCurrentIndex();
        List<SortAnswerInfo> items = choicesSortAdapter.getItems();
        items.get(currentIndex).selected = false;

        for (int i = currentIndex + 1; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).choice)) {
                items.get(i).selected = true;
                choicesSortAdapter.notifyDataSetChanged();
                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(-1, 0, true);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }


    @Override
    public void onKeyDown(String key, boolean isPress) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    /**
     * Index of the first selected slot, or 0 when none is selected, as after next() has filled the
     * last slot.
     */
    public int findCurrentIndex() {
        int currentIndex = 0;
        List<SortAnswerInfo> items = choicesSortAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                currentIndex = i;
                break;
            }
        }

        return currentIndex;
    }

    /**
     * True only when every slot holds a non-empty choice, and also when there are no slots at all.
     */
    public boolean isAllBlankFillin() {
        List<SortAnswerInfo> items = choicesSortAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.isEmpty(items.get(i).choice)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches each right answer to the slots with the same blankId and requires their choice text
     * to be equal; a right answer with no matching slot does not affect the result.
     */
    @Override
    public boolean isRight() {
        boolean ret = true;
        for (int i = 0; i < mQuestionIf.rightAnswers.size(); i++) {
                for (int j = 0; j < choicesSortAdapter.getItems().size(); j++) {
                    if(mQuestionIf.rightAnswers.get(i).blankId == ((SortAnswerInfo)choicesSortAdapter.getItem(j)).blankId){
                        ret = ret && mQuestionIf.rightAnswers.get(i).choices
                                .equals(((SortAnswerInfo)choicesSortAdapter.getItem(j)).choice);
                    }
                }
        }
        return ret;
    }

    @Override
    public void release() {

    }


}
