/*
 * A layout that shows a collapse/expand indicator (a label and an arrow icon) and reports taps on
 * it. After inflation it looks up its content view, label, icon and title row by resource name and
 * hides the label and icon. It routes clicks on all three clickable views to one shared listener.
 * Each click flips the stored expanded flag, redraws the indicator through expand, then notifies
 * the optional OnExpandListener. The layout never resizes or hides the content itself; that is
 * left to the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.UIUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * 展开收起layout
 */
public class ExpandLayout extends RelativeLayout {
    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View mViewContent;
    private TextView mTvExpand;
    private ImageView mIvExpand;
    private View mLlExpandTitle;

    /**
     * 是否可以展开
     */
    private boolean enableExpand = false;
    /**
     * 是否展开
     */
    private boolean isExpand;


    /**
     * Shared by the label, icon and title row. The flag is flipped first so that expand() and the
     * listener both see the new state; for example, false becomes true, the icon turns to 180
     * degrees and the label reads 收起.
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ids are resolved from resource names through ResourceUtils at inflation time, so the
        // inflated XML must use exactly these four names.
        int viewContentId = ResourceUtils.getId(getContext(), "view_content");
        int tvExpandId = ResourceUtils.getId(getContext(), "tv_expand_btn");
        int ivExpandId = ResourceUtils.getId(getContext(), "iv_expand_btn");
        int llExpandTitle = ResourceUtils.getId(getContext(), "ll_expand_title");

        mViewContent = findViewById(viewContentId);
        mTvExpand = (TextView) findViewById(tvExpandId);
        mIvExpand = (ImageView) findViewById(ivExpandId);
        mLlExpandTitle = findViewById(llExpandTitle);

        // A missing content view, label or icon fails inflation at once with a RuntimeException
        // that names the required id.
        if (mViewContent == null) {
            throw new RuntimeException("请在layout中添加id=view_content的View");
        }
        if (mTvExpand == null) {
            throw new RuntimeException("请在layout中添加id=tv_expand_btn的TextView");
        }
        if (mIvExpand == null) {
            throw new RuntimeException("请在layout中添加id=iv_expand_btn的ImageView");
        }
        // The indicator starts hidden and only appears once showExpand or hideExpand is called.
        mTvExpand.setVisibility(View.GONE);
        mIvExpand.setVisibility(View.GONE);

        mTvExpand.setOnClickListener(mOnClickListener);
        mIvExpand.setOnClickListener(mOnClickListener);
        mLlExpandTitle.setOnClickListener(mOnClickListener);
    }


    /**
     * Makes the indicator visible in its collapsed form. isExpand is left unchanged, so call
     * setIsExpand(false) too if the next tap should expand.
     */
    public void showExpand() {
        mTvExpand.setVisibility(View.VISIBLE);
        mIvExpand.setVisibility(View.VISIBLE);
        ViewHelper.setRotationX(mIvExpand, 0);
        mTvExpand.setText("展开");
    }

    public void hideExpand() {
        mTvExpand.setVisibility(View.VISIBLE);
        mIvExpand.setVisibility(View.VISIBLE);
        ViewHelper.setRotationX(mIvExpand, 180);
        mTvExpand.setText("收起");
    }

    /**
     * Only redraws the icon rotation and label. The flag itself is stored by the click listener or
     * by setIsExpand.
     */
    public void expand(boolean isExpand) {
        if (isExpand) {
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

    public interface OnExpandListener {
        void onExpand(boolean isExpand);
    }

    private OnExpandListener mOnExpandListener;

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        mOnExpandListener = onExpandListener;
    }

    public boolean isExpand() {
        return isExpand;
    }

    private boolean isFirst = true;
    private int limitHeight = UIUtils.dip2px(50);

    /**
     * Stores the flag without touching the icon or label; call expand with the same value to keep
     * the indicator in step.
     */
    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
