/*
 * Renders one feed entry inside an optionally collapsible ExpandLayout: text, video, audio and
 * image grids, and a link chosen by role. Callers configure it through chained setters
 * (setEnableExpand, setIsShowContent, setExpandData, setDetail) and then call build. build posts
 * the expand wiring and the initial collapsed or expanded state to the view's message queue.
 * setDetail records which media kinds exist in hasAudio, hasVideo and hasImage, and build and the
 * expand listener use those flags to decide which sections reappear on expand. Video and picture
 * clicks go to an OnMediaEventListener when one is set; otherwise they open a preview fragment
 * through the host fragment.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.FSGestureVideoFragment;
import com.cyvorio.fs.FSPicPreviewFragment;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.CustomHomeworkContentInfo;
import com.cyvorio.rc.commons.bean.ImageItem;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈Item布局
 */
public class CustomDetailFeedItemView extends FrameLayout {
    /**
     * The three media grids are hidden in initView and shown only by the matching setter when its
     * list is non-empty.
     */
    private FriendsCircleAudioLayout gvAudios;
    private FriendsCircleVideoLayout gvVideos;
    private FriendsCircleImageLayout gvImages;
    private TextView tvTime;
    private ImageView ivAudio;
    private TextView tvSubTitle;
    private View vModify;
    private View mVExpandTitleTop;
    private View mVExpandTitleMid;
    private TextView mTvExpandTextTop;
    private TextView tvContent;
    private View rlLink;
    private View rlLinkContent;
    private TextView rlLinkName;
    /**
     * These flags are set to true only by the setters for non-empty lists and cleared only in
     * initView, so a later setDetail with fewer media kinds keeps the earlier true flags.
     */
    private boolean hasAudio;
    private boolean hasImage;
    private boolean hasVideo;
    private ExpandLayout mExpandLayout;

    /**
     * When set, this listener takes precedence over the built-in fragment previews for video and
     * picture clicks.
     */
    public interface OnMediaEventListener {

        /**
         * 音频播放事件监听
         *
         * @param audioUrl
         */
        public void onAudioClick(String audioUrl, boolean isPlaying);


        public void onVideoClick(String videoPath, String videoUrl);

        public void onPicClick(List<String> picUrls, int mImgIndex);

        /**
         * 音频拖动事件监听
         *
         * @param audioUrl    当前音频
         * @param pos         拖动到的位置
         * @param audioLength 总长
         */
        public void onAudioSeekedByUser(String audioUrl, long pos, long audioLength);

        /**
         * 音频放大监听
         *
         * @param show 放大/缩小
         */
        public void onAudioScale(String audioUrl, boolean show);
    }

    /**
     * Receives the url and name picked for the current role by setLink.
     */
    public interface OnLinkClickListener {

        public void onLinkClick(String linkUrl,String linkName);

    }


    private CustomHomeworkContentInfo contentInfo;
    private OnMediaEventListener onMediaEventListener;
    private OnLinkClickListener linkClickListener;
    private TextView tvVideoDuration;
    private String mExpandText;


    public enum DisplayMode {
        //  适应屏宽
        MATCH_PARENT,
        //  朋友圈
        FRIEND_CIRCLE,
    }

    /**
     * Selects which expand title row setExpandData reveals: the middle row with a "展开" suffix, or
     * the top row with the plain text.
     */
    public enum ExpandMode {
        MODE_TOP,
        MODE_MID
    }

    /**
     * Holds the ExpandMode passed to setExpandData.
     */
    private ExpandMode mDisplayMode;

    public void setFragment(BaseUIFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Used to open FSGestureVideoFragment or FSPicPreviewFragment when no media listener is set;
     * if both are null, media clicks do nothing.
     */
    private BaseUIFragment mFragment;

    public CustomDetailFeedItemView(Context context) {
        this(context, null);
    }

    public CustomDetailFeedItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDetailFeedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        hasAudio = false;
        hasImage = false;
        hasVideo = false;
        // Inflated without a parent and then added as a child, so the layout root's own layout_
        // attributes are dropped and addView supplies default params.
        View itemView = View.inflate(getContext(), R.layout.layout_custom_feed_item, null);
        mExpandLayout = itemView.findViewById(R.id.expandLayout);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvContent.setVisibility(GONE);

        gvImages = itemView.findViewById(R.id.images);
        gvImages.setVisibility(GONE);

        gvVideos = itemView.findViewById(R.id.videos);
        gvVideos.setVisibility(GONE);

        gvAudios = itemView.findViewById(R.id.audios);
        gvAudios.setVisibility(GONE);

        // The expand title stays hidden unless setEnableExpand(true) is called.
        mLlExpandTitle = itemView.findViewById(R.id.ll_expand_title);
        mLlExpandTitle.setVisibility(GONE);
        mTvExpandText = itemView.findViewById(R.id.tv_expand_text);
        mVExpandTitleMid = itemView.findViewById(R.id.ll_expand_title_middle);
        mVExpandTitleTop = itemView.findViewById(R.id.rl_expand_title_top);
        mTvExpandTextTop = itemView.findViewById(R.id.tv_expand_top_text);

        rlLink = itemView.findViewById(R.id.rl_link);
        rlLinkContent = itemView.findViewById(R.id.rl_link_content);
        rlLinkName = itemView.findViewById(R.id.tv_link_name);

        addView(itemView);
    }

    /**
     * Enabling shows the title row, but passing false leaves the row's current visibility
     * untouched.
     */
    public CustomDetailFeedItemView setEnableExpand(boolean enableExpand) {
        mExpandLayout.setEnableExpand(enableExpand);
        if (enableExpand) {
            mLlExpandTitle.setVisibility(VISIBLE);
        }
        return this;
    }


    private boolean mIsShowContent;

    /**
     * Read only when build's posted task runs: false starts the entry collapsed with every section
     * hidden, true starts it expanded.
     */
    public CustomDetailFeedItemView setIsShowContent(boolean isShowDetail) {
        this.mIsShowContent = isShowDetail;
        return this;
    }

    /**
     * expandText is stored so build and the expand listener can rebuild the label with "收起" or
     * "展开". Neither branch hides the other row, so calling this twice with different modes leaves
     * both rows visible.
     */
    public CustomDetailFeedItemView setExpandData(ExpandMode mode, String expandText) {
        mDisplayMode = mode;
        if (mDisplayMode == ExpandMode.MODE_MID) {
            mVExpandTitleMid.setVisibility(VISIBLE);
            mTvExpandText.setText(expandText + "展开");
        } else if (mDisplayMode == ExpandMode.MODE_TOP) {
            mVExpandTitleTop.setVisibility(VISIBLE);
            mTvExpandTextTop.setText(expandText);
        }

        mExpandText = expandText;
        return this;
    }

    private String audioUrl;
    private ImageView ivVideoIcon;
    private ImageView ivVideoCover;
    private TextView tvVideoSize;
    private ImageView ivMediaScale;
    private RelativeLayout rlVideo;
    private RelativeLayout rlAudio;
    private TextView tvAudioDuration;
    private TextView tvAudioCurrent;
    private SeekBar seekBarAudio;
    private boolean isPlayingAudio;
    private ImageView ivHeadImage;
    private TextView tvTitle;
    private TextView tvTag;
    private boolean isTracking;
    private ExpandLayout.OnExpandListener mOnExpandListener;
    private View mLlExpandTitle;
    private TextView mTvExpandText;
    private View viewLeftStub;
    private int audioMax = 100;

    public CustomDetailFeedItemView setIsShowCorrect(boolean isShowCorrect) {
        gvImages.setIsShowCorrect(isShowCorrect);
        return this;
    }


    /**
     * Rebinds every section from the given info and sets the media flags, so build must be called
     * afterwards for the collapsed or expanded state to take them into account. mImgCount is
     * passed on as the image grid's maximum count.
     */
    public CustomDetailFeedItemView setDetail(CustomHomeworkContentInfo homeworkContentInfo, int mImgCount) {
        this.contentInfo = homeworkContentInfo;
        String userText = homeworkContentInfo.text;
        String audioUrl = homeworkContentInfo.audioUrl;
        long audioDuration = homeworkContentInfo.audioTime;
        List<String> images = new ArrayList<>();
        images.addAll(homeworkContentInfo.picList);
        setContent(userText);
        // 视频实例
        setVideo(contentInfo.videoList);
        // 音频实例
        setAudios(contentInfo.audioList);
        // 图片实例
        setImages(images, mImgCount);
        // 链接实例
        setLink(contentInfo.linkInfo);
        return this;
    }

    /**
     * 链接实例
     */
    private CustomDetailFeedItemView setLink(final CustomHomeworkContentInfo.LinkInfo linkInfo) {
        // With no link info the method returns early, so the link row keeps whatever visibility it
        // had before.
        if (linkInfo == null) {
            return this;
        }

        final String linkUrl;
        final String linkName;
        // The first of "Teacher", "Student" and "Parent" found in the API source wins. For
        // example, a source containing "Student" uses linkStudent and linkNameStudent, while a
        // source containing none of them yields a null url and the link row is hidden.
        String currentApiSource = CommonOnlineServices.getApiSource();
        if (currentApiSource.contains("Teacher")) {
            linkUrl = linkInfo.linkTeacher;
            linkName = linkInfo.linkNameTeacher;
        } else if (currentApiSource.contains("Student")) {
            linkUrl = linkInfo.linkStudent;
            linkName = linkInfo.linkNameStudent;
        } else if (currentApiSource.contains("Parent")) {
            linkUrl = linkInfo.linkParent;
            linkName = linkInfo.linkNameParent;
        } else {
            linkName = null;
            linkUrl = null;
        }

        if (TextUtils.isEmpty(linkUrl)) {
            rlLink.setVisibility(GONE);
        } else {
            rlLink.setVisibility(VISIBLE);
            rlLinkName.setText(linkName);
            // The url and name are captured as finals, so a click reports the values from this
            // bind even if the listener is set later.
            rlLinkContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClick(linkUrl,linkName);
                    }
                }
            });
        }

        return this;
    }

    /**
     * 文本内容
     **/
    private CustomDetailFeedItemView setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(GONE);
        } else {
            tvContent.setVisibility(VISIBLE);
        }
        // setText runs even for empty content, so text from an earlier bind is cleared.
        tvContent.setText(content);
        return this;
    }

    /**
     * 音频实例
     */
    private CustomDetailFeedItemView setAudios(ArrayList<ImageItem> urls) {
        // A null or empty list hides the grid but leaves hasAudio as it was.
        if (urls == null || urls.size() == 0) {
            gvAudios.setVisibility(GONE);
            return this;
        }
        hasAudio = true;
        gvAudios.setVisibility(VISIBLE);
        gvAudios.setAudioUrls(urls);
        return this;
    }

    /**
     * 视频实例
     */
    private CustomDetailFeedItemView setVideo(ArrayList<ImageItem> urls) {
        if (urls == null || urls.size() == 0) {
            gvVideos.setVisibility(GONE);
            return this;
        }

        hasVideo = true;
        boolean expand = mExpandLayout.isEnableExpand() && !mExpandLayout.isExpand();
        gvVideos.setVisibility(expand ? GONE : VISIBLE);

        gvVideos.setVisibility(VISIBLE);
        gvVideos.setVideoUrls(urls);
        gvVideos.setOnVideoClicklistener(new FriendsCircleVideoLayout.OnVideoClicklistener() {
            @Override
            public void onClick(List<ImageItem> vedioUrls, int mCurrentVideoIndex) {
                if (onMediaEventListener != null) {
                    // The listener receives the clicked item's path and its thumbnail field, in
                    // that order.
                    onMediaEventListener.onVideoClick(vedioUrls.get(mCurrentVideoIndex).getPath(),
                            vedioUrls.get(mCurrentVideoIndex).thumbnail);
                } else {
                    if (mFragment != null) {
                        Bundle args = new Bundle();
                        // Only the clicked item's path is passed, under "play_path".
                        args.putString("play_path", vedioUrls.get(mCurrentVideoIndex).getPath());
                        mFragment.showFragment(FSGestureVideoFragment.class, args);
                    }
                }
            }
        });

        return this;
    }

    /**
     * 图片实例
     */
    private CustomDetailFeedItemView setImages(List<String> images, int mImgCount) {
        if (images == null || images.size() == 0) {
            gvImages.setVisibility(GONE);
            return this;
        }

        hasImage = true;
        gvImages.setVisibility(VISIBLE);
        gvImages.setMaxImageCount(mImgCount);
        gvImages.setImageUrls(images);
        gvImages.setOnPictureClicklistener(new FriendsCircleImageLayout.OnPictureClicklistener() {
            @Override
            public void onClick(List<String> picUrls, int mImgIndex) {
                if (onMediaEventListener != null) {
                    onMediaEventListener.onPicClick(picUrls, mImgIndex);
                } else {
                    if (mFragment != null) {
                        Bundle args = new Bundle();
                        // Only the tapped picture's url is passed, under "path", not the whole
                        // list.
                        args.putString("path", picUrls.get(mImgIndex));
                        mFragment.showFragment(FSPicPreviewFragment.class, args);
                    }
                }
            }
        });

        return this;
    }


    public void build() {
        // The work is posted, so it runs on the UI thread after messages already queued. It reads
        // the flags, the content info and mIsShowContent at that point, so the setters should be
        // called before build.
        post(new Runnable() {
            @Override
            public void run() {
                // With expansion disabled, build does nothing and each section keeps the
                // visibility its setter gave it.
                if (!mExpandLayout.isEnableExpand()) {
                    return;
                }
                mExpandLayout.setOnExpandListener(new ExpandLayout.OnExpandListener() {
                    @Override
                    public void onExpand(boolean expand) {
                        // Expanding restores each grid from its flag and the text from
                        // contentInfo; collapsing hides all four sections.
                        if (expand) {
                            mTvExpandText.setText(mExpandText + "收起");
                            if (hasAudio) {
                                gvAudios.setVisibility(VISIBLE);
                            } else {
                                gvAudios.setVisibility(GONE);
                            }
                            if (hasVideo) {
                                gvVideos.setVisibility(VISIBLE);
                            } else {
                                gvVideos.setVisibility(GONE);
                            }
                            if (hasImage) {
                                gvImages.setVisibility(VISIBLE);
                            } else {
                                gvImages.setVisibility(GONE);
                            }
                            tvContent.setVisibility(TextUtils.isEmpty(contentInfo.text) ? GONE : VISIBLE);
                            // Empty or null text keeps the content row hidden.
                            tvContent.setText(contentInfo.text);
                        } else {
                            mTvExpandText.setText(mExpandText + "展开");
                            gvAudios.setVisibility(GONE);
                            gvVideos.setVisibility(GONE);
                            gvImages.setVisibility(GONE);
                            tvContent.setVisibility(GONE);
                        }
                        // The outer listener is told after the internal views are updated, for
                        // both expanding and collapsing.
                        if (mOnExpandListener != null) {
                            mOnExpandListener.onExpand(expand);
                        }
                    }
                });
                // mIsShowContent false gives the collapsed start: showExpand is called and every
                // section is hidden. true marks the layout as expanded, sets the "收起" label, calls
                // hideExpand and shows the sections that have content.
                if (!mIsShowContent) {
                    mExpandLayout.showExpand();
                    gvAudios.setVisibility(GONE);
                    gvVideos.setVisibility(GONE);
                    gvImages.setVisibility(GONE);
                    tvContent.setVisibility(GONE);
                } else {
                    mExpandLayout.setIsExpand(true);
                    mTvExpandText.setText(mExpandText + "收起");
                    mExpandLayout.hideExpand();
                    tvContent.setVisibility(VISIBLE);
                    if (hasAudio) {
                        gvAudios.setVisibility(VISIBLE);
                    } else {
                        gvAudios.setVisibility(GONE);
                    }
                    if (hasVideo) {
                        gvVideos.setVisibility(VISIBLE);
                    } else {
                        gvVideos.setVisibility(GONE);
                    }
                    if (hasImage) {
                        gvImages.setVisibility(VISIBLE);
                    } else {
                        gvImages.setVisibility(GONE);
                    }
                }
            }
        });
    }

    public CustomDetailFeedItemView setOnExpandListener(ExpandLayout.OnExpandListener listener) {
        mOnExpandListener = listener;
        return this;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setOnMediaEventListener(OnMediaEventListener onMediaEventListener) {
        this.onMediaEventListener = onMediaEventListener;
    }

    public void setOnLinkClickListener(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }
}
