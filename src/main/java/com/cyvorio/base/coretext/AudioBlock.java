/*
 * A placeholder block that draws a play button and drives one shared player. On ACTION_UP, play
 * either pauses the block that is already playing, or clears the old block, makes this one
 * sPlaying, enters LOADING and hands a Song to the player_bus service. A static listener, added
 * once, turns player statuses into LOADING, PLAYING or a clear, on the UI thread. Each move out of
 * IDLE starts a 300 ms tick that advances mFrame and redraws until the block is IDLE again.
 * Subclasses may supply bitmaps; without them, draw paints a circle with a triangle or bars.
 */
package com.cyvorio.base.coretext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;

import org.json.JSONObject;

/**
 * An "audio" block: a play button that plays its src through "player_bus". It shows the start
 * bitmap, the download frames while the player prepares and the playing frames while it plays.
 * One block plays at a time; clear() forgets it.
 */
public class AudioBlock extends CYPlaceHolderBlock {
    private static final String TAG = "AudioBlock";
    /**
     * Only the block held in sPlaying is ever LOADING or PLAYING; clear puts the block it forgets
     * back to IDLE.
     */
    private static final int IDLE = 0, LOADING = 1, PLAYING = 2;
    /**
     * Static, so across all pages at most one block plays; sListening makes sure the listener is
     * added only once.
     */
    private static AudioBlock sPlaying;
    private static boolean sListening;

    private String mSrc;
    private boolean mHasBox = true;
    private int mState = IDLE;
    private int mFrame;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final PlayStatusChangeListener sStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, final int status) {
            // The status is handled in a posted runnable, so state changes and redraws happen on
            // the UI thread. sPlaying is read when the runnable runs, not when the status arrived.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    AudioBlock block = sPlaying;
                    if (block == null) {
                        return;
                    }
                    // The inclusive range PREPARING through PREPARED shows loading frames and
                    // PLAYING shows playing frames. START is ignored, and every other status
                    // clears the block.
                    if (status >= StatusCode.STATUS_PREPARING && status <= StatusCode.STATUS_PREPARED) {
                        block.setState(LOADING);
                    } else if (status == StatusCode.STATUS_PLAYING) {
                        block.setState(PLAYING);
                    } else if (status != StatusCode.STATUS_START) {
                        clear();
                    }
                }
            });
        }
    };

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself every 300 ms while the block is not IDLE and stops once it
            // is, so the next move out of IDLE has to start it again.
            if (mState != IDLE) {
                mFrame++;
                postInvalidate();
                UiThreadHandler.postDelayed(this, 300);
            }
        }
    };

    public AudioBlock(TextEnv textEnv, String data) {
        super(textEnv, data);
        // If src is missing, mSrc is left empty and play returns early.
        mSrc = mData.optString("src");
    }

    /** Reads the src again from data; hasBox draws the button on a rounded box. */
    public void init(String data, boolean hasBox) {
        try {
            // On bad JSON mSrc keeps its earlier value, while hasBox is applied either way.
            mSrc = new JSONObject(data).optString("src");
        } catch (Exception e) {
            LogUtil.e(TAG, "bad audio block " + data);
        }
        mHasBox = hasBox;
    }

    /**
     * Returns null here; subclasses return art. Without a start bitmap the size falls back to 32
     * dp and draw paints the button itself.
     */
    protected Bitmap getStartPlayBitmap() {
        return null;
    }

    protected Bitmap[] getPlayingBitmaps() {
        return null;
    }

    protected Bitmap[] getDownloadBitmaps() {
        return null;
    }

    /** Forgets the playing block and shows it idle again. */
    public static void clear() {
        AudioBlock block = sPlaying;
        sPlaying = null;
        if (block != null) {
            block.setState(IDLE);
        }
    }

    private void setState(int state) {
        // Only a move out of IDLE starts the tick; going from LOADING to PLAYING keeps the running
        // tick, so a second one is never posted.
        boolean animate = mState == IDLE && state != IDLE;
        mState = state;
        postInvalidate();
        if (animate) {
            UiThreadHandler.postDelayed(mFrameRunnable, 300);
        }
    }

    private void play() {
        PlayerBusService service = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        if (service == null || TextUtils.isEmpty(mSrc)) {
            return;
        }
        try {
            // A second tap on the playing block pauses the player and clears the block instead of
            // restarting it.
            if (sPlaying == this) {
                service.pause();
                clear();
                return;
            }
            // Clearing first puts any other playing block back to IDLE before this one takes over.
            clear();
            if (!sListening) {
                service.getPlayerBusServiceObserver().addPlayStatusChangeListener(sStatusListener);
                sListening = true;
            }
            sPlaying = this;
            setState(LOADING);
            // A src that starts with http goes as the second Song argument, with null as the
            // third; "/sdcard/a.mp3" instead goes as the third, with the second empty.
            boolean isNet = mSrc.startsWith("http");
            service.play(new Song(isNet, isNet ? mSrc : "", isNet ? null : mSrc));
        } catch (Exception e) {
            LogUtil.e(TAG, "play failed: " + e);
            clear();
        }
    }

    @Override
    public boolean onTouchEvent(int action, float x, float y) {
        if (action == MotionEvent.ACTION_UP) {
            play();
        }
        // Every touch is consumed, but only ACTION_UP plays.
        return true;
    }

    private Bitmap getBitmap() {
        // Frames cycle by index: with 4 playing bitmaps and mFrame 6, frame 6 % 4 = 2 is shown.
        // IDLE, or a null or empty array, falls back to the start bitmap.
        Bitmap[] frames = mState == PLAYING ? getPlayingBitmaps() : mState == LOADING ? getDownloadBitmaps() : null;
        return frames != null && frames.length > 0 ? frames[mFrame % frames.length] : getStartPlayBitmap();
    }

    private int getPadding() {
        // There are 6 dp of padding on each side when boxed; the size adds it twice, so a 32 dp
        // button becomes 44 dp.
        return mHasBox ? 6 * Const.DP_1 : 0;
    }

    @Override
    public int getContentWidth() {
        Bitmap bitmap = getStartPlayBitmap();
        return (bitmap != null ? bitmap.getWidth() : 32 * Const.DP_1) + 2 * getPadding();
    }

    @Override
    public int getContentHeight() {
        Bitmap bitmap = getStartPlayBitmap();
        return (bitmap != null ? bitmap.getHeight() : 32 * Const.DP_1) + 2 * getPadding();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBlockRect();
        if (mHasBox) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xffe1e9f2);
            canvas.drawRoundRect(new RectF(rect), 5 * Const.DP_1, 5 * Const.DP_1, mPaint);
        }
        // The bitmap or the painted button fills the rect inside the padding.
        rect.inset(getPadding(), getPadding());
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
            return;
        }
        // no art: a blue circle with a white triangle, which turns to bars while playing
        mPaint.setColor(mState == IDLE ? 0xff44cdfc : 0xff5eabff);
        canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, mPaint);
        mPaint.setColor(0xffffffff);
        // r is one fifth of the width. The triangle runs from 0.7 r left of centre to r right of
        // it; bars are r/2 wide and start 0.8 r apart.
        float r = rect.width() / 5f, cx = rect.exactCenterX(), cy = rect.exactCenterY();
        if (mState == IDLE) {
            Path path = new Path();
            path.moveTo(cx - r * 0.7f, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r * 0.7f, cy + r);
            path.close();
            canvas.drawPath(path, mPaint);
        } else {
            // The bar count cycles with the frame: mFrame % 3 of 0, 1 or 2 draws 1, 2 or 3 bars.
            for (int i = 0; i <= mFrame % 3; i++) {
                canvas.drawRect(cx - r + i * r * 0.8f, cy - r, cx - r + i * r * 0.8f + r / 2, cy + r, mPaint);
            }
        }
    }
}
