/*
 * Draws a three-row on-screen QWERTY keyboard and forwards each key press as a string tag to a
 * KeyDownListener. init builds the rows from the three char arrays, adds a shift key at the start
 * and a delete key at the end of the third row, then nests the rows in a vertical layout that is
 * added to this view. Letter keys send their current text, and the shift key toggles isUpperCase
 * and rewrites every letter cell. The delete key's "del" tag is translated to
 * IKeyBoardView.KEY_DEL in performKeyClick. Nothing is sent until setKeyDownListener has been
 * called.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;

public class EnglishKeyBoardView extends KeyBoardView {

    /**
     * Internal tag of the delete cell; performKeyClick converts it before the listener sees it.
     */
    public static final String DEL = "del";

    /**
     * Ten keys of weight 1 fill the weight sum of 10 set on each row.
     */
    private char[] firstRow = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    private char[] secondRow = {'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};
    /**
     * Eight cells plus shift and delete make ten, which fills the third row. The '-' key is left
     * unchanged by the case toggle.
     */
    private char[] thirdRow = {'z', 'x', 'c', 'v', 'b', 'n', 'm', '-'};

    private LinearLayout mRootView;
    private IKeyBoardView.KeyDownListener mKeyDownListener;
    private LinearLayout mLayoutFirstRow;
    private LinearLayout mLayoutSecondRow;
    private LinearLayout mLayoutThirdRow;

    /**
     * Starts false so letters show in lowercase; only the shift key flips it.
     */
    private boolean isUpperCase;

    protected EnglishKeyBoardView(Context context) {
        super(context);
        init();
    }

    public EnglishKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        // Adds 3.5 dp of padding around the whole keyboard.
        setPadding(UIUtils.dip2px(3.5f), UIUtils.dip2px(3.5f), UIUtils.dip2px(3.5f), UIUtils.dip2px(3.5f));

        // 第一排
        mLayoutFirstRow = new LinearLayout(getContext());
        mLayoutFirstRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutFirstRow.setWeightSum(10);
        mLayoutFirstRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < firstRow.length; ++i) {
            View view = createCell(firstRow[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The outer keys drop the margin on their screen-edge side so the row lines up with
            // the padding; inner keys get 3.5 dp on both sides.
            if (i == 0) {
                layoutParams.setMargins(0, 0, UIUtils.dip2px(3.5f), 0);
            } else if (i == firstRow.length - 1) {
                layoutParams.setMargins(UIUtils.dip2px(3.5f), 0, 0, 0);
            } else {
                layoutParams.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
            }
            layoutParams.weight = 1;
            mLayoutFirstRow.addView(view, layoutParams);
        }

        // 第二排
        mLayoutSecondRow = new LinearLayout(getContext());
        mLayoutSecondRow.setOrientation(LinearLayout.HORIZONTAL);
        // Nine keys of weight 1 use 9 of the 10 weight units, leaving one key width free, which
        // CENTER gravity splits between the two ends.
        mLayoutSecondRow.setWeightSum(10);
        mLayoutSecondRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < secondRow.length; i++) {
            View view = createCell(secondRow[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
            layoutParams.weight = 1;
            mLayoutSecondRow.addView(view, layoutParams);
        }

        // 第三排
        mLayoutThirdRow = new LinearLayout(getContext());
        mLayoutThirdRow.setWeightSum(10);
        mLayoutThirdRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutThirdRow.setGravity(Gravity.CENTER);

        // Shift and delete get a fixed 45 dp height, while letter keys wrap their text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, Const.DP_1 * 45);
        layoutParams.weight = 1;
        layoutParams.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
        // Added first, so it is the leftmost child; the shift handler skips it by type when
        // updating letters.
        mLayoutThirdRow.addView(createUpperCaseCell(), layoutParams);
        for (int i = 0; i < thirdRow.length; i++) {
            View view = createCell(thirdRow[i]);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
            layoutParams1.weight = 1;
            mLayoutThirdRow.addView(view, layoutParams1);
        }

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, Const.DP_1 * 45);
        layoutParams1.weight = 1;
        layoutParams1.setMargins(UIUtils.dip2px(3.5f), 0, UIUtils.dip2px(3.5f), 0);
        // Added last, making delete the rightmost key.
        mLayoutThirdRow.addView(createDelCell(), layoutParams1);


        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mLayoutFirstRow, layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Puts a 5 dp gap above the second row; the third row gets the same gap.
        layoutParams3.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutSecondRow, layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutThirdRow, layoutParams4);

        // 把3排加进键盘视图
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mRootView, layoutParam);
    }

    @Override
    protected View createCell(char key) {
        final TextView textView = new TextView(getContext());
        textView.setText(key + "");
        textView.setTextSize(17);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setBackgroundResource(R.drawable.keyboard_selector);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text at tap time, so after shift the key sends its uppercase form,
                // e.g. "Q" instead of "q".
                performKeyClick(textView.getText() + "");
            }
        });
        return textView;
    }

    private void updateCell(TextView textView) {
        // Works only on the first character, so each letter cell must hold a single char.
        char key = textView.getText().charAt(0);
        textView.setText((isUpperCase ? Character.toUpperCase(key) : Character.toLowerCase(key)) + "");
    }

    private View createUpperCaseCell() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setSelected(isUpperCase);
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_uppercase_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state, marks the shift icon as selected, and rewrites every letter in
                // all three rows.
                isUpperCase = !isUpperCase;
                imageView.setSelected(isUpperCase);
                for (int i = 0; i < mLayoutFirstRow.getChildCount(); ++i) {
                    updateCell((TextView) mLayoutFirstRow.getChildAt(i));
                }
                for (int i = 0; i < mLayoutSecondRow.getChildCount(); ++i) {
                    updateCell((TextView) mLayoutSecondRow.getChildAt(i));
                }
                for (int i = 0; i < mLayoutThirdRow.getChildCount(); ++i) {
                    // The third row also holds the shift and delete ImageViews; casting them to
                    // TextView would throw, so they are skipped.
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
        final ImageView imageView = new ImageView(getContext());
        imageView.setTag(DEL);
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_del_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the tag "del", not any displayed text.
                performKeyClick(imageView.getTag() + "");
            }
        });
        return imageView;
    }

    @Override
    protected void performKeyClick(String tag) {
        // Taps made before a listener is set are dropped.
        if (mKeyDownListener != null) {
            // 删除键转成 KEY_DEL
            if (DEL.equals(tag)) {
                tag = IKeyBoardView.KEY_DEL;
            }
            mKeyDownListener.onKeyDown(tag);
        }
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {
        this.mKeyDownListener = listener;
    }

    @Override
    public View getView() {
        // The keyboard is itself the view to embed.
        return this;
    }
}
