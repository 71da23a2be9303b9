/*
 * Shows an English question whose text holds blanks, fills the focused blank from a choice
 * keyboard and moves focus between the empty blanks. getView builds the text through a custom
 * block maker, focuses the first empty blank and wires the keyboard so each key press writes into
 * the focused blank and, unless no other blank is empty, calls next 300 ms later. next, the focus
 * listener and the key handler share mCurrentEditable and report to the index listener whether no
 * other empty blank is left. isRight and getAnswer read the blank texts back in list order.
 * setIndexChangeListener must be called before getView for the first focus to be reported.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.widgets.DragScaleLinearLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnSelectSentenceQuestionView implements IEnQuestionView<EnQuestionInfo> {


    private Context mContext;
    private EnQuestionInfo mQuestionIf;
    private QuestionTextView mQuestionTextView;
    private CYSinglePageView.Builder mBuilder;
    /**
     * The blank that focus last moved to; the key handler uses it to decide on auto-advance, and
     * next uses it to spot that focus did not move.
     */
    private ICYEditable mCurrentEditable;

    private LinearLayout mChoiceContainer;
    private IKeyBoardView mKeyboardView;
    private int mScreenHeight;

    private ScrollView mRootView;
    private String mAnswer;
    protected DragScaleLinearLayout mSlidLayout;
    private IndexChangeListener mIndexChangeListener;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    public EnSelectSentenceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        mParagraphStyle = paragraphStyle;
        mContext = context;
    }

    @Override
    public View getView(final EnQuestionInfo questionIf) {
        // On a null question no view fields are set, so next, isRight and getAnswer need an
        // earlier getView with a non-null question.
        mQuestionIf = questionIf;
        if (mQuestionIf == null) {
            return null;
        }
        View contentView = View.inflate(mContext, R.layout.layout_question_en_select_sentence, null);
        mRootView = (ScrollView) contentView.findViewById(R.id.question_scroll_container);
        mQuestionTextView = (QuestionTextView) contentView.findViewById(R.id.question_content);
        mQuestionTextView.setFocusEventListener(mFocusEventListener);
        mSlidLayout = (DragScaleLinearLayout) contentView.findViewById(R.id.slid_layout);
        mChoiceContainer = (LinearLayout) contentView.findViewById(R.id.normal_question_container);

        int screenwidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The builder parses the question text; the block maker below turns each "blank" node into
        // a BlankBlock and each "para_begin" node into a paragraph block in the given style,
        // leaving other nodes to the default maker.
        mBuilder = mQuestionTextView.getBuilder(mQuestionIf.mQuestion);
        mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv env, String nodeName, String nodeValue) {
                if ("blank".equals(nodeName)) {
                    return (T) new BlankBlock(env, nodeValue) {
                        @Override
                        public void setX(int x) {
                            // A blank with its own line is centred only when laid out at x 0; for
                            // example page width 1080 and block width 200 give x = (1080 - 200) /
                            // 2 = 440.
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY) {
                                // 独占一行
                                if (x == 0) {
                                    x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                }
                            }
                            super.setX(x);
                        }
                    };
                } else if ("para_begin".equals(nodeName)) {
                    return (T) getParagraphBlock(mParagraphStyle, env, nodeValue);
                }
                return super.newBlock(env, nodeName, nodeValue);
            }
        }).setSuggestedPageWidth(screenwidth).build();

        // Focuses the first blank with empty text and reports it; if every blank is already
        // filled, nothing is focused or reported.
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null && editableList.size() > 0) {
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable iCYEditable = editableList.get(i);
                if (TextUtils.isEmpty(iCYEditable.getText())) {
                    mQuestionTextView.setFocus(iCYEditable.getTabId());
                    if (mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(-1, 0, isLastBlank(iCYEditable.getTabId()));
                    }
                    break;
                }
            }
        } else {
            // A question with no blanks is reported as being on its last blank.
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(-1, 0, true);
            }
        }
        if (editableList != null && !editableList.isEmpty()) {
            // Points at the first blank even when the focused empty blank is a later one.
            mCurrentEditable = editableList.get(0);
        }

        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Sizes the sliding area to half the screen minus 80 dp; for example 1920 px tall at
        // density 3 gives 960 - 240 = 720 px.
        mSlidLayout.getLayoutParams().height = mScreenHeight / 2 - UIUtils.dip2px(80.0F);
        // 初始化键盘视图
        mKeyboardView = getKeyBoardView(questionIf);
        if (mKeyboardView != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            mChoiceContainer.addView(mKeyboardView.getView(), new LinearLayout.LayoutParams(-1, -2));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mKeyboardView.getView()
                    .getLayoutParams();
            if (mKeyboardView instanceof ChoiceKeyBoard) {
                layoutParams.setMargins(UIUtils.dip2px(20.0F), 0, UIUtils.dip2px(20.0F), 0);
            }

            mKeyboardView.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
                @Override
                public void onKeyDown(String text) {
                    // FOCUS_TAB_ID writes into whichever blank currently has focus.
                    mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, text);
                    // Auto-advance is skipped when no other blank is still empty, so the last
                    // answer stays in place; the 300 ms delay keeps the chosen text visible before
                    // focus moves.
                    if (!isLastBlank(mCurrentEditable.getTabId())) {
                        // 不是最后一个空格时，过300ms再自动切换下一空
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        }, 300);
                    }

                }
            });
        }

        return contentView;
    }


    /**
     * Picks the keyboard type for the question from the factory and casts the result to
     * ChoiceKeyBoard.
     */
    private IKeyBoardView getKeyBoardView(QuestionInfo questionInfo) {
        int questionType = questionInfo.questionType;

        KeyBoardFactory factory = KeyBoardFactory.getInstance();
        int keyBoardType = factory.getKeyBoardType(questionInfo);
        return (ChoiceKeyBoard) factory.getKeyBoardView(mContext, keyBoardType, questionInfo);
    }

    /**
     * Clears the highlighted choice so a new blank starts without the previous selection; only
     * choice keyboards have one.
     */
    private void resetKeyboard() {
        if (mKeyboardView instanceof ChoiceKeyBoard) {
            ((ChoiceKeyBoard) mKeyboardView).resetChoices();
        }
    }

    /**
     * 切换到下一空
     *
     * @return 返回是, 否切换成功
     */
    @Override
    public boolean next() {
        // The scan finds the first empty blank before the focus (target), the first empty blank
        // after it (target1) and the focused blank if it is empty (targetFocus).
        resetKeyboard();
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null) {
            ICYEditable target = null; // 最前面的空
            ICYEditable target1 = null; // 需要跳转的下一空
            ICYEditable targetFocus = null;
            boolean beforeFocus = true; // 焦点之前
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable iCYEditable = editableList.get(i);
                if (iCYEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (TextUtils.isEmpty(iCYEditable.getText())) {
                        targetFocus = iCYEditable;
                    }
                    beforeFocus = false;
                } else if (!beforeFocus && target1 != null) {
                    break;
                } else if ((!beforeFocus || target == null) && TextUtils.isEmpty(iCYEditable.getText())) {
                    if (beforeFocus) {
                        target = iCYEditable;
                    } else {
                        target1 = iCYEditable;
                    }
                }
            }
            // Wraps around when nothing after the focus is empty; for blanks B empty, C focused
            // and filled, D filled, target1 stays null and target B is chosen. The focused blank
            // itself is the last resort.
            if (target1 == null)
                if (target != null) {
                    target1 = target;
                } else {
                    target1 = targetFocus;
                }

            if (target1 != null && TextUtils.isEmpty(target1.getText())) {
                mQuestionTextView.setFocus(target1.getTabId());
                if (target1 instanceof BlankBlock) {
                    Rect rect = target1.getBlockRect();
                    // Scrolls so the new blank's rectangle comes into view inside the scroll
                    // container.
                    mRootView.smoothScrollTo(rect.right, rect.top);
                }

                // Choosing the blank focus already sat on means it is the only empty one left, so
                // the user is told blanks remain.
                if (mCurrentEditable == target1) {
                    ToastUtils.showShortToast(mContext, "还有空没填哦~");
                }
                mCurrentEditable = target1;

                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(-1, 0, isLastBlank(target1.getTabId()));
                }
                return true;
            }
        }
        // False when no blank, focused or not, is empty.
        return false;
    }

    /**
     * True when every empty blank has the given tab id, including when no blank is empty.
     */
    public boolean isLastBlank(int tabId) {
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null) {
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable iCYEditable = editableList.get(i);
                if (TextUtils.isEmpty(iCYEditable.getText())) {
                    if (iCYEditable.getTabId() != tabId) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean isRight() {

        // Each right answer holds one blank's alternatives joined by "|"; the i-th alternatives of
        // all blanks form the i-th accepted string, for as many strings as the first blank has
        // alternatives. For contents "a|b" and "c" the set is "a|c|" and "b| |".
        List<AnswerInfo> answerInfoList = mQuestionIf.rightAnswers;
        Set<String> answerSet = new HashSet<String>();
        if (answerInfoList != null && !answerInfoList.isEmpty()) {
            String[] split = answerInfoList.get(0).content.split("\\|");
            for (int i = 0; i < split.length; i++) {
                String answer = "";
                for (int j = 0; j < answerInfoList.size(); j++) {
                    String content = answerInfoList.get(j).content;
                    String[] split1 = content.split("\\|");
                    if (i < split1.length) {
                        answer += split1[i] + "|";
                    } else {
                        // A blank with fewer alternatives contributes a single space for that
                        // position.
                        answer += " |";
                    }
                }
                answerSet.add(answer);
            }
        }
        String answer = "";
        // The user's answer is built the same way, each blank's text followed by "|", so it must
        // match one accepted string exactly, including order and case.
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        for (int i = 0; i < editableList.size(); i++) {
            ICYEditable iCYEditable = editableList.get(i);
            answer += iCYEditable.getText() + "|";
        }
        return answerSet.contains(answer);
    }
    @Override
    public String getAnswer() {
        // Builds a JSON array of blank_id and trimmed content pairs, skipping blanks whose text is
        // empty.
        JSONArray jsonArray = new JSONArray();
        try {
            List<ICYEditable> editableList = mQuestionTextView.getEditableList();
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable iCYEditable = editableList.get(i);
                String text = iCYEditable.getText();
                if (!TextUtils.isEmpty(text)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("blank_id", iCYEditable.getTabId());
                    jsonObject.put("content", text.trim());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void addKeyBoard(View contentView) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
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
    public void onKeyDown(String keyChar, boolean isEraser) {

    }



    @Override
    public void clearAnswer() {

    }

    @Override
    public boolean isQuestionCanAnswer() {
        return false;
    }

    @Override
    public void setAnswer(String answer) {

    }



    @Override
    public void release() {

    }

    @Override
    public void setSubIndexChangeListener(SubIndexChangeListener subIndexChangeListener) {

    }

    @Override
    public void setQuestionStatusChangeListener(QuestionStatusChangeListener questionStatusChangeListener) {

    }

    @Override
    public String getSubQuestionAnswer(int index) {
        return null;
    }

    private CYFocusEventListener mFocusEventListener = new CYFocusEventListener() {

        @Override
        public void onFocusChange(boolean focus, int tabId) {
            // Any focus change clears the keyboard's choice, so a highlight from the old blank
            // never carries over.
            resetKeyboard();
            if (focus) {
                // Only a gained focus updates mCurrentEditable; losing focus keeps the previous
                // blank.
                mCurrentEditable = mQuestionTextView.findEditableByTabId(tabId);
            }
            if (mIndexChangeListener != null) {
                // Reported on both gain and loss, with the tab id from the event.
                mIndexChangeListener.onIndexChange(-1, 0, isLastBlank(tabId));
            }
        }

        @Override
        public void onClick(int tabId) {

        }
    };
}
