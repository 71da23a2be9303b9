package com.cyvorio.rc.commons.widgets;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow under the name the dialogs use.
 */
public class PopupWindowCompat extends PopupWindow {

    /**
     * Adds nothing. All behaviour is that of PopupWindow.
     */
    public PopupWindowCompat(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
