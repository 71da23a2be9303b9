/*
 * Keeps three separate listener lists, for study-card, pieces and coin updates. Each notify method
 * calls every listener of its kind. Each list is created on first add, so the remove and notify
 * methods first allow for a null list. Listeners are called synchronously, on whatever thread
 * calls notify, in the order they were added.
 */
package com.cyvorio.rc.commons.services.card;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 答题卡服务的一个监听器
 */
public class CardServiceObserver {

    /**
     * Stays null until the first add; a null list and an empty one both mean no listeners.
     */
    private List<CardInfoUpdateListener> mCardInfoUpdateListeners;
    private List<PiecesInfoUpdateListener> mPiecesInfoUpdateListeners;
    private List<CoinsInfoUpdateListener> mCoinsInfoUpdateListener;

    /**
     * Duplicates, judged by equals, are ignored, so adding the same listener twice still gives one
     * callback per notify. A null listener can be stored, and notify skips it.
     */
    public void addCardInfoUpdateListener(CardInfoUpdateListener listener) {
        if (mCardInfoUpdateListeners == null) {
            mCardInfoUpdateListeners = new ArrayList<CardInfoUpdateListener>();
        }
        if (!mCardInfoUpdateListeners.contains(listener)) {
            mCardInfoUpdateListeners.add(listener);
        }
    }

    /**
     * Removing a null listener, or any listener before the first add, does nothing.
     */
    public void removeCardInfoUpdateListener(CardInfoUpdateListener listener) {
        if (listener == null) {
            return;
        }

        if (mCardInfoUpdateListeners == null) {
            return;
        }

        if (mCardInfoUpdateListeners.contains(listener)) {
            mCardInfoUpdateListeners.remove(listener);
        }
    }

    public void notifyCardInfoChanged() {
        if (mCardInfoUpdateListeners == null || mCardInfoUpdateListeners.size() <= 0) {
            return;
        }

        // Walks the live list by index and calls each non-null entry once.
        for (int i = 0; i < mCardInfoUpdateListeners.size(); i++) {
            CardInfoUpdateListener listener = mCardInfoUpdateListeners.get(i);
            if (listener != null) {
                listener.OnStudyCardCountUpdated();
            }
        }
    }

    /**
     * Follows the same rules as the card-info methods: the list is created lazily, duplicates are
     * ignored and null entries are skipped on notify.
     */
    public void addPiecesInfUpdateListener(PiecesInfoUpdateListener listener) {
        if (mPiecesInfoUpdateListeners == null) {
            mPiecesInfoUpdateListeners = new ArrayList<PiecesInfoUpdateListener>();
        }
        if (!mPiecesInfoUpdateListeners.contains(listener)) {
            mPiecesInfoUpdateListeners.add(listener);
        }
    }

    public void removePiecesInfoUpdateListener(PiecesInfoUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (mPiecesInfoUpdateListeners == null) {
            return;
        }

        if (mPiecesInfoUpdateListeners.contains(listener)) {
            mPiecesInfoUpdateListeners.remove(listener);
        }
    }

    public void notifyPiecesInfoChanged() {
        if (mPiecesInfoUpdateListeners == null || mPiecesInfoUpdateListeners.size() <= 0) {
            return;
        }

        for (int i = 0; i < mPiecesInfoUpdateListeners.size(); i++) {
            PiecesInfoUpdateListener listener = mPiecesInfoUpdateListeners.get(i);
            if (listener != null) {
                listener.OnPiecesUpdated();
            }
        }
    }

    /**
     * Coin listeners are stored under the same rules, but only a direct call to
     * notifyCoinsInfoChanged reaches them.
     */
    public void addCoinsInfoUpdateListener(CoinsInfoUpdateListener listener) {
        if (mCoinsInfoUpdateListener == null) {
            mCoinsInfoUpdateListener = new ArrayList<CoinsInfoUpdateListener>();
        }
        if (!mCoinsInfoUpdateListener.contains(listener)) {
            mCoinsInfoUpdateListener.add(listener);
        }
    }

    public void removeCoinsInfoUpdateListener(CoinsInfoUpdateListener listener) {
        if (listener == null) {
            return;
        }
        if (mCoinsInfoUpdateListener == null) {
            return;
        }

        if (mCoinsInfoUpdateListener.contains(listener)) {
            mCoinsInfoUpdateListener.remove(listener);
        }
    }

    public void notifyCoinsInfoChanged() {
        if (mCoinsInfoUpdateListener == null || mCoinsInfoUpdateListener.size() <= 0) {
            return;
        }
        for (int i = 0; i < mCoinsInfoUpdateListener.size(); i++) {
            CoinsInfoUpdateListener listener = mCoinsInfoUpdateListener.get(i);
            if (listener != null) {
                listener.onCoinsUpdated();
            }
        }
    }

}
