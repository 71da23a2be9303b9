/*
 * Plays looped background tracks and one-shot sounds on two MediaPlayers, and playSound hands its
 * requests to a Handler on a dedicated HandlerThread. Looped tracks are kept per fragment on a
 * stack. Only the top entry's URL is played, and clearing a fragment falls back to the track of
 * the entry beneath it. The looping is done by hand: the looper player's completion callback posts
 * the play command again while sound is on. Subclasses supply checkBeforePlay, which can block
 * playback for a fragment, and the on/off setting is stored in AppPreferences under PREF_SOUND_ON.
 */
package com.cyvorio.rc.commons.services.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.util.Stack;

public abstract class AudioServiceGradedImpl implements AudioServiceGraded {
    public static final int CMD_PLAY_LOOPER_SOUND = 1;
    public static final int CMD_PLAY_SOUND = 2;
    public static final String PREF_SOUND_ON = "isSoundOn";
    private static final String PREFIX_NET = "http";
    /**
     * Built when the class loads, using the app context, so BaseApp's context must be ready before
     * this class is first used; the concatenation turns the File into its path string.
     */
    private static final String PREFIX_APP_FILES_DIR = "" + BaseApp.getAppContext().getFilesDir();
    private static final String PREFIX_SD = "" + Environment.getExternalStorageDirectory();
    /**
     * Replaced in the constructor by the stored preference, which defaults to true.
     */
    private boolean mIsSoundOn = true;
    private boolean mIsPause = false;
    private Handler mIoHandler;
    private MediaPlayer mLooperPlayer;
    /**
     * Each entry is one fragment's looped track, and only the top entry is ever played; entries
     * are pushed only in playSound.
     */
    private Stack<AudioServiceBean> mAudioStack = new Stack<>();
    private MediaPlayer mTmpPlayer;
    /**
     * Caller-supplied listener that the fixed completion listener on mTmpPlayer forwards to, so it
     * can be swapped at any time without registering again.
     */
    private MediaPlayer.OnCompletionListener mTmpPlayCompletionListener;
    /**
     * Plays the top track again each time the looper player finishes, which is how background
     * tracks loop; with sound off the loop simply ends.
     */
    private MediaPlayer.OnCompletionListener mLooperCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (AudioServiceGradedImpl.this.isSoundOn()) {
                sendLooperMsg();
            }
        }
    };

    /**
     * Posts the top entry's URL as a looper command after dropping any pending one, so at most one
     * looper play is queued; does nothing when the stack is empty.
     */
    private void sendLooperMsg() {
        if (mAudioStack.size() <= 0) {
            return;
        }
        mIoHandler.removeMessages(CMD_PLAY_LOOPER_SOUND);
        Message msg = new Message();
        msg.what = CMD_PLAY_LOOPER_SOUND;
        msg.obj = mAudioStack.peek().audioUrl;
        mIoHandler.sendMessage(msg);
    }

    public AudioServiceGradedImpl() {
        HandlerThread thread = new HandlerThread("audio_thread_graded");
        thread.start();
        // Messages are handled on the audio_thread_graded thread, so the prepare and start calls
        // for queued requests run off the caller's thread.
        mIoHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessageImpl(msg);
            }
        };
        mLooperPlayer = new MediaPlayer();
        mLooperPlayer.setOnCompletionListener(mLooperCompletionListener);
        mTmpPlayer = new MediaPlayer();
        mTmpPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mTmpPlayCompletionListener != null) {
                    mTmpPlayCompletionListener.onCompletion(mediaPlayer);
                }
            }
        });
        mIsSoundOn = AppPreferences.getBoolean(PREF_SOUND_ON, true);
    }

    /**
     * Only the looper command checks the sound setting and the pause flag; one-shot sounds play
     * regardless of them.
     */
    private void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case CMD_PLAY_LOOPER_SOUND:
                if (!isSoundOn() || mIsPause) {
                    return;
                }
                playSoundImpl(mLooperPlayer, (String) msg.obj, true);
                break;
            case CMD_PLAY_SOUND:
                playSoundImpl(mTmpPlayer, (String) msg.obj, false);
                break;
        }
    }

    /**
     * Shared by both players: it stops and resets the player, then picks a data source from the
     * URL prefix. Paths under the app files directory or external storage, and anything starting
     * with http, go straight to setDataSource; any other string, such as sounds/click.mp3, is
     * opened as an asset. Any exception is printed and swallowed, leaving the player reset and
     * silent.
     */
    private void playSoundImpl(MediaPlayer player, String url, boolean isLooper) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The check uses the top stack entry even for one-shot sounds, so if the top fragment
            // is blocked, one-shots are silenced too.
            if (mAudioStack.size() > 0 && checkBeforePlay(mAudioStack.peek().fragmentName)) {
                return;
            }
            player.stop();
            player.reset();

            // A looped URL of none stops the current track without starting another, because the
            // player was already stopped and reset above.
            if (TextUtils.equals(url, "none") && isLooper) {
                return;
            }

            if (url.startsWith(PREFIX_APP_FILES_DIR) || url.startsWith(PREFIX_SD)) {
                player.setDataSource(url);
            } else if (url.startsWith(PREFIX_NET)) {
                player.setDataSource(url);
            } else {
                AssetManager am = BaseApp.getAppContext().getAssets();
                AssetFileDescriptor afd = am.openFd(url);
                player.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
            }
            // prepare is synchronous, so a network URL blocks the audio thread until the source is
            // ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A looped request needs a fragment name. For example, with fragment A on top playing a.mp3: a
     * call with A and b.mp3 replaces the URL and plays it; a call with B pushes a new entry; a
     * call with A and a.mp3 only sends the loop command again.
     */
    @Override
    public void playSound(String fragmentName, String url, boolean isLooper) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(fragmentName) && isLooper) {
            return;
        }
        if (checkBeforePlay(fragmentName)) {
            return;
        }
        if (checkBeforePlay(fragmentName)) {
            return;
        }
        if (isLooper) {
            // A new looped request cancels any earlier pause.
            mIsPause = false;
            if (mAudioStack.size() == 0 || (mAudioStack.size() > 0 && !TextUtils.equals(mAudioStack.peek().fragmentName, fragmentName))) {
                // The new entry's isPlaying starts as the current sound setting, which resume
                // reads later.
                mAudioStack.push(new AudioServiceBean(fragmentName, url, mIsSoundOn));
            } else if (mAudioStack.size() > 0 && TextUtils.equals(mAudioStack.peek().fragmentName, fragmentName) && !TextUtils.equals(mAudioStack.peek().audioUrl, url)) {
                mAudioStack.peek().audioUrl = url;
            } else {
                if (mAudioStack.size() > 0 && TextUtils.equals(mAudioStack.peek().fragmentName, fragmentName) && TextUtils.equals(mAudioStack.peek().audioUrl, url)) {
                    // 注意：这个地方需要清楚对应Handler的消息队列
                    sendLooperMsg();
                }
                return;
            }
            sendLooperMsg();
        } else {
            // Each one-shot replaces any one-shot still queued, so after rapid calls only the
            // newest one not yet handled plays.
            mIoHandler.removeMessages(CMD_PLAY_SOUND);
            Message msg = new Message();
            msg.what = CMD_PLAY_SOUND;
            msg.obj = url;
            mIoHandler.sendMessage(msg);
        }
    }

    /**
     * Returning true blocks playback for the named fragment; it is checked in playSound, in
     * playSoundImpl and in both resume paths.
     */
    public abstract boolean checkBeforePlay(String fragmentName);

    @Override
    public void clearSound(String fragmentName) {
        clearSound(fragmentName, true);
    }

    /**
     * Pops only when the top entry belongs to fragmentName; otherwise the stack stays as it is,
     * but the current track is still stopped. With playNext set and sound on, the new top track
     * plays directly on the calling thread rather than through the handler.
     */
    @Override
    public void clearSound(String fragmentName, boolean playNext) {
        mIoHandler.removeMessages(CMD_PLAY_LOOPER_SOUND);
        mTmpPlayer.pause();
        mLooperPlayer.stop();
        mLooperPlayer.reset();
        if (mAudioStack.size() > 0 && mAudioStack.peek() != null && TextUtils.equals(mAudioStack.peek().fragmentName, fragmentName)) {
            mAudioStack.pop();
        }
        if (playNext && mIsSoundOn && mAudioStack.size() > 0 && mAudioStack.peek() != null) {
            playSoundImpl(mLooperPlayer, mAudioStack.peek().audioUrl, true);
        }
    }

    /**
     * Drops queued loop plays and pauses the looper player where it is, so resume continues from
     * the same position; one-shot sounds are left alone.
     */
    @Override
    public void pause() {
        mIsPause = true;
        mIoHandler.removeMessages(CMD_PLAY_LOOPER_SOUND);
        mLooperPlayer.pause();
        if (mAudioStack.size() > 0 && mAudioStack.peek() != null) {
            mAudioStack.peek().isPlaying = false;
        }
    }

    /**
     * Restarts only an entry marked as not playing. An entry pushed while sound was on starts out
     * marked as playing, so resume does nothing for it until pause has cleared the flag.
     */
    @Override
    public void resume() {
        mIsPause = false;
        if (!mIsSoundOn) {
            return;
        }
        if (mAudioStack.size() > 0 && mAudioStack.peek() != null && !mAudioStack.peek().isPlaying) {
            if (checkBeforePlay(mAudioStack.peek().fragmentName)) {
                return;
            }
            mLooperPlayer.start();
            mAudioStack.peek().isPlaying = true;
        }
    }

    /**
     * Restarts the looper player only when the top entry belongs to the activity's top fragment.
     * For an activity that is not a NavigateActivity the name stays null, and no entry has a null
     * name, because playSound refuses looped requests without a fragment name. Unlike resume, this
     * ignores the pause flag and the isPlaying mark.
     */
    @Override
    public void tryToResume(Activity activity) {
        if (!mIsSoundOn) {
            return;
        }
        if (activity == null) {
            return;
        }
        String curFragmentName = null;
        if (activity instanceof NavigateActivity) {
            BaseSubFragment topFragment = (BaseSubFragment) ((NavigateActivity) activity).getTopFragment();
            if (topFragment == null) {
                return;
            }
            curFragmentName = topFragment.getClass().getName();
        }
        if (mAudioStack.size() > 0 && mAudioStack.peek() != null && TextUtils.equals(mAudioStack.peek().fragmentName, curFragmentName)) {
            if (checkBeforePlay(mAudioStack.peek().fragmentName)) {
                return;
            }
            mLooperPlayer.start();
            mAudioStack.peek().isPlaying = true;
        }
    }

    /**
     * The setting is written to preferences before it is applied, so it survives restarts; turning
     * sound on calls resume and turning it off calls pause.
     */
    @Override
    public void setSoundOn(boolean isSoundOn) {
        AppPreferences.setBoolean(PREF_SOUND_ON, isSoundOn);
        mIsSoundOn = isSoundOn;
        if (mIsSoundOn) {
            resume();
        } else {
            pause();
        }
    }

    @Override
    public boolean isSoundOn() {
        return mIsSoundOn;
    }

    /**
     * Stops both players and forgets all entries, so the next looped request starts a fresh stack.
     */
    @Override
    public void releaseAll() {
        mLooperPlayer.stop();
        mTmpPlayer.stop();
        mAudioStack.clear();
    }

    @Override
    public void setTmpPlayCompleteListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mTmpPlayCompletionListener = onCompletionListener;
    }
}
