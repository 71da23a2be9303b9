/*
 * Lists a poem's verses for reading. setData converts the QuestionInfo with QuestionUtils, parses
 * its question into an OnlinePoetryInfo and hands poetryDetail to a new PoetryAdapter on every
 * call. Each row shows a pair's key as its title and its value as its text, reusing recycled rows
 * through a ViewHolder kept in the row's tag.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.BaseChPoetryView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.greenrobot.eventbus.Subscribe;

public class HWPoetryReadQuestionView extends FrameLayout implements IHWQuestionView {

    private ListView mListView;

    private OnlinePoetryInfo mPeotry;

    public HWPoetryReadQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWPoetryReadQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Subscribe
    private void initView() {
        addView(View.inflate(getContext(), R.layout.layout_question_chpoetry_read, null));
        mListView = (ListView) findViewById(R.id.question_content);
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {

    }

    @Override
    public void setData(View view, QuestionInfo questionInfo, String saveTag) {
        // A fresh adapter and poetry object are built on each call, replacing whatever the list
        // showed before.
        PoetryAdapter adapter = new PoetryAdapter(getContext());
        BaseChPoetryView.ChPoetryInfo info = QuestionUtils.getChPoetryInfo(questionInfo);
        mPeotry = new OnlinePoetryInfo();
        // With a null questionInfo nothing is parsed, so the list gets the poetryDetail a new
        // OnlinePoetryInfo starts with.
        if (questionInfo != null) {
            mPeotry.parseQuestion(info.question);
        }
        adapter.setItems(mPeotry.poetryDetail);
        mListView.setAdapter(adapter);
    }

    @Override
    public void setData(View view, StepQuestionInfo questionInfo, String saveTag) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    class PoetryAdapter extends SingleTypeAdapter<KeyValuePair> {

        public PoetryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(HWPoetryReadQuestionView.this.getContext(), R.layout.layout_poetry_detail_item, null);
                holder.mTextView = (TextView) view.findViewById(R.id.text);
                holder.mTitleView = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            KeyValuePair pair = getItem(position);
            holder.mTitleView.setText(pair.getKey());
            holder.mTextView.setText(pair.getValue());
            return view;
        }
    }

    /**
     * Caches a row's two text views so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView mTextView;
        public TextView mTitleView;
    }
}
