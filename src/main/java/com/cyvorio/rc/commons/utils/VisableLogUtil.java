/*
 * Tracks registered views by key and logs an exposure event the first time each becomes visible.
 * sendInitLogEvent first wipes all registrations and state, then after 300 ms on the UI thread
 * scans the views registered since that reset. Each scan moves a key between the visible and gone
 * maps according to getLocalVisibleRect. A key reaches BoxLogUtils.onEvent at most once until
 * clearLogData or a reset empties mLoggedView. sendLogGioEvent does the same bookkeeping without
 * sending events, and all maps are static and shared by every caller.
 */
package com.cyvorio.rc.commons.utils;

import android.graphics.Rect;
import android.view.View;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;
import java.util.Iterator;

public class VisableLogUtil {
    private static HashMap<String, View> mObserViews;
    private static HashMap<String, View> mVisableViews;
    private static HashMap<String, View> mGoneViews;
    /**
     * Keys already reported; blocks a second event for the same key.
     */
    private static HashMap<String, View> mLoggedView;
    private static HashMap<String, HashMap<String, String>> mLogParms;
    private static HashMap<String, String> mActionCodes;
    private static int[] location;
    private static Rect mScreenRect;

    private static int mScreenHeight;
    private static int mScreenWidth;

    public static void setScreenInfo(int screenWidth, int screenHeight) {
        mScreenHeight = screenHeight;
        mScreenWidth = screenWidth;
    }

    static{
        mObserViews = new HashMap<>();
        mVisableViews = new HashMap<>();
        mGoneViews = new HashMap<>();
        mLoggedView = new HashMap<>();
        mLogParms = new HashMap<>();
        mActionCodes = new HashMap<>();
        location = new int[2];
    }

    /**
     * The first registration for a key wins: later calls with that key keep the earlier view,
     * action code and params until a reset clears them.
     */
    public static void addObserView(String key, String actionCode, HashMap<String, String> parms, View view) {
        if(!mObserViews.containsKey(key)){
            mObserViews.put(key, view);
        }
        if(!mActionCodes.containsKey(key)){
            mActionCodes.put(key, actionCode);
        }
        if(!mLogParms.containsKey(key)){
            mLogParms.put(key, parms);
        }
    }

    /**
     * Drops the registrations as well as the per-scan state, unlike clearLogData.
     */
    private static void resetLogView(){
        mObserViews.clear();
        mLogParms.clear();
        mActionCodes.clear();
        clearLogData();
    }

    /**
     * Forgets visibility and logged status but keeps the registrations, so the next scan logs
     * every currently visible key again.
     */
    public static void clearLogData() {
        mVisableViews.clear();
        mGoneViews.clear();
        mLoggedView.clear();
    }
    /**
     * Registrations made before this call are discarded; only views added after the reset and
     * before the delayed scan are checked.
     */
    public static void sendInitLogEvent(){
        resetLogView();
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLogEvent();
            }
        }, 300);
    }

    public static void sendInitLogGioEvent(){
        resetLogView();
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendLogGioEvent();
            }
        }, 300);
    }

    public static void sendLogEvent() {

        Iterator<String> iterator = mObserViews.keySet().iterator();

        while(iterator.hasNext()){
            String key = iterator.next();
            View view = mObserViews.get(key);
            if(view == null) {
                continue;
            }
            view.getLocationInWindow(location);
            mScreenRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
            // getLocalVisibleRect overwrites mScreenRect with the shown part of the view and
            // returns false when none of it is on screen.
            boolean visable = view.getLocalVisibleRect(mScreenRect);
            if (visable) {
                // Only a change from gone or unseen to visible counts; a key already in
                // mVisableViews is skipped, so staying visible across scans fires nothing.
                if (!mVisableViews.containsKey(key)) {
                    mGoneViews.remove(key);
                    mVisableViews.put(key, view);
                    // Trace: visible, so logged; scrolled away, so moved to mGoneViews; back in
                    // view, so it re-enters mVisableViews but mLoggedView blocks a second event.
                    if (!mLoggedView.containsKey(key)) {
                        HashMap<String, String> parms = mLogParms.get(key);
                        BoxLogUtils.onEvent(mActionCodes.get(key), parms, false);
                        mLoggedView.put(key, view);
                    }
                }
            } else {
                if (!mGoneViews.containsKey(key)) {
                    mVisableViews.remove(key);
                    mGoneViews.put(key, view);
                }
            }
        }
    }

    /**
     * Same transitions as sendLogEvent, and it marks keys in mLoggedView without calling
     * BoxLogUtils, so a later sendLogEvent without clearLogData never reports those keys.
     */
    public static void sendLogGioEvent() {

        Iterator<String> iterator = mObserViews.keySet().iterator();

        while(iterator.hasNext()){
            String key = iterator.next();
            View view = mObserViews.get(key);
            if(view == null) {
                continue;
            }
            view.getLocationInWindow(location);
            mScreenRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
            boolean visable = view.getLocalVisibleRect(mScreenRect);
            if (visable) {
                if (!mVisableViews.containsKey(key)) {
                    mGoneViews.remove(key);
                    mVisableViews.put(key, view);
                    if (!mLoggedView.containsKey(key)) {
                        mLoggedView.put(key, view);
                    }
                }
            } else {
                if (!mGoneViews.containsKey(key)) {
                    mVisableViews.remove(key);
                    mGoneViews.put(key, view);
                }
            }
        }
    }
}
