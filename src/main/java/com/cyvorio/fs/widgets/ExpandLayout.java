/*
 * Adds a show-more toggle to a layout. On inflation it looks up a content view, a text button and
 * an arrow image by resource name, hides both buttons and routes their clicks to one listener.
 * Each click flips the expanded flag, rotates the arrow, swaps the label and then reports the new
 * state. Callers show or hide the buttons with showExpand and hideExpand, which also report a
 * state. enableExpand is a plain flag that this class stores and returns but never checks itself.
 */
package com.cyvorio.fs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.UIUtils;
import com.nineoldandroids.view.ViewHelper;

public class ExpandLayout extends RelativeLayout {

    private boolean enableExpand = false;

    private View mViewContent;
    private TextView mTvExpand;
    private ImageView mIvExpand;
    private OnExpandListener mOnExpandListener;
    private boolean isExpand;
    /**
     * Shared by the text and the arrow, so a click on either toggles the same state. The flag is
     * flipped before expand(), so the indicator shows the new state and the listener receives that
     * same value.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isExpand = !isExpand;
            expand(isExpand);
            if (mOnExpandListener != null) {
                mOnExpandListener.onExpand(isExpand);
            }
        }
    };
    private boolean isFirst = true;
    private int limitHeight = UIUtils.dip2px(50.0F);


    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are resolved by name at runtime, so the inflated children must carry exactly these
        // names. If any one is missing, inflation stops with a RuntimeException.
        int contentId = ResourceUtils.getId(getContext(), "view_content");
        int expandId = ResourceUtils.getId(getContext(), "tv_expand_btn");
        int ivId = ResourceUtils.getId(getContext(), "iv_expand_btn");

        mViewContent = findViewById(contentId);
        mTvExpand = (TextView) findViewById(expandId);
        mIvExpand = (ImageView) findViewById(ivId);
        if (mViewContent == null) {
            throw new RuntimeException("请在layout中添加id=view_content的View");
        }
        if (mTvExpand == null) {
            throw new RuntimeException("请在layout中添加id=tv_expand_btn的TextView");
        }
        if (mIvExpand == null) {
            throw new RuntimeException("请在layout中添加id=iv_expand_btn的ImageView");
        }
        // Both buttons start hidden, and only showExpand makes them visible.
        mTvExpand.setVisibility(View.GONE);
        mIvExpand.setVisibility(View.GONE);
        mTvExpand.setOnClickListener(mOnClickListener);
        mIvExpand.setOnClickListener(mOnClickListener);
    }

    /**
     * Resets the arrow and label to the collapsed look and reports false, so showing the button
     * also tells the owner to collapse. isExpand itself is not changed here.
     */
    public void showExpand() {
        mTvExpand.setVisibility(View.VISIBLE);
        mIvExpand.setVisibility(View.VISIBLE);
        ViewHelper.setRotationX(mIvExpand, 0);
        mTvExpand.setText("展开");
        if (mOnExpandListener != null) {
            mOnExpandListener.onExpand(false);
        }
    }

    /**
     * Hiding the button reports true, so the owner shows its content in full when no toggle is
     * offered.
     */
    public void hideExpand() {
        mTvExpand.setVisibility(View.GONE);
        mIvExpand.setVisibility(View.GONE);
        if (mOnExpandListener != null) {
            mOnExpandListener.onExpand(true);
        }
    }

    /**
     * Only updates the indicator. A rotation of 180 around the X axis flips the arrow for the
     * expanded state and 0 restores it. This method neither changes isExpand nor notifies the
     * listener.
     */
    public void expand(boolean expand) {
        if (expand) {
            ViewHelper.setRotationX(mIvExpand, 180);
            mTvExpand.setText("收起");
        } else {
            ViewHelper.setRotationX(mIvExpand, 0);
            mTvExpand.setText("展开");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isEnableExpand() {
        return enableExpand;
    }

    public void setEnableExpand(boolean enableExpand) {
        this.enableExpand = enableExpand;
    }

    public void setOnExpandListener(OnExpandListener mOnActListener) {
        this.mOnExpandListener = mOnActListener;
    }

    public interface OnExpandListener {
        /**
         * @param expand true 展开状态，false 收起状态
         */
        void onExpand(boolean expand);
    }

    public boolean isExpand() {
        return isExpand;
    }
}
