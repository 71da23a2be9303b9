/*
 * Lays out a phone-style numeric pad on BaseKeyBoard, with digits 1–9 in three rows and then the
 * decimal point, 0 and delete in the fourth. addKey places each key at a pair of indices, the
 * first 0–3 and the second 0–2, matching the 4 and 3 passed to the super constructor.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

public class DailKeyBoard extends BaseKeyBoard {

    protected DailKeyBoard(Context context) {
        super(context, 4, 3, 0, 0, 0);
    }

    protected DailKeyBoard(Context context, int itemPadding, float rowPadding) {
        super(context, 4, 3, 0, 0, 0, itemPadding, rowPadding);
    }

    @Override
    public void init() {
        super.init();
        int[] resIdArray = new int[]{R.drawable.keyboard_1, R.drawable.keyboard_2, R.drawable.keyboard_3,
                R.drawable.keyboard_4, R.drawable.keyboard_5, R.drawable.keyboard_6,
                R.drawable.keyboard_7, R.drawable.keyboard_8, R.drawable.keyboard_9,
                R.drawable.keyboard_point, R.drawable.keyboard_0};
        // keyArray and resIdArray are parallel arrays in which index i gives a key's value and its
        // icon, so index 9 is "." and index 10 is "0".
        String[] keyArray = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0"};
        addKey(createImgKeyItem(keyArray[0], resIdArray[0],
                R.drawable.keyboard_selector), 0, 0);
        addKey(createImgKeyItem(keyArray[1], resIdArray[1],
                R.drawable.keyboard_selector), 0, 1);
        addKey(createImgKeyItem(keyArray[2], resIdArray[2],
                R.drawable.keyboard_selector), 0, 2);

        addKey(createImgKeyItem(keyArray[3], resIdArray[3],
                R.drawable.keyboard_selector), 1, 0);
        addKey(createImgKeyItem(keyArray[4], resIdArray[4],
                R.drawable.keyboard_selector), 1, 1);
        addKey(createImgKeyItem(keyArray[5], resIdArray[5],
                R.drawable.keyboard_selector), 1, 2);

        addKey(createImgKeyItem(keyArray[6], resIdArray[6],
                R.drawable.keyboard_selector), 2, 0);
        addKey(createImgKeyItem(keyArray[7], resIdArray[7],
                R.drawable.keyboard_selector), 2, 1);
        addKey(createImgKeyItem(keyArray[8], resIdArray[8],
                R.drawable.keyboard_selector), 2, 2);

        // The decimal point uses keyboard_delete_selector as its background, where the digits use
        // keyboard_selector.
        addKey(createImgKeyItem(keyArray[9], resIdArray[9],
                R.drawable.keyboard_delete_selector), 3, 0);
        addKey(createImgKeyItem(keyArray[10], resIdArray[10],
                R.drawable.keyboard_selector), 3, 1);
        // Delete takes the last slot. It comes from createDelCell rather than createImgKeyItem, so
        // it has no entry in keyArray.
        addKey(createDelCell(), 3, 2);
    }
}
