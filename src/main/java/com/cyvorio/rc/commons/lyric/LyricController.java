/*
 * Holds the one current lyric and tells registered listeners about it. setLyric parses the file
 * synchronously under the object lock, then posts one UI-thread task that hands the result to
 * every listener. A newly added listener gets its own posted callback, which carries the lyric
 * current when that task runs. clearLyric and release drop the lyric without notifying anyone.
 */
package com.cyvorio.rc.commons.lyric;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.lyric.bean.Lyric;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class LyricController {

    /**
     * Null until a file is parsed, and again after a missing file, a failed parse, clearLyric or
     * release.
     */
    private Lyric mLyric;

    private Vector<LyricChangeListener> mLyricListener = new Vector<LyricChangeListener>();

    private static LyricController instance;

    private LyricController(){
    }

    public static LyricController getLyricController(){
        if(instance == null){
            instance = new LyricController();
        }
        return instance;
    }

    /**
     * Duplicates are not added again, but the first callback is posted even when the listener was
     * already registered.
     */
    public synchronized void addLyricListener(final LyricChangeListener listener) {
        if(!mLyricListener.contains(listener)){
            mLyricListener.add(listener);
        }
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                if (null != listener)
                    listener.onLyricChange(mLyric);
            }
        });

    }

    public synchronized void clearLyric(){
        mLyric = null;
    }

    public synchronized void release() {
        mLyric = null;
        mLyricListener.clear();
    }

    public synchronized void removeLyricListener(LyricChangeListener listener) {
        if(mLyricListener.contains(listener)){
            mLyricListener.remove(listener);
        }
    }

    public synchronized void setLyric(File file){
        if (null != file && file.exists()) {
            LyricParser parser = new LyricParser();
            mLyric = parser.paraLyricFile(file);
        } else {
            mLyric = null;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy so listeners can add or remove themselves during the
                // callback, and logs each exception so the remaining listeners are still called.
                Iterator<LyricChangeListener> iterator = new Vector<LyricChangeListener>(mLyricListener).iterator();
                while (iterator.hasNext()){
                    LyricChangeListener listener = iterator.next();
                    try {
                        listener.onLyricChange(mLyric);
                    }catch (Exception e){
                        LogUtil.e("LyricController", e);
                    }

                }
            }
        });

    }

    public Lyric getLyric() {
        return mLyric;
    }

}
