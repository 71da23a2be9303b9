/*
 * Builds an on-screen keyboard with three rows: ten digit keys, nine punctuation keys, and a row
 * holding a switch key, a space key and a delete key. All three rows sit in a vertical root layout
 * beneath a thin divider line. Every key press goes through performKeyClick, which forwards a
 * string to the KeyDownListener and turns the delete tag into "delete". The switch key does not
 * type anything; it asks the OnChangeKeyBoardListener to change to TYPE_LETTER. init must build
 * the divider first, then the rows, then attach them, because setDividerColor expects the divider
 * at child index 0.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;

public class EnDigitalKeyBoardView extends KeyBoardView {

    /**
     * Vertical container for the keyboard. Child 0 is always the divider added in init, followed
     * by the three rows in top-to-bottom order.
     */
    public LinearLayout mRootView;
    private LinearLayout mLayoutFirstRow;
    private LinearLayout mLayoutSecondRow;
    protected LinearLayout mLayoutThirdRow;
    public Typeface mTypeface;
    private IKeyBoardView.KeyDownListener mKeyDownListener;
    private OnChangeKeyBoardListener mChangeListener;
    /**
     * Tag of the delete key. performKeyClick rewrites it to "delete" before it reaches the
     * listener, so listeners never receive "del".
     */
    public static final String DEL = "del";

    /**
     * Ten keys, each with weight 1 against the row's weightSum of 10, so together they fill the
     * full row width.
     */
    private char[] firstRow = new char[]{'1', '2', '3', '4', '5',
            '6', '7', '8', '9', '0'};


    /**
     * Nine keys against a weightSum of 10 fill nine tenths of the width, and the row's CENTER
     * gravity centres them.
     */
    private char[] secondRow = new char[]{'(', ')', ':', ';', ',', '.', '?', '!', '"'};

    /**
     * Index 0 labels the switch key and index 1 labels the space key. The space key sends " "
     * instead of its label.
     */
    private String[] thirdRow = new String[]{"abc", "空 格"};

    public EnDigitalKeyBoardView(Context context) {
        super(context);
        init();
    }

    public EnDigitalKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.parseColor("#fbfbfb"));
        // Bottom padding on the view itself, below the root layout, so the last row does not touch
        // the edge.
        this.setPadding(0, 0, 0, UIUtils.dip2px(3));
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#e1e5e9"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        layoutParams.setMargins(0, 0, 0, UIUtils.dip2px(3));
        mRootView.addView(divider, layoutParams);
        // initRows must run before initRootView, because initRootView adds the row fields, and
        // ViewGroup.addView throws on a null child.
        initRows();
        initRootView();
        // The keyboard view takes the full width and wraps its height; the root is added inside it
        // with the same sizing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        FrameLayout.LayoutParams relLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(mRootView, relLayoutParams);
    }

    protected void initRows() {
        mLayoutFirstRow = new LinearLayout(getContext());
        mLayoutFirstRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutFirstRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutFirstRow.setWeightSum(10);
        mLayoutFirstRow.setGravity(Gravity.CENTER);

        for (int i = 0; i < firstRow.length; ++i) {
            View button = createCell(firstRow[i]);
            // Width 0 with weight 1 lets the LinearLayout divide the width between cells by weight
            // rather than by text size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            layoutParams.weight = 1;
            mLayoutFirstRow.addView(button, layoutParams);
        }

        mLayoutSecondRow = new LinearLayout(getContext());
        mLayoutSecondRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        mLayoutSecondRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutSecondRow.setWeightSum(10);
        mLayoutSecondRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < secondRow.length; ++i) {
            View button = createCell(secondRow[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
            layoutParams.weight = 1;
            mLayoutSecondRow.addView(button, layoutParams);
        }
        initThirdRow();
    }

    /**
     * Protected so subclasses can replace the bottom row; it must assign mLayoutThirdRow because
     * initRootView adds that field.
     */
    protected void initThirdRow(){
        mLayoutThirdRow = new LinearLayout(getContext());
        mLayoutThirdRow.setPadding(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        // The weights 3 + 14 + 3 add up to 20, so the switch key takes 3/20 of the width, space
        // 14/20 and delete 3/20.
        mLayoutThirdRow.setWeightSum(20);
        mLayoutThirdRow.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutThirdRow.setGravity(Gravity.CENTER);
        //第三行的第一个按钮
        View firstBtn = createSpecialCell(thirdRow[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects setOnKeyBoardChangeListener to have been called before the user taps
                // this key.
                mChangeListener.onChange(OnChangeKeyBoardListener.TYPE_LETTER);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UIUtils.dip2px(1), 0, UIUtils.dip2px(1), 0);
        layoutParams.weight = 3;
        mLayoutThirdRow.addView(firstBtn, layoutParams);
        //第三行的第二个空格按钮
        View secondBtn = createSpecialCell(thirdRow[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a literal space character, not the label shown on the key.
                performKeyClick(" ");
            }
        });
        // Replaces the delete-style background that createSpecialCell gave this key.
        secondBtn.setBackgroundResource(R.drawable.keyboard_selector);
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UIUtils.dip2px(2), 0, UIUtils.dip2px(2), 0);
        layoutParams.weight = 14;
        mLayoutThirdRow.addView(secondBtn, layoutParams);

        // The delete key gets a fixed height of 45 times Const.DP_1, while the other keys in this
        // row wrap their content.
        layoutParams = new LinearLayout.LayoutParams(0, Const.DP_1 * 45);
        layoutParams.weight = 3;
        layoutParams.setMargins(UIUtils.dip2px(2), 0, UIUtils.dip2px(1), 0);
        mLayoutThirdRow.addView(createDelCell(), layoutParams);

    }

    /**
     * The order of the addView calls sets the order of the rows on screen; the divider is already
     * at index 0. The second and third rows get a 5dp top gap.
     */
    protected void initRootView(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mRootView.addView(mLayoutFirstRow, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutSecondRow, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, UIUtils.dip2px(5), 0, 0);
        mRootView.addView(mLayoutThirdRow, layoutParams);
    }

    @Override
    protected View createCell(final char letter) {
        final TextView button = new TextView(getContext());
        button.setText(letter + "");
        button.setTextSize(20);
        button.setTextColor(Color.parseColor("#728ca3"));
        button.setBackgroundResource(R.drawable.keyboard_en_selector);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                performKeyClick(button.getText() + "");
            }
        });
        return button;
    }

    /**
     * Draws a bold, size-18 key on the delete-key background. The caller supplies the click
     * action, so these keys can do things other than type text.
     */
    protected View createSpecialCell(String text, OnClickListener onClickListener) {
        TextView button = new TextView(getContext());
        button.getPaint().setFakeBoldText(true);
        button.setText(text);
        button.setTextSize(18);
        button.setTextColor(Color.parseColor("#728ca3"));
        button.setBackgroundResource(R.drawable.keyboard_delete_selector);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClickListener);
        return button;
    }

    @Override
    protected View createDelCell() {
        ImageView imageView = new ImageView(getContext());
        imageView.setTag(DEL);
        imageView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        imageView.setImageResource(R.drawable.keyboard_del_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(DEL);
            }
        });
        return imageView;
    }

    @Override
    protected void performKeyClick(String tag) {
        if (mKeyDownListener != null) {
            if(DEL.equals(tag)){
                tag = "delete";
            }
            mKeyDownListener.onKeyDown(tag);
        }
    }

    @Override
    public void setKeyDownListener(KeyDownListener listener) {
        mKeyDownListener = listener;
    }

    public void setOnKeyBoardChangeListener(OnChangeKeyBoardListener listener) {
        mChangeListener = listener;
    }

    @Override
    protected View createImgKeyItem(final String value, int imageResId, int selectResId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageResId);
        imageView.setBackgroundResource(selectResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout mContainerLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContainerLayout.addView(imageView,layoutParams);

        mContainerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performKeyClick(value);
            }

        });
        return mContainerLayout;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Relies on the divider being child 0 of mRootView; the child-count check covers an empty
     * root.
     */
    public void setDividerColor(int backgroundColor) {
        if (mRootView != null && mRootView.getChildCount() > 0) {
            mRootView.getChildAt(0).setBackgroundColor(backgroundColor);
        }
    }

    /**
     * 切换键盘事件监听
     */
    public interface OnChangeKeyBoardListener {
        /**
         * Only TYPE_LETTER is sent by this keyboard, from the switch key.
         */
        int TYPE_LETTER = 0;
        int TYPE_DIGITAL = 1;

        void onChange(int type);
    }

    @Override
    public View getView() {
        return this;
    }
}
