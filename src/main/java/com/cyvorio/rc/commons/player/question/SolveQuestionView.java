/*
 * Presents one multi-step question: the whole question text is shown as a title and the current
 * step below it, with steps kept in a map from question number to StepQuestionInfo. Steps form a
 * path: answerMap gives the next step's number for an answer and formerQuestionNo points back,
 * which getCurrentIndex and getMultiAnswerQ walk to number steps and to find a branching step
 * still to try. Keyboard input arrives through onKeyDown into mAnswer or the focused blank. next()
 * then moves focus between empty blanks, saves the step into the JSON list mStepQuestionArray,
 * grades it, and advances, shows a dialog or hands control back to the host. setAnswer restores
 * that list and getAnswer serializes it with a stage; getView must run first, since restoring and
 * grading act on the current step it sets.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.widgets.StepProgressView;
import com.cyvorio.rc.commons.widgets.TipView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解决问题
 */

public class SolveQuestionView extends RelativeLayout implements IQuestionView<SolveQuestionView.SolveQuestionInfo> {

    /**
     * Shows the text of the current step; its blanks are what blank-type steps read, fill and
     * grade.
     */
    protected QuestionTextView mQuestionView;
    /**
     * Holds the choice rows and, while a choice step is shown, the keyboard view added by
     * addKeyBoard.
     */
    protected LinearLayout mChoicePanel;
    /**
     * Shows the "问题N:" label, where N is the step's position along its path from getCurrentIndex.
     */
    protected TextView mNOTextView;
    /**
     * Shows the whole question text from SolveQuestionInfo.mQuestion, built once in getView.
     */
    private QuestionTextView mTitleQuestionView;
    /**
     * Keyboard view of the current choice step; removed and set to null whenever the shown step
     * changes, so it never outlives its step.
     */
    protected View mInnerKeyBoard;
    protected StepProgressView mStepProgressView;

    /**
     * Question set by getView; its isRight flag is raised by next() once an end step is answered
     * right.
     */
    protected SolveQuestionInfo mQuestionIf;
    /**
     * Steps keyed by their questionNo; getView replaces this with the reference held by the passed
     * question.
     */
    protected HashMap<Integer, StepQuestionInfo> mStepQuestionInfoSparseArray = new HashMap<>();
    /**
     * Step whose text and input are live; answering, grading and saving all act on it, and most
     * methods return early while it is null.
     */
    protected StepQuestionInfo mCurrentStepQuestionInfo;
    /**
     * Stage of the current step, passed to the step progress view.
     */
    protected int mCurrentStep = 1;

    protected IndexChangeListener mIndexChangeListener;
    /**
     * Answer of a choice, multi-choice or judge step, with judge answers held as "1" or "0"; blank
     * steps read the blanks instead. Cleared whenever a new step is shown.
     */
    protected String mAnswer;
    /**
     * Stage reported by getAnswer when the question is not right; starts at 1, is set to the
     * graded step's stage, then lowered by one on a wrong answer, so stage 2 answered wrong
     * reports 1.
     */
    private int mAnswerStage = 1;
    private int mCurrentHomeworkIndex;
    private int mHomeworkSize;
    /**
     * Number of the current step, used as the key into mStepQuestionInfoSparseArray and passed to
     * every index change callback.
     */
    protected int mCurrentStepQuestionNo = 1;
    /**
     * Saved answers, one JSON object per step with "questionId", "questionID", "answer",
     * "isAdapt", "redoAnswerID" and "spendTime"; replaced by setAnswer and written by saveAnswer.
     */
    private JSONArray mStepQuestionArray = new JSONArray();
    /**
     * Host callback that shows the wrong-answer and revisit dialogs; it must be non-null whenever
     * next() may show a dialog.
     */
    private ShowDialog mShowDialog;
    /**
     * When set, the next call to next() only clears it and returns false, letting the host move
     * past a question whose dialog or failed grading has ended it.
     */
    private boolean mIsNext = false;
    /**
     * True only after next() has moved on to a following step; cleared at the start of every
     * next() call.
     */
    protected boolean mIsSubQNext = false;
    /**
     * Last grading result of the current step, read by isSubQRight.
     */
    private boolean mIsSubRight = false;
    /**
     * When false, a wrong step opens no over dialog and ends the question through mIsNext instead.
     */
    private boolean mNeedShowOverDialog = true;
    /**
     * Set when the user chooses to revisit a step from the right dialog; while true, saved answers
     * are not restored and onKeyDown accepts input for steps that already have one.
     */
    private boolean newStep = false;
    private Activity mActivity;
    private ScrollView mScrollView;
    private TipView mTipView;
    private QuestionService mQuestionService;
    /**
     * Type codes come from QuestionService once per view and are compared with each step's
     * mStepQuestionType to pick input, saving and grading branches.
     */
    private final int TYPE_BLANK_NORMAL;
    public final int TYPE_CHOICE;
    private final int TYPE_BLANK_SELECT_WORD;
    private final int TYPE_BLANK_CONNECT_WORD;
    private final int TYPE_AUDIO;
    private final int TYPE_JUDGE;
    private final int TYPE_AUDIO_REPEAT;
    public final int TYPE_MULTI_CHOICE;
    private final int TYPE_FILLIN_IMAGE;
    private final int TYPE_VERTICAL;

    /**
     * Paragraph style applied to each "para_begin" block when title or step text is built.
     */
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    /**
     * The context must be an Activity, as it is cast to one; the type codes are read before
     * initView so every final field is set before the view is built.
     */
    public SolveQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style, int currentHomeworkIndex, int homeworkSize, ShowDialog showDialog) {
        super(context);

        mActivity = (Activity) context;
        mParagraphStyle = style;
        mCurrentHomeworkIndex = currentHomeworkIndex;
        mHomeworkSize = homeworkSize;
        mShowDialog = showDialog;

        // The question service is looked up by name on the application context, not on the passed
        // context.
        mQuestionService = (QuestionService) (BaseApp.getAppContext()).getSystemService("com.cyvorio.questionType");

        TYPE_BLANK_NORMAL = mQuestionService.getBlankNormalType();
        TYPE_CHOICE = mQuestionService.getChoiceType();
        TYPE_BLANK_SELECT_WORD = mQuestionService.getBlankSelectWordType();
        TYPE_BLANK_CONNECT_WORD = mQuestionService.getBlankConnectWordType();
        TYPE_AUDIO = mQuestionService.getAudioType();
        TYPE_JUDGE = mQuestionService.getJudgeType();
        TYPE_AUDIO_REPEAT = mQuestionService.getAudioRepeatType();
        TYPE_MULTI_CHOICE = mQuestionService.getMultiChoiceType();
        TYPE_FILLIN_IMAGE = mQuestionService.getFillImageType();
        TYPE_VERTICAL = mQuestionService.getVerticalCalculationType();

        initView();
    }

    public void setNeedShowOverDialog(boolean needShowOverDialog){
        mNeedShowOverDialog = needShowOverDialog;
    }

    /**
     * Inflates the layout into this view and wires the step text's focus listener, so tapping a
     * blank reports its index to mIndexChangeListener.
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_question_solve, this);
        mScrollView = (ScrollView) findViewById(R.id.root_view);
        mTitleQuestionView = (QuestionTextView) view.findViewById(R.id.question_content_title);
        mStepProgressView = (StepProgressView) view.findViewById(R.id.question_step);
        mQuestionView = (QuestionTextView) view.findViewById(R.id.question_content);
        mChoicePanel = (LinearLayout) findViewById(R.id.choice_content);
        mNOTextView = (TextView) findViewById(R.id.question_no);
        mTipView = (TipView) findViewById(R.id.type_view);
        mTipView.setColor(R.color.color_569DFE);

        mQuestionView.setFocusEventListener(mFocusEventListener);
    }

    /**
     * Builds questionTextView from questionInfo's whole question when it is given, else from the
     * step's text; when both are null or the text is empty the view is left as it was. The step,
     * when given, decides which blanks get a circle edit face.
     */
    protected void setQuestionViewData(QuestionTextView questionTextView, SolveQuestionInfo questionInfo, final StepQuestionInfo stepQuestionInfo) {
        String question = "";
        if (questionInfo != null) {
            question = questionInfo.mQuestion;
        } else if (stepQuestionInfo != null) {
            question = stepQuestionInfo.mStepQuestion;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Text is laid out 20 units of Const.DP_1 in from each screen edge: with DP_1 equal to 3
        // on a 1080-pixel-wide screen the padding is 60 and the suggested page width 960.
        final int NC_padding = Const.DP_1 * 20;
        final int width = dm.widthPixels;
        if (!TextUtils.isEmpty(question)) {
            questionTextView.getBuilder(question).setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv mTextEnv, String mBlockType, String mTextStr) {
                    // Blank blocks become BlankBlock subclasses so centering and edit face can be
                    // chosen per step; other block types fall to the base builder.
                    if ("blank".equals(mBlockType)) {
                        return (T) (new BlankBlock(mTextEnv, mTextStr) {
                            @Override
                            public void setX(int x) {
                                // A monopoly-aligned blank placed at x 0 is centered on the page:
                                // page width 960 and block width 200 give x 380; any other x is
                                // kept.
                                super.setX(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0 ? (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2 : x);
                            }

                            @Override
                            protected CYEditFace createEditFace(TextEnv mTextEnv, ICYEditable mEditable) {
                                // Matches this blank to its right answer through the "id" in the
                                // block's JSON content and AnswerInfo.blankId. If the first
                                // alternative of that answer is one comparison or operator sign,
                                // such as "×" from "×|x", the blank gets a circle face. The first
                                // matching answer decides; unparsable content or no match falls
                                // back to the default face.
                                if (stepQuestionInfo != null && stepQuestionInfo.mStepRightAnswers != null) {
                                    for (int i = 0; i < stepQuestionInfo.mStepRightAnswers.size(); i++) {
                                        AnswerInfo info = stepQuestionInfo.mStepRightAnswers.get(i);
                                        JSONObject blank = null;
                                        try {
                                            blank = new JSONObject(getContent());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (blank != null) {
                                            if (info.blankId == blank.optInt("id", -1)) {
                                                String content = info.content.split("\\|")[0];
                                                if (!TextUtils.isEmpty(content) && content.matches("^[><=+\\-×÷]{1}$")) {
                                                    return new CoreTextEditFace(mTextEnv, this, CoreTextEditFace.Style.CIRCLE);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                                return super.createEditFace(mTextEnv, mEditable);
                            }
                        });
                    } else if ("para_begin".equals(mBlockType)) {
                        // Paragraph starts take their look from mParagraphStyle.
                        return (T) getParagraphBlock(mParagraphStyle, mTextEnv, mTextStr);
                    }

                    return super.newBlock(mTextEnv, mBlockType, mTextStr);
                }
            }).setSuggestedPageWidth(width - NC_padding * 2).setEditable(true).build();
        }
    }

    /**
     * Returns this view in every case; with a null question or null step map it returns without
     * changes. Otherwise it starts at headQuestionNo, builds the title, and shows that step only
     * if the map holds it.
     */
    @Override
    public View getView(final SolveQuestionInfo solveQuestionIf) {
        if (solveQuestionIf == null) {
            return this;
        }

        mQuestionIf = solveQuestionIf;
        mCurrentStepQuestionNo = mQuestionIf.headQuestionNo;
        mStepQuestionInfoSparseArray = mQuestionIf.stepQuestionInfoSparseArray;
        if (mStepQuestionInfoSparseArray == null) {
            return this;
        }

        mCurrentStepQuestionInfo = mStepQuestionInfoSparseArray.get(mCurrentStepQuestionNo);

        if (mCurrentStepQuestionInfo != null) {
            mCurrentStep = mCurrentStepQuestionInfo.stage;
            setQuestionViewData(mTitleQuestionView, solveQuestionIf, null);
            setQuestionView();
        }

        return this;
    }

    /**
     * With mHomeworkType 3 the progress view also gets 2 as a second argument; otherwise only the
     * current stage is passed.
     */
    private void setStepProgress(){
        if (mHomeworkType == 3) {
            mStepProgressView.setStepProgress(mCurrentStep, 2);
        } else {
            mStepProgressView.setStepProgress(mCurrentStep);
        }
    }

    /**
     * Shows mCurrentStepQuestionInfo, which must be non-null: builds its text, focuses the first
     * empty blank, drops the old keyboard, restores any saved answer, then reports the focus index
     * again so the listener sees the state after restoring.
     */
    private void setQuestionView() {
        setStepProgress();

        if (mQuestionView != null) {
            setQuestionViewData(mQuestionView, null, mCurrentStepQuestionInfo);

            if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                    || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE
                    || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL) {
                // The index reported is the tab id minus one, so tab ids are taken as 1-based: tab
                // 3 reports index 2.
                List<ICYEditable> editableList = mQuestionView.getEditableList();
                for (int i = 0; i < editableList.size(); i++) {
                    ICYEditable icyEditable = editableList.get(i);
                    if (TextUtils.isEmpty(icyEditable.getText())) {
                        mQuestionView.setFocus(icyEditable.getTabId());
                        if (mIndexChangeListener != null) {
                            mIndexChangeListener.onIndexChange(icyEditable.getTabId() - 1,
                                    mCurrentStepQuestionNo, isEndBlank(icyEditable.getTabId()));
                        }
                        break;
                    }
                }
            }
        }

        // Clearing mAnswer before restoring keeps the previous step's choice from counting as this
        // step's answer.
        clearAnswer();
        // The old step's keyboard is removed here; the host supplies a new one through
        // addKeyBoard, which adds it only for choice types.
        if (mInnerKeyBoard != null) {
            mChoicePanel.removeView(mInnerKeyBoard);
            mInnerKeyBoard = null;
        }


        // addKeyBoard repeats this restore after adding the new keyboard, since marking a restored
        // choice uses the keyboard's ChoiceKeyBoard tag.
        setCurrentAnswer();

        if (mIndexChangeListener != null && mCurrentStepQuestionInfo != null) {
            // Choice and judge steps report index 0 with the end flag set, as they take one
            // answer; blank steps report the first empty blank as above.
            if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                    || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE
                    || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_JUDGE) {
                mIndexChangeListener.onIndexChange(0, mCurrentStepQuestionNo, true);
            } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                    ||mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL
                    || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE) {
                List<ICYEditable> editableList = mQuestionView.getEditableList();
                for (int i = 0; i < editableList.size(); i++) {
                    ICYEditable icyEditable = editableList.get(i);
                    if (TextUtils.isEmpty(icyEditable.getText())) {
                        mQuestionView.setFocus(icyEditable.getTabId());
                        if (mIndexChangeListener != null) {
                            mIndexChangeListener.onIndexChange(icyEditable.getTabId() - 1,
                                    mCurrentStepQuestionNo, isEndBlank(icyEditable.getTabId()));
                        }
                        break;
                    }
                }
            }
        }
        // N counts steps along the path from the head, so the third step on a path shows "问题3:".
        mNOTextView.setText("问题" + getCurrentIndex(mCurrentStepQuestionNo) + ":");
        // Runs only while no editable is held in mFocusEditable; it then focuses the blank of the
        // first right answer, or tab id 1 when the step lists none.
        if (mFocusEditable == null && mCurrentStepQuestionInfo != null) {
            int id = 1;
            if (mCurrentStepQuestionInfo != null && mCurrentStepQuestionInfo.mStepRightAnswers != null
                    && mCurrentStepQuestionInfo.mStepRightAnswers.size() > 0) {
                id = mCurrentStepQuestionInfo.mStepRightAnswers.get(0).blankId;
            }
            mFocusEditable = mQuestionView.findEditableByTabId(id);
            if (mFocusEditable != null) {
                mQuestionView.setFocus(id);
            }
        }
    }

    /**
     * Returns the non-empty saved answer string of the current step, or null when there is none;
     * onKeyDown uses it to keep answered steps read-only.
     */
    private String getCurrentAnswer() {
        if (mCurrentStepQuestionInfo != null) {
            if (mStepQuestionArray != null && mStepQuestionArray.length() > 0) {
                for (int i = 0; i < mStepQuestionArray.length(); i++) {
                    JSONObject jsonObject = mStepQuestionArray.optJSONObject(i);
                    if (TextUtils.equals(jsonObject.optString("questionId"), mCurrentStepQuestionInfo.stepQuestionId)) {
                        if (!TextUtils.isEmpty(jsonObject.optString("answer"))) {
                            return jsonObject.optString("answer");
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the saved entry for questionId only when its answer is non-empty, so an entry with
     * an empty answer is not reused and saveAnswer appends a new one. Returns null while no step
     * is current.
     */
    private JSONObject getAnswerByQuestionId(String questionId) {
        if (mCurrentStepQuestionInfo != null) {
            if (mStepQuestionArray != null && mStepQuestionArray.length() > 0) {
                for (int i = 0; i < mStepQuestionArray.length(); i++) {
                    JSONObject jsonObject = mStepQuestionArray.optJSONObject(i);
                    if (TextUtils.equals(jsonObject.optString("questionId"), questionId)) {
                        if (!TextUtils.isEmpty(jsonObject.optString("answer"))) {
                            return jsonObject;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Puts the current step's saved answer back into the view, stopping at the first entry for the
     * step with a non-empty answer. Does nothing while newStep is set or nothing is saved; each
     * entry has its own try block, so a bad entry is skipped and the search goes on.
     */
    private void setCurrentAnswer() {
        if (mCurrentStepQuestionInfo != null) {
            if (mStepQuestionArray != null && mStepQuestionArray.length() > 0 && !newStep) {
                for (int i = 0; i < mStepQuestionArray.length(); i++) {
                    try {
                        JSONObject jsonObject = mStepQuestionArray.optJSONObject(i);
                        if (TextUtils.equals(jsonObject.optString("questionId"), mCurrentStepQuestionInfo.stepQuestionId)) {
                            if (!TextUtils.isEmpty(jsonObject.optString("answer"))) {
                                String answer = jsonObject.optString("answer");
                                if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                                        || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE) {
                                    try {
                                        // A saved choice answer is a JSON array of objects;
                                        // mAnswer keeps the "choice" of the last one, so
                                        // [{"blank_id":"1","choice":"AC"}] gives "AC".
                                        JSONArray array = new JSONArray(answer);
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject object = array.getJSONObject(j);
                                            mAnswer = object.getString("choice");
                                        }

                                        // Choice rows are read from the panel's second child; a
                                        // row is marked when its tag is contained in mAnswer, so
                                        // "AC" marks the rows tagged A and C, and each mark is
                                        // also passed to the keyboard's ChoiceKeyBoard tag.
                                        LinearLayout linearLayout = (LinearLayout) mChoicePanel.getChildAt(1);
                                        if (linearLayout != null) {
                                            int count = linearLayout.getChildCount();
                                            for (int j = 0; j < count; j++) {
                                                View child = linearLayout.getChildAt(j);
                                                LinearLayout itemView = (LinearLayout) child.findViewById(R.id.question_choice_item);
                                                // Outside mHomeworkType 3 the rows lose their click
                                                // listeners, so a restored choice cannot be changed.
                                                if (mHomeworkType != 3) {
                                                    itemView.setOnClickListener(null);
                                                }
                                                String choice = (String) itemView.getTag();
                                                if (!TextUtils.isEmpty(mAnswer) && mAnswer.contains(choice)) {
                                                    TextView choiceView = (TextView) itemView.findViewById(R.id.choice);
                                                    choiceView.setTextColor(Color.WHITE);
                                                    itemView.setSelected(true);
                                                    ((ChoiceKeyBoard) mInnerKeyBoard.getTag()).setAnswerList(choice);
                                                }

                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_JUDGE) {
                                    // A judge answer is stored as "1" or "0" and shown in the
                                    // first blank as √ or ×.
                                    mAnswer = answer;
                                    List<ICYEditable> editableList = mQuestionView.getEditableList();
                                    ((ICYEditable) editableList.get(0)).setText(TextUtils.equals(answer, "1") ? "√" : "×");
                                    enableQuestionTextView();
                                } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                                        || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL
                                        || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE) {
                                    enableQuestionTextView();
                                    try {
                                        // Blank answers are a JSON array of blank_id and content
                                        // pairs, written back into the blanks by id.
                                        JSONArray answerArray = new JSONArray(answer);
                                        for (int j = 0; j < answerArray.length(); j++) {
                                            JSONObject object = (JSONObject) answerArray.opt(j);
                                            int key = object.optInt("blank_id");
                                            String value = object.getString("content");
                                            mQuestionView.getBuilder().setEditableValue(key, value);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Makes every blank of the step read-only once a saved answer is shown; with mHomeworkType 3
     * the blanks stay editable so the step can be answered again.
     */
    private void enableQuestionTextView() {
        if (mHomeworkType == 3) {
           return;
        }

        if (mQuestionView != null) {
            List<ICYEditable> editableList = mQuestionView.getEditableList();
            if (editableList != null) {
                for (int i = 0; i < editableList.size(); i++) {
                    editableList.get(i).setEditable(false);
                }
            }
        }
    }

    /**
     * Mode read throughout: 3 keeps answered steps changeable, skips the empty-choice check, the
     * over dialog and the right dialog, and gives the progress view a second argument; 7000 only
     * skips the right dialog.
     */
    private int mHomeworkType;

    public void setHomeworkType(int type) {
        mHomeworkType = type;
    }

    /**
     * Expects a JSON object whose "stepQuestionList" array holds entries in the form saveAnswer
     * writes. A missing or empty list, or text that fails to parse, leaves the current list alone;
     * the restore only reaches the view once getView has set a current step.
     */
    @Override
    public void setAnswer(String answer) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(answer);
            JSONArray array = jsonObject.optJSONArray("stepQuestionList");
            if (array != null && array.length() > 0) {
                mStepQuestionArray = array;
                setCurrentAnswer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearAnswer() {
        mAnswer = null;
    }

    /**
     * Handles one press of the next button. Returns true when this view used the press (moving
     * focus to an empty blank, opening a dialog or moving to the following step) and false when
     * the host should leave this question. The order is blank focus handling, saveAnswer, grading,
     * then advancing or dialogs.
     */
    @Override
    public boolean next() {
        // Reset first, so isNextSubQuestion reports only the outcome of this call.
        mIsSubQNext = false;
        // Set by a dialog button or by a wrong answer without a dialog; this press only ends the
        // question.
        if (mIsNext) {
            mIsNext = false;
            return false;
        }
        // Without a step there is nothing to grade, so the press is kept.
        if (mCurrentStepQuestionInfo == null) {
            return true;
        }
        if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_JUDGE){
            // An unanswered choice or judge step keeps the press, except with mHomeworkType 3,
            // where it is graded empty.
            if ((mHomeworkType != 3)) {
                if (TextUtils.isEmpty(mAnswer)){
                    return true;
                }
            }
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE) {
            List<ICYEditable> editableList = mQuestionView.getEditableList();
            if (editableList != null) {
                // first empty blank before the focus, first empty blank after it, and the focused blank if empty
                ICYEditable possibleEmptyBlank = null;
                ICYEditable nextIcyEditable = null;
                ICYEditable focusPositionBlank = null;
                boolean isBefroeFocuse = true;
                // One pass in list order: the blank whose tab id equals FOCUS_TAB_ID splits the
                // list; before it the first empty blank is kept, after it the loop stops at the
                // first empty blank. Blanks 1 to 4 with 2 focused and 1 and 4 empty give
                // possibleEmptyBlank 1 and nextIcyEditable 4.
                for (int i = 0; i < editableList.size(); i++) {
                    ICYEditable icyEditable = editableList.get(i);
                    if (icyEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                        if (TextUtils.isEmpty(icyEditable.getText())) {
                            focusPositionBlank = icyEditable;
                        }
                        isBefroeFocuse = false;
                        continue;
                    }

                    if (!isBefroeFocuse && nextIcyEditable != null) {
                        break;
                    }

                    if (isBefroeFocuse && possibleEmptyBlank != null) {
                        continue;
                    }

                    if (TextUtils.isEmpty(icyEditable.getText())) {
                        if(isBefroeFocuse){
                            possibleEmptyBlank = icyEditable;
                        }else{
                            nextIcyEditable = icyEditable;
                        }
                    }
                }

                // With no empty blank after the focus, the search wraps to the first empty one
                // before it, then to the focused blank itself.
                if (nextIcyEditable == null) {
                    nextIcyEditable = possibleEmptyBlank != null ? possibleEmptyBlank : focusPositionBlank;
                }

                // When the focused last blank is empty and some blank is still empty, focus is not
                // moved: the step is saved and graded as it stands.
                if(focusPositionBlank != null && isEndBlank(focusPositionBlank.getTabId()) && isHasEmptyBlank()){
                    nextIcyEditable = null;
                }

                // Moving focus to an empty blank uses up this press. The step is graded only when
                // no empty blank is left, or from the empty last blank as above.
                if (nextIcyEditable != null && TextUtils.isEmpty(nextIcyEditable.getText())) {
                    mQuestionView.setFocus(nextIcyEditable.getTabId());
                    if (nextIcyEditable instanceof BlankBlock) {
                        BlankBlock blankBlock = (BlankBlock) nextIcyEditable;
                        Rect rect = blankBlock.getBlockRect();
                        LogUtil.d("qifa", "rect.right: " + rect.right + ",rect.bottom:" + rect.bottom);
                        mScrollView.smoothScrollTo(rect.right, rect.bottom);
                    }

                    if (mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(nextIcyEditable.getTabId() - 1,
                                mCurrentStepQuestionNo, isEndBlank(nextIcyEditable.getTabId()));
                    }
                    return true;
                }
            }
        }

        // The step is saved before grading, so the list holds this attempt whether it is wrong or
        // right.
        saveAnswer();

        mAnswerStage = mCurrentStepQuestionInfo.stage;
        // The result is also kept in mIsSubRight and on the step, for isSubQRight and for the
        // host.
        boolean isSubRight = mIsSubRight = isSubQuestionRight();
        mCurrentStepQuestionInfo.isRight = isSubRight;
        if (!isSubRight) {
            // Dialog path: the stage is lowered and the press is kept; the dialog's buttons later
            // set mIsNext and call onNext.
            if (mNeedShowOverDialog && (mHomeworkType != 3)) {
                mShowDialog.showOverDialog(mListener);
                mAnswerStage -= 1;
                LogUtil.d("qifa", "error mAnswerStage: " + mAnswerStage);

                return true;
            } else {
                // No-dialog path: mIsNext stays set, so the following call to next() returns false
                // at once.
                mAnswerStage -= 1;
                mIsNext = true;
                LogUtil.d("qifa", "error mAnswerStage: " + mAnswerStage);
            }

            // Entries after the current step's first entry are dropped: ids a, b and c with b
            // current keep a and b. An empty result leaves the list as it was.
            if (mStepQuestionArray != null && mStepQuestionArray.length() > 0 && isHasCurrentQuestionId()) {
                JSONArray array = new JSONArray();
                int j = 0;
                for (int i = 0; i < mStepQuestionArray.length(); i++) {
                    JSONObject path = mStepQuestionArray.optJSONObject(i);
                    if (TextUtils.equals(path.optString("questionId"), mCurrentStepQuestionInfo.stepQuestionId)) {
                        j = i;
                        break;
                    }
                }

                for (int i = 0; i <= j; i++) {
                    if (mStepQuestionArray.opt(i) != null) {
                        array.put(mStepQuestionArray.opt(i));
                    }
                }
                if (array.length() > 0) {
                    mStepQuestionArray = array;
                }
                return false;
            }

            return false;
        } else {
            // Right and not at the end: answerMap picks the next step, by the "singleAnswer" key
            // for single-path steps or by the answer itself, so {"A":4,"B":5} with answer "B" goes
            // to step 5.
            if (!mCurrentStepQuestionInfo.isEnd) {
                int nextNo;
                if (mCurrentStepQuestionInfo.isSingle) {
                    nextNo = mCurrentStepQuestionInfo.answerMap.get("singleAnswer");
                } else {
                    nextNo = mCurrentStepQuestionInfo.answerMap.get(mAnswer);
                }

                mCurrentStepQuestionNo = nextNo;
                mNOTextView.setText("问题" + getCurrentIndex(mCurrentStepQuestionNo) + ":");
                StepQuestionInfo nextStepQuestionInfo = mStepQuestionInfoSparseArray.get(mCurrentStepQuestionNo);
                mCurrentStepQuestionInfo = nextStepQuestionInfo;

                // The target number must be in the map, as its stage is read at once.
                mCurrentStep = nextStepQuestionInfo.stage;

                // The next step is shown in the same order as in setQuestionView: progress,
                // cleared answer, text, restored answer, then focus on the first right answer's
                // blank or on tab id 1.
                setStepProgress();
                clearAnswer();
                setQuestionViewData(mQuestionView, null, nextStepQuestionInfo);
                setCurrentAnswer();

                int id = 1;
                if (nextStepQuestionInfo != null && nextStepQuestionInfo.mStepRightAnswers != null
                        && nextStepQuestionInfo.mStepRightAnswers.size() > 0) {
                    id = nextStepQuestionInfo.mStepRightAnswers.get(0).blankId;
                }
                mFocusEditable = mQuestionView.findEditableByTabId(id);
                if (mFocusEditable != null) {
                    mQuestionView.setFocus(id);
                    mIndexChangeListener.onIndexChange(mFocusEditable.getTabId() - 1,
                            mCurrentStepQuestionNo, isEndBlank(mFocusEditable.getTabId()));
                }

                // The old keyboard goes here; the host adds the next one through addKeyBoard.
                if (mInnerKeyBoard != null) {
                    mChoicePanel.removeView(mInnerKeyBoard);
                    mInnerKeyBoard = null;
                }

                if (mIndexChangeListener != null) {
                    if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                            || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE) {
                        mIndexChangeListener.onIndexChange(0, mCurrentStepQuestionNo, true);
                    }
                }
                // Tells the host through isNextSubQuestion that this press moved within the
                // question.
                mIsSubQNext = true;

                return true;
            } else {
                // Right at an end step: unless mHomeworkType is 7000 or 3, the whole question is
                // marked right and, if a branching step earlier on the path still has untried
                // answers, the right dialog offers it. Otherwise false lets the host move on.
                if (isSubQuestionRight()) {
                    if (mHomeworkType != 7000 && mHomeworkType != 3) {
                        if (!mQuestionIf.isRight) {
                            mQuestionIf.isRight = true;
                        }

                        StepQuestionInfo q = getMultiAnswerQ(mCurrentStepQuestionInfo);
                        if (q != null) {
                            mShowDialog.showRightDialog(mListener, q, getCurrentIndex(q.questionNo));
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when any saved entry, with an empty answer or not, belongs to the current step.
     */
    private boolean isHasCurrentQuestionId() {
        for (int i = 0; i < mStepQuestionArray.length(); i++) {
            JSONObject path = mStepQuestionArray.optJSONObject(i);
            if (TextUtils.equals(path.optString("questionId"), mCurrentStepQuestionInfo.stepQuestionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks back from the given step through formerQuestionNo, passing over single-path steps. A
     * branching step is returned when its keys whose target is non-null and non-zero, joined,
     * differ in length from its selectedAnswer: answerMap {A:4, B:5, C:0} gives "AB", so
     * selectedAnswer "A" returns that step and "AB" keeps walking. Returns null once the chain
     * leaves the map; each branching step reached needs selectedAnswer set.
     */
    private StepQuestionInfo getMultiAnswerQ(StepQuestionInfo stepQuestionInfo) {
        StepQuestionInfo result = null;
        StepQuestionInfo temp = mStepQuestionInfoSparseArray.get(stepQuestionInfo.formerQuestionNo);
        if (temp != null) {
            if (temp.isSingle) {
                result = getMultiAnswerQ(temp);
            } else {
                Set<String> keySet = temp.answerMap.keySet();
                StringBuilder sb = new StringBuilder();
                for (String key : keySet) {
                    if (temp.answerMap.get(key) != null && temp.answerMap.get(key) != 0) {
                        sb.append(key);
                    }
                }

                if (sb.length() == temp.selectedAnswer.length()) {
                    result = getMultiAnswerQ(temp);
                } else {
                    result = temp;
                }
            }
        }

        return result;
    }

    /**
     * Position of a step on its path: 1 plus the number of steps reached by following
     * formerQuestionNo while the map holds them. Steps 1, 3 and 7, with 7 pointing to 3 and 3 to
     * 1, give 3 for step 7; an unknown number gives 1. The chain must end at a number missing from
     * the map, or the loop does not end.
     */
    protected int getCurrentIndex(int questionNo) {
        int index = 1;
        StepQuestionInfo info = mStepQuestionInfoSparseArray.get(questionNo);

        StepQuestionInfo questionInfo = null;
        if (info != null) {
            questionInfo = mStepQuestionInfoSparseArray.get(info.formerQuestionNo);
        }

        while (questionInfo != null) {
            index += 1;
            questionInfo = mStepQuestionInfoSparseArray.get(questionInfo.formerQuestionNo);
        }

        return index;
    }

    /**
     * Returns the first saved entry of the current step whatever its answer; saveAnswer uses it to
     * merge multi-choice attempts.
     */
    private JSONObject isHasContent() {
        for (int i = 0; i < mStepQuestionArray.length(); i++) {
            if (TextUtils.equals(mStepQuestionArray.optJSONObject(i).optString("questionId"),
                    mCurrentStepQuestionInfo.stepQuestionId)) {
                return mStepQuestionArray.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * 保存答案
     */
    private void saveAnswer() {
        // Writes the current step's answer into mStepQuestionArray, updating the step's entry or
        // appending one; an empty choice or judge answer writes nothing.
        if (mCurrentStepQuestionInfo == null) {
            return;
        }

        if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE) {
            if (TextUtils.isEmpty(mAnswer)) {
                return;
            }

            try {
                JSONObject retainJsonObject = isHasContent();
                JSONArray array = new JSONArray();

                // A multi-choice step that already has an entry merges attempts: an answer with
                // "|" is merged with the stored letters by sortAnswer and stored without
                // separators, and any other answer is stored as StringUtils.sortString of itself.
                if (retainJsonObject != null && mCurrentStepQuestionInfo.mStepQuestionType != TYPE_CHOICE) {
                    String answerStr = retainJsonObject.optString("answer");
                    JSONObject jsonObject = new JSONArray(answerStr).optJSONObject(0);
                    String exitChoice = jsonObject.optString("choice");
                    if (mAnswer.contains("|")) {
                        String after = sortAnswer(exitChoice, mAnswer);
                        after = after.replace("|", "");
                        jsonObject.put("choice", after);
                    } else {
                        String temp = StringUtils.sortString(mAnswer);
                        jsonObject.put("choice", temp);
                    }

                    array.put(jsonObject);
                    retainJsonObject.put("answer", array.toString());
                    // selectedAnswer collects the answers tried on this step for getMultiAnswerQ:
                    // stored "A|B" with answer "B" gives "AB", stored "A" with answer "B" gives
                    // "AB", and stored "A" with answer "AB" leaves it as it was.
                    StringBuilder sb = new StringBuilder();
                    if (exitChoice.contains("|")) {
                        String[] exitChoiceArray = exitChoice.split("\\|");
                        for (String str : exitChoiceArray) {
                            if (!mAnswer.contains(str)) {
                                sb.append(str);
                            }
                        }
                        mCurrentStepQuestionInfo.selectedAnswer = sb + mAnswer;
                    } else {
                        if (!mAnswer.contains(exitChoice)) {
                            mCurrentStepQuestionInfo.selectedAnswer = exitChoice + mAnswer;
                        }
                    }
                } else {
                    // First answer for the step, or any single-choice answer: stored as a one-item
                    // array under blank id "1", replacing the answer of an entry that has one, and
                    // selectedAnswer becomes this answer alone.
                    JSONObject object = new JSONObject();
                    object.put("blank_id", "1");
                    object.put("choice", mAnswer);

                    array.put(object);
                    JSONObject jsonObject = getAnswerByQuestionId(mCurrentStepQuestionInfo.stepQuestionId);
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                        // New entries carry the step id under both "questionId" and "questionID",
                        // isAdapt as 1 or 0, an empty redoAnswerID when none is set, and spendTime
                        // 0.
                        jsonObject.put("questionId", mCurrentStepQuestionInfo.stepQuestionId);
                        jsonObject.put("questionID", mCurrentStepQuestionInfo.stepQuestionId);
                        jsonObject.put("answer", array.toString());
                        jsonObject.put("isAdapt", mCurrentStepQuestionInfo.isAdapt ? 1 : 0);
                        jsonObject.put("redoAnswerID", mCurrentStepQuestionInfo.mRedoAnswerId != null ? mCurrentStepQuestionInfo.mRedoAnswerId : "");
                        jsonObject.put("spendTime", 0);
                        mStepQuestionArray.put(jsonObject);
                    } else {
                        jsonObject.put("answer", array.toString());
                    }

                    mCurrentStepQuestionInfo.selectedAnswer = mAnswer;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_JUDGE) {
            if (TextUtils.isEmpty(mAnswer)) {
                return;
            }

            try {
                JSONObject jsonObject = getAnswerByQuestionId(mCurrentStepQuestionInfo.stepQuestionId);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    jsonObject.put("questionId", mCurrentStepQuestionInfo.stepQuestionId);
                    jsonObject.put("questionID", mCurrentStepQuestionInfo.stepQuestionId);
                    // Judge answers are stored as the bare "1" or "0", not as a JSON array.
                    jsonObject.put("answer", mAnswer);
                    jsonObject.put("isAdapt", mCurrentStepQuestionInfo.isAdapt ? 1 : 0);
                    jsonObject.put("redoAnswerID", mCurrentStepQuestionInfo.mRedoAnswerId != null ? mCurrentStepQuestionInfo.mRedoAnswerId : "");
                    jsonObject.put("spendTime", 0);
                    mStepQuestionArray.put(jsonObject);
                } else {
                    jsonObject.put("answer", mAnswer);
                }

                mCurrentStepQuestionInfo.judgeUserAnswer = mAnswer;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL) {
            // Blank steps store every blank, empty ones included, as blank_id (the tab id) and
            // content, in list order.
            JSONArray array = new JSONArray();
            try {
                List<ICYEditable> editableList = mQuestionView.getEditableList();
                for (int i = 0; i < editableList.size(); i++) {
                    ICYEditable icyEditable = editableList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("blank_id", icyEditable.getTabId());
                    object.put("content", icyEditable.getText());
                    array.put(object);
                }

                JSONObject jsonObject = getAnswerByQuestionId(mCurrentStepQuestionInfo.stepQuestionId);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    jsonObject.put("questionId", mCurrentStepQuestionInfo.stepQuestionId);
                    jsonObject.put("questionID", mCurrentStepQuestionInfo.stepQuestionId);
                    jsonObject.put("answer", array.toString());
                    jsonObject.put("isAdapt", mCurrentStepQuestionInfo.isAdapt ? 1 : 0);
                    jsonObject.put("redoAnswerID", mCurrentStepQuestionInfo.mRedoAnswerId != null ? mCurrentStepQuestionInfo.mRedoAnswerId : "");
                    jsonObject.put("spendTime", 0);
                    mStepQuestionArray.put(jsonObject);
                } else {
                    jsonObject.put("answer", array.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("qifa", "答案=====" + mStepQuestionArray.toString());
    }

    /**
     * True when the current step grades right or the question was already marked right; also
     * refreshes mIsSubRight.
     */
    @Override
    public boolean isRight() {
        boolean right = isSubQuestionRight();
        mIsSubRight = right;
        return right || mQuestionIf.isRight;
    }

    public boolean isNextSubQuestion() {
        return mIsSubQNext;
    }

    public boolean isSubQRight() {
        return mIsSubRight;
    }

    /**
     * Grades only the current step against its right answers; false when no step is current or its
     * type has no branch here.
     */
    public boolean isSubQuestionRight() {
        boolean isRight = false;
        if (mCurrentStepQuestionInfo == null) {
            return isRight;
        }

        if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE) {
            List<AnswerInfo> singleAnswers = mCurrentStepQuestionInfo.mStepRightAnswers;

            if (singleAnswers != null && !singleAnswers.isEmpty()) {
                if (!TextUtils.isEmpty(mAnswer)) {
                    LogUtil.d("qifa", "1mAnswer: " + mAnswer + ",singleAnswers.get(0).choices: " + singleAnswers.get(0).choices);

                    // A right answer with "|" lists accepted single choices, so "A|C" accepts "A"
                    // or "C" by substring; otherwise the answer must match exactly.
                    if (singleAnswers.get(0).choices.contains("|")) {
                        isRight = singleAnswers.get(0).choices.contains(mAnswer);
                    } else {
                        isRight = TextUtils.equals(singleAnswers.get(0).choices, mAnswer);
                    }

                }
            }
        } else if(mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE) {
            List<AnswerInfo> singleAnswers = mCurrentStepQuestionInfo.mStepRightAnswers;
            if (singleAnswers != null && !singleAnswers.isEmpty()) {
                if (!TextUtils.isEmpty(mAnswer)) {
                    // The "|" separators are removed in the shared AnswerInfo itself, so the
                    // stored right answer stays stripped for later calls; the user's answer is
                    // compared after StringUtils.sortString.
                    if (singleAnswers.get(0).choices.contains("|")) {
                        singleAnswers.get(0).choices = singleAnswers.get(0).choices.replace("|", "");
                    }

                    LogUtil.d("qifa", "7mAnswer: " + mAnswer + ",singleAnswers.get(0).choices: " + singleAnswers.get(0).choices);

                    isRight = TextUtils.equals(singleAnswers.get(0).choices, StringUtils.sortString(mAnswer));
                }
            }
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_JUDGE) {
            if (!TextUtils.isEmpty(mCurrentStepQuestionInfo.judgeRightAnswer)) {
                isRight = mCurrentStepQuestionInfo.judgeRightAnswer.equals(mAnswer);
            }
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE) {

            // Builds every accepted full answer: alternative i of each blank, split on "|", joined
            // with a trailing "|", and a space for a blank with fewer alternatives. Answers
            // "3|three" and "4" give "3|4|" and "three| |". The number of alternatives tried comes
            // from the first blank.
            List<AnswerInfo> multiAnswer = mCurrentStepQuestionInfo.mStepRightAnswers;
            Set<String> rightSet = new HashSet<>();

            if (multiAnswer != null && !multiAnswer.isEmpty()) {
                String[] firstChoices = multiAnswer.get(0).content.split("\\|");
                for (int i = 0; i < firstChoices.length; i++) {
                    String temp = "";
                    for (int j = 0; j < multiAnswer.size(); j++) {
                        String[] tempChoices = multiAnswer.get(j).content.split("\\|");
                        if ((i < tempChoices.length)) {
                            temp = temp + tempChoices[i] + "|";
                        } else {
                            temp += " |";
                        }
                    }

                    rightSet.add(temp);
                }
            }

            // The user's answer is joined the same way in editable order, so blanks must be listed
            // in the same order as mStepRightAnswers; entering "3" and "4" gives "3|4|".
            List<ICYEditable> editableList = mQuestionView.getEditableList();
            String answer = "";
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable icyEditable = editableList.get(i);
                answer += icyEditable.getText() + "|";
            }

            isRight = rightSet.contains(answer);
        }

        return isRight;
    }

    /**
     * Serializes the stage and the saved list: answerStage is 3 when isRight holds, else
     * mAnswerStage. Calling it also refreshes mIsSubRight.
     */
    @Override
    public String getAnswer() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("answerStage", isRight() ? 3 : mAnswerStage);
            jsonObject.put("stepQuestionList", mStepQuestionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Returns the live step map, not a copy.
     */
    public HashMap<Integer, StepQuestionInfo> getStepInfo() {
        return mStepQuestionInfoSparseArray;
    }

    /**
     * Passed to ShowDialog. The over OK and right cancel buttons set mIsNext and call onNext, so
     * the host's next call to next() returns false and leaves the question; mNextClickListener
     * must be set before either dialog is shown.
     */
    private SolveDialogOnClickListener mListener = new SolveDialogOnClickListener() {
        @Override
        public void showOverOk() {
            mIsNext = true;
            mNextClickListener.onNext();
        }

        // Revisits the chosen branching step: newStep keeps its old answer from being restored or
        // blocking input, and it stays set for later steps too. mFocusEditable is not cleared, so
        // setQuestionView skips its default focus when one is held.
        @Override
        public void showRightOK(StepQuestionInfo info) {
            mIsNext = false;
            newStep = true;
            mCurrentStepQuestionInfo = info;
            mCurrentStep = info.stage;
            mCurrentStepQuestionNo = info.questionNo;
            setQuestionView();
        }

        @Override
        public void showRightCancel() {
            mIsNext = true;
            mNextClickListener.onNext();
        }
    };

    /**
     * Applies one keyboard key to the current step. Outside mHomeworkType 3 a step with a saved
     * answer ignores keys unless newStep is set.
     */
    @Override
    public void onKeyDown(String value, boolean pointBtn) {
        LogUtil.d("qifa ", "value: " + value);
        if (mCurrentStepQuestionInfo == null) {
            return;
        }

        if (mHomeworkType != 3) {
            String currentAnswer = getCurrentAnswer();
            if (!TextUtils.isEmpty(currentAnswer) && !newStep) {
                return;
            }
        }

        if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE) {
            // Choice keys carry the whole answer string, which replaces mAnswer.
            mAnswer = value;
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_JUDGE) {
            // Any key other than "√" gives "0", so "×" and "delete" both set the judge answer to
            // "0".
            mAnswer = TextUtils.equals(value, "√") ? "1" : "0";
            EditableValue mAnswerValue = mQuestionView.getPageBlock().getTextEnv()
                    .getEditableValue(CYPageView.FOCUS_TAB_ID);
            String text = "";
            if (mAnswerValue != null) {
                text = mAnswerValue.getValue();
            }
            if (!TextUtils.equals(value, "delete")) {
                // pointBtn replaces the blank's text with the key, other keys append, and "delete"
                // drops the last character: "12" then "3" gives "123", then "delete" gives "12";
                // delete on an empty blank does nothing.
                mQuestionView.setText(CYPageView.FOCUS_TAB_ID, pointBtn ? value : text + value);
            } else {
                if (!TextUtils.isEmpty(text)) {
                    mQuestionView.setText(CYPageView.FOCUS_TAB_ID, text.substring(0, text.length() - 1));
                }
            }
        } else if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_BLANK_NORMAL
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_FILLIN_IMAGE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_VERTICAL) {
            // Blank steps edit the focused blank the same way as judge steps, leaving mAnswer
            // untouched.
            EditableValue mAnswerValue = mQuestionView.getPageBlock().getTextEnv()
                    .getEditableValue(CYPageView.FOCUS_TAB_ID);
            String text = "";
            if (mAnswerValue != null) {
                text = mAnswerValue.getValue();
            }
            if (!TextUtils.equals(value, "delete")) {
                mQuestionView.setText(CYPageView.FOCUS_TAB_ID, pointBtn ? value : text + value);
            } else {
                if (!TextUtils.isEmpty(text)) {
                    mQuestionView.setText(CYPageView.FOCUS_TAB_ID, text.substring(0, text.length() - 1));
                }
            }
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    private NextClickListener mNextClickListener;

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        mNextClickListener = nextClickListener;
    }

    @Override
    public void release() {

    }

    /**
     * True only for choice and multi-choice steps, which take their keyboard inside the choice
     * panel through addKeyBoard.
     */
    @Override
    public boolean isInnerKeyBoard() {
        if (mCurrentStepQuestionInfo == null) {
            return false;
        }

        return mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE;
    }

    /**
     * Adds the keyboard full-width to the choice panel for choice steps only, then restores the
     * saved selection so it can be marked through the keyboard.
     */
    @Override
    public void addKeyBoard(View keyBoard) {
        if (mCurrentStepQuestionInfo == null) {
            return;
        }

        if (mCurrentStepQuestionInfo.mStepQuestionType == TYPE_CHOICE
                || mCurrentStepQuestionInfo.mStepQuestionType == TYPE_MULTI_CHOICE) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mInnerKeyBoard = keyBoard;
            mChoicePanel.addView(mInnerKeyBoard, params);
            setCurrentAnswer();
        }
    }


    /**
     * Blank focused when a step is first shown; set by setQuestionView while null and by next() on
     * each step change.
     */
    protected ICYEditable mFocusEditable;

    public int getBlankSize() {
        if (mQuestionView == null) {
            return 0;
        }

        List<ICYEditable> mBlankList = mQuestionView.getEditableList();
        if (mBlankList != null) {
            return mBlankList.size();
        }

        return 0;
    }

    /**
     * True when no blank other than blankId is empty: blanks 1 to 3 with only 2 empty give true
     * for 2 and false for 1; with no blanks it is true.
     */
    public boolean isLastBlank(int blankId) {
        List<ICYEditable> mBlankList = mQuestionView.getEditableList();
        if (mBlankList != null) {
            for (int i = 0; i < mBlankList.size(); i++) {
                ICYEditable icyEditable = mBlankList.get(i);
                if (TextUtils.isEmpty(icyEditable.getText())
                        && icyEditable.getTabId() != blankId) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when blankId is the tab id of the last editable in list order, whatever its text; the
     * step must have at least one editable.
     */
    public boolean isEndBlank(int blankId) {
        List<ICYEditable> mBlankList = mQuestionView.getEditableList();
        if (mBlankList != null) {
            if (mBlankList.get(mBlankList.size() - 1).getTabId() == blankId) {
                return true;
            }
        }

        return false;
    }

    /**
     * 有没有剩下的填空没填
     */
    public boolean isHasEmptyBlank() {
        List<ICYEditable> mBlankList = mQuestionView.getEditableList();
        if (mBlankList != null) {
            for (int i = 0; i < mBlankList.size(); i++) {
                ICYEditable icyEditable = mBlankList.get(i);
                if (TextUtils.isEmpty(icyEditable.getText())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reports each focus change as a zero-based index, the tab id minus one, with whether the
     * blank is the last one.
     */
    private CYFocusEventListener mFocusEventListener = new CYFocusEventListener() {
        @Override
        public void onFocusChange(boolean gainFocus, int tabId) {
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(tabId - 1, mCurrentStepQuestionNo, isEndBlank(tabId));
            }
        }

        @Override
        public void onClick(int offset) {

        }
    };

    /**
     * Merges the stored choices exitStr into str: separators are dropped from exitStr, the joined
     * text goes through StringUtils.sortString, and each character is kept once, joined by "|". An
     * empty exitStr returns str unchanged.
     */
    private String sortAnswer(String exitStr, String str) {
        if (TextUtils.isEmpty(exitStr)) {
            return str;
        }

        String inStr = "";
        String[] exitChoiceArray = exitStr.split("\\|");
        for (int i = 0; i < exitChoiceArray.length; i++) {
            inStr += exitChoiceArray[i];
        }
        str += inStr;

        //排序
        char chars[] = StringUtils.sortString(str).toCharArray();

        String s = "";
        for (int i = 0; i < chars.length; i++) {
            // A character already in the result is skipped; only the character at index 0 gets no
            // "|" before it.
            if (s.indexOf(chars[i]) == -1) {
                if (i == 0) {
                    s += chars[i];
                } else {
                    s += ("|" + chars[i]);
                }
            }
        }

        return s;
    }

    public SolveQuestionInfo getSolveQuestionInfo() {
        return mQuestionIf;
    }

    /**
     * Finds a step by stepQuestionId with a linear scan of the map; null when none matches.
     */
    private StepQuestionInfo getSolveStepQuestion(SolveQuestionInfo solveQuestionInfo, String questionId) {
        Set<Map.Entry<Integer, StepQuestionInfo>> entrySet = solveQuestionInfo.stepQuestionInfoSparseArray.entrySet();
        for (Map.Entry<Integer, StepQuestionInfo> entry : entrySet) {
            StepQuestionInfo questionInfo = entry.getValue();
            if (TextUtils.equals(questionInfo.stepQuestionId, questionId)) {
                return questionInfo;
            }
        }

        return null;
    }

    /**
     * Whole question: its text, the head step number and the step map, with isRight raised by
     * next() when an end step is answered right.
     */
    public static class SolveQuestionInfo {
        public String mQuestion;
        public List<String> tageInfos = new ArrayList<>();
        public int routeCount;
        public int headQuestionNo;
        public HashMap<Integer, StepQuestionInfo> stepQuestionInfoSparseArray = new HashMap<>();
        public int maxRightStage;
        public boolean isRight;
        public String mRedoAnswerId;
    }

    /**
     * One step of a path, keyed in the map by questionNo: formerQuestionNo links back, answerMap
     * links forward, isEnd marks a last step and isSingle a step whose next step sits under
     * "singleAnswer".
     */
    public static class StepQuestionInfo implements Serializable {
        public String stepQuestionId;
        public String mStepSectionName;
        public int mStepQuestionType;
        public String mStepQuestion;
        public String shortQuestion;
        public String originAnswerStr;
        public String audioUrl;

        public String questionItemStr;
        public String currentAnswerStr;
        public String rightAnswerStr;
        public boolean isEnd;
        public boolean isSingle;
        public boolean isAdapt; //是否是有解题路径走得试题
        public String mRedoAnswerId; //重做作答id
        public int audioScore;
        public int faceScore;
        public String audioAnalysis;
        public int questionNo;
        public int formerQuestionNo;
        public List<ChoiceInfo> stepChoices = new ArrayList<>();
        /**
         * Answer text to next step number; a target of null or 0 counts as no branch in
         * getMultiAnswerQ.
         */
        public Map<String, Integer> answerMap = new HashMap<>();
        public List<AnswerInfo> mStepOriginAnswers = new ArrayList<>();
        public List<AnswerInfo> mStepCurrentAnswers = new ArrayList<>();
        /**
         * Right answers: choices for choice steps, and content with "|"-separated alternatives
         * plus blankId for blank steps.
         */
        public List<AnswerInfo> mStepRightAnswers = new ArrayList<>();
        /**
         * Answers tried on this step, built up by saveAnswer and compared by length in
         * getMultiAnswerQ.
         */
        public String selectedAnswer;
        /**
         * Stage of the step, shown in the progress view and the starting value of mAnswerStage
         * when graded.
         */
        public int stage;
        public boolean isBasic;
        public boolean isRight;
        public int  redoTimes;
        /**
         * Compared with mAnswer, which holds "1" or "0" for judge steps, so it must use the same
         * form to match.
         */
        public String judgeRightAnswer;
        public String judgeUserAnswer;
        public String judgeUserRedoAnswer;
        public boolean firstRight;
        public boolean canSeeAnswer;
    }

    public static class ChoiceInfo implements Serializable {
        public String choice;
        public String choiceInfo;
        public int gradedChoiceType;
        public String packageId;
        public String isRightStr;
    }

    /**
     * One right answer. Two instances are equal when they share a positive blankId and the same
     * non-null content; combine and choices are not compared, and an instance with blankId 0 or
     * less equals only itself.
     */
    public static class AnswerInfo implements Serializable {
        public String content;
        public String combine;//搭配组合
        public String choices;
        public int blankId;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            AnswerInfo other = (AnswerInfo)o;
            if (blankId > 0 && blankId == other.blankId) {
                if (content != null && content.equals(other.content)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Buttons of the dialogs shown through ShowDialog; mListener implements them.
     */
    public interface SolveDialogOnClickListener{
        void showOverOk();
        void showRightOK(StepQuestionInfo questionInfo);
        void showRightCancel();
    }

    /**
     * Implemented by the host; next() calls it to show the wrong-answer dialog and the dialog that
     * offers an earlier branching step.
     */
    public interface ShowDialog{
        void showOverDialog(SolveDialogOnClickListener onClickListener);
        /**
         * qNo is the offered step's position on its path, from getCurrentIndex.
         */
        void showRightDialog(SolveDialogOnClickListener onClickListener,
                             StepQuestionInfo questionInfo, int qNo);
    }
}
