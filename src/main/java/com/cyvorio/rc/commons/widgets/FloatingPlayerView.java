/*
 * A floating music-player widget that mirrors the state of an app-wide FloatingPlayerService and
 * sends user actions back to it. The service's change listener pushes progress, play/pause state,
 * the cover image and a buffering spin into the view, while taps call playOrStop, pause then
 * close, or jump2DetailFragment. Tapping the cover while folded runs a width animator from 48 to
 * 140 dp, and a touch that FloatingLayout passes on folds it back by reversing the same animator.
 * isFolding and mCurrentValue are shared between the click handlers, the animator callbacks and
 * FloatingLayout's mLeft, so each run must set both before the animator starts.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.FloatingPlayerChangeListener;
import com.cyvorio.rc.commons.services.FloatingPlayerService;

/**
 * 浮动音乐播放控件
 */
public class FloatingPlayerView extends LinearLayout {

    /**
     * Outer layout whose mLeft is shifted frame by frame during the width animation and whose
     * smoothSlideViewTo runs after every fold or unfold.
     */
    private FloatingLayout mLayoutMain;
    private ImageView mImgSongCover;
    /**
     * Container whose width the animator drives, in dp, between 48 when folded and 140 when
     * unfolded.
     */
    private FrameLayout mLayoutPlayer;
    private AnnularProgressBar mProgressBar;//播放进度
    private FrameLayout mLayoutPlay;
    private ImageView mPlay;
    private ImageView mPause;
    private ImageView mClose;

    private FloatingPlayerService mFloatingPlayerService;
    private ObjectAnimator mBufferingAnimator;

    /**
     * Set before the animator starts, so the update and end callbacks can tell which direction the
     * run is going.
     */
    private boolean isFolding = true;//此布局是否折叠

    private RotateAnimation rotate;
    private ValueAnimator animator;
    /**
     * Width in dp applied on the previous frame; each frame moves mLeft by the difference from
     * this value, so it must equal the animation's starting width when a run begins.
     */
    private int mCurrentValue = 48;

    public FloatingPlayerView(Context context) {
        super(context);
        init(context);
    }

    public FloatingPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.layout_floating_player, this);
        // The service is looked up by a custom name on the application context, so every instance
        // of this view talks to the same service object.
        mFloatingPlayerService = (FloatingPlayerService) BaseApp.getAppContext()
                .getSystemService("com.knownbox.parent_floating_player_service");
        // The view registers itself here and again on attach; detaching removes the listener, so
        // the app-wide service does not keep a closed screen's view.
        mFloatingPlayerService.getServiceObserver().addFloatingPlayerChangeListener(mFloatingPlayerChangeListener);
        mLayoutMain = (FloatingLayout) findViewById(R.id.layout_main);
        mLayoutPlayer = (FrameLayout) findViewById(R.id.layout_player);
        mProgressBar = (AnnularProgressBar) findViewById(R.id.progress_bar);
        mImgSongCover = (ImageView) findViewById(R.id.iv_song_cover);
        mLayoutPlay = (FrameLayout) findViewById(R.id.layout_play);
        mPlay = (ImageView) findViewById(R.id.iv_play);
        mPause = (ImageView) findViewById(R.id.iv_pause);
        mClose = (ImageView) findViewById(R.id.iv_close);
        // Touches that FloatingLayout does not intercept count as touches outside the panel and
        // fold it if it is expanded.
        mLayoutMain.setOnUnInterceptListener(new FloatingLayout.OnUnInterceptListener() {
            @Override
            public void onUnIntercept() {
                onTouchOutSide();
            }
        });
        mLayoutPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingPlayerService.playOrStop();
            }
        });
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingPlayerService.pause();
                mFloatingPlayerService.close();
            }
        });
        // A first tap on the folded cover only expands the panel; a tap while expanded opens the
        // detail screen instead.
        mImgSongCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolding) {
                    startUnFoldLayoutAnimation();
                } else {
                    mFloatingPlayerService.jump2DetailFragment();
                }
            }
        });

        // The view starts folded, so the play and close controls stay hidden until the first
        // unfold finishes.
        if (isFolding) {
            mLayoutPlay.setVisibility(View.GONE);
            mClose.setVisibility(View.GONE);
        } else {
            mLayoutPlay.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.VISIBLE);
        }

        // Buffering spin: one full linear turn around the cover's centre every 3600 ms, repeating
        // until clearAnimation is called.
        rotate = new RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setDuration(3600);
        rotate.setRepeatCount(Animation.INFINITE);// 循环
        rotate.setFillAfter(true);
        rotate.setStartOffset(10);//执行前的等待时间

        // Animated values are widths in dp: start() runs 48 to 140 to unfold, and reverse() runs
        // 140 to 48 to fold.
        animator = ValueAnimator.ofInt(48, 140);
        animator.setDuration(250);
        animator.setStartDelay(300);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int currentValue = (Integer) animation.getAnimatedValue();
                // Each frame's value is captured as a final and applied in a runnable posted to
                // UiThreadHandler.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) mLayoutPlayer.getLayoutParams());
                        layoutParams.width = UIUtils.dip2px(currentValue);
                        // When leftOrRight is false, mLeft moves by the width change in the
                        // opposite direction so the right edge stays put; unfolding from 48 to 60
                        // dp moves mLeft 12 dp left, and folding from 60 back to 48 moves it 12 dp
                        // right.
                        if (!mLayoutMain.leftOrRight) {
                            if (isFolding) {
                                mLayoutMain.mLeft = mLayoutMain.mLeft + UIUtils.dip2px(mCurrentValue - currentValue);
                            } else {
                                mLayoutMain.mLeft = mLayoutMain.mLeft - UIUtils.dip2px(currentValue - mCurrentValue);
                            }
                        }
                        // Stored so the next frame's mLeft shift is measured from this width.
                        mCurrentValue = currentValue;
                        mLayoutPlayer.requestLayout();
                        mLayoutMain.requestLayout();
                    }
                });
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Folding hides the controls before the panel shrinks; unfolding shows them only
                // at the end, once the full width is reached.
                if (isFolding) {
                    mLayoutPlay.setVisibility(View.GONE);
                    mClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isFolding) {
                    mLayoutPlay.setVisibility(View.VISIBLE);
                    mClose.setVisibility(View.VISIBLE);
                }
                // Runs after both directions, once the final width has been applied.
                mLayoutMain.smoothSlideViewTo();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFloatingPlayerService.getServiceObserver().addFloatingPlayerChangeListener(mFloatingPlayerChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mFloatingPlayerService.getServiceObserver().removeFloatingPlayerChangeListener(mFloatingPlayerChangeListener);
        super.onDetachedFromWindow();
    }

    /**
     * An empty or null path shows the default cover directly; otherwise the image is loaded with
     * 17 dp rounded corners and the default cover resource is also passed to the fetcher.
     */
    private void updateCoverImg(String path) {
        if (mImgSongCover != null){
            if (!TextUtils.isEmpty(path)) {
                ImageFetcher.getImageFetcher().loadImage(path,
                        new RoundedBitmapDisplayer(mImgSongCover, UIUtils.dip2px(17)), R.drawable.player_default_song_cover_icon);
            } else {
                mImgSongCover.setImageResource(R.drawable.player_default_song_cover_icon);
            }
        }
    }

    private void updatePosition(long playTime, long totalTime) {
        // Zero or negative times, or a play time past the total, leave the bar unchanged.
        if (playTime > 0 && totalTime > 0 && playTime <= totalTime) {
            // The division is done on longs before the cast to float, so progress is a whole
            // percent: 50 of 150 gives 5000 / 150 = 33, not 33.33.
            float progress = (float) (playTime * 100 / totalTime);
            mProgressBar.setProgress(progress);
        }
    }

    private void updatePlayStatus(boolean playStatus) {
        // Playing shows the pause icon and paused shows the play icon; INVISIBLE keeps the hidden
        // icon's space in the shared frame.
        if (playStatus) {
            mPlay.setVisibility(INVISIBLE);
            mPause.setVisibility(VISIBLE);
        } else {
            mPlay.setVisibility(VISIBLE);
            mPause.setVisibility(INVISIBLE);
        }
    }

    public void onTouchOutSide() {
        if (!isFolding) {
            startFoldLayoutAnimation();
        }
    }

    /**
     * The starting width must match the animator's start value, or the first frame's mLeft shift
     * would be wrong.
     */
    private void startUnFoldLayoutAnimation() {
        isFolding = false;
        mCurrentValue = 48;
        animator.start();

    }

    /**
     * 140 matches the animator's end value, which reverse() starts from.
     */
    private void startFoldLayoutAnimation() {
        isFolding = true;
        mCurrentValue = 140;
        animator.reverse();
    }

    private void playBufferingAnimation() {
        mImgSongCover.setAnimation(rotate);
        mImgSongCover.startAnimation(rotate);
    }

    private void stopBufferingAnimation() {
        mImgSongCover.clearAnimation();
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init registers it. Each service callback is routed to the matching private method of this
     * view.
     */
    FloatingPlayerChangeListener mFloatingPlayerChangeListener = new FloatingPlayerChangeListener() {
        @Override
        public void updatePosition(long playTime, long totalTime) {
            FloatingPlayerView.this.updatePosition(playTime, totalTime);
        }

        @Override
        public void updatePlayStatus(boolean playStatus) {
            FloatingPlayerView.this.updatePlayStatus(playStatus);
        }

        @Override
        public void updatePlayCoverAnimation() {
            playBufferingAnimation();
        }

        @Override
        public void updateStopCoverAnimation() {
            stopBufferingAnimation();
        }

        @Override
        public void updateCoverImg(String cover) {
            FloatingPlayerView.this.updateCoverImg(cover);
        }

        @Override
        public void updateResumeStatus() {

        }
    };
}
