/*
 * Shows an English reading passage as the header of a list whose rows are the passage's
 * sub-questions, rendered by HomeworkEnglishReadAdapter. Binding decides whether the passage needs
 * folding. On first bind the text is laid out at full height and measured once, and the result is
 * stored on the QuestionInfo as contentExpandStatus (0 unknown, 1 foldable, 2 short enough), so
 * later binds skip measuring. contentExpand on the same bean holds the user's expand toggle, which
 * the "more" button flips. setExamData repeats setData but first copies saved answers from JSON
 * into the sub-questions and switches the adapter to exam mode.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.HomeworkEnglishReadAdapter;
import com.cyvorio.rc.commons.widgets.AccuracListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWEnglishReadQuestionView extends AccuracListView implements IHWQuestionView{


	private View mHeaderView;
	private HomeworkEnglishReadAdapter mHomeworkNewDetailAdapter;
    private QuestionTextView readingTxt;
    private TextView readingMore;
    private View mashLine;



	public HWEnglishReadQuestionView(Context context) {
		super(context);
		init();
	}

	public HWEnglishReadQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


    /**
     * Shared params for the full-height passage. setHeaderViewUI changes their bottom margin, and
     * that change stays on this one object.
     */
    private RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Folded passage params; each bind sets the height to 100dp, which is the same value used as
     * the fold threshold.
     */
    private RelativeLayout.LayoutParams foldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            0);

	private void init(){
        setSelector(R.color.transparent);
		mHeaderView = View.inflate(getContext(), R.layout.layout_reading_english_head_content, null);
        readingTxt = (QuestionTextView) mHeaderView.findViewById(R.id.reading_txt);
        readingMore = (TextView) mHeaderView.findViewById(R.id.reading_more);
        mashLine = mHeaderView.findViewById(R.id.view_line);
		mHomeworkNewDetailAdapter = new HomeworkEnglishReadAdapter(getContext(),"");
		// The header is added before setAdapter, an order that older ListView versions require.
		addHeaderView(mHeaderView);
		setAdapter(mHomeworkNewDetailAdapter);
	}
    @Override
	public void setData(android.view.View view, QuestionInfo mQuestion, String cacheTag){
       final QuestionInfo questionInfo = mQuestion;
        // 如果有原文信息，显示原文，并显示查看更多按钮
        readingTxt.clearCache(view,"english_read_" + cacheTag);
        readingTxt.getBuilder(view,"english_read_" + cacheTag,questionInfo.mQuestion).setFontSize(Const.DP_1 * 15).setEditable(false).build();
        foldParams.height = Const.DP_1 * 100;

        // Status 1 means the passage was measured as taller than 100dp, so it follows the saved
        // toggle. Status 2 means it fits, so the toggle is hidden.
        if(questionInfo.contentExpandStatus == 1){//收起状态
            setHeaderViewUI(false,questionInfo.contentExpand);
        } else if (questionInfo.contentExpandStatus == 2) {
            //无需展开
            setHeaderViewUI(true,true);
        } else {
            // Unknown status: the text is laid out at wrap-content first so that the layout pass
            // below measures its full height.
            readingTxt.setLayoutParams(expandParams);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only the first measurement for a question decides; a status that is already
                    // set is left alone.
                    if (questionInfo.contentExpandStatus == 0) {
                        // Example: if DP_1 were 3 pixels, the threshold would be 300px. A 450px
                        // passage would then be stored as status 1 and folded, while a 200px one
                        // would be stored as status 2 with no toggle.
                        if (readingTxt.getHeight() > Const.DP_1 * 100) {
                            questionInfo.contentExpand = false;
                            setHeaderViewUI(false, questionInfo.contentExpand);
                            questionInfo.contentExpandStatus = 1;
                        } else {
                            questionInfo.contentExpand = true;
                            setHeaderViewUI(true, true);
                            questionInfo.contentExpandStatus = 2;
                        }
                    }
                    // The listener removes itself after its first callback so the passage is
                    // measured once. The removal method was renamed at API 16, hence the version
                    // check.
                    if (Build.VERSION.SDK_INT >= 16) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        readingMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the saved toggle on the bean and redraws; passing false for isExpand keeps
                // the toggle button visible.
                questionInfo.contentExpand = !questionInfo.contentExpand;
                setHeaderViewUI(false, questionInfo.contentExpand);
            }
        });

		List<QuestionInfo> listQuestion = questionInfo.subQuestionList;

		mHomeworkNewDetailAdapter.setCacheTag(cacheTag);
		mHomeworkNewDetailAdapter.setItems(listQuestion);
	}

    public void setExamData(android.view.View view, QuestionInfo mQuestion, String cacheTag){
        final QuestionInfo questionInfo = mQuestion;
        // 如果有原文信息，显示原文，并显示查看更多按钮
        readingTxt.clearCache(view,"english_read_" + cacheTag);
        readingTxt.getBuilder(view,"english_read_" + cacheTag,questionInfo.mQuestion).setFontSize(Const.DP_1 * 15).setEditable(false).build();
        foldParams.height = Const.DP_1 * 100;

        if(questionInfo.contentExpandStatus == 1){//收起状态
            setHeaderViewUI(false,questionInfo.contentExpand);
        } else if (questionInfo.contentExpandStatus == 2) {
            //无需展开
            setHeaderViewUI(true,true);
        } else {
            readingTxt.setLayoutParams(expandParams);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (questionInfo.contentExpandStatus == 0) {
                        if (readingTxt.getHeight() > Const.DP_1 * 100) {
                            questionInfo.contentExpand = false;
                            setHeaderViewUI(false, questionInfo.contentExpand);
                            questionInfo.contentExpandStatus = 1;
                        } else {
                            questionInfo.contentExpand = true;
                            setHeaderViewUI(true, true);
                            questionInfo.contentExpandStatus = 2;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= 16) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        readingMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                questionInfo.contentExpand = !questionInfo.contentExpand;
                setHeaderViewUI(false, questionInfo.contentExpand);
            }
        });

        // Answers are copied before setItems so the adapter already sees them when the rows bind.
        parseDoingAnswer(mQuestion);

        List<QuestionInfo> listQuestion = questionInfo.subQuestionList;

        mHomeworkNewDetailAdapter.setCacheTag(cacheTag);
        mHomeworkNewDetailAdapter.setIsExam(true);
        mHomeworkNewDetailAdapter.setItems(listQuestion);
    }

    /**
     * Reads mDoingAnswer as a JSON object whose "stepQuestionList" array holds one object per
     * sub-question, and copies each "answer" into the sub-question at the same index. For example,
     * {"stepQuestionList":[{"answer":"B"},{"answer":"C"}]} gives sub-questions 0 and 1 the answers
     * "B" and "C". subQuestionList must have at least as many entries as the array. A missing
     * "answer" key yields an empty string, and malformed JSON is only printed, leaving every
     * answer unchanged.
     */
    private void parseDoingAnswer (QuestionInfo mQuestion) {
        if (!TextUtils.isEmpty(mQuestion.mDoingAnswer)) {
            try {
                JSONObject jsonObject = new JSONObject(mQuestion.mDoingAnswer);
                JSONArray doingAnswer = jsonObject.optJSONArray("stepQuestionList");
                if (doingAnswer != null) {
                    for (int i = 0; i < doingAnswer.length(); i++) {
                        JSONObject stepAnswer = doingAnswer.optJSONObject(i);
                        String answer = stepAnswer.optString("answer");
                        mQuestion.subQuestionList.get(i).mDoingAnswer = answer;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isExpand true means the passage never needs folding: the button and line are hidden and a
     * 10dp bottom margin is added. Otherwise the button shows, and isFoldByOutSize picks the
     * state. True shows the full text with the collapse label and no line; false folds the text to
     * 100dp and shows the expand label and the line. For example, status 1 with contentExpand
     * false gives (false,false): folded, line visible, down arrow.
     */
    private void setHeaderViewUI(boolean isExpand, boolean isFoldByOutSize) {
        if (isExpand) {
            expandParams.setMargins(0, 0, 0, Const.DP_1 * 10);
            readingMore.setVisibility(View.GONE);
            mashLine.setVisibility(View.GONE);
        } else {
            expandParams.setMargins(0, 0, 0, 0);
            readingMore.setVisibility(View.VISIBLE);
            mashLine.setVisibility(isFoldByOutSize ? View.GONE : View.VISIBLE);
        }

        if (isFoldByOutSize) {
            readingTxt.setLayoutParams(expandParams);
            readingMore.setText("收起全文");

        } else {
            readingTxt.setLayoutParams(foldParams);
            readingMore.setText("展开全文");
        }
        setReadMoreDrawable(isFoldByOutSize, readingMore);
    }

    private void setReadMoreDrawable(boolean isFoldByOutSize, TextView readingMore) {
        Drawable drawable;
        if (isFoldByOutSize) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.homework_knowledge_map_arrow);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.down_arrow);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
        // intrinsic size first; otherwise the arrow would not appear.
        drawable.setBounds(
                0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        readingMore.setCompoundDrawables(null, null,
                drawable, null);
    }

    @Override
	public void setOnItemClickListener(HWAdapterClickListener l) {

	}
    @Override
    public void setData(android.view.View view, StepQuestionInfo stepQuestionInfo, String cacheTag) {

    }
	boolean isFillAnswer = true;
	@Override
	public void setIsFillAnswer(boolean isFillAnswer){
		this.isFillAnswer = isFillAnswer;
	}

}
