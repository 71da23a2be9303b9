/*
 * A two-key true/false keyboard built on BaseKeyBoard, whose keys carry the tags KEY_RIGHT and
 * KEY_WRONG.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;

import com.cyvorio.rc.commons.R;

/**
 * 判断题键盘
 */
public class JudgeKeyBoard extends BaseKeyBoard {

    public static final String KEY_RIGHT = "√";

    public static final String KEY_WRONG = "×";

    protected JudgeKeyBoard(Context context) {
        super(context, 2, 2, 0, 0, 0);
    }

    protected JudgeKeyBoard(Context context, int weight, float height) {
        super(context, 2, 2, 0, 0, 0, weight, height);
    }

    @Override
    public void init() {
        // The base setup runs first, then the two image keys are placed side by side at positions
        // (0,0) and (0,1), right then wrong.
        super.init();
        View item = createImgKeyItem(KEY_RIGHT, R.drawable.icon_judge_question_right, R.drawable.keyboard_selector);
        addKey(item, 0, 0);
        item = createImgKeyItem(KEY_WRONG, R.drawable.icon_judge_question_wrong, R.drawable.keyboard_selector);
        addKey(item, 0, 1);
    }
}
