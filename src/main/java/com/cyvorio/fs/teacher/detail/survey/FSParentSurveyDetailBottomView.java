/*
 * Renders a parent survey's option list and stores the parent's unsubmitted picks in each option's
 * isTempSelected flag. setData builds a fresh adapter over data.surveyOptionList. Each row click
 * changes that flag in place, reports the new pick count to the listener given through
 * setOnSelectedOptionChangedListener, and redraws every row through refresh. Once the survey has
 * results or has finished, rows show no check mark and clicks change nothing. A pick only changes
 * while a listener is set, so the listener should be attached before the user taps.
 */
package com.cyvorio.fs.teacher.detail.survey;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.parent.FS_OnlineParentSurveyDetailInfo;
import com.cyvorio.fs.bean.parent.FS_ParentSurveyOptionInfo;
import com.cyvorio.fs.widgets.recyclerviewadapter.FSBaseQuickAdapter;
import com.cyvorio.fs.widgets.recyclerviewadapter.FSBaseViewHolder;
import com.cyvorio.fs.xutils.FSRoundedBitmapDisplayer;
import com.cyvorio.fs.xutils.FSToastUtil;

public class FSParentSurveyDetailBottomView extends RelativeLayout implements IFSParentSurveyBottom {
    private TextView mTvNum;
    private RecyclerView mRecycleView;
    /**
     * Null until setData runs, which refresh checks for; each setData call replaces it with a new
     * adapter.
     */
    private FSBaseQuickAdapter<FS_ParentSurveyOptionInfo, FSBaseViewHolder> mAdapter;

    public FSParentSurveyDetailBottomView(Context context) {
        super(context);
        init();
    }

    public FSParentSurveyDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FSParentSurveyDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated without a parent and then added as this view's only child, so the
        // root's layout params from the XML are not applied.
        View convertView = View.inflate(getContext(), R.layout.fs_parent_survey_detail_bottom, null);
        mTvNum = (TextView) convertView.findViewById(R.id.tv_num);
        mRecycleView = (RecyclerView) convertView.findViewById(R.id.recycleView);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        addView(convertView);
    }

    /**
     * Set by the fragment; while it is null, row clicks still redraw the list but never change a
     * pick.
     */
    private OnSelectedOptionChangedListener onSelectedOptionChangedListener;

    @Override
    public void setData(FS_OnlineParentSurveyDetailInfo data) {
        // num is the most options a parent may pick; 0 and 1 both mean single choice, while num 3,
        // for example, shows the multi-choice label with a limit of 3.
        if (data.num <= 1) {
            mTvNum.setText("单选");
        } else {
            mTvNum.setText("多选(最多" + data.num + "项)");
        }
        // Rows are bound directly to data.surveyOptionList, so the flags that clicks change are
        // exactly what the next redraw shows.
        mAdapter = new FSBaseQuickAdapter<FS_ParentSurveyOptionInfo, FSBaseViewHolder>(R.layout.fs_item_survey, data.surveyOptionList) {
            @Override
            protected void convert(FSBaseViewHolder helper, final FS_ParentSurveyOptionInfo item) {
                LinearLayout llOption = helper.getView(R.id.ll_option);
                TextView tvOption = helper.getView(R.id.tv_option);
                TextView tvPercent = helper.getView(R.id.tv_percent);
                TextView tvTitle = helper.getView(R.id.tv_title);
                ImageView ivIsTempSelected = helper.getView(R.id.iv_isTempSelected);
                TextView tvIsSubmit = helper.getView(R.id.tv_isSubmit);
                RelativeLayout rlProgress = helper.getView(R.id.rl_progress);
                ProgressBar progressBar = helper.getView(R.id.progress_bar);
                ImageView ivOption = helper.getView(R.id.iv_option);

                tvOption.setText(item.option + ".");
                tvTitle.setText("" + item.title);
                // A non-empty resultMap means the parent has already voted; together with isFinish
                // it hides the check marks here and blocks clicks below.
                if (data.resultMap.size() > 0 || data.isFinish) {
                    ivIsTempSelected.setVisibility(View.GONE);
                } else {
                    ivIsTempSelected.setVisibility(View.VISIBLE);
                    if (item.isTempSelected) {
                        ivIsTempSelected.setImageResource(R.drawable.fs_survey_selected);
                    } else {
                        ivIsTempSelected.setImageResource(R.drawable.fs_survey_unselected);
                    }
                }

                // isSubmit, isShow, percent and num come from the loaded data; this view only
                // displays them and never sets them.
                if (item.isSubmit) {
                    tvIsSubmit.setVisibility(View.VISIBLE);
                } else {
                    tvIsSubmit.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(item.img)) {
                    ivOption.setVisibility(View.GONE);
                } else {
                    ivOption.setVisibility(View.VISIBLE);
                    // The image loads with corners rounded by 5dp, and the error drawable is shown
                    // if loading fails.
                    ImageFetcher.getImageFetcher().loadImage(item.img, new FSRoundedBitmapDisplayer(ivOption, UIUtils.dip2px(5.0F)), R.drawable.icon_error);
                }

                if (item.isShow) {
                    rlProgress.setVisibility(View.VISIBLE);
                    // percent drives both the bar and the label, which also gives num, the count
                    // of people who chose this option.
                    progressBar.setProgress(item.percent);
                    tvPercent.setText(item.num + "人选择, " + "占比" + item.percent + "%");
                } else {
                    rlProgress.setVisibility(View.GONE);
                }


                llOption.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same gate as the check-mark visibility above, so check marks that are
                        // hidden can never be toggled.
                        if (data.resultMap.size() <= 0 && !data.isFinish) {
                            int n = 0;
                            if (onSelectedOptionChangedListener != null) {
                                // On deselect the flag is cleared before counting, so the loop
                                // counts the remaining picks; with 3 picks, tapping one reports 2.
                                if (item.isTempSelected) {
                                    item.isTempSelected = false;
                                    //遍历集合,获取isTempSelected = true的数量
                                    for (int i = 0; i < data.surveyOptionList.size(); i++) {
                                        if (data.surveyOptionList.get(i).isTempSelected) {
                                            n++;
                                        }
                                    }
                                    onSelectedOptionChangedListener.onSelectedOptionChanged(n);
                                } else {
                                    for (int i = 0; i < data.surveyOptionList.size(); i++) {
                                        if (data.surveyOptionList.get(i).isTempSelected) {
                                            n++;
                                        }
                                    }
                                    // n counts the picks made before this one. The new pick is
                                    // refused only when n equals the limit exactly (num, or 1 when
                                    // num is 0). For single choice a second tap shows the limit
                                    // toast instead of switching the pick.
                                    int limit = Math.max(data.num, 1);
                                    if (n != limit) {
                                        item.isTempSelected = true;
                                        onSelectedOptionChangedListener.onSelectedOptionChanged(n + 1);
                                    } else {
                                        FSToastUtil.showShortToast(FSParentSurveyDetailBottomView.this.getContext(), "最多选" + limit + "项");
                                    }
                                }
                            }
                            // A full redraw updates the tapped row. It also runs when the listener
                            // is null, in which case nothing has changed.
                            FSParentSurveyDetailBottomView.this.refresh();
                        }
                    }
                });
            }
        };
        mAdapter.bindToRecyclerView(mRecycleView);
        mRecycleView.setAdapter(mAdapter);
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnSelectedOptionChangedListener(OnSelectedOptionChangedListener listener) {
        this.onSelectedOptionChangedListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
