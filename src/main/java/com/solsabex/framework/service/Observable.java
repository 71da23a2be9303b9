/*
 * Keeps a lazily created list of observers, without duplicates, and passes each value given to
 * notifyDataChange to every one of them in the order they were added.
 */
package com.solsabex.framework.service;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {

    public interface Observer<T> {
        void onDataChange(T data);
    }

    private List<Observer<T>> mObservers;

    public void addObserver(Observer<T> observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<>();
        }

        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(Observer<T> observer) {
        if (mObservers == null) {
            return;
        }
        mObservers.remove(observer);
    }

    public void notifyDataChange(T data) {
        if (mObservers == null) {
            return;
        }

        // Observers must not add or remove observers from inside onDataChange, as the ArrayList
        // iterator would then throw ConcurrentModificationException.
        for (Observer<T> observer : mObservers) {
            observer.onDataChange(data);
        }
    }
}
