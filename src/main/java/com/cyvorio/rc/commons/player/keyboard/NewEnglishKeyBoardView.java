/*
 * Builds a four-row QWERTY-style on-screen keyboard in code and forwards each key press as a
 * string to one KeyDownListener. Construction runs init, which creates a vertical root layout with
 * a thin divider. initRows then builds the letter rows and calls initThirdRow and initForthRow,
 * and initRootView stacks the rows; the root is then placed in this FrameLayout. Letter, space,
 * delete and image keys all go through performKeyClick, the only call to the listener here. The
 * shift key rewrites the letters' text in place, and the "123" key swaps the root for a lazily
 * created EnDigitalKeyBoardView until its change callback or resetKeyBoard swaps back.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;

public class NewEnglishKeyBoardView extends KeyBoardView {


    /**
     * Tag set on the delete cell and the word its click sends; performKeyClick renames it to
     * "delete" before the listener sees it.
     */
    public static final String DEL = "del";

    /**
     * Labels of the two text keys in the bottom row: index 0 opens the digital keyboard and index
     * 1 sends a single space.
     */
    protected static String[] forthRow = {"123", "空 格"};
    /**
     * These nine keys plus the shift key make ten cells, matching the third row's weight sum of
     * 10; '-' and '\'' are unchanged by the case toggle.
     */
    protected static char[] thirdRow = {'z', 'x', 'c', 'v', 'b', 'n', 'm', '-', '\''};

    private char[] firstRow = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    /**
     * Nine letters against the row's weight sum of 10 leave one unit of width empty, which the
     * centered gravity splits as half a key on each side.
     */
    private char[] secondRow = {'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};


    /**
     * Holds the divider at child index 0 followed by the four rows; it is detached from this view
     * while the digital keyboard is shown and re-added afterwards.
     */
    protected LinearLayout mRootView;

    private LinearLayout mLayoutFirstRow;
    private LinearLayout mLayoutSecondRow;
    protected LinearLayout mLayoutThirdRow;
    protected LinearLayout mLayoutForthRow;

    private IKeyBoardView.KeyDownListener mKeyDownListener;
    /**
     * Created on the first "123" press and reused for every later switch.
     */
    private EnDigitalKeyBoardView mDigitalKeyBoardView;
    private String mCurrentTxt;
    /**
     * Shift state shared by the shift cell's selected look and the text of the letter cells; it
     * starts false, so letters are built lowercase.
     */
    private boolean isUpperCase;

    /**
     * Integer.MAX_VALUE means no color has been set, and the digital keyboard is then left with
     * its own colors; a real color equal to that value counts as unset.
     */
    private int mBackgroundColor = Integer.MAX_VALUE;

    public NewEnglishKeyBoardView(Context context) {
        super(context);
        init();
    }

    public NewEnglishKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: the divider must be the root's first child for setDividerColor, and initRows
     * must run before initRootView, which adds the row fields and would get null otherwise.
     */
    protected void init() {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.parseColor("#fbfbfb"));
        mRootView.setPadding(0,0,0, UIUtils.dip2px(3.5f));

        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#e1e5e9"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        layoutParams.setMargins(0, 0, 0, UIUtils.dip2px(3.5f));
        mRootView.addView(view, layoutParams);


        initRows();
        initRootView();

        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(mRootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));
    }

    protected void initRows() {
        mLayoutFirstRow = new LinearLayout(getContext());
        mLayoutFirstRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutFirstRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutFirstRow.setWeightSum(10);
        mLayoutFirstRow.setGravity(Gravity.CENTER);

        // Each key gets width 0 and weight 1, so with a weight sum of 10 each of the ten keys
        // takes one tenth of the row, less its 1dp side margins.
        for (int i = 0; i < firstRow.length; ++i) {
            View firstWord = createCell(firstRow[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            lp.weight = 1;
            mLayoutFirstRow.addView(firstWord, lp);
        }

        mLayoutSecondRow = new LinearLayout(getContext());
        mLayoutSecondRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutSecondRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutSecondRow.setWeightSum(10);
        mLayoutSecondRow.setGravity(Gravity.CENTER);

        for (int i = 0; i < secondRow.length; ++i) {
            View secondWord = createCell(secondRow[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            lp.weight = 1;
            mLayoutSecondRow.addView(secondWord, lp);
        }

        initThirdRow();
        initForthRow();
    }

    protected void initThirdRow() {
        mLayoutThirdRow = new LinearLayout(getContext());
        mLayoutThirdRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutThirdRow.setWeightSum(10);
        mLayoutThirdRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutThirdRow.setGravity(Gravity.CENTER);

        // The shift key is added first, so it sits at child index 0 and the case-toggle loop skips
        // it as a non-TextView.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutThirdRow.addView(createUpperCaseCell(), lp);

        for (int i = 0; i < thirdRow.length; i++) {
            View thirdWord = createCell(thirdRow[i]);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp1.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            lp1.weight = 1;
            mLayoutThirdRow.addView(thirdWord, lp1);
        }

    }

    /**
     * Rows go below the divider in top-to-bottom order; each row after the first gets a 5dp top
     * margin.
     */
    protected void initRootView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView.addView(mLayoutFirstRow, lp);

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutSecondRow, lp);

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        lp.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutThirdRow, lp);

        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        lp.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutForthRow, lp);
    }

    protected void initForthRow() {
        mLayoutForthRow = new LinearLayout(getContext());
        // Weights 3 + 14 + 3 fill the sum of 20, so the "123" key and delete each take 15% of the
        // row and the space key takes 70%.
        mLayoutForthRow.setWeightSum(20);
        mLayoutForthRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutForthRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutForthRow.setGravity(Gravity.CENTER);

        View cell = createSpecialCell(forthRow[0], new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDigitalKeyBoardView == null) {
                    mDigitalKeyBoardView = new EnDigitalKeyBoardView(getContext());
                }
                // Color and listener are reapplied on every switch, so changes made after the
                // first switch still reach the digital keyboard.
                if (mBackgroundColor != Integer.MAX_VALUE) {
                    mDigitalKeyBoardView.setBackgroundColor(mBackgroundColor);
                    mDigitalKeyBoardView.setDividerColor(mBackgroundColor);
                }
                mDigitalKeyBoardView.setKeyDownListener(mKeyDownListener);
                mDigitalKeyBoardView.setOnKeyBoardChangeListener(new EnDigitalKeyBoardView.OnChangeKeyBoardListener() {
                    @Override
                    public void onChange(int kbrdType) {
                        // Switching back ignores kbrdType and restores the letter root with the
                        // same layout params used in init.
                        removeView(mDigitalKeyBoardView);
                        addView(mRootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        requestLayout();
                    }
                });
                // The root is removed before the digital view is added, so only one keyboard is a
                // child of this FrameLayout at a time.
                removeView(mRootView);
                addView(mDigitalKeyBoardView.getView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                requestLayout();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(2), 0);
        lp.weight = 3;
        mLayoutForthRow.addView(cell, lp);

        cell = createSpecialCell(forthRow[1], new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(" ");
            }
        });
        // Replaces the delete-style background that createSpecialCell set, giving the space key
        // the normal key background.
        cell.setBackgroundResource(R.drawable.keyboard_selector);
        lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.setMargins(UIUtils.dip2px(2), 0, UIUtils.dip2px(2), 0);
        lp.weight = 14;
        mLayoutForthRow.addView(cell, lp);

        View del = createDelCell();
        // Unlike the wrap-content text keys, the delete cell has a fixed height of 45 times
        // Const.DP_1.
        lp = new LinearLayout.LayoutParams(0, 45 * Const.DP_1);
        lp.weight = 3;
        lp.setMargins(UIUtils.dip2px(2), 0, UIUtils.dip2px(1), 0);
        mLayoutForthRow.addView(del, lp);
    }


    @Override
    protected View createCell(final char word) {
        final TextView textView = new TextView(getContext());
        textView.setText(word + "");
        textView.setTextSize(20);
        textView.setTextColor(Color.parseColor("#728ca3"));
        textView.setBackgroundResource(R.drawable.keyboard_en_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current text rather than the captured word, so after a shift toggle
                // the 'q' cell sends "Q".
                performKeyClick(textView.getText() + "");
            }
        });
        return textView;
    }

    protected View createSpecialCell(String word, View.OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.getPaint().setFakeBoldText(true);
        textView.setText(word);
        textView.setTextSize(18);
        textView.setTextColor(Color.parseColor("#728ca3"));
        textView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(listener);
        return textView;
    }

    private void updateCell(TextView textView) {
        // Uses only the first character; cells built by createCell hold exactly one.
        char word = textView.getText().charAt(0);
        word = isUpperCase ? Character.toUpperCase(word) : Character.toLowerCase(word);
        textView.setText(word + "");
    }

    protected View createUpperCaseCell() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setSelected(isUpperCase);
        imageView.setBackgroundResource(R.drawable.keyboard_en_selector);
        imageView.setImageResource(R.drawable.keyboard_uppercase_selector_en);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag, then rewrites the letter cells. The first row is cast
                // without a check because it holds only createCell views; the other rows check
                // instanceof, so the shift ImageView in the third row is skipped.
                isUpperCase = !isUpperCase;
                imageView.setSelected(isUpperCase);
                for (int i = 0; i < mLayoutFirstRow.getChildCount(); ++i) {
                    updateCell((TextView) mLayoutFirstRow.getChildAt(i));
                }

                for (int i = 0; i < mLayoutSecondRow.getChildCount(); ++i) {
                    if (!(mLayoutSecondRow.getChildAt(i) instanceof TextView)) {
                        continue;
                    }
                    updateCell((TextView) mLayoutSecondRow.getChildAt(i));
                }

                for (int i = 0; i < mLayoutThirdRow.getChildCount(); ++i) {
                    if (!(mLayoutThirdRow.getChildAt(i) instanceof TextView)) {
                        continue;
                    }
                    updateCell((TextView) mLayoutThirdRow.getChildAt(i));
                }


            }
        });
        return imageView;
    }


    @Override
    protected View createDelCell() {
        ImageView imageView = new ImageView(getContext());
        imageView.setTag("del");
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_del_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(DEL);
            }
        });
        return imageView;
    }

    @Override
    protected void performKeyClick(String word) {
        // With no listener set, presses are dropped; the internal "del" word is renamed here so
        // that the listener receives "delete" for the delete key.
        if (mKeyDownListener != null) {
            if (("del").equals(word)) {
                word = "delete";
            }
            mKeyDownListener.onKeyDown(word);
        }
    }


    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {
        mKeyDownListener = listener;
    }

    @Override
    protected View createImgKeyItem(final String word, int resId, int bgResId) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        imageView.setBackgroundResource(bgResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(word);
            }
        });
        return relativeLayout;
    }

    /**
     * Reuses a cell from createImgKeyItem: each ImageView child gets the new image and background,
     * and the click listener is replaced so presses send the new word; a view that is not a
     * ViewGroup only gets the new listener.
     */
    protected void updateImgKeyItem(View convertView, final String word, int resId, int bgResId) {
        if (convertView instanceof ViewGroup) {
            ViewGroup relativeLayout = (ViewGroup) convertView;
            for (int i = 0; i < relativeLayout.getChildCount(); ++i) {
                View child = relativeLayout.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(resId);
                    child.setBackgroundResource(bgResId);
                }
            }

        }

        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(word);
            }
        });
    }


    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Before init has built the root, the call does nothing, and the color is not remembered
        // for the digital keyboard either.
        if (mRootView != null) {
            mRootView.setBackgroundColor(backgroundColor);
            this.mBackgroundColor = backgroundColor;
        }
    }

    public void setDividerColor(int color) {
        // Child 0 is the 1dp divider added first in init.
        if (mRootView != null && mRootView.getChildCount() > 0) {
            mRootView.getChildAt(0).setBackgroundColor(color);
        }
    }

    public void resetKeyBoard() {
        // indexOfChild returns -1 when the digital keyboard is not attached or was never created,
        // so the call then changes nothing.
        if (indexOfChild(mDigitalKeyBoardView) >= 0) {
            removeView(mDigitalKeyBoardView);
            addView(mRootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            requestLayout();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
