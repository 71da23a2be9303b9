/*
 * Shows a reading passage above a list of numbered blank-filling sub-questions, with a toggle that
 * either folds the passage area to a fixed height or lets it wrap its content. The constructors
 * inflate the layout and wire the adapter and toggle through initView. setData then renders the
 * title text, hands the sub-question list to the inner adapter and reapplies the current fold
 * state. The fold flag lives on the view, not on the question, so it carries over when setData is
 * called again with new data.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.ExpandAccuracListView;
import com.cyvorio.rc.commons.widgets.ScaleTextView;

public class HWEnglishEssayBlankQuestionView extends RelativeLayout implements
        IHWQuestionView {
    /**
     * View-type id the adapter returns for sub-questions whose questionType is 0; it is the only
     * type that gets a real row.
     */
    public final static int TYPE_BLANK = 1;
    private View mRootView;
    private LinearLayout mQuestionContentLL;
    private ExpandAccuracListView mSubTitleLv;
    private QuestionTextView mTitleQtv;
    private ScaleTextView mWatchMoreStv;
    /**
     * Holds a row's child views on the row's tag so that recycled rows skip findViewById.
     */
    private final class ViewHolder {
        TextView indexView;
        IHWQuestionView mQuestionView;
        TextView mRightAnswerTv;
    }

    class MAdapter extends SingleTypeAdapter<QuestionInfo> {

        public MAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // Any questionType other than 0 falls through to the base adapter's type, and getView
            // then renders that item as an empty row.
            QuestionInfo questionInfo = (QuestionInfo) getItem(position);
            int type = questionInfo.questionType;
            if (type == 0) {
                return TYPE_BLANK;
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            if (type == TYPE_BLANK) {
                // A recycled row is reused only if its tag holds a ViewHolder; otherwise a fresh
                // blank layout is inflated, so a row of another shape is never rebound.
                if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                    convertView = View.inflate(mContext,
                            R.layout.item_homework_englishchinese_read_subitem_blank, null);
                    holder = new ViewHolder();
                    convertView.setTag(holder);
                    holder.indexView = (TextView) convertView.findViewById(R.id.sub_item_tv_index);
                    holder.mQuestionView = (IHWQuestionView) convertView.findViewById(R.id.sub_item_questionView);
                    holder.mRightAnswerTv = (TextView)convertView.findViewById(R.id.sub_item_right_answer_tv);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            if (holder == null) {
                // Only blank sub-questions have a row layout here; other types show an empty row.
                return new View(mContext);
            }
            QuestionInfo questionInfo = (QuestionInfo) getItem(position);
            String info = questionInfo.shortQuestion;
            TextUtils.isEmpty(info);
            // Labels are one-based: position 0 shows "(1)" and position 2 shows "(3)".
            holder.indexView.setText("(" + (position + 1) + ")");
            // Every row passes the same empty cache tag to its nested question view.
            holder.mQuestionView.setData(parent,questionInfo,"");
            return convertView;
        }
    }

    private MAdapter mAdapter;
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    public HWEnglishEssayBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public HWEnglishEssayBlankQuestionView(Context context) {
        super(context);
        initView();
    }

    void initView() {
        // Folded height of the passage area is 321dp converted to pixels. foldParams already
        // exists here because field initializers run after super() and before initView is called.
        foldParams.height = UIUtils.dip2px(321.0F);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout directly under this
        // RelativeLayout.
        mRootView = inflater.inflate(R.layout.layout_quesiton_with_child_blank, this);
        mTitleQtv = (QuestionTextView) mRootView.findViewById(R.id.question_child_title);
        mSubTitleLv = (ExpandAccuracListView) mRootView.findViewById(R.id.question_child_subtitle_list);
        mQuestionContentLL = (LinearLayout)mRootView.findViewById(R.id.question_essay_title_ll);
        mSubTitleLv.setSelection(R.color.transparent);
        mSubTitleLv.setDividerHeight(0);
        mWatchMoreStv = (ScaleTextView) mRootView.findViewById(R.id.question_child_reading_more);
        mAdapter = new MAdapter(getContext());
        mSubTitleLv.setAdapter(mAdapter);
        mWatchMoreStv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the fold flag and immediately reapplies the layout params, label
                // and arrow.
                mExpanded = !mExpanded;
                modifyStatus();
            }
        });
    }

    private boolean mExpanded = false;
    private LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams foldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            0);

    /**
     * Applies mExpanded to the passage area. Expanded uses the wrap-content params and the
     * up-arrow drawable, while folded uses the 321dp-high params and the down arrow. The label
     * text switches along with it.
     */
    void modifyStatus() {
        if (mExpanded) {
            mWatchMoreStv.setText("收起全文");
            mQuestionContentLL.setLayoutParams(expandParams);
            Drawable drawable = getResources().getDrawable(R.drawable.homework_knowledge_map_arrow);
            mWatchMoreStv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
        } else {
            mQuestionContentLL.setLayoutParams(foldParams);
            mWatchMoreStv.setText("查看全文");
            Drawable drawable = getResources().getDrawable(R.drawable.down_arrow);
            mWatchMoreStv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
        }
    }
    @Override
    public void setData(View view, QuestionInfo questionInfo, String cacheTag) {
        // The render cached under "english_read_" + cacheTag is dropped first, so the builder
        // draws the new question text instead of reusing an old one.
        mTitleQtv.clearCache(view,"english_read_" + cacheTag);
        mTitleQtv.getBuilder(view,"english_read_" + cacheTag, questionInfo.mQuestion).setFontSize(Const.DP_1 * 15).setEditable(false).
                build();
        mAdapter.setItems(questionInfo.subQuestionList);
        // Reapplies the fold state on every bind, so on first bind the passage is folded because
        // mExpanded starts false.
        modifyStatus();
    }
    @Override
    public void setOnItemClickListener(HWAdapterClickListener l) {

    }

    @Override
    public void setData(View view, StepQuestionInfo stepQuestionInfo, String cacheTag) {

    }
}
