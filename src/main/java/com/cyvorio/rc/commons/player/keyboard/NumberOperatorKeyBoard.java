/*
 * Defines a calculator-style key grid on BaseKeyBoard with the four operators in the first column
 * and digits 1–9 in the other three columns of the first three rows. The last row holds divide,
 * point, zero and delete. Both constructors pass 4, 4 and three zeros to the base, and the second
 * also forwards blank and width. init calls the base init and then places every key with addKey,
 * using indices 0 to 3 in both positions.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

public class NumberOperatorKeyBoard extends BaseKeyBoard {
    protected NumberOperatorKeyBoard(Context context) {
        super(context, 4, 4, 0, 0, 0);
    }
    protected NumberOperatorKeyBoard(Context context, int blank, float width) {
        super(context, 4, 4, 0, 0, 0, blank, width);
    }
    @Override
    public void init() {
        super.init();
        // Operator and point keys use the delete-style background and digits the normal one; the
        // first argument is the word reported on press.
        addKey(createImgKeyItem("+", R.drawable.keyboard_add, R.drawable.keyboard_delete_selector), 0, 0);
        addKey(createImgKeyItem("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 1);
        addKey(createImgKeyItem("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 2);
        addKey(createImgKeyItem("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 3);

        addKey(createImgKeyItem("-", R.drawable.keyboard_subtract, R.drawable.keyboard_delete_selector), 1, 0);
        addKey(createImgKeyItem("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 1);
        addKey(createImgKeyItem("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 2);
        addKey(createImgKeyItem("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 3);


        addKey(createImgKeyItem("×", R.drawable.keyboard_multiply, R.drawable.keyboard_delete_selector), 2, 0);
        addKey(createImgKeyItem("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 1);
        addKey(createImgKeyItem("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 2);
        addKey(createImgKeyItem("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 3);

        addKey(createImgKeyItem("÷", R.drawable.keyboard_divide, R.drawable.keyboard_delete_selector), 3, 0);
        addKey(createImgKeyItem(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 3, 1);
        addKey(createImgKeyItem("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 2);
        // Delete comes from createDelCell and takes the last slot, row 3, column 3.
        addKey(createDelCell(), 3, 3);
    }
}
