/*
 * WebView that turns on JavaScript in its settings when created, so loaded pages can run scripts.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * 与页面交互的WebView, 页面通过 hybird://method/名称?参数 调用客户端
 */
public class HybirdWebView extends WebView {

    public HybirdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
