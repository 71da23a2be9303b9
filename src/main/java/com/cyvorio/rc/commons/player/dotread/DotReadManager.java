/*
 * Plays one segment of a single audio file at a time for dot-reading pages, through the
 * PlayerBusService fetched from the context. playDotSong turns an IndexInfo's start and end into
 * millisecond positions, starts a Song on first use, and seeks. onSeekComplete then resumes
 * playback, starts 200 ms position polling, and arms a CountDownTimer that pauses the player once
 * the segment's length has passed. A status 5 or 7 callback then either seeks back for another
 * repeat in MODE_DOT_READ or reports the end through DotReadObserver. getInstance needs a Context
 * on its first call, and onDestroy unregisters the listeners and clears the singleton.
 */
package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 点读播放管理类
 */

public class DotReadManager {
    private final static String TAG = "DotReadManager";
    private static DotReadManager instance;
    /**每一页重播时重播的次数*/
    private int mLastPlayTime;

    private final DotReadObserver mDotReadObserver;
    private int mCurrentPage=-1;
    private IParentPageListener mIParentPageListener;
    /**
     * Set by pause and cleared by resume, release and initDotSong; while true, end statuses return
     * early, so a paused segment is neither repeated nor reported as finished.
     */
    private boolean isPause;
    /**
     * 播放总时长
     */
    private long playPeriod;
    /**
     * onSeekComplete cancels the previous timer before replacing it; pause, release, cancleTimer
     * and status 7 cancel it as well.
     */
    private CountDownTimer countDownTimer;
    /**
     * 暂停位置
     */
    private long mPausedPosition;

    private List<AudioTimeInfo> mAudioInfos;

    /**
     * Segment start in milliseconds within the audio file, set by initDotSong and used as the seek
     * target for the first play and for each repeat.
     */
    private long mStartPostion;

    /**
     * Segment end in milliseconds; resume uses it with mPausedPosition to size the remaining
     * timer.
     */
    private long mEndPostion;

    private PlayerBusService mPlayerBusService;

    /**
     * Only a change of path resets mIsPlayerInited, so the next playDotSong creates and plays a
     * new Song instead of seeking in the old one.
     */
    private String mAudioPath;

    /**
     * False until playDotSong starts a Song; onSeekComplete calls resume only when it is true.
     */
    private boolean mIsPlayerInited;

    /**
     * Non-null once any Song has been started; release and onDestroy touch the player only then.
     */
    private Song mSong;
    /**
     * 是否主动停止
     */
    public boolean mIsManualStop;

    /**
     * 是否停止刷新
     */
    private boolean mIsStopRefresh;

    /**
     * 播放模式
     */
    private int mPlayMode;

    /**
     * 点读页面mode,
     */
    private int mMode;

    /**
     * 重播的开始位置
     */
    private IndexInfo mStartIndexInfo;

    /**
     * 重播的结束位置
     */
    private IndexInfo mEndIndexInfo;

    /**
     * 跳转页面后需要播放的IndexInfo
     */
    private IndexInfo mNextIndexInfo;

    /**
     * 是否正在播放
     */
    public boolean mIsPlaying;


    /**
     * 当前正在播放的indexinfo
     */
    private IndexInfo mCurrentIndexInfo;

    /**
     * Kept from the first getInstance call and read only by the constructor to look up the
     * "player_bus" service.
     */
    private static Context mContext;

    /**
     * 普通点读模式
     */
    public static final int PLAY_MODE_COMMON = 0;

    /**
     * 连续点读
     */
    public static final int PLAY_MODE_CONTINUE = 1;

    /**
     * 重播
     */
    public static final int PLAY_MODE_AGAIN = 2;

    /**
     * 重播的起始位置选择
     */
    public static final int PLAY_MODE_AGAIN_SELECT_START = 3;

    /**
     * 重播的结束位置选择
     */
    public static final int PLAY_MODE_AGAIN_SELECT_END = 4;


    /**
     * 听说读
     */
    public static final int MODE_LISTEN_TEXT = 0;

    /**
     * 听说读, 一图多点
     */
    public static final int MODE_LISTEN_TEXT_ANYLIZE = 1;

    /**
     * 拇指点读
     */
    public static final int MODE_DOT_READ = 2;


    private static final int MSG_REFRESH = 1;

    /**
     * 播放进度获取监听
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Polling loop: each MSG_REFRESH asks the service for its position and queues the next
            // message 200 ms later, until stopRefresh sets mIsStopRefresh.
            if (msg.what == MSG_REFRESH) {
                // Checked so that a message delivered after stopRefresh ends the loop instead of
                // rescheduling it.
                if (mIsStopRefresh) {

                    return;
                }
                fetchPosition();
                Message msg1 = mHandler.obtainMessage(MSG_REFRESH);
                mHandler.sendMessageDelayed(msg1, 200);
            }
        }
    };

    private DotReadManager() {
        mDotReadObserver=new DotReadObserver();
        mAudioInfos=new ArrayList<>();
        // mContext has to be set before this runs, which getInstance does; if no service is
        // returned, no listeners are registered and none of the callbacks below fire.
        mPlayerBusService = (PlayerBusService) mContext.getSystemService("player_bus");
        // The default of 1 means each segment plays once unless the preference asks for repeats.
        mLastPlayTime= AppPreferences.getInt("pref_again_num",1);
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().addSeekCompleteListener(mSeekCompleteListener);
        }
    }

    public interface DotReadListener{
        void startPlay(IndexInfo indexInfo);

        void endPlay(IndexInfo indexInfo);

        void againReadOver();

        void showHotArea();
    }

    public interface IParentPageListener{
        void playAgain();
        void selectStartEnd();
        void changePage(int index);
        void selectEndEnd();
    }

    /**
     * Double-checked creation; the context is stored only when the instance is built, so later
     * calls ignore their argument.
     */
    public static DotReadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DotReadManager.class) {
                if (instance == null) {
                    mContext = context;
                    instance = new DotReadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置音频基本路径
     * @param path
     */
    public void setAudioPath(String path) {
        // TextUtils.equals treats two nulls as equal, so setting the same path again keeps the
        // current player.
        if (!TextUtils.equals(mAudioPath, path)) {
            mIsPlayerInited = false;
            mAudioPath = path;
        }
    }

    /**
     * 获取音频信息的数量
     * @return
     */
    public int getIndex() {
        return mAudioInfos.size();
    }

    /**
     * 设置点读播放的模式
     * @param mode
     *      普通模式
     *      连续点读
     *      重播
     */
    public void setPlayMode(int mode) {
        mPlayMode = mode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public boolean getIsPause() {
        return isPause;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Set before pausing so that an end status arriving afterwards returns early instead of
        // counting a repeat or reporting the segment as finished.
        isPause = true;
        if(null!=countDownTimer) {
            countDownTimer.cancel();
        }
        try {
            if (mPlayerBusService != null) {
                mPlayerBusService.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放状态
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Status 4 marks playback as running; 5 and 7 mark it stopped and end polling, then
            // finish or repeat the segment unless paused, with 7 also cancelling the end timer.
            switch (status) {
                case 4:
                    mIsPlaying = true;
                    break;
                case 5:
                case 7:
                    if(status==7) {
                        cancleTimer();
                    }
                    LogUtil.d(TAG, "playstatus:" + status);
                    stopRefresh();
                    mIsPlaying= false;
                    if(isPause) {
                        return;
                    }
                    // Repeats in MODE_DOT_READ: with pref_again_num 3, the first end drops
                    // mLastPlayTime to 2 and seeks back to mStartPostion, the second drops it to
                    // 1, and the third reaches 0 and reports the end; a manual stop reports the
                    // end at once.
                    if (getMode() == MODE_DOT_READ) {
                        mLastPlayTime--;
                        if (mLastPlayTime == 0 || mIsManualStop) {
                            mDotReadObserver.notifyDotReadEnd(mCurrentIndexInfo);
                        } else {
                            try {
                                // The repeat restarts through onSeekComplete, which resumes
                                // playback and arms a new end timer.
                                mPlayerBusService.seekTo(mStartPostion);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mDotReadObserver.notifyDotReadEnd(mCurrentIndexInfo);
                    }
                    break;
            }

        }
    };

    private SeekCompleteListener mSeekCompleteListener = new SeekCompleteListener() {
        @Override
        public void onSeekComplete(boolean success) {
            // Every completed seek, whether for a new segment or a repeat, restarts polling and
            // the timer below.
            startRefresh();
            if (mIsPlayerInited) {
                try {
                    mPlayerBusService.resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cancels the previous segment's timer so it cannot pause the new segment early.
            cancleTimer();
            // Lasts playPeriod ms, so a segment from 2.5 s to 4.0 s gives 1500 ms; ticks are
            // ignored, and onFinish pauses the player, which stops playback at the segment's end.
            countDownTimer = new CountDownTimer(playPeriod, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LogUtil.i(TAG, "done!");
                    try {
                        mPlayerBusService.pause();
                        if(null!=countDownTimer) {
                            countDownTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        }

        @Override
        public void onSeekStart(long whereto) {
        }
    };
    private ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(long playedtime, long totaltime) {
            // Last reported position, used by resume to work out how much of the segment remains.
            mPausedPosition = playedtime;
        }

        @Override
        public void onDownloadProgressChange(int percent, long cachedtime) {
        }
    };

    /**
     * 恢复
     */
    public void resume() {
        isPause = false;
        try {
            startRefresh();
            mPlayerBusService.resume();
            // Runs only for what is left of the segment: an end of 4000 ms paused at 3200 ms gives
            // 800 ms before the player is paused again.
            countDownTimer = new CountDownTimer(mEndPostion - mPausedPosition, 1) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LogUtil.i(TAG, "done!");
                    try {
                        mPlayerBusService.pause();
                        if(null!=countDownTimer) {
                            countDownTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void release() {
        if(null!=countDownTimer) {
            countDownTimer.cancel();
        }
        isPause=false;
        // With mIsManualStop set, the next end status reports the end instead of repeating;
        // isPause was cleared just above so that status is not ignored.
        mIsManualStop=true;
        mPlayMode=PLAY_MODE_COMMON;
        mNextIndexInfo=null;
        if(mPlayerBusService!=null) {
            try {
                if(mSong != null) {
                    // When playing, pausing leads to the end handling in the status listener;
                    // otherwise the end is reported and polling stopped directly here.
                    if(mIsPlaying) {
                        mPlayerBusService.pause();
                    } else {
                        mDotReadObserver.notifyDotReadEnd(mCurrentIndexInfo);
                        stopRefresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取点读的播放模式
     * @return
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * 获取点读页面mode
     * @return
     */
    public int getMode() {
        return mMode;
    }


    /**
     * 设置重播起始位置
     * @param startIndexInfo
     */
    public void setAgainStartPositon(IndexInfo startIndexInfo) {
        mStartIndexInfo = startIndexInfo;
    }

    /**
     * 设置重播结束位置
     * @param indexInfo
     */
    public void setAgainEndPosition(IndexInfo indexInfo) {
        // Keeps start before end, ordered by page, then index: with start (page 2, index 3) and
        // end (page 1, index 5), start becomes (1, 5) and end becomes (2, 3). setAgainStartPositon
        // must be called first, since the start is read here.
        if (indexInfo.mPage < getAgainStartPostion().mPage
                || (indexInfo.mPage == getAgainStartPostion().mPage
                && indexInfo.mIndex < getAgainStartPostion().mIndex)) {
            mEndIndexInfo = getAgainStartPostion();
            setAgainStartPositon(indexInfo);
        } else {
            mEndIndexInfo = indexInfo;
        }
    }

    public IndexInfo getAgainStartPostion() {
        return mStartIndexInfo;
    }

    public IndexInfo getAgainEndPosition() {
        return mEndIndexInfo;
    }
    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setNextIndexInfo(IndexInfo indexInfo) {
        mNextIndexInfo = indexInfo;
    }

    public IndexInfo getNextIndexInfo() {
        return mNextIndexInfo;
    }

    public IndexInfo getCurrentIndexInfo() {
        return mCurrentIndexInfo;
    }


    /**
     * A hot spot identified by page and index; initDotSong multiplies its audio times by 1000 and
     * subtracts mAudioOffset to get millisecond positions in the file.
     */
    public static class IndexInfo {

        public int mPageSize;
        public int mPage;
        public int mIndex;
        public double mAudioEnd;
        public double mAudioStart;
        public double mAudioOffset;

        /**
         * Leaves all audio times at 0, so playing such an IndexInfo would give a zero-length
         * segment.
         */
        public IndexInfo(int page, int index) {
            mPage = page;
            mIndex = index;
        }

        public IndexInfo(int mPageSize, int mPage, int mIndex, double mAudioStart,
                         double mAudioEnd, double mAudioOffset) {
            this.mPage = mPage;
            this.mPageSize = mPageSize;
            this.mIndex = mIndex;
            this.mAudioEnd = mAudioEnd;
            this.mAudioStart = mAudioStart;
            this.mAudioOffset = mAudioOffset;
        }
    }

    public class AudioTimeInfo {

        public AudioTimeInfo(long start, long end) {
            mStart = start;
            mEnd = end;
        }

        public long mStart;
        public long mEnd;
    }

    public void setCurrentPage(int page){
        mCurrentPage=page;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentIndexInfo(IndexInfo info){
        mCurrentIndexInfo=info;
    }

    /**
     * Only notifies observers that a segment starts; playback itself needs a separate playDotSong
     * call.
     */
    public void beginPlay(IndexInfo info) {
        mDotReadObserver.notifyDotReadStart(info);
    }

    /**
     * 获取播放进度
     */
    private void fetchPosition() {
        try {
            mPlayerBusService.getPosition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first play for a path creates a Song, plays it and seeks to the segment start; later
     * plays only seek, and onSeekComplete resumes. Exceptions from the service are printed and not
     * rethrown.
     */
    public void playDotSong(DotReadManager.IndexInfo indexInfo) {

        try {
            initDotSong(indexInfo);
            LogUtil.d("timemillion","playsong:"+System.currentTimeMillis()+"->mIndex:"+indexInfo.mIndex+"->isPlayerInited:"+mIsPlayerInited+"->playperiod:"+playPeriod);
            if(!mIsPlayerInited) {
                Song song = new Song(false, "", mAudioPath);
                mSong=song;
                mPlayerBusService.play(song);
                mPlayerBusService.seekTo(mStartPostion);
                mIsPlayerInited = true;
            } else {
                mPlayerBusService.seekTo(mStartPostion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDotSong(IndexInfo indexInfo) {
        // Each term is truncated on its own: a start of 1.2345 s with an offset of 0.5 s gives
        // 1234 - 500 = 734 ms.
        mStartPostion = (long)(indexInfo.mAudioStart*1000) -
                (long)(indexInfo.mAudioOffset *1000);
        mEndPostion = (long)(indexInfo.mAudioEnd*1000) -
                (long)(indexInfo.mAudioOffset *1000);
        playPeriod = mEndPostion - mStartPostion;
        // Resets the repeat count and the manual-stop and pause flags for each segment, so an
        // earlier release or pause does not cut the new segment short.
        setLastPlayTime();
        mIsManualStop=false;
        isPause=false;
        mCurrentIndexInfo=indexInfo;
    }



    public void setLastPlayTime(){
        mLastPlayTime=AppPreferences.getInt("pref_again_num",1);
    }

    private void startRefresh() {
        if(mHandler==null) {
            return;
        }
        mIsStopRefresh = false;
        // Removing queued messages before sending keeps a single polling loop running.
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    private void stopRefresh() {
        if(mHandler==null) {
            return;
        }
        mIsStopRefresh = true;
        LogUtil.d(TAG,"stopRefresh");
        mHandler.removeMessages(MSG_REFRESH);
    }

    public void setIsPlayerInited(boolean playerInited){
        mIsPlayerInited=playerInited;
    }


    public void cancleTimer() {
        if(null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels and drops the timer, pauses the player if a Song was started, unregisters the three
     * listeners and releases the service, then clears the singleton; the next getInstance builds a
     * new manager with the context it is given.
     */
    public void onDestroy() {
        if(null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer=null;
        }
        if(null != mPlayerBusService) {
            try {
                LogUtil.d(TAG, "ondestroy");
                if (null != mSong) {
                    LogUtil.d(TAG, "ondestroy_pause");
                    mPlayerBusService.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayerBusService.getPlayerBusServiceObserver()
                    .removePlayStatusChangeListener(mPlayStatusChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver()
                    .removeProgressChangeListener(mProgressChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver()
                    .removeSeekCompleteListener(mSeekCompleteListener);
            mPlayerBusService.releaseAll();
        }

        if(null != mHandler) {
            mHandler.removeMessages(MSG_REFRESH);
        }
        instance=null;
    }

    public DotReadObserver getDotReadObserver(){
        return mDotReadObserver;
    }

    public void setParentPageListener(IParentPageListener listener){
        mIParentPageListener=listener;
    }

    public IParentPageListener getIParentPageListener(){
        return mIParentPageListener;
    }


}
