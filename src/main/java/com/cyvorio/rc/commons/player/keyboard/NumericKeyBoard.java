/*
 * Lays out a numeric keypad on BaseKeyBoard with digits in the first three columns, the four
 * operators in the fourth column, and createXCell, createYCell and createZCell in the fifth column
 * of the first three rows. The bottom row holds point, zero, the createSquareCell key, divide and
 * delete. Indices reach 3 in the first position and 4 in the second, matching the 4 and 5 passed
 * to the base constructor. The second constructor also forwards blank and width.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

public class NumericKeyBoard extends BaseKeyBoard {
    protected NumericKeyBoard(Context context) {
        super(context, 4, 5, 0, 0, 0);
    }

    protected NumericKeyBoard(Context context, int blank, float width) {
        super(context, 4, 5, 0, 0, 0, blank, width);
    }

    @Override
    public void init() {
        super.init();
        addKey(createImgKeyItem("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 0);
        addKey(createImgKeyItem("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 1);
        addKey(createImgKeyItem("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 2);
        // Operators here use the keyboard_big_* images rather than the smaller ones of
        // NumberOperatorKeyBoard.
        addKey(createImgKeyItem("+", R.drawable.keyboard_big_add, R.drawable.keyboard_delete_selector), 0, 3);

        addKey(createXCell(), 0, 4);

        addKey(createImgKeyItem("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 0);
        addKey(createImgKeyItem("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 1);
        addKey(createImgKeyItem("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 2);
        addKey(createImgKeyItem("-", R.drawable.keyboard_big_subtract, R.drawable.keyboard_delete_selector), 1, 3);

        addKey(createYCell(), 1, 4);

        addKey(createImgKeyItem("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 0);
        addKey(createImgKeyItem("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 1);
        addKey(createImgKeyItem("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 2);
        addKey(createImgKeyItem("×", R.drawable.keyboard_big_multiply, R.drawable.keyboard_delete_selector), 2, 3);

        addKey(createZCell(), 2, 4);

        // Point and zero move to columns 0 and 1 because the square key takes column 2 and divide
        // stays in the operator column.
        addKey(createImgKeyItem(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 3, 0);
        addKey(createImgKeyItem("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 1);

        addKey(createSquareCell(), 3, 2);

        addKey(createImgKeyItem("÷", R.drawable.keyboard_big_divide, R.drawable.keyboard_delete_selector), 3, 3);
        addKey(createDelCell(), 3, 4);
    }
}
