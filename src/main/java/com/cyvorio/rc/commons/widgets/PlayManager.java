/*
 * Keeps one shared player controller that holds a list of course sections and a current section,
 * turns the current section into a Song for the player bus service, and reacts to that service's
 * status and progress callbacks. A caller sets the list and current section, then play() starts
 * either a downloaded file or an authenticated network URL. Status 3 triggers a seek to the
 * position saved in SectionTable. Status 4 starts a once-per-second position poll on the main
 * thread, and every progress tick writes the position back to SectionTable and applies the VIP
 * trial limit. Play and pause are also reported to the server on a thread pool, and a global
 * unload broadcast drops the shared instance.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.rc.commons.bean.PunchInfo;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.database.bean.SectionItem;
import com.cyvorio.rc.commons.database.tables.SectionTable;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.StudyLogUtils;
import com.cyvorio.rc.commons.xutils.ThreadPoolManager;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.VipTrialUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放管理中心
 */
public class PlayManager {
    private static final String LOG_TAG = PlayManager.class.getName();
    /**
     * Shared instance, cleared by the unload broadcast so that the next getPlayManager call builds
     * a fresh one.
     */
    private static PlayManager mPlayManager;
    /**
     * Context from the first getPlayManager call; the constructor needs it to look up the player
     * bus service, so it must be set before the constructor runs.
     */
    private static Context mContext;

    private static final int MSG_REFRESH = 1;
    private static final int MSG_SEEK_TO = 2;
    /**
     * When true, the MSG_REFRESH loop ends at its next tick instead of posting another; most
     * non-playing statuses set it.
     */
    private boolean mIsStopRefresh = false;
    /**
     * mIsPlaying and mIsBuffing are cleared on every accepted status change; only status 4 sets
     * mIsPlaying and only status 2 sets mIsBuffing.
     */
    private boolean mIsPlaying = false;
    private boolean mIsBuffing = false;

    /**
     * Last known play position in milliseconds; progress ticks and seekToLastPosition write it,
     * and the pause report and SectionTable rows read it.
     */
    private long mCurrentPosition;
    /**
     * Elapsed-realtime milliseconds at the last status 4, the base for listen-time calculations.
     */
    private long mStartTime;
    /**
     * Set in milliseconds on status 7 and recomputed in seconds by notifyServerPause, which is the
     * value sent to the server.
     */
    private long mListenTime;

    private final PlayerBusService mPlayerBusService;
    /**
     * A copy-on-write list lets a listener add or remove listeners while notifySectionChange is
     * iterating without a ConcurrentModificationException.
     */
    private final List<OnSectionChangeListener> mSectionChangeListenerList = new CopyOnWriteArrayList<>();

    /**
     * Last status accepted from the player bus, starting at 1; setCurrentSection reads it to
     * decide whether to report a pause first.
     */
    private int mStatus = 1;

    private long mTotalDuration;
    /**
     * When non-empty, the pause report carries it and returns a PunchInfo, and on status 7 a
     * status-1 section notifies completion instead of advancing.
     */
    private String mPunchId;

    /**
     * 是否播放过非本地音频
     */
    private boolean mIsNetSongPlayed = false;

    /**
     * 所有小节的列表
     */
    private List<Section> mSectionList = new ArrayList<>();
    /**
     * 当前的小节
     */
    private Section mCurrentSection;
    /**
     * Position of mCurrentSection in mSectionList; only setCurrentSection recomputes it, and it
     * falls back to 0 when the section is not found.
     */
    private int mCurrentIndex;
    private boolean mHasError;
    /**
     * Bound to the main looper, so refresh ticks and the seek after status 3 run on the UI thread
     * whatever thread delivered the status.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    if (mIsStopRefresh) {
                        return;
                    }

                    // Each tick asks for the position and then reposts itself one second later;
                    // the chain stops once mIsStopRefresh is set or stopRefresh removes the
                    // pending message.
                    fetchPosition();

                    final Message message = mHandler.obtainMessage(MSG_REFRESH);
                    mHandler.sendMessageDelayed(message, 1000);
                    break;
                case MSG_SEEK_TO:
                    seekToLastPosition();
                    break;
                default:
                    break;
            }
        }
    };
    private final ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {

        @Override
        public void onDownloadProgressChange(final int percent, final long secondaryDuration) {
        }

        @Override
        public void onPlayProgressChange(final long position, final long duration) {
            // Progress ticks persist playback state for the current section; ticks that arrive
            // while no section is current are ignored.
            LogUtil.e(LOG_TAG, "onPlayProgressChange: " + position);
            if (mCurrentSection != null) {
                mCurrentPosition = position;
                // The player reports milliseconds, while the trial counter works in whole seconds,
                // for example 65432 ms becomes 65.
                VipTrialUtils.calculateVipTrialTimes(position / 1000, duration / 1000);
                // Once the trial is used up, a section with status 0 is paused on every tick, and
                // resume() refuses such a section too.
                if (VipTrialUtils.isTrialFinish() && mCurrentSection.status == 0) {
                    pause();
                }
                // Every tick upserts the position together with an elapsed-realtime stamp;
                // seekToLastPosition reads this row back on the next prepare.
                SectionItem sectionItem = new SectionItem(mCurrentSection.courseId, mCurrentSection.sectionId, mCurrentSection.audioUrl, mCurrentPosition, SystemClock.elapsedRealtime());
                DataBaseManager.getDataBaseManager().getTable(SectionTable.class).addOrUpdateSection(sectionItem);
            }
        }
    };
    private final SeekCompleteListener mSeekCompleteListener = new SeekCompleteListener() {

        // Seek callbacks are received but not acted on.
        @Override
        public void onSeekComplete(final boolean success) {
        }

        @Override
        public void onSeekStart(final long position) {
        }
    };
    private final PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(final Song song, final int status) {
            // Without a current section, status changes are dropped and mStatus stays as it was.
            if (mCurrentSection == null) {
                return;
            }
            // ignore status changes of songs other than the current section
            if (song != null) {
                String url = "";
                // A network song is matched on its URL with everything from the first '?' onward
                // removed; a local song is matched on the download manager's path for the current
                // section; a null song is always accepted.
                if (!TextUtils.isEmpty(song.getUrl())) {
                    if (song.getUrl().contains("?")) {
                        url = song.getUrl().split("\\?")[0];
                    }
                    if (!TextUtils.equals(url, mCurrentSection.audioUrl)) {
                        return;
                    }
                } else if (song.getLocalFile() != null && !TextUtils.isEmpty(song.getLocalFile().getAbsolutePath())) {
                    if (!TextUtils.equals(song.getLocalFile().getAbsolutePath(), ListenDownloadManager.getLocalPathIfExit(mCurrentSection.sectionId))) {
                        return;
                    }
                }
            }
            LogUtil.e("PlayManager", "status: " + status);
            // The flags are cleared before the switch so that only the matching case sets them
            // again.
            mStatus = status;
            mIsPlaying = false;
            mIsBuffing = false;
            switch (status) {
                case -1:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(-1));
                    mIsStopRefresh = true;
                    // Status -1 stops polling and forwards an error to the observer.
                    mPlayStatusOberver.notifyError();
                    break;
                case 0:
                    mIsStopRefresh = true;
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(0));
                    break;
                case 1:
                    mIsStopRefresh = true;
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(1));
                    break;
                case 2:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(2));
                    mIsBuffing = true;
                    mIsStopRefresh = true;
                    mPlayStatusOberver.notifyBuffering();
                    break;
                case 3:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(3));
                    mPlayStatusOberver.notifyPrepared();
                    // On status 3 the seek is posted to the handler rather than run inline, so the
                    // database read and seek happen on the main thread.
                    mHandler.sendEmptyMessage(MSG_SEEK_TO);
                    break;
                case 4:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(4));
                    mIsPlaying = true;
                    // Status 4 stamps the start time that listen time is measured from and starts
                    // the one-second position poll.
                    mStartTime = SystemClock.elapsedRealtime();
                    mPlayStatusOberver.notifyPlaying();
                    startRefresh();
                    break;
                case 5:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(5));
                    mIsStopRefresh = true;
                    mPlayStatusOberver.notifyPause();
                    break;
                case 6:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(6));
                    break;
                case 7:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(7));
                    mIsStopRefresh = true;
                    // Status 7 computes the listen time, then stores position 0 so that the next
                    // prepare of this section seeks back to the start.
                    mListenTime = SystemClock.elapsedRealtime() - mStartTime;
                    recordPlayComplete();
                    // A status-1 section with no punch id moves on through playNext; every other
                    // case only reports completion to the observer.
                    if (mCurrentSection.status == 1) {
                        if (TextUtils.isEmpty(mPunchId)) {
                            playNext();
                        } else {
                            mPlayStatusOberver.notifyCompleted();
                        }
                    } else {
                        mPlayStatusOberver.notifyCompleted();
                    }
                    if (mCurrentSection.status == 2) {
                        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
                        Utils.getLoginUser();
                    }
                    break;
                case 8:
                    LogUtil.e(LOG_TAG, "status: " + StatusCode.getStatusLabel(8));
                    break;
                default:
                    break;
            }
        }
    };
    private final PlayStatusObserver mPlayStatusOberver = new PlayStatusObserver();
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // On the unload action, detaches the status listener and this receiver and clears the
            // shared instance, so getPlayManager builds a new one next time.
            if (intent != null && intent.getAction().equals("action_buke_listening_manager_unload")) {
                mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
                MsgCenter.unRegisterGlobalReceiver(mBroadcastReceiver);
                mPlayManager = null;
            }
        }

    };

    /**
     * Registers the three internal listeners only when the "player_bus" service is found; the
     * global receiver is registered in every case.
     */
    private PlayManager() {
        mPlayerBusService = (PlayerBusService) mContext.getSystemService("player_bus");
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().addSeekCompleteListener(mSeekCompleteListener);
        }
        MsgCenter.registerGlobalReceiver(mBroadcastReceiver, new IntentFilter("action_buke_listening_manager_unload"));
    }

    /**
     * Double-checked locking creates the instance once; a context passed after the first creation
     * is ignored.
     */
    public static PlayManager getPlayManager(final Context context) {
        if (mPlayManager == null) {
            synchronized (PlayManager.class) {
                if (mPlayManager == null) {
                    mContext = context;
                    mPlayManager = new PlayManager();
                }
            }
        }
        return mPlayManager;
    }

    /**
     * Stores the caller's list itself, so later changes on either side are shared; mCurrentIndex
     * is not recomputed here.
     */
    public void setSectionList(final List<Section> sectionList) {
        this.mSectionList = sectionList;
    }

    public void setPunchId(final String id) {
        this.mPunchId = id;
    }

    /**
     * Copies status from each incoming section onto the stored section with the same sectionId;
     * incoming sections with no match are ignored.
     */
    public void notifyStatusChange(final List<Section> sectionList) {
        for (final Section section : sectionList) {
            for (final Section section1 : mSectionList) {
                if (section.sectionId.equals(section1.sectionId)) {
                    section1.status = section.status;
                }
            }
        }
    }

    public List<Section> getSectionList() {
        return mSectionList;
    }

    public void setCurrentSection(Section section) {
        // If the player is at status 4 or 7, a pause is reported for the outgoing section before
        // the switch, while getCurrentSection still returns it.
        int playStatus = getStatus();
        LogUtil.e(LOG_TAG, "setCurrentSection status: " + playStatus);
        if (playStatus == 4 || playStatus == 7) {
            notifyServerPause(null);
        }

        // Passing the same sectionId again changes nothing beyond that pause report; only a
        // different section updates the index and notifies section listeners.
        if (mCurrentSection == null || !TextUtils.equals(mCurrentSection.sectionId, section.sectionId)) {
            mCurrentSection = section;
            if (mSectionList != null && mSectionList.size() > 0) {
                mCurrentIndex = getCurrentPlayingIndex(mCurrentSection);
            }
            notifySectionChange();
        }
    }

    public Section getCurrentSection() {
        return mCurrentSection;
    }

    /**
     * 初始化状态
     */
    public void reset() {
        // Failures from the service are printed and swallowed, as in the other player calls.
        try {
            mPlayerBusService.resetSong();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        // Pauses the graded background audio so the two players do not play together, then reports
        // the play to the server before building the song.
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        audioService.pause();
        LogUtil.e("PlayManager", "play");
        notifyServerPlay();
        if (mCurrentSection == null) {
            return;
        }
        try {
            // A downloaded file is preferred; only when no local path exists is the authenticated
            // network URL used and mIsNetSongPlayed set.
            String localPathIfExit = ListenDownloadManager.getLocalPathIfExit(mCurrentSection.sectionId);
            String netAudioUrl = localPathIfExit;
            if (TextUtils.isEmpty(localPathIfExit)) {
                mIsNetSongPlayed = true;
                netAudioUrl = StringUtils.getAuthAudioUrl(mCurrentSection.sectionId, mCurrentSection.audioUrl);
            }
            Song song;
            // A network song is built with true and its URL, and a local song with false and its
            // file path.
            if (TextUtils.isEmpty(localPathIfExit)) {
                song = new Song(true, netAudioUrl, "");
            } else {
                song = new Song(false, "", localPathIfExit);
            }
            mPlayerBusService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        // The server pause report and the shared preference flag are updated only while playing or
        // buffering; the player pause is requested in every case.
        if (mIsPlaying || mIsBuffing) {
            notifyServerPause(null);
            AppPreferences.setBoolean("buke_listen_is_song_playing", false);
        }
        try {
            mPlayerBusService.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void logout() {
        // Clearing also empties the list the caller passed to setSectionList; mCurrentIndex keeps
        // its old value.
        pause();
        mCurrentSection = null;
        mSectionList.clear();
    }

    public String getUserLastestListenSectionId() {
        // Returns the sectionId of the row SectionTable reports as most recent, or null when there
        // is none.
        SectionItem sectionItem = DataBaseManager.getDataBaseManager().getTable(SectionTable.class).getUserLastestListen();
        return sectionItem != null ? sectionItem.sectionId : null;
    }

    public void resume() {
        // Applies the same trial rule as the progress listener: a status-0 section cannot resume
        // after the trial ends.
        if (VipTrialUtils.isTrialFinish() && mCurrentSection.status == 0) {
            return;
        }
        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        audioService.pause();
        notifyServerPlay();
        try {
            mPlayerBusService.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playLoopNext() {
        try {
            if (mSectionList != null && mSectionList.size() > 0) {
                // Wraps to the start: with 5 sections and index 4, (4 + 1) % 5 selects index 0.
                setCurrentSection(mSectionList.get((mCurrentIndex + 1) % mSectionList.size()));
                play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves forward without wrapping; at the last section, or when the next section has status 0
     * and no trial is available, it reports completion instead of skipping ahead.
     */
    public void playNext() {
        pause();
        mIsStopRefresh = true;
        LogUtil.e(LOG_TAG, mCurrentIndex + "");
        if (mSectionList.size() > 0 && mCurrentIndex + 1 < mSectionList.size()) {
            final Section nextSection = mSectionList.get(mCurrentIndex + 1);
            if (nextSection.status == 0 && !VipTrialUtils.canTrialVip()) {
                mPlayStatusOberver.notifyCompleted();
            } else {
                setCurrentSection(nextSection);
                play();
            }
        } else {
            mPlayStatusOberver.notifyCompleted();
        }

    }

    public void playLoopLast() {
        try {
            if (mSectionList != null && mSectionList.size() > 0) {
                // A local copy of the index is used so the field changes only through
                // setCurrentSection; with 5 sections and index 0 it becomes 5 and then 4, the last
                // section.
                int mCurrentIndex = this.mCurrentIndex;
                if (mCurrentIndex - 1 == -1) {
                    mCurrentIndex = mSectionList.size();
                }
                mCurrentIndex--;
                setCurrentSection(mSectionList.get(mCurrentIndex));
                play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At the first section, or when the previous section is locked by the same status and trial
     * rule, this only pauses and reports nothing.
     */
    public void playLast() {
        pause();
        mIsStopRefresh = true;
        LogUtil.e(LOG_TAG, mCurrentIndex + "");
        if (mCurrentIndex - 1 >= 0) {
            final Section lastSection = mSectionList.get(mCurrentIndex - 1);
            if (lastSection.status != 0 || VipTrialUtils.canTrialVip()) {
                setCurrentSection(lastSection);
                play();
            }
        }
    }

    public void playTrackList() {

    }

    /**
     * Linear search by sectionId that returns 0 when nothing matches, so an unknown section counts
     * as the first.
     */
    private int getCurrentPlayingIndex(final Section currentSection) {
        int index = 0;
        for (int i = 0; i < mSectionList.size(); i++) {
            if (TextUtils.equals(mSectionList.get(i).sectionId, currentSection.sectionId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getCurrentPlayingIndex() {
        return mCurrentIndex;
    }

    public void fetchPosition() {
        LogUtil.e(LOG_TAG, "fetchPosition");
        try {
            // A position is requested only while mIsPlaying is set, so ticks during buffering or
            // pause do nothing.
            if (mIsPlaying) {
                mPlayerBusService.getPosition(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long position) {
        // Every manual seek resets the remaining trial time before asking the player to move.
        VipTrialUtils.resetTrialTimeLeft();
        try {
            mPlayerBusService.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public boolean isBuffing() {
        return mIsBuffing;
    }

    public boolean isNetSongPlayed() {
        return mIsNetSongPlayed;
    }

    public void setNetSongPlayed(final boolean isNetSongPlayed) {
        this.mIsNetSongPlayed = isNetSongPlayed;
    }

    public boolean hasPrevious() {
        // Both checks look only at the index: hasPrevious is false at index 0, and hasNext is
        // false for an empty list or at the last index.
        return mCurrentIndex != 0;
    }

    public boolean hasNext() {
        return mSectionList.size() != 0 && mCurrentIndex != mSectionList.size() - 1;
    }

    public Section getPreviousSection() {
        // Bounds checks make these return null instead of throwing at either end of the list.
        if (mCurrentIndex > 0 && mCurrentIndex < mSectionList.size()) {
            return mSectionList.get(mCurrentIndex - 1);
        } else {
            return null;
        }
    }

    public Section getNextSection() {
        if (mCurrentIndex >= 0 && mCurrentIndex < mSectionList.size() - 1) {
            return mSectionList.get(mCurrentIndex + 1);
        } else {
            return null;
        }
    }

    public void seekToLastPosition() {
        LogUtil.e(LOG_TAG, "seekToLastPosition");
        // Prefers the stored database position, which is 0 after a completion, and otherwise uses
        // the section's listenTime if it is positive; with neither, no seek is made.
        if (mCurrentSection != null) {
            SectionItem item = DataBaseManager.getDataBaseManager().getTable(SectionTable.class).querySection(mCurrentSection.sectionId);
            LogUtil.e(LOG_TAG, "seekToLastPosition sectionId: " + mCurrentSection.sectionId);
            if (item != null) {
                try {
                    LogUtil.e(LOG_TAG, "db last position: " + item.position);
                    mCurrentPosition = item.position;
                    mPlayerBusService.seekTo(item.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mCurrentSection.listenTime > 0) {
                try {
                    mPlayerBusService.seekTo(mCurrentSection.listenTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public void notifyPlayStatusChange(final Song song, final int status) {
        // Broadcasts a status through the bus observer, so every registered status listener, this
        // class's own included, receives it.
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().notifyPlayStatusChange(song, status);
        }
    }

    /**
     * These methods pass listeners straight to the bus observer, next to the internal listeners
     * this class registers.
     */
    public void addOnPlayProgressChanggeListener(final ProgressChangeListener listener) {
        mPlayerBusService.getPlayerBusServiceObserver().addProgressChangeListener(listener);
    }

    public void removeOnPlayProgressChangeListener(final ProgressChangeListener progressChangeListener) {
        mPlayerBusService.getPlayerBusServiceObserver().removeProgressChangeListener(progressChangeListener);
    }

    public void addOnStateChangeListener(final PlayStatusChangeListener listener) {
        mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(listener);
    }

    public void removeOnStateChangeListener(final PlayStatusChangeListener listener) {
        mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(listener);
    }

    public void addOnSeeckChangeListener(final SeekCompleteListener listener) {
        mPlayerBusService.getPlayerBusServiceObserver().addSeekCompleteListener(listener);
    }

    public void removeOnSeeckChangeListener(final SeekCompleteListener listener) {
        mPlayerBusService.getPlayerBusServiceObserver().removeSeekCompleteListener(listener);
    }

    public void notifyServerPlay() {
        // Captures the current section at call time; on the pool it logs an event with hasbought
        // set to "1" only for status 1, then posts the sectionId to the play URL.
        final Section section = getCurrentSection();
        if (section != null) {
            ThreadPoolManager.getInstance().startRunnable(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(LOG_TAG, "notifyServerPlay");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("hasbought", section.status == 1 ? "1" : "0");
                    BoxLogUtils.onEvent("bktsj_bfsc", map, false);
                    if (!TextUtils.isEmpty(section.sectionId)) {
                        String playUrl = CommonOnlineServices.getNotifyPlayUrl(section.sectionId);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = CommonOnlineServices.createCommonJsonObj();
                            jsonObject.put("sectionId", section.sectionId);
                            new DataAcquirer<BaseObject>().post(playUrl, jsonObject.toString(), new BaseObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void notifyServerPause(final PunchListener listener) {
        final Section section = getCurrentSection();
        if (section != null) {
            // Listen time is computed on the calling thread in seconds since the last status 4,
            // and the study log receives the position in seconds.
            mListenTime = (SystemClock.elapsedRealtime() - mStartTime) / 1000L;
            if (!TextUtils.isEmpty(section.sectionId)) {
                StudyLogUtils.onEvent(2, section.courseId, section.sectionId, mCurrentPosition / 1000);
            }
            ThreadPoolManager.getInstance().startRunnable(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(LOG_TAG, "notifyServerPause");
                    if (!TextUtils.isEmpty(section.sectionId)) {
                        String pauseUrl = CommonOnlineServices.getNotifyEndUrl(section.sectionId);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = CommonOnlineServices.createCommonJsonObj();
                            jsonObject.put("sectionId", section.sectionId);
                            jsonObject.put("listenTime", mListenTime);
                            jsonObject.put("listenPosition", mCurrentPosition);
                            // The signature is the MD5 of the sectionId, the Unix time in seconds
                            // and a fixed suffix, and that same timestamp is sent with it.
                            long millis = System.currentTimeMillis() / 1000L;
                            String sign = section.sectionId + millis + "bookerListen";
                            sign = MD5Util.encode(sign);
                            jsonObject.put("timeStamp", millis);
                            jsonObject.put("sign", sign);
                            // With a punch id, the response is parsed as PunchInfo and passed to
                            // the listener on the pool thread, not on the main thread.
                            if (!TextUtils.isEmpty(mPunchId)) {
                                jsonObject.put("punchId", mPunchId);
                                PunchInfo punchInfo = new DataAcquirer<PunchInfo>().post(pauseUrl, jsonObject.toString(), new PunchInfo());
                                if (listener != null) {
                                    listener.onPunch(punchInfo);
                                }
                            } else {
                                new DataAcquirer<BaseObject>().post(pauseUrl, jsonObject.toString(), new BaseObject());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Upserts the current position for the current section; mCurrentSection must be non-null.
     */
    private void recordPlayStart() {
        SectionItem sectionItem = new SectionItem(mCurrentSection.courseId, mCurrentSection.sectionId, mCurrentSection.audioUrl, mCurrentPosition, SystemClock.elapsedRealtime());
        DataBaseManager.getDataBaseManager().getTable(SectionTable.class).addOrUpdateSection(sectionItem);
    }

    private void recordPlayComplete() {
        // Position 0 makes the next seekToLastPosition start this section from the beginning.
        SectionItem sectionItem = new SectionItem(mCurrentSection.courseId, mCurrentSection.sectionId, mCurrentSection.audioUrl, 0, SystemClock.elapsedRealtime());
        LogUtil.e(LOG_TAG, "recordPlayComplete: " + sectionItem);
        DataBaseManager.getDataBaseManager().getTable(SectionTable.class).addOrUpdateSection(sectionItem);
    }

    public void startRefresh() {
        // Pending ticks are removed before one is scheduled, so repeated calls keep a single loop,
        // and its first tick comes one second later.
        mIsStopRefresh = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        }
    }

    public void stopRefresh() {
        mIsStopRefresh = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH);
        }
    }

    /**
     * The list accepts duplicates, so a listener added twice is called twice by
     * notifySectionChange.
     */
    public void addOnSectionChangeListener(final OnSectionChangeListener l) {
        if (mSectionChangeListenerList != null) {
            mSectionChangeListenerList.add(l);
        }
    }

    public void removeOnSectionChangeListener(final OnSectionChangeListener l) {
        if (mSectionChangeListenerList != null) {
            mSectionChangeListenerList.remove(l);
        }
    }

    /**
     * Runs synchronously on the thread that called setCurrentSection.
     */
    public void notifySectionChange() {
        for (final OnSectionChangeListener sectionChangeListener : mSectionChangeListenerList) {
            sectionChangeListener.onSectionChange();
        }
    }

    public PlayStatusObserver getPlayStatusOberver() {
        return mPlayStatusOberver;
    }

    /**
     * removePlayerBusListener and addPlayerBusListener detach and reattach the same three internal
     * listeners, for example around a temporary handover of the player.
     */
    public void removePlayerBusListener() {
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().removeProgressChangeListener(mProgressChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().removeSeekCompleteListener(mSeekCompleteListener);
        }
    }

    public void addPlayerBusListener() {
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
            mPlayerBusService.getPlayerBusServiceObserver().addSeekCompleteListener(mSeekCompleteListener);
        }
    }

    /**
     * Called on the thread-pool thread with the PunchInfo parsed from the pause response.
     */
    public interface PunchListener {
        void onPunch(PunchInfo errorInfo);
    }

    public interface OnSectionChangeListener {
        void onSectionChange();
    }
}
