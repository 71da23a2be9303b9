/*
 * Three-key keyboard that shows image keys for the letters x, y and z, built on BaseKeyBoard with
 * fixed layout numbers passed to its constructor.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;

import com.cyvorio.rc.commons.R;

/**
 * 描述: XYZ英文键盘
 */
public class XYZKeyBoard extends BaseKeyBoard {

    protected XYZKeyBoard(Context context) {
        super(context, 2, 3, 0, 0, 0);
    }

    protected XYZKeyBoard(Context context, int keyDefaultKeyTextColor, float alpha) {
        super(context, 2, 3, 0, 0, 0,keyDefaultKeyTextColor,alpha);
    }

    /**
     * After the base setup, creates one image key per letter with the shared selector background
     * and adds them at (0,0), (0,1) and (0,2).
     */
    @Override
    public void init() {
        super.init();
        View item1 = createImgKeyItem("x", R.drawable.keyboard_big_x,
                R.drawable.keyboard_selector);
        addKey(item1, 0, 0);
        View item2 = createImgKeyItem("y", R.drawable.keyboard_big_y,
                R.drawable.keyboard_selector);
        addKey(item2, 0, 1);
        View item3 = createImgKeyItem("z", R.drawable.keyboard_big_z,
                R.drawable.keyboard_selector);
        addKey(item3, 0, 2);
    }
}
