/*
 * Shows a downloaded picture book as swipeable pages with narration audio, inside the
 * question-view framework. After getView reads the download URL from the question JSON, the
 * download card loads the book. On success, the image paths, the mp3 path and a lyric file are
 * derived from that URL, the pager is filled, playback starts and the saved page is restored.
 * Lyric sentence timestamps map audio time to a page index and back, so playback progress turns
 * pages, while swipes and seek-bar releases send delayed seeks. Reading time and the last page are
 * stored in AppPreferences under keys built from the resource URL and the user token.
 */
package com.cyvorio.rc.commons.player.question;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.lyric.LyricController;
import com.cyvorio.rc.commons.lyric.bean.Lyric;
import com.cyvorio.rc.commons.lyric.bean.Sentence;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.selectedreading.ITitleVisibleListener;
import com.cyvorio.rc.commons.widgets.SelectedReadingDownloadCard;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole reader screen inflated from view_selected_reading: pager, play button, page
 * bubble, seek bar, footer and download card. Many IQuestionView methods are fixed stubs; the live
 * behavior sits in the listeners and the main-thread handler further down.
 */
@SuppressLint("ViewConstructor")
public class SelectedReadingView extends RelativeLayout implements IQuestionView<QuestionInfo> {
    /** 漫画展示的图片 */
    private ViewPager mViewPager;
    /** 播放暂停的按钮 */
    private ImageView mPlayBtn;
    /** 拖动进度序号的泡泡 */
    private TextView mBubble;
    /** 当前的页码 */
    private TextView mProgressTxt, mMaxTxt;
    /** 拖动条 */
    private SeekBar mProgressSeekBar;
    /**
     * Background audio service fetched in initService. It is only ever paused here: on window
     * hide, on detach and for MSG_STOP_AUDIO_SERVICE. Narration itself goes through
     * mPlayBusService.
     */
    private AudioServiceGraded mAudioService;
    /** 图片业务数据 */
    private SamplePagerAdapter mAdapter;
    /** 音频路径 */
    private String mAudioPath = "";
    /** 音频控制 */
    private boolean mIsPlaying = false;
    /**
     * Handler message codes. MSG_REFRESH polls the player position every second, MSG_SEEK carries
     * a seek target in arg1, MSG_STOP_AUDIO_SERVICE pauses the background service and
     * MSG_HIDDEN_MORE collapses the controls.
     */
    private final static int MSG_REFRESH = 1;
    private final static int MSG_SEEK = 2;

    private final static int MSG_STOP_AUDIO_SERVICE = 4;
    private final static int MSG_HIDDEN_MORE = 5;

    /**
     * Absolute paths of the page images, one pager item per path. After setItems the adapter holds
     * this same list object, and its size is the page total shown in the footer.
     */
    private ArrayList<String> mBookPathList = new ArrayList<String>();
    /** key用到的Id */
    private String mResourceUrl;
    /** 下载进度,读取进度的view */
    private SelectedReadingDownloadCard mDownloadCard;

    /**
     * Screen x of the bubble, and the thumb's left edge at the last label update. setProgressText
     * moves the bubble by the change in thumb left; for example, a thumb moving from 40 to 90
     * shifts the bubble 50 px right.
     */
    private float mBubbleX = 0.0f;
    private float mBubbleLeft = 0.0f;
    /**
     * Page currently selected in the pager, written by onPageSelected and restoreData. It is
     * compared with the page computed from audio time to decide whether to turn.
     */
    private int mCurrentIndex = 0;
    private ViewGroup mCartoonReaderFooter;
    /**
     * Set by any pager scroll and cleared when a user-driven scroll comes to rest. A delayed
     * MSG_SEEK that arrives while it is set is dropped.
     */
    private boolean mIsScrolling;
    private boolean mIsInit;
    /** 试题信息 */
    private QuestionInfo mQuestionInfo;
    /** 外部回调接口 */
    private IQuestionView.IndexChangeListener mIndexChangeListener;
    private View mRlRootLayout;
    /**
     * Seconds read in earlier sessions, loaded by restoreData. It is -1 until then and is clamped
     * to 0 if the stored value is negative.
     */
    private long mLastTime = -1;
    /**
     * Preference key prefixes. The full key appends mResourceUrl and the user token, so each book
     * and user keeps its own spent time and last page.
     */
    public static final String READ_SPEND_TIME = "read_spend_time";
    /**
     * Wall-clock milliseconds when restoreData ran. Total reading time is (now - mStartTime) /
     * 1000 plus mLastTime.
     */
    private long mStartTime;
    public static final String READ_LAST_INDEX = "read_last_index";
    /**
     * Set when showPage is driven by audio progress. The next idle scroll state then restarts
     * polling instead of seeking the audio back to the page start.
     */
    private boolean mIsAutoShowPage = false;
    /**
     * Whether the title and footer are shown. Tapping a page image or the download card flips it
     * through showMore.
     */
    private boolean mIsMoreVisible;
    /** 题的按顺序排队的列表*/
    private List<QuestionInfo> mQuestionList;
    private boolean isRevise = false;
    /**
     * Same value as the tag that instantiateItem puts on each page image and that destroyItem
     * looks up.
     */
    private final int HOLDER_TAG = 10001;

    /**
     * Keys for the running total and for the current segment's start and end, all in seconds and
     * kept per user token by initView and recordTime.
     */
    public static final String SP_READING_BOOK_TOTAL_TIME = "sp_reading_book_total_time";//每次记录绘本时间记录
    public static final String SP_READING_BOOK_START_TIME = "sp_reading_book_start_time";
    public static final String SP_READING_BOOK_END_TIME = "sp_reading_book_end_time";

    //第一次静音模式
    private AudioManager audioManager;
    /**
     * Receiver for volume-change broadcasts. It is registered in init and in changeReadingMode,
     * and unregistered on detach.
     */
    private ReadVolumeReceiver mReadVolumeReceiver = new ReadVolumeReceiver();
    /**
     * Shared by checkIsSilentMode and the receiver, so the mute toast appears at most once per
     * view.
     */
    private boolean mIsFirstSilentMode = true;
    //歌词
    private Lyric mLyrc = null;
    private ITitleVisibleListener mTitleVisibleListener;
    /**
     * Looks up services by name through the application context. It must run before init, because
     * initView registers listeners on mPlayBusService straight away.
     */
    private void initService() {
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        audioManager = (AudioManager) BaseApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Any non-visible state pauses both audio paths, and pause() also resets the play icon.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            if (null != mAudioService) {
                mAudioService.pause();
            }
            pause();
        }
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void setIsInit(boolean isInit) {
        this.mIsInit = isInit;
    }

    public void setIsRevise(boolean isRevise) {
        this.isRevise = isRevise;
    }

    /**
     * Order matters: services first, then inflation and listener setup. No book is loaded until
     * getView supplies a QuestionInfo.
     */
    public SelectedReadingView(Context context, ITitleVisibleListener mTitleVisibleListener) {
        super(context);
        this.mTitleVisibleListener = mTitleVisibleListener;
        initService();
        init(context);
    }

    /**
     * Stores the question and calls the index listener with (-1, 0, true) before loading. It then
     * starts the asynchronous download-card load and returns this layout itself.
     */
    @Override
    public View getView(QuestionInfo questionInfo) {
        mQuestionInfo = questionInfo;
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }
        getResourceData();
        return this;
    }

    /**
     * Closes the current time segment, then saves spent seconds and the current page. Example:
     * with mLastTime 120 and 30 s since mStartTime, it stores 150.
     */
    @Override
    public void release() {
        recordTime();//记录耗时
        AppPreferences.setLongValue(READ_SPEND_TIME + mResourceUrl + BaseApp.getUserInfo().token, (System.currentTimeMillis() - mStartTime) / 1000 + mLastTime);
        AppPreferences.setInt(READ_LAST_INDEX + mResourceUrl + BaseApp.getUserInfo().token, mCurrentIndex);
    }

    /**
     * The book carries no answer, so these interface methods return fixed values or do nothing.
     */
    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void onKeyDown(String key, boolean down) {
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public void setAnswer(String answer) {
    }

    @Override
    public void clearAnswer() {
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {

    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    @Override
    public boolean next() {
        return false;
    }

    /**
     * Tears down in one place. It pauses both players and drops the adapter, then clears the
     * shared lyric in LyricController. It removes the three player listeners added in initView and
     * changeReadingMode, cancels every pending handler message and unregisters the volume
     * receiver.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mAudioService) {
            mAudioService.pause();
        }
        mViewPager.setAdapter(null);
        mViewPager.addOnPageChangeListener(null);
        LyricController.getLyricController().clearLyric();
        if (mPlayBusService != null) {
            mPlayBusService.getPlayerBusServiceObserver().removeProgressChangeListener(mProgressChangeListener);
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
            mPlayBusService.getPlayerBusServiceObserver().removeSeekCompleteListener(mSeekCompleteListener);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unRegisterReceiver();
        pause();
    }

    public void setQuestionList(List<QuestionInfo> questionList) {
        this.mQuestionList = questionList;
    }

    /**
     * 解决后台不需要，服务 服务仍在占用资源
     * 导致暂停所有服务
     */
    private void pause() {
        // The icon is reset only when the player's pause does not throw; an exception is printed
        // and the play state is left as it was.
        if (mPlayBusService != null) {
            try {
                mPlayBusService.pause();
                updatePlayStatus(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复音乐播放
     */
    private void resume() {
        if (mPlayBusService != null) {
            try {
                mPlayBusService.resume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取绘本资源数据
     */
    private void getResourceData() {
        try {
            // downloadUrl from the question JSON identifies the book. On a parse error
            // mResourceUrl keeps its previous value, and loading still proceeds.
            mResourceUrl = new JSONObject(mQuestionInfo.mQuestion).optString("downloadUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d("mResourceUrl: ", mResourceUrl + "e: " + e.toString());
        }
        mDownloadCard.setVisibility(View.VISIBLE);
        // The card loads the book for the question list. Only a successful init cancels pending
        // messages and switches to reading mode; a failure leaves the card showing.
        mDownloadCard.setData(mQuestionList, new SelectedReadingDownloadCard.BookResourceDataInitSuccessListener() {
            @Override
            public void onBookInitSuccess(boolean initSuccess) {
                if (initSuccess) {
                    mHandler.removeCallbacksAndMessages(null);
                    initData();
                    changeReadingMode();
                }
            }
        });
    }

    /**
     * 页面查看数据信息,打开绘本状态，绘本数据初始化成功改变ReadingMode
     */

    private void changeReadingMode() {
        // Swaps the card for the pager and footer and registers the player listeners. It then
        // shows the page count for the current index, and starts playback.
        mViewPager.setVisibility(View.VISIBLE);
        mCartoonReaderFooter.setVisibility(View.VISIBLE);
        mDownloadCard.setVisibility(View.INVISIBLE);
        mPlayBusService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        mPlayBusService.getPlayerBusServiceObserver().addSeekCompleteListener(mSeekCompleteListener);
        if (mBookPathList != null) {
            setProgressText(mCurrentIndex, mBookPathList.size(), "onSeekBarProgressChanged..");
        }
        mDownloadCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsMoreVisible) {
                    showMore(false);
                } else {
                    showMore(true);
                }
            }
        });
        registerReceiver();
        playSong();
        // Restoring is posted 100 ms later on the UI thread, so it runs after playSong has started
        // the audio.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreData();
            }
        }, 100);
        // Controls start shown. Because the card is now invisible, showMore also schedules them to
        // hide after 5 s.
        showMore(true);
    }

    private void restoreData() {
        // Missing or negative stored values fall back to 0; for example, a stored page of -1 opens
        // page 0. showPage with auto false then seeks the audio to that page once the pager scroll
        // settles.
        mLastTime = AppPreferences.getLongValue(READ_SPEND_TIME + mResourceUrl + BaseApp.getUserInfo().token);
        if (mLastTime < 0) {
            mLastTime = 0;
        }
        mStartTime = System.currentTimeMillis();
        mCurrentIndex = AppPreferences.getInt(READ_LAST_INDEX + mResourceUrl + BaseApp.getUserInfo().token, 0);
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }
        LogUtil.d("mCurrentIndex",mCurrentIndex+"");
        if (mViewPager != null) {
            showPage(mCurrentIndex, false);
        }
    }

    /**
     * 初始化一些静态空间
     *
     * @param context
     */
    private void init(Context context) {
        // Inflates the layout into this view, binds the child views, registers the volume receiver
        // and shows the mute toast if the music stream is already at 0, before wiring the
        // controls.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_selected_reading, this);
        findViewById();
        registerReceiver();
        checkIsSilentMode();

        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mViewPager.setVisibility(View.VISIBLE);
        mDownloadCard.setVisibility(View.VISIBLE);
        mPlayBtn.setOnClickListener(mClickListener);
        setProgressText(0, 1, "onCreate..");
        mProgressSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Posted so it runs after layout, when the seek bar has a window position; the bubble
        // starts at the bar's left edge.
        mProgressSeekBar.post(new Runnable() {
            @Override
            public void run() {
                int[] position = new int[2];
                mProgressSeekBar.getLocationInWindow(position);
                mBubbleX = position[0];
                ViewHelper.setX(mBubble, mBubbleX);
            }
        });
        // The same three listeners are registered again in changeReadingMode; onDetachedFromWindow
        // removes them.
        mPlayBusService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        mPlayBusService.getPlayerBusServiceObserver().addSeekCompleteListener(mSeekCompleteListener);

        // Opens a reading-time segment in seconds; recordTime later closes it.
        long startTime = System.currentTimeMillis() / 1000;
        AppPreferences.setLongValue(SP_READING_BOOK_START_TIME + BaseApp.getUserInfo().token, startTime);
    }

    private void initData() {
        // Every book file comes from mResourceUrl. The directory is from getBookPath and the base
        // name is the first element of getBookNameAndMd5. That gives name.mp3 for audio,
        // CartoonUtils' list for the prefix name- as pages, and name.txt for the lyric.
        mAudioPath = FileUtils.getBookPath(mResourceUrl) + "/" + FileUtils.getBookNameAndMd5(mResourceUrl)[0] + ".mp3";
        mBookPathList = CartoonUtils.getCartoonPathList(FileUtils.getBookNameAndMd5(mResourceUrl)[0] + "-", new File(FileUtils.getBookPath(mResourceUrl)));
        File lyricFile = new File(FileUtils.getBookPath(mResourceUrl) + "/" + FileUtils.getBookNameAndMd5(mResourceUrl)[0] + ".txt");
        LyricController.getLyricController().setLyric(lyricFile);
        mLyrc = LyricController.getLyricController().getLyric();
        mAdapter = new SamplePagerAdapter();
        //防止文件拷贝没有完成时,置为空
        if (mBookPathList == null || mBookPathList.size() == 0) {
            mBookPathList = CartoonUtils.getCartoonPathList(FileUtils.getBookNameAndMd5(mResourceUrl)[0] + "-", new File(FileUtils.getBookPath(mResourceUrl)));
        }
        // A null list gets one more scan 100 ms later, and the adapter is attached then. A
        // non-null list, even an empty one, is attached at once.
        if (mBookPathList == null) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBookPathList = CartoonUtils.getCartoonPathList(FileUtils.getBookNameAndMd5(mResourceUrl)[0] + "-", new File(FileUtils.getBookPath(mResourceUrl)));
                    mAdapter.setItems(mBookPathList);
                    mViewPager.setAdapter(mAdapter);
                }
            }, 100);
        } else {
            mAdapter.setItems(mBookPathList);
            mViewPager.setAdapter(mAdapter);
        }
    }

    private void findViewById() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mPlayBtn = (ImageView) findViewById(R.id.read_play_icon);
        mBubble = (TextView) findViewById(R.id.read_bubble);
        mProgressTxt = (TextView) findViewById(R.id.cartoon_reader_progress);
        mMaxTxt = (TextView) findViewById(R.id.cartoon_reader_max);
        mProgressSeekBar = (SeekBar) findViewById(R.id.cartoon_reader_seekbar);
        mCartoonReaderFooter = (ViewGroup) findViewById(R.id.cartoon_reader_footer);
        mDownloadCard = (SelectedReadingDownloadCard) findViewById(R.id.download_card);
        mRlRootLayout = findViewById(R.id.rl_root_layout);
    }

    /**
     * Adds the seconds since the stored start to the user's total, and moves the start to now so
     * the next call counts only newer time. Example: start 1000 and end 1090 add 90. A stored
     * total of -1 counts as 0.
     */
    public static void recordTime() {
        long endTime = System.currentTimeMillis() / 1000;
        AppPreferences.setLongValue(SP_READING_BOOK_END_TIME + BaseApp.getUserInfo().token, endTime);
        long startTime = AppPreferences.getLongValue(SP_READING_BOOK_START_TIME + BaseApp.getUserInfo().token);
        AppPreferences.setLongValue(SP_READING_BOOK_START_TIME + BaseApp.getUserInfo().token, endTime);
        long totoalReadTime = AppPreferences.getLongValue(SP_READING_BOOK_TOTAL_TIME + BaseApp.getUserInfo().token);
        if (totoalReadTime == -1) {
            totoalReadTime = 0;
        }
        totoalReadTime += (endTime - startTime);
        AppPreferences.setLongValue(SP_READING_BOOK_TOTAL_TIME + BaseApp.getUserInfo().token, totoalReadTime);
    }

    /**
     * Narration player. Every play, pause, resume, seek and position poll in this view goes
     * through it.
     */
    private PlayerBusService mPlayBusService;

    /**
     * Latest duration reported by the progress callback. caculateProgressByTime uses it to accept
     * times past the last sentence.
     */
    private long mAudioDuration = 0;

    /**
     * 音频进度更新回调
     */
    private ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {

        // The duration is stored at once; page turning and seek-bar updates are posted to the UI
        // thread. A page change found here calls showPage with auto true, so the following idle
        // state does not seek back.
        @Override
        public void onPlayProgressChange(final long progress, final long duration) {
            mAudioDuration = duration;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 更新进度
                    int index = caculateProgressByTime(progress);
                    if (index != mCurrentIndex) {
                        showPage(index, true);
                        setProgressText(index, mBookPathList.size(), "onPlayProgressChange");
                    }
                    updatePosition(progress, duration);
                }
            });
        }

        @Override
        public void onDownloadProgressChange(int download, long duration) {
        }
    };

    private void seekTo(int progress) {
        // Debounces seeks. A new request replaces any pending one and fires after 500 ms, with the
        // target time in arg1, so several quick swipes produce a single seek to the last page's
        // start.
        mHandler.removeMessages(MSG_SEEK);
        Message msg = mHandler.obtainMessage(MSG_SEEK, progress, 132321);
        mHandler.sendMessageDelayed(msg, 500);
    }

    private void showPage(int progress, boolean auto) {
        // Turns the pager with a smooth scroll and records the auto flag for
        // onPageScrollStateChanged. It also saves spent time and mCurrentIndex, which still holds
        // the previous page until onPageSelected updates it.
        if (mViewPager == null && progress > 0) {
            return;
        }
        mIsAutoShowPage = auto;
        LogUtil.d("mCurrentIndex","showPage " + progress);
        mViewPager.setCurrentItem(progress, true);
        AppPreferences.setLongValue(READ_SPEND_TIME + mResourceUrl + BaseApp.getUserInfo().token, (System.currentTimeMillis() - mStartTime) / 1000 + mLastTime);
        AppPreferences.setInt(READ_LAST_INDEX + mResourceUrl + BaseApp.getUserInfo().token, mCurrentIndex);
    }

    /**
     * 根据时间来计算要显示的页面
     *
     * @param time
     */
    private int caculateProgressByTime(long time) {
        // Returns the index of the last sentence whose timestamp is not after time. With
        // timestamps 0, 5000, 12000: time 7000 stops at 12000 and gives 1. Time 13000 finds no
        // later sentence, so it gives 2 if within mAudioDuration. A time below the first timestamp
        // gives 0, and time -1 or a missing lyric gives -1.
        int target = -1;
        if (time != -1) {
            if (mLyrc != null && mLyrc.getSentences() != null) {
                for (int i = 0; i < mLyrc.getSentences().size(); ++i) {
                    if (i == 0 && time < ((Sentence) mLyrc.getSentences().get(i)).getTimestamp()) {
                        target = 0;
                        break;
                    }
                    if (((Sentence) mLyrc.getSentences().get(i)).getTimestamp() > time) {
                        target = i - 1;
                        break;
                    }
                }
                if (target == -1 && time > 0 && time <= mAudioDuration) {
                    target = mLyrc.getSentences().size() - 1;
                }
            }
        }
        return target;
    }

    /**
     * 根据index来计算要时间
     *
     * @param position
     */
    private long caculateProgressByIndex(int position) {
        // Inverse of caculateProgressByTime: the start timestamp of the page's sentence. It is 0
        // when there is no lyric or the index is past the last sentence; for timestamps 0, 5000,
        // 12000 and index 1, it gives 5000.
        long target = 0;
        if (mLyrc != null && mLyrc.getSentences() != null && position < mLyrc.getSentences().size() && mLyrc.getSentences().get(position) != null) {
            target = ((Sentence) mLyrc.getSentences().get(position)).getTimestamp();
        }
        return target;
    }

    /**
     * 设置图片页码
     *
     * @param position
     * @param max
     */
    private void setProgressText(int position, int max, String from) {
        // Labels are one-based: position 3 with max 12 shows page 4 and /12. A position above max
        // is first lowered to max.
        if (position > max) {
            position = max;
        }
        mBubble.setText("第" + (position + 1) + "页");
        mProgressTxt.setText((position + 1) + "");
        mMaxTxt.setText("/" + max);
        // On API 16 and later the bubble follows the thumb by the thumb's horizontal change since
        // the last call, then records the new left edge.
        if (Build.VERSION.SDK_INT >= 16) {
            Rect rectf = mProgressSeekBar.getThumb().getBounds();
            float delta = rectf.left - mBubbleLeft;
            mBubbleX += delta;
            ViewHelper.setTranslationX(mBubble, mBubbleX);
            mBubbleLeft = rectf.left;
        }
    }

    /**
     * 更新playPosition
     *
     * @param progress
     * @param duration
     */
    private void updatePosition(long progress, long duration) {
        // The bar uses the player's time units, so its progress can go straight into
        // caculateProgressByTime in the seek-bar listener.
        mProgressSeekBar.setMax((int) duration);
        mProgressSeekBar.setProgress((int) progress);
    }

    /**
     * 更改Play
     *
     * @param isPlaying
     */
    private void updatePlayStatus(final boolean isPlaying) {
        // The flag changes at once on the calling thread; the icon changes later on the UI thread.
        // The play button reads the flag to choose pause or resume.
        this.mIsPlaying = isPlaying;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayBtn.setImageResource(isPlaying ? R.drawable.ic_selected_reading_pause : R.drawable.ic_selected_reading_play);
            }
        });
    }

    /**
     * 显示/隐藏更多按钮
     *
     * @param isVisible ture 可见,false 不可见
     */
    private void showMore(boolean isVisible) {
        // Showing calls titleVisible and sets the root layout's bottom margin to -65 dp. While the
        // download card is visible the footer and bubble stay hidden; otherwise the footer appears
        // and an auto-hide is scheduled in 5 s, replacing any earlier one. Hiding restores a
        // margin of 0 and hides the footer and bubble.
        mIsMoreVisible = isVisible;
        if (mIsMoreVisible) {
            mTitleVisibleListener.titleVisible();
            RelativeLayout.LayoutParams params = (LayoutParams) mRlRootLayout.getLayoutParams();
            params.bottomMargin = UIUtils.dip2px(-65.F);
            mRlRootLayout.setLayoutParams(params);
            int visible = mDownloadCard.getVisibility();
            if (visible == View.VISIBLE) {
                LogUtil.d("showMore", "mDownloadCard VISIBLE");
                mCartoonReaderFooter.setVisibility(View.INVISIBLE);
                mBubble.setVisibility(View.INVISIBLE);
            } else {
                LogUtil.d("showMore", "mDownloadCard INVISIBLE");
                mCartoonReaderFooter.setVisibility(View.VISIBLE);
                mHandler.removeMessages(MSG_HIDDEN_MORE);
                mHandler.sendEmptyMessageDelayed(MSG_HIDDEN_MORE, 5000);
            }
        } else {
            mTitleVisibleListener.titleGone();
            RelativeLayout.LayoutParams params = (LayoutParams) mRlRootLayout.getLayoutParams();
            params.bottomMargin = UIUtils.dip2px(0);
            mRlRootLayout.setLayoutParams(params);
            mCartoonReaderFooter.setVisibility(View.INVISIBLE);
            mBubble.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bound to the main looper, so every message is handled on the UI thread, whichever thread
     * posted it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Polls, then reschedules itself every 1000 ms until stopRefresh or detach removes
                // MSG_REFRESH.
                case MSG_REFRESH:
                    fetchPosition();
                    Message msg1 = mHandler.obtainMessage(MSG_REFRESH);
                    mHandler.sendMessageDelayed(msg1, 1000);
                    break;
                case MSG_SEEK:
                    try {
                        // Skipped while the pager is scrolling; a user-driven swipe sends a fresh
                        // seek when it comes to rest.
                        if (mIsScrolling != true) {
                            LogUtil.d("OnPageChangeListener", "msg.arg1 " + msg.arg1);
                            mPlayBusService.seekTo(msg.arg1);
                        }
                    } catch (Exception e) {
                        LogUtil.e("OnPageChangeListener", e.toString());
                    }
                    break;
                case MSG_STOP_AUDIO_SERVICE:
                    if (null != mAudioService) {
                        mAudioService.pause();
                    }
                    break;
                case MSG_HIDDEN_MORE:
                    showMore(false);

                default:
                    break;
            }
        }
    };

    /**
     * 开始 播放进度刷新
     */
    private void startRefresh(boolean delay) {
        // Clears pending polls before posting one, so repeated calls do not stack into faster
        // polling.
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_REFRESH);
        if (delay) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        } else {
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * 停止 播放刷新
     */
    private void stopRefresh() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * 拉取播放位置
     */
    private void fetchPosition() {
        // Exceptions from the player are printed; the poll loop keeps going because handleMessage
        // reschedules regardless.
        try {
            mPlayBusService.getPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音乐
     */
    private void playSong() {
        // Builds a Song for the local mp3 and sends a global broadcast before playing. On success
        // the icon shows pause; on an exception it is only logged.
        Song audio = new Song(false, "", mAudioPath);
        try {
            MsgCenter.sendGlobalBroadcast(new Intent("action_buke_listening_manager_unload"));
            mPlayBusService.play(audio);
            //音频播放控制
            updatePlayStatus(true);
        } catch (Exception e) {
            LogUtil.e("playSong", e.toString());
        }
    }

    /**
     * Builds pages on demand from mItems, which is the same list object as mBookPathList. With an
     * offscreen limit of 1 the pager keeps up to three pages alive.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private List<String> mItems;

        public void setItems(ArrayList<String> items) {
            this.mItems = items;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            if (mItems == null) {
                return 0;
            }
            return mItems.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        /**
         * instantiateItem returns the page container itself, so matching is by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

        /**
         * Each page is a container holding one full-size image view tagged 10001, and tapping the
         * image toggles the controls. The image loads asynchronously; a null bitmap shows the
         * default cartoon drawable, centered inside, on white.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setTag(10001);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            relativeLayout.addView(imageView, params);
            params = (android.widget.RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsMoreVisible) {
                        showMore(false);
                    } else {
                        showMore(true);
                    }
                }
            });
            //准备加载的文件
            File localFile = new File(mItems.get(position));
            ImageFetcher.getImageFetcher().loadImage(Uri.fromFile(localFile).toString(), mItems.get(position), new ImageLoaderListener() {
                @Override
                public void onProgressUpdate(String uri, View container, int completed, int total) {
                }

                @Override
                public void onLoadComplete(String uri, Bitmap bitmap, Object container) {
                    if (null != bitmap) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageResource(R.drawable.cartoon_default);
                        imageView.setBackgroundColor(Color.WHITE);
                    }
                }
            }
            );
            // -1 and -1 are the MATCH_PARENT width and height.
            container.addView(relativeLayout, -1, -1);
            return relativeLayout;
        }

        /**
         * The page is removed and its image cleared. The bitmap may be shared, so it is not
         * recycled here. Any error is only logged.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageFetcher.getImageFetcher();
            container.removeView((View) object);
            ImageView imageView = null;
            try {
                if ((imageView = (ImageView) ((RelativeLayout) object)
                        .findViewWithTag(10001)) != null) {
                    imageView = (ImageView) ((RelativeLayout) object)
                            .getChildAt(0);
                    imageView.setImageBitmap(null);
                }
            } catch (Throwable e) {
                LogUtil.d(e.toString());
            } finally {
                System.gc();
            }
        }
    }

    /**
     * 拖动条进度监听
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Fires for both user drags and updatePosition. Labels change only after the thumb has
        // moved more than 10 px from the bubble's last anchor, and then show the page for the
        // bar's time.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mBookPathList == null)
                return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Rect rectf = mProgressSeekBar.getThumb().getBounds();
                float delta = rectf.left - mBubbleLeft;
                if (Math.abs(delta) > 10) {
                    int index = caculateProgressByTime(progress);
                    if (index != mCurrentIndex) {
                        setProgressText(index, mBookPathList.size(), "onSeekBarProgressChanged..");
                    } else {
                        setProgressText(mCurrentIndex, mBookPathList.size(), "onSeekBarProgressChanged..");
                    }
                }
            }
        }

        // While dragging, the bubble is shown, the auto-hide is cancelled and position polling
        // stops. Polling resumes on seek complete or when an auto-driven scroll settles.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mBubble.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_HIDDEN_MORE);
            stopRefresh();
        }

        // Releasing the bar turns to the page for the chosen time. The auto flag is false, so the
        // idle pager then seeks the audio to that page's start. On the page already shown the
        // seek is sent directly.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDDEN_MORE, 5000);
            int progress = seekBar.getProgress();
            int index = caculateProgressByTime(progress);
            if (index == mCurrentIndex) {
                mIsScrolling = false;
                seekTo((int) caculateProgressByIndex(mCurrentIndex));
            } else {
                showPage(index, false);
            }
        }
    };

    /**
     * 查找页码，展示相应的页码
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Both user swipes and showPage land here. Saving on each change lets restoreData reopen
        // this page later.
        @Override
        public void onPageSelected(int position) {
            mCurrentIndex = position;
            //记录更换页码后的位置
            AppPreferences.setLongValue(READ_SPEND_TIME + mResourceUrl + BaseApp.getUserInfo().token, (System.currentTimeMillis() - mStartTime) / 1000 + mLastTime);
            AppPreferences.setInt(READ_LAST_INDEX + mResourceUrl + BaseApp.getUserInfo().token, mCurrentIndex);
        }

        // Any scroll movement, programmatic ones included, marks scrolling and stops polling.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            mIsScrolling = true;
            stopRefresh();
        }

        // At rest, a user-driven turn seeks the audio to the new page's start, while an
        // audio-driven turn only clears the flag and resumes polling at once.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (mIsAutoShowPage == false) {
                    mIsScrolling = false;
                    // 滚动后定位歌词位置
                    seekTo((int) caculateProgressByIndex(mCurrentIndex));
                } else {
                    mIsAutoShowPage = false;
                    startRefresh(false);
                }
            }
        }
    };

    /** 播放/暂停按钮的点击监听 */
    private OnClickListener mClickListener = new OnClickListener() {
        // Chooses pause or resume from mIsPlaying; exceptions from the player are printed and
        // leave the icon unchanged.
        @Override
        public void onClick(View v) {
            if (R.id.read_play_icon == v.getId()) {
                try {
                    if (mIsPlaying) {
                        mPlayBusService.pause();
                        updatePlayStatus(false);
                    } else {
                        mPlayBusService.resume();
                        updatePlayStatus(true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (R.id.rl_root_layout == v.getId()) {

            }
        }
    };

    /**
     * 静音模式的动态注册监听
     */
    private void registerReceiver() {
        // Called from init and from changeReadingMode with the same receiver object and the
        // volume-changed action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(mReadVolumeReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        // Unregister failures are caught and ignored, so detach completes even when the receiver
        // is not registered.
        if (mReadVolumeReceiver != null) {
            try {
                getContext().unregisterReceiver(mReadVolumeReceiver);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    private class ReadVolumeReceiver extends BroadcastReceiver {
        /**
         * After any volume change it reads the music stream level, and shows the mute toast once
         * when the level is 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mIsFirstSilentMode && current == 0) {
                    ToastUtils.showShortToast(getContext(), "静音模式");
                    mIsFirstSilentMode = false;
                }
            }
        }
    }

    /**
     * 检测媒体音量是否为0，如果是，则采取界面提示。
     */
    private void checkIsSilentMode() {
        // Runs once at construction, so a view opened while already muted shows the toast. After
        // that only the receiver can show it, and only if this call did not.
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (current == 0 && mIsFirstSilentMode) {
            ToastUtils.showShortToast(getContext(), "静音模式");
            mIsFirstSilentMode = false;
        }
    }

    /**
     * 音频播放流程的回调信息
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        // Statuses -1 and 7 stop polling, reset the song, show the play icon and bring back the
        // controls. Statuses 5, 6 and 8 only show the play icon, and 4 restarts polling and shows
        // pause; other values are ignored.
        @Override
        public void onStatusChange(final Song audio, int status) {
            switch (status) {
                case -1:
                case 7:
                    try {
                        stopRefresh();
                        mPlayBusService.resetSong();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updatePlayStatus(false);
                    showMore(true);
                    break;
                case 5:
                case 6:
                case 8:
                    updatePlayStatus(false);
                    break;
                case 4:
                    startRefresh(false);
                    updatePlayStatus(true);
                    break;

            }
        }
    };
    private SeekCompleteListener mSeekCompleteListener = new SeekCompleteListener() {

        @Override
        public void onSeekStart(long time) {
        }

        // After any seek, successful or not, the bar jumps to the current page's start time, the
        // labels refresh and polling restarts. The bubble hides unless the user is still pressing
        // the bar.
        @Override
        public void onSeekComplete(boolean success) {
            updatePosition(caculateProgressByIndex(mCurrentIndex), mProgressSeekBar.getMax());
            setProgressText(mCurrentIndex, mBookPathList.size(), "onSeekComplete..");
            startRefresh(false);
            if (!mProgressSeekBar.isPressed()) {
                mBubble.setVisibility(View.INVISIBLE);
            }
        }
    };
}
