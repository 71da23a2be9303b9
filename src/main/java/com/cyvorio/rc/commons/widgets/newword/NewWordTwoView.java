/*
 * Word card for a character's details. After the base class fills the spell and content,
 * setWordInfo splits the detail pairs: the radical, structure and stroke-count entries fill three
 * fixed labels, and every other pair is listed through the inner adapter. The adapter inflates one
 * row layout per new view and keeps its two text views in a ViewHolder tag.
 */
package com.cyvorio.rc.commons.widgets.newword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词视图
 */
public class NewWordTwoView extends NewWordBaseView {
    private AccuracListView listView;
    private TextView tv_bs,tv_jg,tv_bh;

    public NewWordTwoView(Context context) {
        super(context);
    }

    public NewWordTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWordTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordSpell = (TextView) findViewById(R.id.word_spell);
        listView = (AccuracListView) findViewById(R.id.word_detail);
        wordContent = (TextView) findViewById(R.id.word_content);
        tv_bs = (TextView) findViewById(R.id.tv_bs);
        tv_jg = (TextView) findViewById(R.id.tv_jg);
        tv_bh = (TextView) findViewById(R.id.tv_bh);
        setTypeface();
    }

    @Override
    public void setWordInfo(PreviewNewWordInfo wordInfo) {
        super.setWordInfo(wordInfo);
        KeyValuePair pair;
        // With no detail list, the three labels and the list keep whatever they showed before.
        if (newWordInfo.wordDetails!=null) {
            List<KeyValuePair> list = new ArrayList<KeyValuePair>();
            for (int i = 0; i < newWordInfo.wordDetails.size(); i++) {
                pair=newWordInfo.wordDetails.get(i);
                // Keys are matched by exact string equality; a pair whose key is null would throw
                // here.
                if (pair.getKey().equals("部首")) {
                    // Only the first character of the value is shown, so a value "ab" appears as
                    // "部首 a"; an empty value makes substring throw.
                    tv_bs.setText("部首 "+pair.getValue().substring(0,1));
                }else if (pair.getKey().equals("结构")) {
                    tv_jg.setText(pair.getValue());
                }else if (pair.getKey().equals("笔画")) {
                    tv_bh.setText(pair.getValue()+" 画");
                }else{
                    list.add(pair);
                }
            }
            // A new adapter is created on each call, so the list shows only this word's remaining
            // pairs.
            WordDetailAdapter checkAdapter = new WordDetailAdapter(getContext());
            checkAdapter.setItems(list);
            listView.setAdapter(checkAdapter);
        }
        
    }

    class WordDetailAdapter extends SingleTypeAdapter<KeyValuePair> {

        public WordDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to reuse, so one is inflated and its views
            // are cached in the tag. Otherwise the cached holder is reused, which avoids
            // findViewById for every row.
            if (convertView == null) {
                convertView = View.inflate(NewWordTwoView.this.getContext(), R.layout.layout_newword_detail_item_m, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.detail_title);
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.detail_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            KeyValuePair pair = (KeyValuePair) getItem(position);

                // The title is the key followed by a full-width colon.
                viewHolder.titleView.setText(pair.getKey() + "：");
                viewHolder.textView.setText( pair.getValue());

            return convertView;
        }
    }

    class ViewHolder {
        public TextView titleView, textView;
    }
}
