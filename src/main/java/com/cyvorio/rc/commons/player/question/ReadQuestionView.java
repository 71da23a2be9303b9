/*
 * Presents a reading question made of several sub-questions: the main passage sits in an upper,
 * resizable area and the sub-questions sit in a ViewPager below it, one page each, with a choice
 * or true/false keyboard on each page. getView must run first, because it builds the pager, the
 * adapter and the fields that every later call reads. Key presses flow from a page's keyboard
 * through AnswerListener into answerMap, which is keyed by sub-question position. isRight,
 * canNext, next and getAnswer all read that shared map. setAnswer reverses getAnswer by loading a
 * saved "stepQuestionList" JSON back into the map and into each sub-question's mDoingAnswer.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.guide.ReadingReadQuestionGuide;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.JudgeKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.widgets.DragScaleLinearLayout;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadQuestionView implements IQuestionView<QuestionInfo>{

    private Context mContext;
    /**
     * Style handed to getParagraphBlock for "para_begin" blocks in the passage.
     */
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    private QuestionTextView mQuestionView;
    private TextView questionIndexView,questionCountView;

    private CYSinglePageView.Builder mBuilder;
    private ViewPager mViewPager;
    private int screenHeight;
    private DragScaleLinearLayout slidView;
    private AnswerPagerAdapter mPagerAdapter;
    private QuestionInfo mQuestion;
    /**
     * Maps a sub-question's pager position to its answer in key form: "1" or "0" for true/false
     * types (5, 27, 75), and the bare option key for choice types (1, 24). The answer checks
     * compare against this form, and getAnswer re-wraps choice keys into JSON.
     */
    private HashMap<Integer,String> answerMap;

    private IndexChangeListener mIndexChangeListener;
    private final String SP_READ_QUESTION_BOTTOM_GUIDE = "sp_read_question_bottom_guide";
    private boolean mIsExam;
    private String mCurrentAnswer;

    /**
     * Rebuilt from answerMap on every getAnswer call, so it never carries entries over from an
     * earlier call.
     */
    private JSONArray mStepQuestionArray = new JSONArray();
    /**
     * Position of the most recently answered page; isSubRight checks it, and it stays 0 until the
     * first answer.
     */
    private int mCurrentAnswerIndex;
    private QuestionInfo mCurrentSubQuestion;

    public ReadQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle){
        this.mContext = context;
        this.mParagraphStyle = paragraphStyle;
        answerMap = new HashMap<>();

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(final QuestionInfo question) {
        // The question is stored before the null check, so after a null return the later calls
        // still see this question rather than an older one.
        this.mQuestion = question;
        if (question == null || question.subQuestionList == null) {
            return null;
        }
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_question_english_read,  null);
        if (mIndexChangeListener != null) {
            // Reports "not ready" to the host before anything has been answered; onAnswered later
            // sends true once canNext passes.
            mIndexChangeListener.onIndexChange(-1, 0, false);
        }
        slidView = (DragScaleLinearLayout) view.findViewById(R.id.slid_layout);
        questionCountView = (TextView)view.findViewById(R.id.tv_question_count);
        questionIndexView = (TextView)view.findViewById(R.id.tv_current_index);
        mQuestionView = (QuestionTextView) view.findViewById(R.id.question_content);
        mViewPager = (ViewPager)view.findViewById(R.id.viewpager);
        mBuilder = mQuestionView.getBuilder(question.mQuestion);
        int suggestPageWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The custom block maker changes only "blank" and "para_begin" blocks; every other type
        // falls through to the default builder.
        mBuilder.setBlockMaker(new CoreTextBlockBuilder(){
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv env, final String type, String data) {
                if ("blank".equals(type)) {
                    return (T) new BlankBlock(env, data) {

                        @Override
                        public void setX(int x) {
                            // 独占一行的空居中显示
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                            }
                            super.setX(x);
                        }

                    };
                } else if ("para_begin".equals(type)) {
                    return (T) getParagraphBlock(mParagraphStyle, env, data);
                }
                return super.newBlock(env, type, data);
            }
        })
                .setSuggestedPageWidth(suggestPageWidth - 40 * Const.DP_1)
                .setEditable(true).build();
        // The passage area starts at half the screen height minus 80dp, which leaves the rest for
        // the sub-question pager.
        slidView.getLayoutParams().height = screenHeight/2 - UIUtils.dip2px(80);
        final List<QuestionInfo> subQuestionList = question.subQuestionList;
        questionCountView.setText("/"+subQuestionList.size());
        mPagerAdapter = new AnswerPagerAdapter(mContext,subQuestionList);
        mPagerAdapter.setAnswerListener(new AnswerListener() {

            @Override
            public void onAnswered(int position, String key) {
                LogUtil.i("position:"+position+",key:"+key);
                mCurrentAnswerIndex = position;
                QuestionInfo item = subQuestionList.get(position);
                mCurrentSubQuestion = item;
                // A true/false key "√" is stored as "1", and any other key as "0". That is the
                // same form setJudgeAnswer reads back when a page is rebuilt.
                if (item.questionType == 5 || item.questionType == 27 || item.questionType == 75) {
                    key = key.equals("√") ? "1" : "0";
                    mCurrentAnswer = key;
                } else if (item.questionType == 1 || item.questionType == 24) {
                    try {
                        JSONArray array = new JSONArray();
                        JSONObject sub = new JSONObject();
                        sub.put("blank_id", "1");
                        sub.put("choice", key);
                        array.put(sub);
                        mCurrentAnswer = array.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                item.mDoingAnswer = mCurrentAnswer;
                // The map gets the converted key: "1"/"0" for true/false, or the bare option for
                // choice.
                answerMap.put(position,key);
                if (mIsExam) {
                    // In exam mode the pager moves itself to the next page after 300 ms, so the
                    // user can see the selection first; on the last page it stays put.
                    if (position + 1 < mPagerAdapter.getCount()) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(position + 1,true);
                            }
                        }, 300);
                    }
                }else {
                    // Outside exam mode the host is told only once every sub-question has a
                    // non-empty answer.
                    if (canNext() && mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(-1, 0, true);
                    }
                }
            }
        });
        mPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps the pages on both sides of the current one alive, so a page is not destroyed and
        // re-inflated while the user swipes through the sub-questions.
        mViewPager.setOffscreenPageLimit(subQuestionList.size()-1);
        // The guide preference key includes the user's token, so each signed-in user sees the
        // guide only once.
        if (AppPreferences.getBoolean(SP_READ_QUESTION_BOTTOM_GUIDE + BaseApp.getUserInfo().token, true)) {
            showReadQuestionGuide();
        }
        return view;
    }

    /**
     * Returns the first true/false page with no mDoingAnswer, or the first choice page whose JSON
     * holds no choice. Pages of any other type are skipped. When nothing is unanswered it returns
     * 0, which sends the pager back to the first page.
     */
    private int getUndoneQuestionIndex(List<QuestionInfo> questionInfoList) {
        for (int i = 0; i < questionInfoList.size(); i++) {
            QuestionInfo item = questionInfoList.get(i);
            if (item.questionType == 5 || item.questionType == 27 || item.questionType == 75) {
                if (TextUtils.isEmpty(item.mDoingAnswer)) {
                    return i;
                }
            } else if (item.questionType == 1 || item.questionType == 24){
                String choice = getChoice(item.mDoingAnswer);
                if (TextUtils.isEmpty(choice)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public QuestionInfo getCurrentSubQuestion() {
        return mCurrentSubQuestion;
    }

    public String getCurrentSubAnswer() {
        return mCurrentAnswer;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    /**
     * Expects the shape getAnswer produces and maps entry i to sub-question i by position. It must
     * run after getView, because it reads mQuestion and mViewPager.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            // An entry with no "answer" field gives an empty string, so that sub-question is left
            // unanswered.
            JSONArray stepQuestionList = json.optJSONArray("stepQuestionList");
            for (int i = 0; i < stepQuestionList.length(); i++) {
                JSONObject item = stepQuestionList.optJSONObject(i);
                String doingAnswerStr = item.optString("answer");
                QuestionInfo question = mQuestion.subQuestionList.get(i);
                if (!TextUtils.isEmpty(doingAnswerStr)) {
                    question.mDoingAnswer = doingAnswerStr;
                    if (question.questionType == 1 || question.questionType == 24) {
                        // A choice answer is stored in the map as its bare option key, as
                        // onAnswered does, so isRight compares both in the same way.
                        String choice = getChoice(doingAnswerStr);
                        answerMap.put(i, choice);
                    } else {
                        answerMap.put(i, doingAnswerStr);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After restoring, the pager moves to the first sub-question that is still unanswered.
        mViewPager.setCurrentItem(getUndoneQuestionIndex(mQuestion.subQuestionList));
    }

    @Override
    public void clearAnswer() {

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The pager position starts at 0, so the shown index is shifted up by one.
            questionIndexView.setText(""+(arg0+1));
        }
    };

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        this.mIndexChangeListener = listener;
    }

    @Override
    public boolean isRight() {
        // Every sub-question must match. A position with no map entry compares null against the
        // right answer and so fails, unless that right answer is null too.
        for (int i = 0; i < mQuestion.subQuestionList.size(); i++) {
            QuestionInfo item = mQuestion.subQuestionList.get(i);
            if (item.questionType == 5 || item.questionType == 27 || item.questionType == 75) {
                if (!TextUtils.equals(item.mRightAnswer, answerMap.get(i))) {
                    return false;
                }
            } else {
                // Any type other than true/false is checked against the choices of its first right
                // answer.
                if (!TextUtils.equals(item.rightAnswers.get(0).choices, answerMap.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Reads a JSON array of blank objects and returns the "choice" of the last element:
     * [{"choice":"A"},{"choice":"C"}] gives "C". It returns "" for empty input, and on a parse
     * error it keeps whatever was read before the error.
     */
    public String getChoice(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String choice = "";
        try {
            JSONArray arr = new JSONArray(s);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.opt(i);
                choice = obj.getString("choice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return choice;
    }

    /**
     * Checks only the sub-question at mCurrentAnswerIndex, using the same comparison as isRight.
     */
    public boolean isSubRight() {
        QuestionInfo question = mQuestion.subQuestionList.get(mCurrentAnswerIndex);
        if (question.questionType == 5 || question.questionType == 27 || question.questionType == 75) {
            if (TextUtils.equals(question.mRightAnswer, answerMap.get(mCurrentAnswerIndex))) {
                return true;
            }
        } else {
            if (TextUtils.equals(question.rightAnswers.get(0).choices, answerMap.get(mCurrentAnswerIndex))) {
                return true;
            }
        }
        return false;
    }

    private void clearStepQuestionArray() {
        mStepQuestionArray = null;
        mStepQuestionArray = new JSONArray();
    }

    /**
     * Writes one entry per choice or true/false sub-question, in pager order. Sub-questions of
     * other types get no entry. The question id is written under both "questionId" and
     * "questionID".
     */
    private void saveStepAnswers() {
        if (mQuestion == null || mQuestion.subQuestionList == null) {
            return;
        }
        clearStepQuestionArray();

        for (int j = 0; j < mQuestion.subQuestionList.size(); j++) {
            QuestionInfo question = mQuestion.subQuestionList.get(j);
            if (question.questionType == 1 || question.questionType == 24) {
                try {
                    JSONArray array = new JSONArray();
                    JSONObject arrayObj = new JSONObject();
                    arrayObj.put("blank_id", "1");
                    // A sub-question with no entry in the answer map writes an empty choice.
                    String answerStr = answerMap.containsKey(j) ? answerMap.get(j) : "";
                    arrayObj.put("choice", answerStr);
                    array.put(arrayObj);
                    JSONObject obj = new JSONObject();
                    obj.put("questionId", question.mQuestionId);
                    obj.put("questionID", question.mQuestionId);
                    obj.put("type", 0);
                    // An unanswered choice question gets an empty "answer" string rather than an
                    // array holding an empty choice.
                    obj.put("answer", TextUtils.isEmpty(answerStr) ? "" : array.toString());
                    obj.put("isAdapt", question.isAdapt ? 1 : 0);
                    obj.put("redoAnswerID", question.mRedoAnswerId != null ? question.mRedoAnswerId : "");
                    obj.put("spendTime", 0);
                    mStepQuestionArray.put(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (question.questionType == 5 || question.questionType == 27 || question.questionType == 75){
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("questionId", question.mQuestionId);
                    obj.put("questionID", question.mQuestionId);
                    obj.put("type", 0);
                    // For an unanswered true/false question, get returns null; org.json's put with
                    // a null value removes the key, so "answer" is left out and setAnswer reads it
                    // back as empty.
                    obj.put("answer", answerMap.get(j));
                    obj.put("isAdapt", question.isAdapt ? 1 : 0);
                    obj.put("redoAnswerID", question.mRedoAnswerId != null ? question.mRedoAnswerId : "");
                    obj.put("spendTime", 0);
                    mStepQuestionArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public String getAnswer() {
        // Rebuilds the step array from answerMap before serialising, so the result always reflects
        // the latest answers.
        saveStepAnswers();
        JSONObject answerObj = new JSONObject();
        try {
            answerObj.put("stepQuestionList",mStepQuestionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerObj.toString();
    }

    @Override
    public void release() {

    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void onKeyDown(String key, boolean isDelete) {

    }

    /**
     * Ready only when every sub-question has an entry and none of those entries is empty.
     */
    public boolean canNext() {
        if (mQuestion == null || mQuestion.subQuestionList  == null) {
            return false;
        }
        return answerMap.size() == mQuestion.subQuestionList.size() && isAllAnswered();
    }

    public boolean isAllAnswered() {
        // This assumes the map keys are exactly 0 to size-1. That holds because keys are always
        // pager positions.
        for (int i = 0; i < answerMap.size(); i++) {
            if (TextUtils.isEmpty(answerMap.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the unanswered or empty pages after the current page. For example, with 5 pages, the
     * current page at 1 and answers at 0, 1 and 3, pages 2 and 4 are counted, giving 2.
     */
    public int getBlankSize() {
        if (mViewPager == null || mQuestion == null || answerMap == null) {
            return 0;
        }
        int size = 0;
        List<QuestionInfo> questionInfoList = mQuestion.subQuestionList;
        for (int i = mViewPager.getCurrentItem() + 1; i < questionInfoList.size();i++) {
            String valueStr = answerMap.get(i);
            if (!answerMap.containsKey(i) || TextUtils.isEmpty(valueStr)) {
                size ++;
            }
        }
        return size;
    }

    @Override
    public boolean next() {
        // If any answer is missing, the pager jumps to the first page after the current one that
        // has no map entry, wrapping around to search from 0 through the current page. It returns
        // true because it moved instead of finishing. Here a page counts as answered once it has
        // any entry, even an empty one.
        if (!canNext()) {
            int size = mQuestion.subQuestionList.size();
            int postion = mViewPager.getCurrentItem();
            int index = 0;
            for (int i = postion + 1; i < size; i++) {
                if (!answerMap.containsKey(i)) {
                    index = i;
                    break;
                }
            }

            // Index 0 serves as "not found", which is safe because the forward search starts at
            // position + 1, which is at least 1.
            if (index == 0) {
                for (int i = 0; i < postion + 1; i++) {
                    if (!answerMap.containsKey(i)) {
                        index = i;
                        break;
                    }
                }
            }
            mViewPager.setCurrentItem(index);
            return true;
        }
        return false;
    }

    public boolean isLastBlank() {
        int postion = mViewPager.getCurrentItem();
        // The current position is compared with the number of page views the pager holds, not with
        // the sub-question count.
        if (postion == mViewPager.getChildCount() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Moves forward one page and returns false, without moving, when already on the last
     * sub-question.
     */
    public boolean nextBlank() {
        int size = mQuestion.subQuestionList.size();
        int postion = mViewPager.getCurrentItem();
        if(postion == size -1){
            return false;
        }else{
            mViewPager.setCurrentItem(postion+1);
        }
        return true;
    }

    public void setIsExam(boolean isExam) {
        mIsExam = isExam;
    }

    private void showReadQuestionGuide() {
        // mContext must be an Activity here, because the guide is built and shown on it.
        GuideBuilder builder = new GuideBuilder((Activity) mContext);
        builder.setTargetView(null)
                .setAlpha(180)
                .setIgnoreFit(true)
                .addComponent(new ReadingReadQuestionGuide());
        builder.show((Activity) mContext);
        // Clears the per-user flag as soon as the guide is shown, so getView skips it from then
        // on.
        AppPreferences.setBoolean(SP_READ_QUESTION_BOTTOM_GUIDE + BaseApp.getUserInfo().token, false);
    }

    /**
     * Builds one page per sub-question. The QuestionInfo list is shared with the outer view, so
     * mDoingAnswer values written there are seen when a page is built.
     */
    private static class AnswerPagerAdapter extends PagerAdapter {
        private Context context;
        private List<QuestionInfo> questionInfoList;
        private AnswerListener answerListener;

        public void setQuestionInfoList(List<QuestionInfo> questionInfoList) {
            this.questionInfoList = questionInfoList;
        }

        public void setAnswerListener(AnswerListener answerListener) {
            this.answerListener = answerListener;
        }

        public AnswerPagerAdapter(Context context, List<QuestionInfo> questionInfoList) {
            this.context = context;
            this.questionInfoList = questionInfoList;
        }

        @Override
        public int getCount() {
            return questionInfoList == null ? 0 : questionInfoList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(context, R.layout.question_read_answer_item, null);
            final LinearLayout layout_container = (LinearLayout) convertView.findViewById(R.id.layout_container);
            final QuestionTextView answer_content = (QuestionTextView) convertView.findViewById(R.id.question_content);
            final QuestionInfo questionInfo = questionInfoList.get(position);
            // The page is tagged with its QuestionInfo, so code that holds only the view can tell
            // which sub-question it is.
            convertView.setTag(questionInfo);
            answer_content.getBuilder(questionInfo.mQuestion).setEditable(true).build();

            //获取可编辑的对象
            List<ICYEditable> editable = answer_content.getEditableList();
            if (editable != null&&editable.size()>0) {
                // The first editable blank gets focus, so that CYPageView.FOCUS_TAB_ID in the key
                // listener points at it.
                ICYEditable iCYEditable = (ICYEditable) answer_content.getEditableList().get(0);
                if (iCYEditable.isFocusable()) {
                    iCYEditable.setFocus(true);
                }
            }
            final IKeyBoardView mKeyboardView = getKeyBoardView(questionInfo);
            if (mKeyboardView != null) {
                layout_container.addView(mKeyboardView.getView());
                // The layout params are read only after addView, because the container assigns
                // LinearLayout params when the view is added.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mKeyboardView.getView().getLayoutParams();
                if (mKeyboardView instanceof JudgeKeyBoard) {
                    layoutParams.setMargins(0, UIUtils.dip2px(60), 0, 0);
                } else if (mKeyboardView instanceof ChoiceKeyBoard) {
                    layoutParams.setMargins(UIUtils.dip2px(20), 0, UIUtils.dip2px(20), 0);
                }
                mKeyboardView.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
                    @Override
                    public void onKeyDown(String key) {
                        if (questionInfo.questionType == 5 || questionInfo.questionType == 27 || questionInfo.questionType == 75) {
                            // A true/false key is also written into the focused blank so the mark
                            // shows in the text; choice keys are only reported.
                            answer_content.setText(CYPageView.FOCUS_TAB_ID, key);
                        }
                        if (answerListener != null) {
                            answerListener.onAnswered(position, key);
                        }
                    }
                });
            }

            //填充子题目
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A saved answer is shown again after the page is built: a true/false answer as a mark
            // in the first blank, and a choice answer by highlighting the option.
            if (questionInfo.questionType == 5 || questionInfo.questionType == 27 || questionInfo.questionType == 75) {
                if (answer_content.getEditableList().size() > 0) {
                    setJudgeAnswer((ICYEditable) answer_content.getEditableList().get(0), questionInfo.mDoingAnswer);
                }
            } else if (questionInfo.questionType == 1 || questionInfo.questionType == 24) {
                setChoiceAnswer(layout_container, questionInfo.mDoingAnswer);
            }
            return convertView;
        }

        /**
         * 回显已选的选项
         */
        public void setChoiceAnswer(LinearLayout viewGroup, String choice) {
            // Takes the choice of the last JSON element, as getChoice does. It expects the
            // container's second child to be a LinearLayout whose children each hold a
            // question_choice_item view tagged with its option key; the row whose tag matches is
            // selected and its letter turned white.
            if(TextUtils.isEmpty(choice)){
                return;
            }
            String choice2  = "";
            try {
                JSONArray arr = new JSONArray(choice);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.opt(i);
                    choice2 = obj.getString("choice");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LinearLayout linearLayout = (LinearLayout) viewGroup.getChildAt(1);
            for (int i = 0, length = linearLayout.getChildCount(); i < length; i++) {
                LinearLayout viewGroup2 = (LinearLayout) linearLayout.getChildAt(i).findViewById(R.id.question_choice_item);
                if (TextUtils.equals(choice2, (String) viewGroup2.getTag())) {
                    TextView cyChoice = (TextView) viewGroup2.findViewById(R.id.choice);
                    cyChoice.setTextColor(Color.WHITE);
                    viewGroup2.setSelected(true);
                }
            }
        }

        /**
         * Reverses onAnswered's conversion: "1" shows "√", and any other non-empty value shows
         * "×".
         */
        public void setJudgeAnswer(ICYEditable iCYEditable, String choice) {
            if (TextUtils.isEmpty(choice)) {
                return;
            }
            if (iCYEditable != null) {
                String result = TextUtils.equals(choice, "1") ? "√" : "×";
                iCYEditable.setText(result);
            }
        }

        /**
         * Choice types get a ChoiceKeyBoard. True/false types get a JudgeKeyBoard told to keep its
         * checked state. Any other type gets no keyboard, so its page can never report an answer.
         */
        private IKeyBoardView getKeyBoardView(final QuestionInfo questionInfo) {
            int questionType = questionInfo.questionType;
            KeyBoardFactory keyBoardFactory = KeyBoardFactory.getInstance();
            switch (questionType) {
                case 1:
                case 24:
                    return (ChoiceKeyBoard) keyBoardFactory.getKeyBoardView(context, keyBoardFactory.getKeyBoardType(questionInfo), questionInfo);
                case 5:
                case 27:
                case 75: {
                    JudgeKeyBoard keyBoard = (JudgeKeyBoard) keyBoardFactory.getKeyBoardView(context, keyBoardFactory.getKeyBoardType(questionInfo), questionInfo);
                    keyBoard.setSaveCheckedStatus(true);
                    return keyBoard;
                }
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, as returned by instantiateItem.
            return view == (object);
        }

    }

    interface AnswerListener {
        /**
         * Receives the pager position and the raw key pressed on that page's keyboard.
         */
        void onAnswered(int position, String key);
    }
}
