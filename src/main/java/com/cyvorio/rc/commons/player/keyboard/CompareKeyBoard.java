/*
 * Builds a three-key comparison pad on BaseKeyBoard, with ">", "<" and "=" placed side by side at
 * indices (0,0), (0,1) and (0,2). The two constructors differ only in passing item and row padding
 * on to the base class.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

public class CompareKeyBoard extends BaseKeyBoard {

    protected CompareKeyBoard(Context context) {
        super(context, 2, 3, 0, 0, 0);
    }

    protected CompareKeyBoard(Context context, int itemPadding, float rowPadding) {
        super(context, 2, 3, 0, 0, 0, itemPadding, rowPadding);
    }

    @Override
    public void init() {
        super.init();
        int[] resIdArray = new int[]{R.drawable.keyboard_bigger, R.drawable.keyboard_smaller,
                R.drawable.keyboard_equivalent};
        // Each symbol is the key's value and pairs with the icon at the same index in resIdArray.
        String[] keyArray = new String[]{">", "<", "="};

        addKey(createImgKeyItem(keyArray[0], resIdArray[0],
                R.drawable.keyboard_selector), 0, 0);
        addKey(createImgKeyItem(keyArray[1], resIdArray[1],
                R.drawable.keyboard_selector), 0, 1);
        addKey(createImgKeyItem(keyArray[2], resIdArray[2],
                R.drawable.keyboard_selector), 0, 2);
    }
}
