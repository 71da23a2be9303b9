/*
 * Binds a list of spoken-exam questions into two row layouts chosen by each item's mIsChecked
 * flag: checked rows become a recording sub-view, the rest a static card showing a finished mark,
 * English text and/or a picture. getView routes through getItemViewType to getAnsweringView or
 * getNormalView. Each of those reuses convertView only for rows of its own kind, because
 * getViewTypeCount reports two types. The recording row reports successful recordings and playback
 * events to the parent list when that parent is an EnglishOralExamVoiceQuestionView, which saves
 * the question. screenWidth is read once in the constructor and sizes every picture.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishOralExamVoiceQuestionView;
import com.cyvorio.rc.commons.widgets.EnglishOralExamSubView;

public class EnglishOralExamAdapter extends SingleTypeAdapter<EnVoiceQuestionInfo> {

    // 普通
    private final int TYPE_COMMON = 0;

    // 答题状态
    private final int TYPE_ANSWERING = 1;

    /**
     * Window width in pixels, captured at construction. The constructor casts mContext to
     * Activity, so the adapter must be built with an Activity context.
     */
    private int screenWidth;

    /**
     * Shared holder for both row kinds: the recording row fills only enVoiceSubView, and the
     * static card fills the other five fields.
     */
    private class ViewHolder {
        EnglishOralExamSubView enVoiceSubView;
        TextView englishContentView;
        ImageView picIV;
        View finishedIcon;
        View lineDivider;
        View rootLayout;

    }

    public EnglishOralExamAdapter(Context context) {
        super(context);
        screenWidth = UIUtils.getWindowWidth((Activity) mContext);
    }

    /**
     * A missing item falls back to TYPE_ANSWERING, so the recording layout is chosen for it.
     */
    @Override
    public int getItemViewType(int position) {
        EnVoiceQuestionInfo item = getItem(position);
        if (item != null) {
            return item.mIsChecked ? TYPE_ANSWERING : TYPE_COMMON;
        }
        return TYPE_ANSWERING;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
     * recycles each layout only into rows of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_COMMON:
                return getNormalView(position, convertView);
            case TYPE_ANSWERING:
                return getAnsweringView(position, convertView, parent);
            default:
                return getNormalView(position, convertView);
        }
    }

    /**
     * Listeners are attached only when the row is first inflated, so a recycled row keeps the ones
     * bound to the parent given at that time. Data and index are rebound on every call.
     */
    private View getAnsweringView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_en_oral_exam_response_item, null);
            holder = new ViewHolder();
            // The root of the inflated layout is itself the EnglishOralExamSubView, hence the
            // direct cast with no findViewById.
            holder.enVoiceSubView = (EnglishOralExamSubView) convertView;
            // When a recording succeeds, the sub-view passes back a position, and the parent list
            // saves that question with false as the second argument.
            holder.enVoiceSubView.setRecordStateListener(new EnglishVoiceAdapter.RecordStateListener() {
                @Override
                public void onSuccess(int position) {
                    if (parent instanceof EnglishOralExamVoiceQuestionView) {
                        ((EnglishOralExamVoiceQuestionView) parent).saveQuestion(position, false);
                    }
                }
            });
            // Playback events from the sub-view go to the parent's audioPlayStatusListener when
            // the parent is the oral-exam question view.
            if (parent instanceof EnglishOralExamVoiceQuestionView) {
                holder.enVoiceSubView.setStatusListener(((EnglishOralExamVoiceQuestionView) parent).audioPlayStatusListener);
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnVoiceQuestionInfo item = getItem(position);
        holder.enVoiceSubView.setData(item);
        // Passes the position together with the total count, so the sub-view can render its index
        // relative to the list size.
        holder.enVoiceSubView.setIndexView(position, getCount());
        return convertView;
    }

    /**
     * Rebinds the static card in this order: finished icon, divider style, picture size, then text
     * or picture depending on questionType and on whether a content image exists.
     */
    private View getNormalView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_en_oral_exam_common_item, null);
            holder = new ViewHolder();
            holder.englishContentView = (TextView) convertView.findViewById(R.id.tv_question_english_content);
            holder.picIV = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.finishedIcon = (ImageView) convertView.findViewById(R.id.iv_finished);
            holder.lineDivider = convertView.findViewById(R.id.view_divider);
            holder.rootLayout = convertView.findViewById(R.id.rl_content_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo item = getItem(position);
        // A null item returns the view unbound, leaving whatever a recycled row last showed.
        if (item == null) return convertView;

        EnVoiceQuestionInfo.EnExamVoiceInfo mExamVoiceInfo = item.mExamVoiceInfo;
        // 是否完成
        if (!TextUtils.isEmpty(item.audioUrl)) {
            holder.finishedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.finishedIcon.setVisibility(View.GONE);
        }

        // 上下以及分割线
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.lineDivider.getLayoutParams();

        // mQuestionState 0 gets a 10dp light divider on a white card; any other value gets a 1dp
        // darker line on a tinted card. Both branches set height, color and background, so a
        // recycled row never keeps the other style.
        if (item.mQuestionState == 0) {
            layoutParams.height = UIUtils.dip2px(10);
            holder.lineDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_f1f5f8));
            holder.rootLayout.setBackgroundResource(R.color.white);

        } else {
            layoutParams.height = UIUtils.dip2px(1);
            holder.lineDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_d9e2ea));
            holder.rootLayout.setBackgroundResource(R.color.color_f1f5f8);
        }
        // The last row hides its divider.
        holder.lineDivider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // The picture is the screen width minus 40dp wide, with a height at a 335:188 ratio. For
        // example, a width of 1000px gives 1000*188/335 = 561px after integer division.
        int width = screenWidth - UIUtils.dip2px(40);
        int picHeight = width * 188 / 335;

        holder.picIV.getLayoutParams().width = width;
        holder.picIV.getLayoutParams().height = picHeight;

        // For questionType 37, a set mContentImg shows the picture in place of the English text,
        // and an empty one shows the text alone. Every other type shows the text and also requests
        // the picture.
        if (item.questionType == 37) {
            if (TextUtils.isEmpty(mExamVoiceInfo.mContentImg)) {
                holder.picIV.setVisibility(View.GONE);
                holder.englishContentView.setText(mExamVoiceInfo.mEnTxt);
                holder.englishContentView.setVisibility(View.VISIBLE);


            } else {
                holder.picIV.setVisibility(View.VISIBLE);
                holder.englishContentView.setVisibility(View.GONE);
                // The URL is stored as the ImageView's tag before the load starts.
                holder.picIV.setTag(mExamVoiceInfo.mContentImg);
                loadImage(mExamVoiceInfo.mContentImg, holder.picIV);
            }
        } else {
            holder.englishContentView.setVisibility(View.VISIBLE);
            holder.englishContentView.setText(mExamVoiceInfo.mEnTxt);
            holder.picIV.setTag(mExamVoiceInfo.mContentImg);
            loadImage(mExamVoiceInfo.mContentImg, holder.picIV);
        }
        return convertView;
    }

    /**
     * 加载图片
     */
    private void loadImage(String url, final ImageView picIv) {
        // Loads the url through the shared ImageFetcher into picIv, showing the loading
        // placeholder meanwhile. Progress callbacks are ignored, and a null bitmap on completion
        // swaps in the failure placeholder.
        ImageFetcher.getImageFetcher().loadImage(url, new ImageDisplayer(picIv.getContext(), picIv)
                , R.drawable.hw_english_exam_load_placeholder, new ImageLoaderListener() {

            @Override
            public void onProgressUpdate(String url, View v, int total, int progress) {

            }

            @Override
            public void onLoadComplete(String url, Bitmap bitmap, Object extra) {
                if (bitmap == null) {
                    picIv.setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                }
            }
        });
    }
}
