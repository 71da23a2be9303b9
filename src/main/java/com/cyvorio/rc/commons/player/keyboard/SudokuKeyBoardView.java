/*
 * Builds the number keypad for the sudoku player from a list of digit strings. The constructor
 * copies the list and fetches the graded audio service, then init lays out a divider and rows of
 * equal-width digit keys, with a delete key closing the last row. Key presses go through the
 * inherited KeyBoardView handling, and performKeyClick adds a click sound afterwards.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.util.ArrayList;
import java.util.List;

/**
 * 数独键盘样式
 */
public class SudokuKeyBoardView extends KeyBoardView {

    private Context mContext;
    private LinearLayout mRootView;
    /**
     * 每行的最大个数
     */
    private final int mMaxCountInLine = 5;
    /**
     * 超过N个进行换行
     */
    private final int mMultiLinesCount = 6;
    /**
     * 数字键盘的符号
     */
    private List<String> mKeyList = new ArrayList<>();

    /**
     * Looked up once in the constructor by its service name and used for the click sound of every
     * key press.
     */
    private AudioServiceGraded mAudioService;

    /**
     * The list is copied, so later changes to the caller's list do not alter the keys. A null or
     * empty list produces zero rows, so not even the delete key is shown.
     */
    protected SudokuKeyBoardView(Context context, List<String> keyList) {
        super(context);
        this.mContext = context;
        mKeyList.clear();
        if (keyList != null) {
            mKeyList.addAll(keyList);
        }
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().
                getSystemService("srv_bg_audio_graded");
        init();
    }

    private void init() {
        mRootView = new LinearLayout(mContext);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // Up to six keys fit on one row, and beyond that each row holds five. Example: 6 keys give
        // one row of 6, while 9 keys give maxCount 5 and two rows of 5 and 4.
        int maxCount = mMultiLinesCount;
        if (mKeyList.size() > mMultiLinesCount) {
            maxCount = mMaxCountInLine;
        }
        // The float division keeps the fraction so ceil rounds a partial row up, e.g. 9 / 5 = 1.8
        // becomes 2 lines.
        int lines = (int) Math.ceil(mKeyList.size() * 1.0f / maxCount);

        View line = new View(mContext);
        FrameLayout.LayoutParams lineLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        line.setBackgroundColor(0xffedeff1);
        line.setLayoutParams(lineLp);
        mRootView.addView(line);

        for (int i = 0; i < lines; i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Only the first row gets top padding, which separates it from the divider.
            linearLayout.setPadding(UIUtils.dip2px(2.5f), i == 0 ? UIUtils.dip2px(5) : 0,
                    UIUtils.dip2px(2.5f), 0);
            for (int j = 0; j < maxCount; j++) {
                if (mKeyList.size() > i * maxCount + j) {
                    // An entry that does not parse as an integer, or has no image at that index in
                    // mNumsDrawable, throws and is skipped silently, so its row just has one cell
                    // fewer.
                    try {
                        int key = Integer.valueOf(mKeyList.get(i * maxCount + j));
                        View child = createImgKeyItem(key + "", mNumsDrawable[key], R.drawable.keyboard_selector);
                        // Zero width with weight 1 splits the row equally among its cells.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.weight = 1;
                        child.setLayoutParams(lp);
                        linearLayout.addView(child);
                    } catch (Exception e) {

                    }

                }
            }
            // The delete key is appended to the last row only. With 9 keys that row holds 4 digits
            // plus delete, matching the 5 cells above it.
            if (i == lines - 1) {
                View child = createDelCell();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                child.setLayoutParams(lp);
                linearLayout.addView(child);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mRootView.addView(linearLayout, lp);
        }

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp1);
        addView(mRootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void performKeyClick(String tag) {
        // The parent's click handling runs first, then the shared click sound plays.
        super.performKeyClick(tag);
        mAudioService.playSound("", "music/button_click_new.mp3", false);
    }

    @Override
    public View getView() {
        return this;
    }
}
