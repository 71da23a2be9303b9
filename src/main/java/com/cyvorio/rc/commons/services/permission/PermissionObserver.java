/*
 * Holds two separate listener lists and broadcasts permission events to them. Request listeners
 * get grant, deny and forever-denied results for each permission name, and dialog click listeners
 * get confirm and cancel with the whole permission array. Adding ignores a listener already
 * present by equals, and each notify walks its list in registration order.
 */
package com.cyvorio.rc.commons.services.permission;

import java.util.ArrayList;

public class PermissionObserver {
    private ArrayList<PermissionRequestListener> mListeners = new ArrayList<>();
    private ArrayList<PermissionDialogClickListener> mClickListener = new ArrayList<>();

    public void addListener(PermissionRequestListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(PermissionRequestListener listener) {
        mListeners.remove(listener);
    }

    public void addClickListener(PermissionDialogClickListener listener) {
        if (!mClickListener.contains(listener)) {
            mClickListener.add(listener);
        }
    }

    public void removeClickListener(PermissionDialogClickListener listener) {
        mClickListener.remove(listener);
    }


    public void notifyOnConfirm(String... permissions) {
        for (int i = 0; i < mClickListener.size(); i++) {
            // The varargs array is forwarded as is, so every listener receives the same array
            // instance.
            mClickListener.get(i).onConfirm(permissions);
        }
    }

    public void notifyOnCancel(String... permissions) {
        for (int i = 0; i < mClickListener.size(); i++) {
            mClickListener.get(i).onCancel(permissions);
        }
    }

    public void notifyOnPermissionDenied(String permission) {
        // The indexed loop re-reads size on each pass, so a listener added during a callback is
        // also called in the same round.
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPermissionDenied(permission);
        }
    }

    public void notifyOnPermissionGrant(String permission) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPermissionGrant(permission);
        }
    }

    public void notifyForeverDenied(String permission) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onForeverDenied(permission);
        }
    }
}
