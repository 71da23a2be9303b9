/*
 * Shares twice through the registered service_share ShareSDKService: once before and once after a
 * package named com.tencent.mm is added to the shadow PackageManager. Both the per-call listener
 * and an added observer write into one list, so the final assertion fixes what each receives and
 * their relative order.
 */
package com.cyvorio.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareSDKService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;

/**
 * B3: 经注册的 "service_share" (ShareSDKService) 分享到 ShareSDK 替身: 没装微信时回调错误, 装了时
 * (替身不会真的分享) 回调取消; 观察者带分享入口 id 收到同样的结果
 */
@RunWith(RobolectricTestRunner.class)
public class B3ShareTest {

    @Test
    public void b3_shareToWeChatReportsToListenerAndObserver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSDKService service = (ShareSDKService) activity.getApplication().getSystemService("service_share");
        final List<String> results = new ArrayList<>();
        // The per-call listener receives results through the three callbacks without an entry id.
        ShareListener listener = new ShareListener() {
            public void onComplete(Platform p, int action, HashMap<String, Object> res) { results.add("complete"); }
            public void onError(Platform p, int action, Throwable t) { results.add("error:" + t.getMessage()); }
            public void onCancel(Platform p, int action) { results.add("cancel"); }
        };
        // The observer records only through the overloads that also carry an entry id; its other
        // callbacks do nothing.
        ShareListener observer = new ShareListener() {
            public void onComplete(Platform p, int action, HashMap<String, Object> res) { }
            public void onError(Platform p, int action, Throwable t) { }
            public void onCancel(Platform p, int action) { }
            public void onError(Platform p, int action, Throwable t, String entryId) { results.add("observed error " + entryId); }
            public void onCancel(Platform p, int action, String entryId) { results.add("observed cancel " + entryId); }
        };
        // Added before the first share and removed after the second, so the observer sees both.
        service.addListener(observer);
        ShareContent content = new ShareContent();
        content.mShareTitle = "同学们，赶快加入我的班群吧";
        content.mShareUrl = "http://share.test/join";

        // No com.tencent.mm package exists yet, so this share fails with
        // WechatClientNotExistException and the observer gets entry id 1.
        service.shareToWX(activity, content, listener);
        // Idling runs the result callbacks before the package state changes.
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // Once the package is installed, the next share ends in cancel, and the observer gets
        // entry id 2.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        service.shareToWXCircle(activity, content, listener);
        shadowOf(Looper.getMainLooper()).idle();
        service.removeListener(observer);

        // For each share the listener's entry comes before the observer's.
        assertEquals(Arrays.asList("error:WechatClientNotExistException", "observed error 1", "cancel", "observed cancel 2"), results);
    }
}
