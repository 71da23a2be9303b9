/*
 * Shows a matching question and grades the user's links between left and right options. getView
 * builds the page and must run first, since it creates mBuilder, which most other methods
 * dereference. getView also reads the first right answer's content, a JSON object mapping each
 * left id to an array of right ids, and fills mLeftIdList and mRightIdList from it. The user's
 * links are read from the builder's editable value 300 and written back to it. isAllFillIn checks
 * coverage of those links, isRight grades them, and getAnswer and setAnswer wrap them as JSON.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives across calls on one instance: getView sets mQuestionIf, mBuilder and the id lists
 * that the checking methods rely on.
 */
public class MatchQuestionView implements IQuestionView<MatchQuestionView.MatchQuestionInfo> {

    /**
     * mQuestion is the markup handed to the question text view's builder; of rightAnswers, only
     * element 0's content is ever read.
     */
    public static class MatchQuestionInfo {
        public String mQuestion;

        public List<AnswerInfo> rightAnswers;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;

        public String content;

        public String combine;

        public String choices;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            AnswerInfo answerInfo = (AnswerInfo) o;

            // Equality needs a positive, matching blankId and a non-null, equal content, so two
            // distinct objects with blankId 0 never compare equal.
            if (blankId > 0 && blankId == answerInfo.blankId) {
                if (content != null && content.equals(answerInfo.content)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Null until getView runs; isAllFillIn(), next(), isRight(), getAnswer() and setAnswer()
     * dereference it directly.
     */
    private CYSinglePageView.Builder mBuilder;

    private ScrollView mRootView;

    private QuestionTextView mQuestionTextView;
    private Context mContext;

    private MatchQuestionInfo mQuestionIf;

    private IndexChangeListener mIndexChangeListener;

    /**
     * Left ids in the order the answer JSON yields its keys, without duplicates; isAllFillIn and
     * isRight iterate over this list.
     */
    private List<Integer> mLeftIdList = new ArrayList<>();

    /**
     * Union of every right id listed under any left id, without duplicates.
     */
    private List<Integer> mRightIdList = new ArrayList<>();

    public MatchQuestionView(Context context) {
        mContext = context;
        init();
    }

    /**
     * The view tree is a ScrollView holding a vertical LinearLayout, which holds the question text
     * view.
     */
    private void init() {
        mRootView = new ScrollView(mContext);
        mRootView.setHorizontalScrollBarEnabled(false);
        mRootView.setVerticalScrollBarEnabled(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp);

        mQuestionTextView = new QuestionTextView(mContext);
        mQuestionTextView.setPadding(20 * Const.DP_1, 60 * Const.DP_1, 20 * Const.DP_1, 30 * Const.DP_1);
        linearLayout.addView(mQuestionTextView);
        // After addView the LinearLayout has given the child LinearLayout.LayoutParams, so this
        // cast holds.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQuestionTextView.getLayoutParams();
        params.setMargins(15 * Const.DP_1, 60, 15 * Const.DP_1, 0);
        mQuestionTextView.setLayoutParams(params);

        mRootView.addView(linearLayout);
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(MatchQuestionInfo questionIf) {
        mQuestionIf = questionIf;
        if (mIndexChangeListener != null) {
            // The listener is told (-1, 0, true) before the question is parsed or laid out.
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }

        // Example: content {"1":[5,6],"2":[7]} gives mLeftIdList [1,2] and mRightIdList [5,6,7].
        if (!questionIf.rightAnswers.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(questionIf.rightAnswers.get(0).content);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String rightAnswer = jsonObject.optString(key);
                    if (!mLeftIdList.contains(Integer.valueOf(key))) {
                        mLeftIdList.add(Integer.valueOf(key));
                    }
                    // optString returns the array's JSON text, which is parsed again here.
                    JSONArray jsonArray = new JSONArray(rightAnswer);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Integer rightId = jsonArray.getInt(i);
                        if (!mRightIdList.contains(rightId)) {
                            mRightIdList.add(rightId);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The suggested page width is the screen width less 40dp, matching the text view's 20dp
        // left and right padding.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        mBuilder = mQuestionTextView.getBuilder(questionIf.mQuestion);
        mBuilder.setFontSize(15 * Const.DP_1);
        mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                    @SuppressWarnings("unchecked")
                    @Override
                    protected <T extends CYBlock> T newBlock(TextEnv te, String type, String raw) {
                        // "blank" blocks get the centring override below, "para_begin" blocks
                        // become BoxEditParagraphBlock, and any other type falls back to the
                        // default builder.
                        if ("blank".equals(type)) {
                            return (T) new BlankBlock(te, raw) {

                                @Override
                                public void setX(int x) {
                                    // centre a blank that occupies its own line
                                    if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                        // Example: page width 300 and block width 100 give x =
                                        // 100, leaving 100 on each side.
                                        x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                    }
                                    super.setX(x);
                                }
                            };
                        } else if ("para_begin".equals(type)) {
                            return (T) new BoxEditParagraphBlock(te, raw);
                        }

                        return super.newBlock(te, type, raw);
                    }
                }).
                setSuggestedPageWidth(width - 40 * Const.DP_1)
                .build();

        return mRootView;
    }


    /**
     * Returns false when the builder has no editable value 300.
     */
    public boolean isAllFillIn() {
        return mBuilder.getEditableValue(300) != null ?
                isAllFillIn(mBuilder.getEditableValue(300).getValue()) : false;
    }

    /**
     * Example with left [1,2] and right [5,6,7]: user {"1":[5],"2":[6,7]} covers every right id
     * and returns true, while user {"1":[5,6,7]} returns false because key 2 is missing.
     */
    public boolean isAllFillIn(String userAnswer) {
        List<Integer> rightIdList = new ArrayList<>();
        // A copy is used so that removing matched ids leaves mRightIdList unchanged for later
        // calls.
        rightIdList.addAll(mRightIdList);
        TreeSet<Integer> userAllOption = new TreeSet<>();
        try {
            JSONObject jsonObject = new JSONObject(userAnswer);
            for (int i = 0; i < mLeftIdList.size(); i++) {
                JSONArray jsonArray = jsonObject.optJSONArray(String.valueOf(mLeftIdList.get(i)));
                if (jsonArray == null) {
                    return false;
                }
                for (int j = 0; j < jsonArray.length(); j++) {
                    userAllOption.add(jsonArray.optInt(j));
                }
            }
            Iterator<Integer> iterator = rightIdList.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                if (userAllOption.contains(next)) {
                    iterator.remove();
                }
            }
            // True once every right id has been matched; with an empty mRightIdList it is true
            // whenever all left keys are present.
            return rightIdList.size() <= 0;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every id the user lists under a left id must also appear in the right answer's array for
     * that left id, so linking fewer pairs still passes. Example: right {"1":[5,6]} with user
     * {"1":[5]} is true, and user {"1":[7]} is false; any parse error gives false.
     */
    private boolean isRight(String rightAnswer, String userAnswer) {
        try {
            JSONObject rJsonObject = new JSONObject(rightAnswer);
            JSONObject uJsonObject = new JSONObject(userAnswer);
            for (int i = 0; i < mLeftIdList.size(); i++) {
                int leftId = mLeftIdList.get(i);
                JSONArray uJsonArray = uJsonObject.optJSONArray(String.valueOf(leftId));
                JSONArray rJsonArray = rJsonObject.optJSONArray(String.valueOf(leftId));
                if (uJsonArray == null) {
                    return false;
                }
                for (int j = 0; j < uJsonArray.length(); j++) {
                    int zhi = uJsonArray.optInt(j);
                    boolean isTrue = false;
                    // Without a right array for this left id, any non-empty user array fails and
                    // an empty one passes.
                    if (rJsonArray != null) {
                        for (int k = 0; k < rJsonArray.length(); k++) {
                            if (zhi == rJsonArray.optInt(k)) {
                                isTrue = true;
                                break;
                            }
                        }
                    }
                    if (!isTrue) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean next() {
        boolean isCanNext = true;
        if (mBuilder.getEditableValue(300) != null) {
            // The result is the negation of isAllFillIn; with no editable value it stays true.
            isCanNext = !isAllFillIn(mBuilder.getEditableValue(300).getValue());
        }

        if (isCanNext) {
            // The toast appears exactly when this method returns true.
            ToastUtils.showShortToast(mContext, "当前还有未连线的选项,请检查~");
        }
        return isCanNext;
    }

    @Override
    public boolean isRight() {
        // Only the first right answer's content is compared with the user's value.
        List<AnswerInfo> list = mQuestionIf.rightAnswers;
        if (list == null || list.isEmpty() || mBuilder.getEditableValue(300) == null) {
            return false;
        }
        return isRight(mQuestionIf.rightAnswers.get(0).content, mBuilder.getEditableValue(300).getValue());
    }

    @Override
    public String getAnswer() {
        // Result shape is [{"blank_id":1,"content":{...}}]; with no editable value it is [{}].
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject result = new JSONObject();
            if (mBuilder.getEditableValue(300) != null) {
                result.put("blank_id", 1);
                // Content is parsed into a JSONObject so it nests as an object rather than as a
                // quoted string.
                result.put("content", new JSONObject(mBuilder.getEditableValue(300).getValue()));
            }
            jsonArray.put(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setAnswer(String answer) {
        // Null or empty input leaves the editable value untouched.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(answer);
            JSONObject data = (JSONObject) jsonArray.opt(0);
            // Expects the shape getAnswer produces and reads the first element's content.
            String rightAnswer = data.getString("content");
            // The same string is passed as both the right and the user answer.
            mBuilder.setEditableValue(300, getAnswer(rightAnswer, rightAnswer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"rightAnswer":{...},"userAnswer":{...}}, leaving out userAnswer when it is empty; if
     * a parse fails, the object built so far is returned.
     */
    private String getAnswer(String rightAnswer, String userAnswer) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rightAnswer", new JSONObject(rightAnswer));
            if (!TextUtils.isEmpty(userAnswer)) {
                jsonObject.put("userAnswer", new JSONObject(userAnswer));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void clearAnswer() {
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        try {
            JSONObject jsonObject = new JSONObject("13123");
            jsonObject.keys();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void addKeyBoard(View keyBoardView) {
    }

    @Override
    public void onKeyDown(String key, boolean longPress) {
    }

    @Override
    public void release() {
    }
}
