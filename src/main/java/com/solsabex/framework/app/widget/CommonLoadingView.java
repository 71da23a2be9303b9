/*
 * Clickable overlay with a progress spinner above a hint line, centred in the layout. showLoading
 * updates the hint, hides the bound fragment's empty view and shows itself from a Runnable posted
 * through UiThreadHandler.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.utils.UiThreadHandler;

/**
 * 默认的加载中视图: 进度圈和提示文字
 */
public class CommonLoadingView extends LoadingView {

    private TextView mHintTxt;

    public CommonLoadingView(Context context) {
        super(context);
        // Clickable, so taps made while loading do not reach the page beneath.
        setClickable(true);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.addView(new ProgressBar(context));
        mHintTxt = new TextView(context);
        mHintTxt.setText("加载中...");
        panel.addView(mHintTxt);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(panel, params);
    }

    @Override
    public void showLoading(final String hint) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty or null hint leaves the current text, so a hint set by one call stays
                // for later calls that pass none.
                if (!TextUtils.isEmpty(hint)) {
                    mHintTxt.setText(hint);
                }
                // Mirrors CommonEmptyView, which hides this view in turn, so only one of the two
                // is visible.
                if (getBaseUIFragment() != null && getBaseUIFragment().getEmptyView() != null) {
                    getBaseUIFragment().getEmptyView().setVisibility(GONE);
                }
                setVisibility(VISIBLE);
            }
        });
    }
}
