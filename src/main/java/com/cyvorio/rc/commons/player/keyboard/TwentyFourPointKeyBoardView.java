/*
 * Builds the 24-point puzzle keypad: a top row of eight bracket and arithmetic operator keys, and
 * a second row with one selectable key per supplied number plus a delete key. Number and delete
 * presses go through performStatusKeyClick, which holds a lock while it keeps two lists in step:
 * mContentList, every key entered in order, and mKeyViewList, the number cells currently selected.
 * A number may be chosen once and not straight after another number. Delete undoes the last entry
 * and deselects its number cell when it was one. setData clears both lists and rebuilds the keys
 * for a new set of numbers.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 24点键盘
 */
public class TwentyFourPointKeyBoardView extends KeyBoardView {
    private Context mContext;
    /**
     * Operator tags and their images are parallel arrays: index i of one must match index i of the
     * other.
     */
    private String[] mOperators = {"(", ")", "+", "-", "×", "÷", "[", "]"};
    private int[] mOperatorsDrawable = {R.drawable.keyboard_left_parentheses,
            R.drawable.keyboard_right_parentheses, R.drawable.keyboard_add, R.drawable.keyboard_subtract,
            R.drawable.keyboard_multiply, R.drawable.keyboard_divide, R.drawable.keyboard_left_square_brackets,
            R.drawable.keyboard_right_square_brackets};
    private LinearLayout mRootView;

    /**
     * mList holds the number strings the keys are built from, mContentList the tags entered so far
     * (its tail is lastKey), and mKeyViewList the selected number cells in the order they were
     * chosen.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> mContentList = new ArrayList<>();
    private List<View> mKeyViewList = new ArrayList<>();

    private AudioServiceGraded mAudioService;

    /**
     * Serializes performStatusKeyClick so the entry list, the selected-cell list and the selected
     * states change together.
     */
    ReentrantLock mReentrantLock = new ReentrantLock();

    /**
     * With a null list nothing is built, and the view stays empty until setData receives a list.
     */
    protected TwentyFourPointKeyBoardView(Context context, List<String> list) {
        super(context);
        this.mContext = context;
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        if (list != null) {
            mList.clear();
            mContentList.clear();
            mKeyViewList.clear();
            mList.addAll(list);
            init();
        }
    }

    /**
     * A null list is ignored, and the current keys and entries stay as they are.
     */
    protected void setData(List<String> list) {
        if (list != null) {
            mList.clear();
            mContentList.clear();
            mKeyViewList.clear();
            mList.addAll(list);
            // init adds a new root view, so the earlier one and its keys go first.
            removeView(mRootView);
            init();
        }
    }

    private void init() {
        mRootView = new LinearLayout(mContext);
        mRootView.setOrientation(LinearLayout.VERTICAL);

        View heightLine = new View(mContext);
        FrameLayout.LayoutParams lineLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        heightLine.setBackgroundColor(0xffedeff1);
        heightLine.setLayoutParams(lineLp);
        mRootView.addView(heightLine);

        LinearLayout lineOne = new LinearLayout(mContext);
        lineOne.setOrientation(LinearLayout.HORIZONTAL);
        lineOne.setPadding(UIUtils.dip2px(2.5f), UIUtils.dip2px(5), UIUtils.dip2px(2.5f), 0);
        // One equal-width key per operator, made by the parent's createImgKeyItem.
        // performStatusKeyClick exists only in this class, so these keys never enter mKeyViewList.
        for (int i = 0; i < mOperators.length; i++) {
            View child = createImgKeyItem(mOperators[i], mOperatorsDrawable[i],
                    R.drawable.keyboard_selector);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            child.setLayoutParams(lp);
            lineOne.addView(child);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(lineOne, lp);


        LinearLayout lineTwo = new LinearLayout(mContext);
        lineTwo.setOrientation(LinearLayout.HORIZONTAL);
        lineTwo.setPadding(UIUtils.dip2px(2.5f), UIUtils.dip2px(5), UIUtils.dip2px(2.5f), 0);
        // Entries that fail to parse or have no image in mNumsDrawable are skipped by the empty
        // catch, so the row may hold fewer number keys than mList.
        for (int i = 0; i < mList.size(); i++) {
            try {
                int key = Integer.valueOf(mList.get(i));
                // The cell's tag is the number string, which performStatusKeyClick and getNumList
                // read back from the selected views.
                View child = createStatusCell(key + "", mNumsDrawable[key], R.drawable.keyboard_focused);
                LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lpChild.weight = 1;
                child.setLayoutParams(lpChild);

                lineTwo.addView(child);
            } catch (Exception e) {

            }
        }
        View child = createDelCell();
        LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpChild.weight = 1;
        // Only the delete cell gets side margins, which set it apart from the numbers.
        lpChild.setMargins(UIUtils.dip2px(2.5f), 0, UIUtils.dip2px(2.5f), 0);
        child.setLayoutParams(lpChild);
        lineTwo.addView(child);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mRootView.addView(lineTwo, lp1);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    protected View createStatusCell(final String key, int image, int id) {
        ImageView img = new ImageView(getContext());
        img.setImageResource(image);
        img.setBackgroundResource(id);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        final RelativeLayout cellLayout = new RelativeLayout(getContext());
        // The tag equals key, so delete can find a selected cell by the text of the last entry.
        cellLayout.setTag(key);
        cellLayout.addView(img,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The cell itself is passed along, because it is the view that gets marked selected and
        // stored in mKeyViewList.
        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStatusKeyClick(key, cellLayout);
            }
        });
        return cellLayout;
    }

    @Override
    protected View createDelCell() {
        final ImageView delbtn = new ImageView(getContext());
        // performStatusKeyClick checks for the del tag and forwards the press to the listener as
        // delete.
        delbtn.setTag("del");
        delbtn.setBackgroundResource(R.drawable.keyboard_delete_selector);
        delbtn.setImageResource(R.drawable.keyboard_del_selector);
        delbtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStatusKeyClick("del", delbtn);
            }
        });
        return delbtn;
    }

    @Override
    public IKeyBoardView.KeyDownListener getKeyDownListener() {
        return super.getKeyDownListener();
    }

    protected void performStatusKeyClick(String tag, View clickView) {
        mReentrantLock.lock();
        if (mKeyDownListener != null) {
            // lastKey is the entry made before this press, or empty when nothing has been entered
            // yet.
            String lastKey = "";
            if (mContentList.size() > 0) {
                lastKey = mContentList.get(mContentList.size() - 1);
            }
            if ("del".equals(tag)) {

                // Removes the last entry, then searches the selected cells from newest to oldest
                // for one whose tag equals it. If two cells show the same number, the one selected
                // later is freed first. When the last entry was an operator, no cell matches and
                // only the entry is removed.
                if (mContentList.size() > 0) {
                    mContentList.remove(mContentList.size() - 1);
                    for (int i = mKeyViewList.size() - 1; i >= 0; i--) {
                        if (mKeyViewList.get(i) != null && mKeyViewList.get(i).getTag() != null
                                && mKeyViewList.get(i).getTag() instanceof String) {
                            if (TextUtils.equals(lastKey, (String) mKeyViewList.get(i).getTag())) {
                                mKeyViewList.get(i).setSelected(false);
                                mKeyViewList.remove(i);
                                break;
                            }
                        }
                    }
                }
                // Listeners receive delete and the sound plays even when there was nothing to
                // remove.
                tag = "delete";
            } else {
                int key = -1;
                try {
                    // A numeric last entry parses and blocks this press. An empty or operator last
                    // entry throws, which leaves key at -1. Example: after 3 then +, pressing 8 is
                    // accepted; after 3 alone it is refused.
                    key = Integer.valueOf(lastKey);
                } catch (Exception e) {
                }
                // 数字只能选一次，且不能紧跟在另一个数字之后
                if (!mKeyViewList.contains(clickView) && key == -1) {
                    // contains compares views, not tags, so a second cell showing the same number
                    // can still be chosen.
                    mContentList.add(tag);
                    clickView.setSelected(true);
                    mKeyViewList.add(clickView);
                } else {
                    // This early return must release the lock itself, because it skips the unlock
                    // at the end.
                    mReentrantLock.unlock();
                    return;
                }
            }
            mKeyDownListener.onKeyDown(tag);
            mAudioService.playSound("", "music/button_click_new.mp3", false);
        }
        mReentrantLock.unlock();
    }

    @Override
    protected void performKeyClick(String tag) {
        // Any tag routed here is recorded without checks or selection. It becomes lastKey, so a
        // number may follow it, and a later delete removes it without freeing any cell.
        if (mKeyDownListener != null) {
            mContentList.add(tag);
            mKeyDownListener.onKeyDown(tag);
            mAudioService.playSound("", "music/button_click_new.mp3", false);
        }
    }


    /**
     * Returns the live list, not a copy, so changes made by the caller alter what delete and the
     * number rule see.
     */
    public List<String> getContentList() {
        return mContentList;
    }


    /**
     * 获取已选中的数字
     */
    public List<String> getNumList() {
        // Collects the tags of the selected cells in selection order. A number freed by delete no
        // longer appears.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < mKeyViewList.size(); i++) {
            if (mKeyViewList.get(i) != null && mKeyViewList.get(i).getTag() != null
                    && mKeyViewList.get(i).getTag() instanceof String) {
                result.add((String) mKeyViewList.get(i).getTag());
            }
        }
        return result;
    }

    @Override
    public View getView() {
        return this;
    }
}
