/*
 * Renders one feed entry: a header (title, tag, subtitle, avatar, time) above body text, an audio
 * bar, one video cover and an image grid, each hidden until it is given data. The constructor
 * inflates the layout and picks icons, colours and display mode from the configured client style.
 * Callers chain the setters, fill the body with setDetail and then call build, which waits for
 * layout before wiring the collapse toggle to the text and media. Media clicks and seeks are not
 * handled here; they are forwarded, with the audio URL and the playback state, to an
 * OnMediaEventListener.
 */
package com.cyvorio.fs.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.parent.FS_ParentDetailContentInfo;
import com.cyvorio.fs.service.FSConfigService;
import com.cyvorio.fs.xutils.FSDateUtils;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSUtils;

import java.util.ArrayList;
import java.util.List;

public class FSDetailFeedItemView extends FrameLayout{

	/**
	 * Line limit for the collapsed state. build also compares the laid-out line count against it
	 * to decide whether a toggle is needed.
	 */
	private static final int MAX_LINE = 2;

	public enum DisplayMode{
		MATCH_PARENT,//默认拉伸至父布局一致
		FRIEND_CIRCLE//朋友圈的样式，左边留出头像宽度
	}

	private View viewLeftStub;
	private TextView tvTitle;
	private TextView tvTag;
	private TextView tvSubTitle;
	private TextView tvTime;
	private ImageView ivHeadImage;
	private ExpandLayout mExpandLayout;
	private TextView tvContent;
	private RelativeLayout rlAudio;
	private TextView tvAudioCurrent;
	private SeekBar seekBarAudio;
	private ImageView ivAudio;
	private TextView tvAudioDuration;
	private RelativeLayout rlVideo;
	private ImageView ivVideoCover;
	private ImageView ivVideoIcon;
	private TextView tvVideoSize;
	private TextView tvVideoDuration;
	private ImageView ivMediaScale;
	private FriendsCircleImageLayout gvImages;

	/**
	 * isPlayingAudio mirrors the last updateAudioPlaying call and is passed to the click
	 * callbacks. audioMax keeps the last positive max for the one-argument updateAudioSeeking and
	 * starts at 100. isTracking is true while the user drags the seek bar.
	 */
	private boolean isPlayingAudio;
	private int audioMax = 100;
	private boolean isTracking;

	/**
	 * Record which media the current detail has, so that a later expand restores only those
	 * blocks.
	 */
	private boolean hasAudio;
	private boolean hasImage;
	private boolean hasVideo;

	private FSConfigService configService;

	private FS_ParentDetailContentInfo contentInfo;
	
	public FSDetailFeedItemView(Context context) {
		this(context, null);
	}

	public FSDetailFeedItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public FSDetailFeedItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView(){
		// Looked up by a custom service name and cast. The style it returns picks the teacher or
		// the default look below, and it is read again on every play-state change.
		configService = (FSConfigService) BaseApp.getAppContext().getSystemService("fs_config_service");
		hasAudio = false;
		hasImage = false;
		hasVideo = false;
		// Inflated without a parent and then added as this frame's child. Every optional block is
		// hidden until a setter supplies data.
		View view = View.inflate(getContext(), R.layout.layout_notice_feed_item_1, null);
		viewLeftStub = view.findViewById(R.id.view_left_stub);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setVisibility(View.GONE);
		tvTag = (TextView) view.findViewById(R.id.tv_tag);
		tvTag.setVisibility(View.GONE);
		tvSubTitle = (TextView) view.findViewById(R.id.tv_subTitle);
		tvSubTitle.setVisibility(View.GONE);
		tvTime = (TextView) view.findViewById(R.id.tv_end_time);
		tvTime.setVisibility(View.GONE);
		ivHeadImage = (ImageView) view.findViewById(R.id.iv_headImage);
		ivHeadImage.setVisibility(View.GONE);
		mExpandLayout = (ExpandLayout) view.findViewById(R.id.expandLayout);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvContent.setVisibility(View.GONE);
		rlAudio = (RelativeLayout) view.findViewById(R.id.rl_audio);
		rlAudio.setVisibility(View.GONE);
		tvAudioCurrent = (TextView) view.findViewById(R.id.tv_audio_current);
		seekBarAudio = (SeekBar) view.findViewById(R.id.seekbar_audio);
		ivAudio = (ImageView) view.findViewById(R.id.iv_audio);
		tvAudioDuration = (TextView) view.findViewById(R.id.tv_audio_length);
		rlVideo = (RelativeLayout) view.findViewById(R.id.rl_video);
		rlVideo.setVisibility(View.GONE);
		ivVideoCover = (ImageView) view.findViewById(R.id.iv_video_cover);
		ivVideoIcon = (ImageView) view.findViewById(R.id.iv_video_icon);
		tvVideoSize = (TextView) view.findViewById(R.id.tv_video_size);
		tvVideoDuration = (TextView) view.findViewById(R.id.tv_video_time);
		ivMediaScale = (ImageView) view.findViewById(R.id.iv_media_scale);
		gvImages = (FriendsCircleImageLayout) view.findViewById(R.id.images);
		gvImages.setVisibility(View.GONE);

		addView(view);

		// The teacher style also reserves the left stub through FRIEND_CIRCLE; any other style
		// fills the full width.
		if(configService.getStyle() == FSConfigService.Style.client_teacher){
			rlAudio.setBackgroundResource(R.drawable.bg_corner_5_f6f6f6);
			setDisplayMode(DisplayMode.FRIEND_CIRCLE);
			ivMediaScale.setImageResource(R.drawable.teacher_media_scale);
			tvAudioCurrent.setTextColor(0xff313851);
			tvAudioDuration.setTextColor(0xff313851);
			ivAudio.setImageResource(R.drawable.teacher_audio_play);
		}else{
			rlAudio.setBackgroundResource(R.drawable.bg_corner_22_white_f0f0f0_2);
			setDisplayMode(DisplayMode.MATCH_PARENT);
			ivMediaScale.setImageResource(R.drawable.student_media_scale);
			tvAudioCurrent.setTextColor(0xff909193);
			tvAudioDuration.setTextColor(0xff909193);
			ivAudio.setImageResource(R.drawable.student_audio_play);
		}
	}

	public FSDetailFeedItemView setDisplayMode(DisplayMode displayMode){
		switch (displayMode){
		case MATCH_PARENT:
			viewLeftStub.setVisibility(GONE);
			break;
		case FRIEND_CIRCLE:
			viewLeftStub.setVisibility(VISIBLE);
			break;
		}
		return this;
	}

	public FSDetailFeedItemView setEnableExpand(boolean enableExpand){
		mExpandLayout.setEnableExpand(enableExpand);
		return this;
	}

	/**
	 * Visibility follows TextUtils.isEmpty, so a null or empty title hides the row. setTag and
	 * setSubTitle follow the same rule.
	 */
	public FSDetailFeedItemView setTitle(String title){
		if(TextUtils.isEmpty(title)){
			tvTitle.setVisibility(View.GONE);
		}else{
			tvTitle.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(""+ title);
		return this;
	}

	public FSDetailFeedItemView setTag(String tag){
		if(TextUtils.isEmpty(tag)){
			tvTag.setVisibility(View.GONE);
		}else{
			tvTag.setVisibility(View.VISIBLE);
		}
		tvTag.setText("" + tag);
		return this;
	}

	public FSDetailFeedItemView setSubTitle(String subTitle){
		if(TextUtils.isEmpty(subTitle)){
			tvSubTitle.setVisibility(View.GONE);
		}else{
			tvSubTitle.setVisibility(View.VISIBLE);
		}
		tvSubTitle.setText(""+ subTitle);
		return this;
	}

	/**
	 * Always shows the avatar, whatever the URL, and passes the default teacher icon resource to
	 * the round-image loader.
	 */
	public FSDetailFeedItemView setHeadImage(String url){
		ivHeadImage.setVisibility(View.VISIBLE);
		FSImageUtils.loadRoundImage(url, ivHeadImage, R.drawable.user_default_teacher_icon);
		return this;
	}

	/**
	 * 时间
	 * @param listener 时间的点击事件
     */
	public FSDetailFeedItemView setRightBottom(String text,OnClickListener listener){
		// The click listener is attached even when the text is empty and the view is hidden.
		// Passing null replaces any earlier listener.
		if(TextUtils.isEmpty(text)){
			tvTime.setVisibility(View.GONE);
		}else {
			tvTime.setVisibility(View.VISIBLE);
		}
		tvTime.setText(text);
		tvTime.setOnClickListener(listener);
		return this;
	}

	/**
	 * Requires a non-null contentInfo with non-null videoList and picList, since their size and
	 * contents are read directly. Only the first video is shown. Its videoLength is divided by
	 * 1000 before formatting, so 65000 becomes 65. The info is kept because the seek listener, the
	 * playback restore and the expand toggle read it later.
	 */
	public FSDetailFeedItemView setDetail(FS_ParentDetailContentInfo contentInfo,int maxImageCountIncludeMore){
		this.contentInfo = contentInfo;
		String content = contentInfo.text;//文字内容
		String audioUrl = contentInfo.audioUrl;//音频内容
        long audioTime = contentInfo.audioTime;
        String videoCover = "";
        String videoTime = "";
        String videoSize = "";
        int videoCount = contentInfo.videoList.size();
        String videoUrl = "";
        if(videoCount > 0) {
            videoUrl = contentInfo.videoList.get(0).getPath();
            videoCover = contentInfo.videoList.get(0).thumbnail;
            videoSize = FSUtils.displaySize(contentInfo.videoList.get(0).fileSize);
            videoTime = FSDateUtils.formatProgressTime((contentInfo.videoList.get(0).videoLength) / 1000L);
        }
		// Copied into a new list, so the grid receives this copy rather than picList itself.
		List<String> imageUrls = new ArrayList<>();
		imageUrls.addAll(contentInfo.picList);//设置图片集合

		// Each setter decides its own block's visibility. The audio and video setters also consult
		// the expand state, so they start hidden when expanding is enabled and not yet expanded.
		setContent(content);
		// audioTime is narrowed to int, which setAudio formats as seconds.
		setAudio(audioUrl, (int) audioTime);
		setVideo(videoUrl, videoCover, videoTime, videoSize);
		setImages(imageUrls,maxImageCountIncludeMore);

		return this;
	}

	/**
	 * Uses 99 as maxImageCountIncludeMore.
	 */
	public FSDetailFeedItemView setDetail(FS_ParentDetailContentInfo contentInfo){
		return setDetail(contentInfo,99);
	}
	
	private FSDetailFeedItemView setContent(String content){
		if(TextUtils.isEmpty(content)){
			tvContent.setVisibility(View.GONE);
		}else{
			tvContent.setVisibility(View.VISIBLE);
		}
		
		tvContent.setText(content);
		return this;
	}
	
	/**
	 * 设置音频
	 * @param timeLength 音频时长  秒
	 */
	private FSDetailFeedItemView setAudio(String audioUrl, int timeLength){
		if(TextUtils.isEmpty(audioUrl)){
			hasAudio = false;
			rlAudio.setVisibility(View.GONE);
		}else{
			hasAudio = true;
			this.audioUrl = audioUrl;
			tvAudioDuration.setText(FSDateUtils.formatProgressTime(timeLength));
			// Hidden while the item is collapsible and collapsed; the listener installed by build
			// shows it again based on hasAudio.
			if(mExpandLayout.isEnableExpand() && !(mExpandLayout.isExpand())){
				rlAudio.setVisibility(View.GONE);
			}else{
				rlAudio.setVisibility(View.VISIBLE);
			}
			seekBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// The dragging state is set both on this view and on contentInfo, so the data
					// item also records that a drag is under way.
					isTracking = true;
					contentInfo.isTrackingSeekbar = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The position is reported only when the drag ends, together with the bar's
					// max, so the receiver gets a fraction rather than a time. While the drag
					// lasts, updateAudioSeeking leaves the bar alone.
					isTracking = false;
					contentInfo.isTrackingSeekbar = false;
					int progress = seekBar.getProgress();
					if(onMediaEventListener != null){
						onMediaEventListener.onAudioSeekedByUser(audioUrl, progress,seekBar.getMax());
					}
				}
			});
			
			rlAudio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onMediaEventListener != null){
						onMediaEventListener.onAudioClick(audioUrl, isPlayingAudio);
					}
					
				}
			});
			
			ivMediaScale.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onMediaEventListener != null){
						onMediaEventListener.onAudioScale(audioUrl, isPlayingAudio);
					}
				}
			});
			

			// Restores the play icon and progress from values stored on contentInfo, so rebinding
			// the view to the same item shows its current playback.
			updateAudioPlaying(contentInfo.isPlayingAudio);
			//更新播放进度
			updateAudioSeeking(contentInfo.currentAudioSeekPosition, contentInfo.currentAudioSeekMax);
		}
		return this;
	}

	/**
	 * 音频的缩放按钮
     */
	public FSDetailFeedItemView setAudioScaleVisible(boolean visible){
		ivMediaScale.setVisibility(visible ? VISIBLE : GONE);
		return this;
	}

	/**
	 * Chooses the stop or play icon for the current style. The stored flag is what the click
	 * callbacks pass as isPlaying.
	 */
	public FSDetailFeedItemView updateAudioPlaying(boolean isPlayingAudio){
		this.isPlayingAudio = isPlayingAudio;
		if(isPlayingAudio) {
			if(configService.getStyle() == FSConfigService.Style.client_teacher){
				ivAudio.setImageResource(R.drawable.teacher_audio_stop);
			}else{
				ivAudio.setImageResource(R.drawable.student_audio_stop);
			}

		}else{
			if(configService.getStyle() == FSConfigService.Style.client_teacher){
				ivAudio.setImageResource(R.drawable.teacher_audio_play);
			}else{
				ivAudio.setImageResource(R.drawable.student_audio_play);
			}

		}
		return this;
	}



    /**
	 * 更新播放进度
	 */
	public FSDetailFeedItemView updateAudioSeeking(int seekPosition,int max){
		// 若是处于手动拖动中，进度条显示始终是和手动拖动的保持一致
		tvAudioCurrent.setText(FSDateUtils.formatProgressTime(seekPosition / 1000));
		if(!isTracking){
			// A non-positive max resets the bar to 0 of 100 but keeps audioMax, so the
			// one-argument overload still uses the last real max.
			if(max <= 0){
				seekBarAudio.setProgress(0);
				seekBarAudio.setMax(100);
			} else {
				audioMax = max;
				// Max is set before progress, so the position is clamped to the new max.
				seekBarAudio.setMax(max);
				seekBarAudio.setProgress(seekPosition);

			}
		}
		return this;
	}

	/**
	 * For callers that know only the position. It reuses the last positive max, or 100 before any
	 * has been set.
	 */
	public FSDetailFeedItemView updateAudioSeeking(int seekPosition){
		return updateAudioSeeking(seekPosition, audioMax);
	}
	
	/**
	 * 设置视频
	 * @param videoUrl 视频文件地址
	 * @param videoCover 视频第一帧图片
	 * @param time 视频时长
	 * @param size 视频大小
	 */
	private FSDetailFeedItemView setVideo(final String videoUrl, final String videoCover, String time, String size){
		// Same rule as the audio bar: an empty URL hides the block. The URL and cover are final so
		// the click callback can capture them.
		if(TextUtils.isEmpty(videoUrl)){
			hasVideo = false;
			rlVideo.setVisibility(View.GONE);
		}else{
			hasVideo = true;
			// Starts hidden when the item is collapsible and collapsed, matching the state that
			// build applies.
			if(mExpandLayout.isEnableExpand() && !(mExpandLayout.isExpand())){
				rlVideo.setVisibility(View.GONE);
			}else{
				rlVideo.setVisibility(View.VISIBLE);
			}
			FSImageUtils.loadImage(videoCover, ivVideoCover, 10, 0xfff5f5f5, 1, R.color.black);
			tvVideoSize.setText(size);
			tvVideoDuration.setText(time);
			rlVideo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onMediaEventListener != null){
						onMediaEventListener.onVideoClick(videoUrl, videoCover);
					}
				}
			});
		}
		return this;
	}
	
	private FSDetailFeedItemView setImages(List<String> imageUrls,int maxImageCountIncludeMore){
		// A null or empty list hides the grid. Otherwise the grid gets the image limit, the URLs
		// and a callback that forwards taps.
		if(imageUrls == null || imageUrls.size() == 0){
			hasImage = false;
			gvImages.setVisibility(View.GONE);
		}else{
			hasImage = true;
			gvImages.setVisibility(View.VISIBLE);
			gvImages.setMaxImageCount(maxImageCountIncludeMore);
			gvImages.setImageUrls(imageUrls);
			gvImages.setOnPictureClicklistener(new FriendsCircleImageLayout.OnPictureClicklistener() {
				@Override
				public void onClick(List<String> picUrls, int index) {
					if(onMediaEventListener != null){
						onMediaEventListener.onPicClick(picUrls, index);
					}
				}
			});
		}
		
		return this;
	}
	
	
	private OnMediaEventListener onMediaEventListener;
	
	private String audioUrl;
	
	public interface OnMediaEventListener{
		void onAudioSeekedByUser(String audioUrl, long progress, long max);
		void onAudioScale(String audioUrl, boolean isPlaying);
		void onAudioClick(String audioUrl, boolean isPlaying);
		void onVideoClick(String videoUrl, String videoCover);
		void onPicClick(List<String> urls, int index);
	}
	
	/**
	 * 设置完所有属性后调用，待布局完成后再根据内容行数和媒体决定展开/收起按钮的显示。
	 */
	public void build(){
		// Posting defers the work until after the pending layout pass, so getLineCount reflects
		// the text set by setDetail rather than an unmeasured view. When expanding is disabled, it
		// returns without wiring anything.
		post(new Runnable() {
			

			@Override
			public void run() {
				if(!mExpandLayout.isEnableExpand()){
					return;
				}

				// Installed before showExpand or hideExpand below, because each of them
				// immediately reports a state to this listener, and that call applies the initial
				// collapsed or full view.
				mExpandLayout.setOnExpandListener(new ExpandLayout.OnExpandListener() {
					@Override
					public void onExpand(boolean expand) {
						if(expand){
							// Expanded: unlimited lines with the full text, and each media block
							// shown only if the detail had it.
							tvContent.setMaxLines(Integer.MAX_VALUE);
							//展开后
							if(hasAudio){
								rlAudio.setVisibility(VISIBLE);
							}else{
								rlAudio.setVisibility(GONE);
							}
							if(hasVideo){
								rlVideo.setVisibility(VISIBLE);
							}else{
								rlVideo.setVisibility(GONE);
							}
							if(hasImage){
								gvImages.setVisibility(VISIBLE);
							}else{
								gvImages.setVisibility(GONE);
							}
							tvContent.setText("" + contentInfo.text);
						}else{
							// Collapsed: every media block is hidden, and the text switches to
							// shortMessage limited to MAX_LINE lines.
							rlAudio.setVisibility(GONE);
							rlVideo.setVisibility(GONE);
							gvImages.setVisibility(GONE);
							tvContent.setMaxLines(MAX_LINE);
							tvContent.setText("" + contentInfo.shortMessage);
						}
						if(mOnExpandListener != null){
							mOnExpandListener.onExpand(expand);
						}
					}
				});

				// A toggle is needed when the full text runs past two lines or any media is
				// present. hideExpand reports true, so everything stays shown. showExpand reports
				// false, so the item collapses at once. For example, one line of text with an
				// image shows the toggle and hides the image until it is tapped.
				if(!(tvContent.getLineCount() > MAX_LINE || hasImage || hasAudio || hasVideo)){
					mExpandLayout.hideExpand();
				}else {
					mExpandLayout.showExpand();
				}
			}
		});
	}

	/**
	 * True between the start and end of a drag on the audio seek bar.
	 */
	public boolean isTracking(){
		return isTracking;
	}

	public void setOnMediaEventListener(OnMediaEventListener onMediaEventListener) {
		this.onMediaEventListener = onMediaEventListener;
	}

	private ExpandLayout.OnExpandListener mOnExpandListener;

}
