/*
 * Uses a web view as the page content and loads the "weburl" argument once the view is set up.
 * Links with scheme hybird and host method are caught, and their last path segment and query
 * parameters go to onCallMethodImpl instead of being loaded. runJs builds a javascript: URL with
 * quoted, escaped string arguments and loads it on the UI thread.
 */
package com.solsabex.framework.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UiThreadHandler;

import java.util.Hashtable;

/**
 * 网页页面: 加载参数"weburl"的地址, 页面以 hybird://method/名称?参数 调用客户端,
 * 客户端以 runJs 回调页面(可在任意线程调用)
 */
public class BaseWebFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    private HybirdWebView mWebView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        setWebView(new HybirdWebView(getActivity()));
        return mWebView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Missing arguments or an empty url leave the web view blank.
        String url = getArguments() == null ? null : getArguments().getString("weburl");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public void setWebView(HybirdWebView webView) {
        mWebView = webView;
        // Replaces any earlier client, so a web view passed in from outside gets the same method
        // routing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any other URL returns false and loads normally in the web view.
                if (!"hybird".equals(uri.getScheme()) || !"method".equals(uri.getHost())) {
                    return false;
                }
                Hashtable<String, String> data = new Hashtable<>();
                // Parameters whose value is null are skipped; for a repeated key,
                // getQueryParameter gives the first value.
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    if (value != null) {
                        data.put(key, value);
                    }
                }
                String method = uri.getLastPathSegment();
                LogUtil.d("BaseWebFragment", "call method: " + method);
                if (method != null) {
                    onCallMethodImpl(method, data);
                }
                return true;
            }
        });
    }

    protected boolean onCallMethodImpl(String method, Hashtable<String, String> data) {
        return false;
    }

    /**
     * 调用页面的js方法, 参数作为字符串传入
     */
    public void runJs(String method, String... params) {
        if (mWebView == null || TextUtils.isEmpty(method)) {
            return;
        }
        // Each argument is wrapped in single quotes with backslashes, quotes and line breaks
        // escaped; runJs("f", "it's") gives javascript:f('it\'s'), and a null argument becomes an
        // empty string.
        StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
        for (int i = 0; i < params.length; i++) {
            js.append(i > 0 ? "," : "").append("'")
                    .append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r"))
                    .append("'");
        }
        final String script = js.append(")").toString();
        // Posting to the UI thread lets runJs be called from any thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }
}
