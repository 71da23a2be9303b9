/*
 * Shows the parents' submission list under an oral-work detail as a RelativeLayout. init inflates
 * the layout and prepares the RecyclerView. setData stores the detail, sets the header texts and
 * visibility, and builds a fresh adapter over data.commitorList. The audio callbacks rewrite
 * playback fields on the commitors held in that shared list and then refresh the adapter. The
 * submit callbacks update row 0. Every callback reads mData and mAdapter, so setData must run
 * first.
 */
package com.cyvorio.fs.teacher.detail.oralwork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.parent.FS_OnlineParentOralworkDetailInfo;
import com.cyvorio.fs.teacher.detail.FSOnAudioStatusChangeListener;
import com.cyvorio.fs.widgets.FSDetailFeedItemView;
import com.cyvorio.fs.widgets.recyclerviewadapter.FSBaseQuickAdapter;
import com.cyvorio.fs.widgets.recyclerviewadapter.FSBaseViewHolder;
import com.cyvorio.fs.xutils.FSDateUtils;

public class FSParentOralworkDetailBottomView extends RelativeLayout implements IFSParentOralworkBottom, FSOnAudioStatusChangeListener {
    private View mViewSpace;
    private View mRlLabel;
    private TextView mTvLabel;
    private TextView mTvVisible;
    private RecyclerView mRecycleView;
    private TextView mTvNeedSubmit;

    private OnRightBottomClickListener rightBottomClickListener;
    private FS_OnlineParentOralworkDetailInfo mData;

    private FSBaseQuickAdapter<FS_OnlineParentOralworkDetailInfo.Commitor, FSBaseViewHolder> mAdapter;

    public FSParentOralworkDetailBottomView(Context context) {
        super(context);
        init();
    }

    public FSParentOralworkDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FSParentOralworkDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with no parent, so the XML root's layout params are dropped and replaced by the
     * ones passed to addView below.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.fs_parent_oralwork_detail_bottom, null);
        mViewSpace = view.findViewById(R.id.view_space);
        mRlLabel = view.findViewById(R.id.rl_label);
        mTvLabel = view.findViewById(R.id.tv_label);
        mTvVisible = view.findViewById(R.id.tv_visible);
        mRecycleView = view.findViewById(R.id.recycleView);
        mTvNeedSubmit = view.findViewById(R.id.tv_needSubmit);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator)mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        addView(view, new LayoutParams(-1, -2));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(FS_OnlineParentOralworkDetailInfo data) {
        // Kept so the audio and submit callbacks can reach commitorList and noticeId.
        this.mData = data;

        if(mData.isCommit) {
            mTvLabel.setText("练习列表");
        } else {
            mTvLabel.setText("练习列表");
        }
        if (data.isShowOthers) {
            mTvVisible.setText("本次练习互相可见");
        }
        else {
            mTvVisible.setText("");
        }
        // The hint is visible only when needCommit is false.
        if(data.needCommit) {
            mTvNeedSubmit.setVisibility(View.GONE);
        } else {
            mTvNeedSubmit.setVisibility(View.VISIBLE);
        }

        // commitorList must be non-null. An empty list hides both the spacer and the label row.
        if(data.commitorList.size() > 0) {
            mViewSpace.setVisibility(View.VISIBLE);
            mRlLabel.setVisibility(View.VISIBLE);
        }
        else {
            mViewSpace.setVisibility(View.GONE);
            mRlLabel.setVisibility(View.GONE);
        }

        // A new adapter is created on every setData call, replacing the previous one.
        mAdapter = new FSBaseQuickAdapter<FS_OnlineParentOralworkDetailInfo.Commitor, FSBaseViewHolder>(R.layout.fs_parent_item_oralwork, data.commitorList) {

            @Override
            protected void convert(FSBaseViewHolder helper, final FS_OnlineParentOralworkDetailInfo.Commitor item) {
                FSDetailFeedItemView feedItemView = helper.getView(R.id.noticeFeedItemView);
                feedItemView.setEnableExpand(false);

                // state: -1 failed, 0 submitted, 1 submitting, 2 just submitted
                String subTitle = "";
                // Any state outside -1..2 leaves the subtitle empty.
                if(item.state == -1) {
                    subTitle = "提交失败";
                } else if(item.state == 0) {
                    subTitle = FSDateUtils.getTimeStringNew(item.createTime, System.currentTimeMillis(), false);
                } else if(item.state == 1) {
                    subTitle = "提交中";
                } else if(item.state == 2) {
                    // State 2 passes the current time as both arguments, so it shows the relative
                    // text for "now" instead of the stored createTime.
                    subTitle = FSDateUtils.getTimeStringNew(System.currentTimeMillis(), System.currentTimeMillis(), false);
                }

                String rBottom = "";
                // Only the viewer's own entries get an action: the retry text when state is -1,
                // the withdraw text when state is 0, and none otherwise.
                if(item.isSelf && item.state == -1) {
                    rBottom = "重新提交";
                } else if(item.isSelf && item.state == 0) {
                    rBottom = "撤回";
                }

                feedItemView
                    .setHeadImage(item.headPic)
                        .setTitle(item.parentName)
                        .setTag(item.isRepair ? "补交练习" : "")
                        .setSubTitle(subTitle)
                        .setDetail(item.contentInfo, 6)
                        .setRightBottom(rBottom, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bound commitor is passed on; clicks do nothing until a
                                // listener is set.
                                if(rightBottomClickListener != null) {
                                    rightBottomClickListener.onClick(item);
                                }
                            }
                        })
                        .build();

                // The listener is read at bind time. Rows bound before setOnMediaEventListener
                // keep null until they are rebound.
                feedItemView.setOnMediaEventListener(onMediaEventListener);
            }
        };

        mAdapter.bindToRecyclerView(mRecycleView);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void onPlayAudio(String audio) {
        // audio must be non-null and every contentInfo present. With three rows where row 2
        // matches, row 2 is marked playing, while rows 1 and 3 stop and rewind to 0. Seek max is
        // left unchanged.
        for(int i = 0; i < mData.commitorList.size(); i++) {
            FS_OnlineParentOralworkDetailInfo.Commitor item = mData.commitorList.get(i);
            if(audio.equals(item.contentInfo.audioUrl)) {
                item.contentInfo.isPlayingAudio = true;
            } else {
                item.contentInfo.isPlayingAudio = false;
                item.contentInfo.currentAudioSeekPosition = 0;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStopAudio(String audio) {
        // Only the playing flag is cleared, so each row keeps its seek position.
        for(int i = 0; i < mData.commitorList.size(); i++) {
            FS_OnlineParentOralworkDetailInfo.Commitor item = mData.commitorList.get(i);
            item.contentInfo.isPlayingAudio = false;
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompleteAudio(String audio) {
        // Every row is reset to position 0 of max 100, not just the finished one.
        for(int i = 0; i < mData.commitorList.size(); i++) {
            FS_OnlineParentOralworkDetailInfo.Commitor item = mData.commitorList.get(i);
            item.contentInfo.isPlayingAudio = false;
            item.contentInfo.currentAudioSeekPosition = 0;
            item.contentInfo.currentAudioSeekMax = 100;
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeekAudio(String audio, int seek, int max) {
        int index = -1;
        // Only the first row whose audioUrl matches is updated; the loop breaks there.
        for(int i = 0; i < mData.commitorList.size(); i++) {
            FS_OnlineParentOralworkDetailInfo.Commitor item = mData.commitorList.get(i);
            if(audio.equals(item.contentInfo.audioUrl)) {
                item.contentInfo.currentAudioSeekPosition = seek;
                item.contentInfo.currentAudioSeekMax = max;
                index = i;
                break;
            }
        }

        if(index >= 0) {
            FS_OnlineParentOralworkDetailInfo.Commitor item = mData.commitorList.get(index);
            // The values are always stored, but the row is redrawn only while the user isn't
            // dragging its seekbar, so a rebind doesn't fight the drag.
            if(!item.contentInfo.isTrackingSeekbar) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void setOnMediaEventListener(FSDetailFeedItemView.OnMediaEventListener eventListener) {
        // Affects only rows bound after this call, because convert reads the field when binding.
        this.onMediaEventListener = eventListener;
    }

    private FSDetailFeedItemView.OnMediaEventListener onMediaEventListener;

    @Override
    public void setRightBottomClickListener(OnRightBottomClickListener listener) {
        this.rightBottomClickListener = listener;
    }

    @Override
    public void onSubmitSuccess(String noticeId) {
        // Results for other notices are ignored. The viewer's own submission is taken to be row 0,
        // so the adapter list must be non-empty.
        if(noticeId.equals(mData.noticeId)) {
            FS_OnlineParentOralworkDetailInfo.Commitor commitor = mAdapter.getData().get(0);
            commitor.state = 0;
            // Stamping now makes the state-0 subtitle show a relative time starting from this
            // moment.
            commitor.createTime = System.currentTimeMillis();
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onSubmitFail(String noticeId) {
        if(noticeId.equals(mData.noticeId)) {
            FS_OnlineParentOralworkDetailInfo.Commitor commitor = mAdapter.getData().get(0);
            // State -1 makes row 0 show the failure subtitle and the retry action on its next
            // bind.
            commitor.state = -1;
            mAdapter.notifyItemChanged(0);
        }
    }
}
