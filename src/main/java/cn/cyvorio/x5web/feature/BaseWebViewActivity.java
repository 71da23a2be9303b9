/*
 * Builds a full-screen X5 WebView in code inside web_container, turns on JavaScript and DOM
 * storage, and exposes a bridge object named Android that the page calls. The bridge logs tags and
 * passes file reads on to the subclass's readFileConent. The retry button hides itself, clears the
 * hint and reloads the page. The WebView follows the activity's resume, pause and destroy.
 */
package cn.cyvorio.x5web.feature;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyvorio.x5web.R;
import cn.cyvorio.x5web.utils.WebViewJavaScriptFunction;

import com.solsabex.framework.app.activity.BaseActivity;
import com.solsabex.framework.clientlog.LogUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 全屏 X5 WebView 外壳: 页面加载完成前内容容器隐藏, 出错时子类显示重试按钮与提示.
 * 页面通过 window.Android 调用本地方法.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    protected WebView mWebView;
    protected FrameLayout mContainer;
    protected View mEmptyBt;
    protected TextView mEmptyHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        mContainer = findViewById(R.id.web_container);
        mEmptyBt = findViewById(R.id.web_empty_bt);
        mEmptyHint = findViewById(R.id.web_empty_hint);
        // The WebView is created in code, not inflated, so onDestroy detaches it from the
        // container before destroying it.
        mWebView = new WebView(this);
        mContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @JavascriptInterface
            @Override
            public void onJsFunctionCalled(String tag) {
                LogUtil.d("BaseWebViewActivity", "js: " + tag);
            }

            // The page can only call methods marked @JavascriptInterface; this one hands the path
            // to the subclass and returns its string unchanged.
            @JavascriptInterface
            public String readFileConent(String filepath) {
                return BaseWebViewActivity.this.readFileConent(filepath);
            }
        }, "Android");
        mEmptyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyBt.setVisibility(View.GONE);
                mEmptyHint.setText("");
                mWebView.reload();
            }
        });
    }

    /**
     * 页面读取本地文件内容(录音为 base64)
     */
    protected abstract String readFileConent(String filepath);

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView pauses before the activity's own onPause, and in onResume it resumes after
        // super, so the two calls mirror each other.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is taken out of the container first, then destroyed, and only then does
        // super.onDestroy run.
        mContainer.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }
}
