/*
 * Builds a white title bar in code: a back button on the left, a vertical title and subtitle stack
 * in the centre, and text and image menu slots on the right. The back button calls finish on the
 * bound fragment, so it does nothing until setBaseUIFragment has been called. init runs from the
 * constructor and fills the protected fields, which subclasses can restyle; an override of init
 * runs before the subclass's own field initialisers. The subtitle and both menus start hidden, and
 * setMenuMoreTxt reveals the text menu.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;

/**
 * 默认标题栏: 左侧返回, 中间标题和副标题, 右侧文字或图片菜单
 */
public class CommonTitleBar extends TitleBar {

    protected ImageButton mBackBtn;
    protected TextView mTitleTxt;
    protected TextView mSubTitleTxt;
    protected ImageView mMenuImageBtn;
    protected TextView mMenuTxtBtn;

    public CommonTitleBar(Context context) {
        super(context);
        init();
    }

    protected void init() {
        Context context = getContext();
        setTitleBgColor(Color.WHITE);
        // One padding value is shared by the back button and both menus.
        int padding = UIUtils.dip2px(10);

        mBackBtn = new ImageButton(context);
        mBackBtn.setImageResource(android.R.drawable.ic_menu_revert);
        mBackBtn.setBackgroundColor(Color.TRANSPARENT);
        mBackBtn.setPadding(padding, 0, padding, 0);
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null before the bar is bound to a page.
                if (mBaseUIFragment != null) {
                    mBaseUIFragment.finish();
                }
            }
        });
        // Full height and left aligned, so the tap area spans the whole bar height.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBackBtn, backParams);

        LinearLayout titlePanel = new LinearLayout(context);
        titlePanel.setOrientation(LinearLayout.VERTICAL);
        titlePanel.setGravity(Gravity.CENTER);
        mTitleTxt = new TextView(context);
        mTitleTxt.setTextColor(Color.BLACK);
        mTitleTxt.setSingleLine();
        titlePanel.addView(mTitleTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mSubTitleTxt = new TextView(context);
        mSubTitleTxt.setVisibility(GONE);
        titlePanel.addView(mSubTitleTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar, not between the side buttons, so a long title can overlap
        // them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titlePanel, titleParams);

        mMenuTxtBtn = new TextView(context);
        mMenuTxtBtn.setGravity(Gravity.CENTER);
        mMenuTxtBtn.setPadding(padding, 0, padding, 0);
        mMenuTxtBtn.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mMenuTxtBtn, menuParams);

        mMenuImageBtn = new ImageView(context);
        mMenuImageBtn.setPadding(padding, 0, padding, 0);
        mMenuImageBtn.setVisibility(GONE);
        // Each child needs its own LayoutParams instance, because RelativeLayout stores per-child
        // layout results in it, so a copy of menuParams is used.
        addView(mMenuImageBtn, new LayoutParams(menuParams));
    }

    public void setTitleBgColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setTitle(String title) {
        mTitleTxt.setText(title);
    }

    public void setMenuMoreTxt(String txt, OnClickListener listener) {
        mMenuTxtBtn.setText(txt);
        // Null or empty text hides the button; the listener is set either way.
        mMenuTxtBtn.setVisibility(TextUtils.isEmpty(txt) ? GONE : VISIBLE);
        mMenuTxtBtn.setOnClickListener(listener);
    }
}
