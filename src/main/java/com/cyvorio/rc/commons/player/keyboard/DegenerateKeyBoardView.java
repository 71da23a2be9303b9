/*
 * Builds a five-column math keypad inside this view: a scrolling list of operator keys, three
 * columns of digit cells, and a column holding parentheses and delete. Keys come from
 * DegenerateKeyboardAdapter rows or from createStatusCell, and a tap on any of them sends its
 * value string to performKeyClick; the delete cell comes from createDelCell. Both constructors
 * build the whole layout once through init, at a fixed height of 200dp. scrollNavigate briefly
 * scrolls the operator list to its end and back.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.KeyboardBean;

import java.util.ArrayList;

/**
 * 题型为退化题的键盘
 */

public class DegenerateKeyBoardView extends KeyBoardView{

    private LinearLayout mRootView;
    private LinearLayout mLayoutFirstColumn;
    private LinearLayout mLayoutSecondColumn;
    private LinearLayout mLayoutThirdColumn;
    private LinearLayout mLayoutFourthColumn;
    private LinearLayout mLayoutFifthColumn;

    /**
     * Values and icons are parallel arrays: entry i of a value array pairs with entry i of the
     * matching drawable array, so both must change together and keep the same length. The values
     * are the strings performKeyClick receives, and "fraction" is sent as the whole word.
     */
    private String[] firstColumn = new String[]{"+", "-", "×", "÷", "fraction", "[", "]", "%"};
    private char[] secondColumn = new char[]{'1', '4', '7', '.'};
    private char[] thirdColumn = new char[]{'2', '5', '8', '0'};
    private char[] fourthColumn = new char[]{'3', '6', '9'};
    private char[] fifthColumn = new char[]{'(', ')',};

    private int[] firstColumnDrawable = new int[]{R.drawable.keyboard_add, R.drawable.keyboard_subtract,
            R.drawable.keyboard_multiply, R.drawable.keyboard_divide, R.drawable.keyboard_fraction,
            R.drawable.keyboard_left_bracket, R.drawable.keyboard_right_bracket, R.drawable.keyboard_percent_icon};

    private int[] secondColumnDrawable = new int[]{R.drawable.keyboard_1, R.drawable.keyboard_4, R.drawable.keyboard_7,
            R.drawable.keyboard_point};

    private int[] thirdColumnDrawable = new int[]{R.drawable.keyboard_2, R.drawable.keyboard_5, R.drawable.keyboard_8,
            R.drawable.keyboard_0};

    private int[] fourthColumnDrawable = new int[]{R.drawable.keyboard_3, R.drawable.keyboard_6, R.drawable.keyboard_9};

    private int[] fifthColumnDrawable = new int[]{R.drawable.keyboard_left_parentheses, R.drawable.keyboard_right_parentheses};

    /**
     * Right-hand gap after each of the first four columns.
     */
    private int mHorizontalDistance = 3 * Const.DP_1;

    private int mVerticalDistance = 4 * Const.DP_1;

    /**
     * Holds the operator keys and is kept as a field so that scrollNavigate can drive it.
     */
    private ListView mListView;

    /**
     * Both constructors build the full layout at once; Android uses the AttributeSet form when the
     * view is inflated from XML.
     */
    protected DegenerateKeyBoardView(Context context) {
        super(context);
        init();
    }

    public DegenerateKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.HORIZONTAL);
        // 4dp of side padding on this view itself, outside the five-column row.
        setPadding(UIUtils.dip2px(4),0, UIUtils.dip2px(4),0);

        mLayoutFirstColumn = new LinearLayout(getContext());
        mLayoutFirstColumn.setOrientation(LinearLayout.VERTICAL);

        // The operator column is a list rather than fixed cells, so its eight keys can scroll
        // within the column's height. The selector and divider are transparent, so each row shows
        // only its own look.
        mListView = new ListView(getContext());
        mListView.setSelector(R.color.transparent);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mListView.setBackgroundResource(R.drawable.keyboard_delete_selector);
        mListView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
        mListView.setVerticalScrollBarEnabled(false);
        DegenerateKeyboardAdapter adapter = new DegenerateKeyboardAdapter(getContext());
        ArrayList<KeyboardBean> listKeyboardBean = new ArrayList<>();
        // The loop is bounded by the drawable array, so firstColumn needs at least as many
        // entries.
        for(int i=0; i<firstColumnDrawable.length; i++){
            KeyboardBean keyboardBean =new KeyboardBean();
            keyboardBean.drawableId = firstColumnDrawable[i];
            keyboardBean.value = "" + firstColumn[i];
            listKeyboardBean.add(keyboardBean);
        }
        adapter.setItems(listKeyboardBean);
        mListView.setAdapter(adapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutFirstColumn.addView(mListView, params);

        mLayoutSecondColumn = new LinearLayout(getContext());
        mLayoutSecondColumn.setOrientation(LinearLayout.VERTICAL);
        // A weight sum of 4 with four cells of weight 1 gives each digit a quarter of the column's
        // height.
        mLayoutSecondColumn.setWeightSum(4f);
        mLayoutSecondColumn.setGravity(Gravity.CENTER);
        for (int i = 0; i < secondColumn.length; i++) {
            View view = createStatusCell(secondColumn[i] + "", secondColumnDrawable[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = 1f;
            mLayoutSecondColumn.addView(view, params2);
        }

        mLayoutThirdColumn = new LinearLayout(getContext());
        mLayoutThirdColumn.setOrientation(LinearLayout.VERTICAL);
        mLayoutThirdColumn.setWeightSum(4f);
        mLayoutThirdColumn.setGravity(Gravity.CENTER);
        for (int i = 0; i < thirdColumn.length; i++) {
            View view = createStatusCell(thirdColumn[i] + "", thirdColumnDrawable[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = 1f;
            mLayoutThirdColumn.addView(view, params2);
        }

        mLayoutFourthColumn = new LinearLayout(getContext());
        mLayoutFourthColumn.setWeightSum(4f);
        mLayoutFourthColumn.setOrientation(LinearLayout.VERTICAL);
        mLayoutFourthColumn.setGravity(Gravity.CENTER);
        for (int i = 0; i < fourthColumn.length; i++) {
            View view = createStatusCell(fourthColumn[i] + "", fourthColumnDrawable[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params2.weight = 1f;
            mLayoutFourthColumn.addView(view, params2);
        }
        // The fourth column has only three digits, so a "break_line" key fills its fourth slot and
        // keeps rows in line with the other digit columns.
        View viewLineswitch = createStatusCell("break_line", R.drawable.keyboard_break_line, R.drawable.keyboard_focused);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params2.weight = 1f;
        mLayoutFourthColumn.addView(viewLineswitch, params2);

        mLayoutFifthColumn = new LinearLayout(getContext());
        mLayoutFifthColumn.setWeightSum(4f);
        mLayoutFifthColumn.setOrientation(LinearLayout.VERTICAL);
        mLayoutFifthColumn.setGravity(Gravity.CENTER);
        for (int i = 0; i < fifthColumn.length; i++) {
            View view = createStatusCell(fifthColumn[i] + "", fifthColumnDrawable[i], R.drawable.keyboard_delete_selector);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            // The two parentheses take weight 1.5 each and delete takes 1, which fills the sum of
            // 4: of the 200dp height, that is 75dp per parenthesis and 50dp for delete.
            params3.weight = 1.5f;
            mLayoutFifthColumn.addView(view, params3);
        }
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params3.weight = 1f;
        View viewIconDel = createDelCell();
        mLayoutFifthColumn.addView(viewIconDel, params3);
        LinearLayout.LayoutParams leftparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams secondLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams thirdLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams fourLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams fiveLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Widths split 1 : 1.6 : 1.6 : 1.6 : 1 of the space left after the 3dp gaps, 6.8 in total,
        // so the operator and last columns each get about 15% and each digit column about 24%.
        leftparams .weight = 1;
        leftparams .setMargins(0, 0, mHorizontalDistance, 0);
        secondLParams.weight = 1.6f;
        secondLParams.setMargins(0, 0, mHorizontalDistance, 0);
        thirdLParams.weight = 1.6f;
        thirdLParams.setMargins(0, 0, mHorizontalDistance, 0);
        fourLParams.weight = 1.6f;
        fourLParams.setMargins(0, 0, mHorizontalDistance, 0);
        fiveLParams.weight = 1f;
        mRootView.addView(mLayoutFirstColumn, leftparams);
        mRootView.addView(mLayoutSecondColumn, secondLParams);
        mRootView.addView(mLayoutThirdColumn, thirdLParams);
        mRootView.addView(mLayoutFourthColumn, fourLParams);
        mRootView.addView(mLayoutFifthColumn, fiveLParams);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(rootParams);
        // The row has a fixed height of 200dp while this view wraps its content in height.
        this.addView(mRootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(200)));
    }

    /**
     * Works as a hint animation. It scrolls to the last operator over 2s, then after 2.5s, once
     * the first scroll has had time to finish, it scrolls back to the top over 2s.
     */
    public void scrollNavigate(){
        if (mListView != null) {
            mListView.smoothScrollToPositionFromTop(firstColumnDrawable.length - 1, 0, 2000);
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPositionFromTop(0, 0, 2000);
                }
            }, 2500);
        }
    }

    /**
     * Wraps the icon in a RelativeLayout tagged with the key value. A tap sends that same value to
     * performKeyClick, so the tag and the sent string always match.
     */
    protected View createStatusCell(String value, int iconRes, int bgRes) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(iconRes);
        imageView.setBackgroundResource(bgRes);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final RelativeLayout layout = new RelativeLayout(getContext());
        layout.setTag(value);
        layout.addView(imageView, params);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(value);
            }
        });
        return layout;
    }

    @Override
    public View getView() {
        // The keyboard is itself the view to show.
        return this;
    }

    /**
     * Caches a row's child views on the row's tag so that recycled rows skip the lookups.
     */
    class ViewHolder {
        public RelativeLayout mRoot;
        public ImageView mIvKeyboardSrc;
        public View mViewBottomLine;
    }

    class DegenerateKeyboardAdapter extends SingleTypeAdapter<KeyboardBean> {
        public DegenerateKeyboardAdapter(Context context) {
            super(context);
        }

        /**
         * Rows are recycled, so the click listener is set on every bind to capture the current
         * item; setting it only at creation would send a stale value.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(DegenerateKeyBoardView.this.getContext(), R.layout.degenerarte_left_keyboard_item, null);
                holder = new ViewHolder();
                holder.mRoot = (RelativeLayout) convertView.findViewById(R.id.rl_keyboard_item_root);
                holder.mIvKeyboardSrc = (ImageView) convertView.findViewById(R.id.iv_keyboard_src);
                holder.mViewBottomLine = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final KeyboardBean item = (KeyboardBean) getItem(position);
            holder.mIvKeyboardSrc.setImageResource(item.drawableId);
            // Position 7 is the last of the eight operators, so its divider is hidden. This number
            // must follow the length of firstColumn.
            holder.mViewBottomLine.setVisibility(position == 7 ? View.GONE:View.VISIBLE);
            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performKeyClick(item.value);
                }
            });
            return convertView;
        }
    }
}
