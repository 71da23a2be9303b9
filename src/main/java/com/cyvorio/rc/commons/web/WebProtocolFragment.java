/*
 * Hosts a hybrid web page and routes its named method calls to a JSBridge. onCreateImpl creates
 * the bridge that onCallMethodImpl relies on, and setWebView configures the WebView's user agent,
 * storage and cache. onCallMethodImpl first offers each call to an optional interceptor, then maps
 * the method name and its parameter table onto one bridge method.
 */
package com.cyvorio.rc.commons.web;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.Hashtable;

/**
 * 已经处理过的JS接口如下：
 * <p/>
 * doShare(平台，分享内容json)  doShare('WX','{"text":"标题","url":"https://www.share.example/","imgPath":"图片BASE64","title":"标题","titleUrl":""}')
 * playVideo //播放视频
 * showRightMenu //显示右上角按钮
 * showAlert //提示框
 * pauseBgMusic() //关闭背景音乐
 * getAppVersion //获取当前App版本
 */
public class WebProtocolFragment<T extends CommonUIFragmentHelper> extends BaseWebFragment<T> {

    /**
     * Created in onCreateImpl and bound to this fragment, so callbacks run on this fragment's
     * page.
     */
    private JSBridge jsBridge;
    private OnCallMethodInterceptListener mOnCallMethodInterceptListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        jsBridge = new JSBridgeImpl(this);
    }

    @Override
    public void setWebView(HybirdWebView webView) {
        super.setWebView(webView);
        // Remote WebView debugging is turned on only on API 19 or later and only for debuggable
        // builds. setWebContentsDebuggingEnabled is static, so it affects every WebView in the
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String ua = webView.getSettings().getUserAgentString();
        // Appends app markers to the existing user agent, which pages can read; for example,
        // version code 120 adds " AppOS/android AppFrom/cyvoRio AppVersion/120".
        webView.getSettings().setUserAgentString(ua + " AppOS/android AppFrom/cyvoRio AppVersion/" + VersionUtils.getVersionCode(getActivity()));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB limit for the application cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);

        //设置缓存相关
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        // The application cache is kept in the app's private cache directory.
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
    }

    @Override
    protected boolean onCallMethodImpl(String method, Hashtable<String, String> data) {
        if (mOnCallMethodInterceptListener != null) {
            // A true return from the interceptor ends handling here and skips the bridge.
            if (mOnCallMethodInterceptListener.onCallMethodIntercept(method, data))
                return true;
        }
        // Method names are matched exactly; an unknown name falls to default and does nothing.
        switch (method) {
            case "doShare"://分享
                jsBridge.doShare(data.get("platform"), data.get("data"), data.get("jsCallBack"));
                break;
            case "playVideo"://播放视频
                jsBridge.playVideo(data.get("url"), data.get("name"));
                break;
            case "showRightMenu"://显示右上角按钮  showRightMenu()
                // For these two methods, a null table yields empty strings instead of failing on
                // the lookups.
                String txt = data == null ? "" : data.get("txt");
                String jsCallBack = data == null ? "" : data.get("jsCallBack");
                jsBridge.showRightMenu(txt, jsCallBack);
                break;
            case "pauseBgMusic"://关闭背景音乐
                jsBridge.pauseBgMusic();
                break;
            case "getAppVersion":
                String packageName = data == null ? "" : data.get("packageName");
                String jsCallBack1 = data == null ? "" : data.get("jsCallBack");
                jsBridge.getAppVersion(packageName, jsCallBack1);
                break;
            case "showAlert":
                // A missing key gives null; when both button texts are null, showAlert falls back
                // to its default labels.
                String alertTitle = data.get("title");
                String msg = data.get("msg");
                String callBack = data.get("jsCallBack");
                String confirmTxt = data.get("confirmTxt");
                String cancelTxt = data.get("cancelTxt");
                jsBridge.showAlert(alertTitle, msg, confirmTxt, cancelTxt, callBack);
                break;
            default:
                break;
        }
        // Returns false after dispatching, so only an intercepted call reports true to the caller.
        return false;
    }

    /**
     * Replaces any previous interceptor; passing null turns interception off.
     */
    public void setOnCallMethodInterListener(OnCallMethodInterceptListener lis) {
        mOnCallMethodInterceptListener = lis;
    }
}
