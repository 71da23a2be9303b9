/*
 * Declares the contract shared by the quiz keyboards: each exposes a view to embed and reports
 * presses as string tags to a KeyDownListener. The constants here serve as the special tags.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.view.View;

public interface IKeyBoardView {

    String KEY_DEL = "delete";

    // break line 的tag
    String BREAK_LINE = "break_line";

    /**
     * 乘方, 即平方
     */
    String KEY_SQUARE = "²";

    /**
     * 分式
     */
    String KEY_FRACTION = "fraction";

    /**
     * 笔画
     */
    String KEY_STROKE = "stroke";

    /**
     * x
     */
    String KEY_X = "x";

    /**
     * y
     */
    String KEY_Y = "y";

    /**
     * z
     */
    String KEY_Z = "z";

    /**
     * 退位,借位的点
     */
    String KEY_BORROW = ".";

    /**
     * 关于分数的'/', 用'#'表示
     */
    String KEY_POINT = "#";

    void setKeyDownListener(KeyDownListener listener);

    View getView();

    interface KeyDownListener {

        /**
         * Receives one tag per press, e.g. KEY_DEL for the delete key.
         */
        void onKeyDown(String tag);
    }
}
