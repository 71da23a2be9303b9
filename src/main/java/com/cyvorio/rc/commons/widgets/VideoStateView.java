/*
 * Stacks a status overlay for a video player on top of its own FrameLayout. It inflates one
 * layout, configures a looping Lottie loading animation and routes four child clicks to a
 * CallBackListener as cancel, goOnPlay or play. Five show methods each switch the overlay to one
 * state by setting the visibility of the same five child views. Callers choose the state; the view
 * keeps no state of its own beyond the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class VideoStateView extends FrameLayout {
    /**
     * Must be set before any wired child is clicked, because each click handler calls it directly.
     */
    public CallBackListener mCallBackListener;
    private View mIvRefresh;
    private BoxLottieAnimationView mlavLoading;
    private View mTvCancel;
    private ImageView mivPlay;
    private View mTvGoPlay;
    private TextView mTvContent;

    public VideoStateView(Context context) {
        super(context);
        initView();
    }

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private View mllRoot;
    private View mllIsNotWifiBt;

    public void initView() {
        // Inflated with no parent, so the layout root's own params are dropped and addView below
        // gives it FrameLayout's default params, which fill this view.
        View view = View.inflate(getContext(), R.layout.layout_video_state, null);
        mTvGoPlay = view.findViewById(R.id.tv_go_play);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mllRoot = view.findViewById(R.id.ll_root);
        mllIsNotWifiBt = view.findViewById(R.id.ll_is_not_wifi_bt);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mIvRefresh = view.findViewById(R.id.iv_refresh);
        mivPlay = (ImageView) view.findViewById(R.id.iv_play);

        mlavLoading = (BoxLottieAnimationView) view.findViewById(R.id.lav_loading);
        // Auto-play and looping are set once here, so showing the loading state needs only a
        // visibility change.
        mlavLoading.setAutoPlay(true);
        mlavLoading.loop(true);
        mlavLoading.setAnimation("lottie/poem_read/jiazai.json");
        mlavLoading.setImageAssetsFolder("lottie/poem_read/images");

        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackListener.cancel();
            }
        });

        mTvGoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackListener.goOnPlay();
            }
        });

        // The refresh icon and the play icon both report play(), so the listener cannot tell a
        // retry from a first play.
        mIvRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackListener.play();
            }
        });
        mivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackListener.play();
            }
        });

        addView(view);
    }

    /**
     * Every show method sets all five state views, so the result never depends on the previous
     * state; this and showPlayAgainView differ only in the icon.
     */
    public void showPlayView() {
        mivPlay.setVisibility(VISIBLE);
        mivPlay.setImageResource(R.drawable.ic_play_audio);
        mllIsNotWifiBt.setVisibility(GONE);
        mTvContent.setVisibility(GONE);
        mIvRefresh.setVisibility(GONE);
        mlavLoading.setVisibility(GONE);
    }

    public void showNoWifiView() {
        mllIsNotWifiBt.setVisibility(VISIBLE);
        mTvContent.setVisibility(VISIBLE);
        mTvContent.setText("当前网络为 2/3/4G，播放视频会耗费流量，\n是否继续?");
        mivPlay.setVisibility(GONE);
        mIvRefresh.setVisibility(GONE);
        mlavLoading.setVisibility(GONE);
    }

    /**
     * The refresh icon is the only play() source visible in this state.
     */
    public void showNoNetView() {
        mTvContent.setVisibility(VISIBLE);
        mTvContent.setText("网络未连接，请检查网络设置");
        mIvRefresh.setVisibility(VISIBLE);
        mllIsNotWifiBt.setVisibility(GONE);
        mivPlay.setVisibility(GONE);
        mlavLoading.setVisibility(GONE);
    }

    public void showPlayAgainView() {
        mivPlay.setVisibility(VISIBLE);
        mivPlay.setImageResource(R.drawable.ic_play_again);
        mllIsNotWifiBt.setVisibility(GONE);
        mTvContent.setVisibility(GONE);
        mIvRefresh.setVisibility(GONE);
        mlavLoading.setVisibility(GONE);
    }

    public void showLoadingView() {
        mlavLoading.setVisibility(VISIBLE);
        mllIsNotWifiBt.setVisibility(GONE);
        mTvContent.setVisibility(GONE);
        mIvRefresh.setVisibility(GONE);
        mivPlay.setVisibility(GONE);
    }

    public interface CallBackListener {
        void cancel();
        void goOnPlay();
        void play();
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        mCallBackListener = callBackListener;
    }
}
