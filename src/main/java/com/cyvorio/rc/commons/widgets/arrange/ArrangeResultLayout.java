/*
 * Renders read-only result views for an arrange question. Each public method clears the layout,
 * then adds one SelectionLayout block per section parsed from the body, holding answer items whose
 * text is looked up among the choices. setCurrentAns compares expected results with selected ones
 * and marks each item status 1 or 2. setRightAns and setExamCurrentAns list expected results as
 * status 1, and setSelectionAns shows all choices in one untitled block as status 6. Each block's
 * height is the height of its tallest rendered item.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class ArrangeResultLayout extends LinearLayout { private Context mContext;

    public ArrangeResultLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArrangeResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ArrangeResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Blocks follow the body's id order. For each section, the matching entries are taken from
     * answer (expected) and from selectionAns (selected). An expected result counts as right when
     * any selected result ends with it: expected "B" matches selected "B" or "AB". A section with
     * no entry in answer gets a block with only its title. isAnalyze reaches SelectionLayout
     * inverted.
     */
    public void setCurrentAns(String body, List<ArrangeQuestionView.ChoiceInfo> choiceInfos, String answer, String selectionAns, boolean isAnalyze) {
        removeAllViews();
        List<ArrangUtil.ContentInfo> infos = ArrangUtil.getData(body);
        List<ArrangUtil.AnswerInfo> ansInfos = ArrangUtil.getAnswerList(answer);
        List<ArrangUtil.AnswerInfo> selectionAnsInfo = ArrangUtil.getAnswerList(selectionAns);
        for (int i = 0; i < infos.size(); i++) {
            List<SelectionLayout.AnswerInfo> answerInfos = new ArrayList<>();
            int id = infos.get(i).id;
            ArrangUtil.AnswerInfo ansInfo = null;
            ArrangUtil.AnswerInfo selAnsInfo = null;
            // The loop never breaks, so when several entries share a drop_id the last one wins.
            // The same holds for the selection loop below.
            for (ArrangUtil.AnswerInfo item : ansInfos) {
                if (item.drop_id == id) {
                    ansInfo = item;
                }
            }
            for(ArrangUtil.AnswerInfo item : selectionAnsInfo) {
                if (item.drop_id == id) {
                    selAnsInfo = item;
                }
            }

            if (ansInfo != null) {
                for (String result : ansInfo.result) {
                    boolean isRight = false;
                    // A section present in answer but absent from selectionAns leaves selAnsInfo
                    // null, so all its expected answers are marked wrong.
                    if (selAnsInfo != null)
                    for (String res : selAnsInfo.result) {
                        if (res.endsWith(result)) {
                            isRight = true;
                        }
                    }
                    SelectionLayout.AnswerInfo info = new SelectionLayout.AnswerInfo();
                    if (isRight) {
                        info.status = 1;
                    } else {
                        info.status = 2;
                    }
                    // Gives "" when no choice matches, and addContent skips such items when
                    // measuring height.
                    info.content = getContent(choiceInfos, result);
                    answerInfos.add(info);
                }
            }
            addContent(infos.get(i).content, answerInfos, isAnalyze);
        }
    }

    /**
     * Returns the choiceInfo of the first choice whose choice equals result, or "" when none does.
     */
    private String getContent(List<ArrangeQuestionView.ChoiceInfo> choiceInfos, String result) {
        for (ArrangeQuestionView.ChoiceInfo item : choiceInfos) {
            if (result.equals(item.choice)) {
                return item.choiceInfo;
            }
        }
        return "";
    }


    /**
     * Every choice is shown, whatever its correctness, as status 6 under an empty title.
     */
    public void setSelectionAns(List<ArrangeQuestionView.ChoiceInfo> choiceInfos) {
        removeAllViews();
        List<SelectionLayout.AnswerInfo> answerInfos = new ArrayList<>();
        for (ArrangeQuestionView.ChoiceInfo info : choiceInfos) {
            SelectionLayout.AnswerInfo answerInfo = new SelectionLayout.AnswerInfo();
            answerInfo.status = 6;
            answerInfo.content = info.choiceInfo;
            answerInfos.add(answerInfo);
        }
        addContent("", answerInfos);
    }

    /**
     * Each section's block lists its expected results from answer, all with status 1. This expects
     * answer to hold an entry for every section id in body, because ansInfo is read without a null
     * check.
     */
    public void setRightAns(String body, List<ArrangeQuestionView.ChoiceInfo> choiceInfos, String answer) {
        removeAllViews();
        List<ArrangUtil.ContentInfo> infos = ArrangUtil.getData(body);
        List<ArrangUtil.AnswerInfo> ansInfos = ArrangUtil.getAnswerList(answer);
        for (int i = 0; i < infos.size(); i ++) {
            List<SelectionLayout.AnswerInfo> answerInfos = new ArrayList<>();
            int id = infos.get(i).id;
            ArrangUtil.AnswerInfo ansInfo = null;
            for (ArrangUtil.AnswerInfo item : ansInfos) {
                if (item.drop_id == id) {
                    ansInfo = item;
                }
            }
            for (String result : ansInfo.result) {
                SelectionLayout.AnswerInfo info = new SelectionLayout.AnswerInfo();
                info.status = 1;
                info.content = getContent(choiceInfos, result);
                answerInfos.add(info);
            }
            addContent(infos.get(i).content, answerInfos);
        }
    }

    /**
     * widthZoom is the width every item is measured at. If dip2px(125) gives 375 on a
     * 1080-pixel-wide screen, widthZoom is (1080 - 375) / 3 = 235 pixels. Each non-empty item is
     * laid out at that width, and the tallest page height becomes the block height. With no
     * non-empty items the height stays 0.
     */
    private void addContent(String title, List<SelectionLayout.AnswerInfo> information, boolean setAnalyze) {
        int widthZoom = (mContext.getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(125)) / 3;
        int height = 0;
        for (int i = 0; i < information.size(); i ++) {
            if(TextUtils.isEmpty(information.get(i).content)) {
                continue;
            }
            CYSinglePageView.Builder builder = new QuestionTextView(mContext).getBuilder(information.get(i).content);
            builder.setSuggestedPageWidth(widthZoom).build();
            height = Math.max(height, builder.getPage().getHeight());
        }
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        SelectionLayout selectionLayout = new SelectionLayout(mContext, title, height, information, !setAnalyze);
        addView(selectionLayout, lp);
    }

    /**
     * Measures the items the same way as the three-argument overload but always passes false as
     * SelectionLayout's last argument.
     */
    private void addContent(String title, List<SelectionLayout.AnswerInfo> information) {
        int widthZoom = (mContext.getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(125)) / 3;
        int height = 0;
        for (int i = 0; i < information.size(); i ++) {
            if(TextUtils.isEmpty(information.get(i).content)) {
                continue;
            }
            CYSinglePageView.Builder builder = new QuestionTextView(mContext).getBuilder(information.get(i).content);
            builder.setSuggestedPageWidth(widthZoom).build();
            height = Math.max(height, builder.getPage().getHeight());
        }
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        SelectionLayout selectionLayout = new SelectionLayout(mContext, title, height, information, false);
        addView(selectionLayout, lp);
    }

    /**
     * Works like setRightAns but skips empty result strings. An entry whose result is missing or
     * empty splits into [""] and adds no items, and "A||B" adds only A and B. The same
     * entry-per-section expectation applies.
     */
    public void setExamCurrentAns(String body, List<ArrangeQuestionView.ChoiceInfo> choiceInfos, String answer) {
        removeAllViews();
        List<ArrangUtil.ContentInfo> infos = ArrangUtil.getData(body);
        List<ArrangUtil.AnswerInfo> ansInfos = ArrangUtil.getAnswerList(answer);
        for (int i = 0; i < infos.size(); i ++) {
            List<SelectionLayout.AnswerInfo> answerInfos = new ArrayList<>();
            int id = infos.get(i).id;
            ArrangUtil.AnswerInfo ansInfo = null;
            for (ArrangUtil.AnswerInfo item : ansInfos) {
                if (item.drop_id == id) {
                    ansInfo = item;
                }
            }
            for (String result : ansInfo.result) {
                if (!TextUtils.isEmpty(result)) {
                    SelectionLayout.AnswerInfo info = new SelectionLayout.AnswerInfo();
                    info.status = 1;
                    info.content = getContent(choiceInfos, result);
                    answerInfos.add(info);
                }
            }
            addContent(infos.get(i).content, answerInfos);
        }
    }
}
