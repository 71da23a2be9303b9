/*
 * White, clickable overlay that centres one grey hint line. showEmpty and showNoNetwork set the
 * text, hide the bound fragment's loading view and make this view visible, all inside a Runnable
 * posted through UiThreadHandler.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.solsabex.framework.utils.UiThreadHandler;

/**
 * 默认的空/错误提示: 居中显示提示文字
 */
public class CommonEmptyView extends EmptyView {

    private TextView mHintTxt;

    public CommonEmptyView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Being clickable, it consumes touches, so views underneath cannot be tapped while it
        // shows.
        setClickable(true);
        mHintTxt = new TextView(context);
        mHintTxt.setGravity(Gravity.CENTER);
        mHintTxt.setTextColor(Color.GRAY);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mHintTxt, params);
    }

    @Override
    public void showNoNetwork() {
        // Passes no error code, only the fixed network text.
        showEmpty(null, "网络开小差了");
    }

    @Override
    public void showEmpty(String errorCode, final String errorDesc) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty description falls back to the default no-data text.
                mHintTxt.setText(TextUtils.isEmpty(errorDesc) ? "暂无数据" : errorDesc);
                // The fragment and its loading view may both be absent; hiding the loading view
                // keeps the two states from showing at once.
                if (getBaseUIFragment() != null && getBaseUIFragment().getLoadingView() != null) {
                    getBaseUIFragment().getLoadingView().setVisibility(GONE);
                }
                setVisibility(VISIBLE);
            }
        });
    }
}
