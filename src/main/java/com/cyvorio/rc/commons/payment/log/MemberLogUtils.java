/*
 * Records VIP entry shows and clicks as events tagged with the page channel. It also opens a VIP
 * page after saving the channel in preferences and adding it to the URL.
 */
package com.cyvorio.rc.commons.payment.log;

import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.payment.PaymentConstant;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

public class MemberLogUtils {

    /**
     * 显示
     *
     * @param pageChannelId 页面渠道ID
     */
    public static void logEntryShow(String pageChannelId) {
        HashMap<String, String> map = new HashMap<>();
        map.put(MemberLogConstant.KEY_PAGE_CHANNEL_ID, pageChannelId);

        // Both entry events send a map with one entry; show and click differ only in the event
        // code.
        BoxLogUtils.onEvent(MemberLogConstant.ACTION_CODE_HZXX2837, map, true);
    }

    /**
     * 点击
     *
     * @param pageChannelId 页面渠道ID
     */
    public static void logEntryClick(String pageChannelId) {
        HashMap<String, String> map = new HashMap<>();
        map.put(MemberLogConstant.KEY_PAGE_CHANNEL_ID, pageChannelId);

        BoxLogUtils.onEvent(MemberLogConstant.ACTION_CODE_HZXX2838, map, true);
    }

    /**
     * 检查VIP页面URL，并跳转，记日志使用
     *
     * @param baseUIFragment
     * @param url
     * @param channelId
     */
    public static void jumpVipUrl(BaseUIFragment baseUIFragment, String url, String channelId) {
        // Nothing is saved or opened when the fragment is null or detached, or when the URL is
        // empty.
        if (baseUIFragment == null || baseUIFragment.isDetached() || TextUtils.isEmpty(url)) {
            return;
        }

        AppPreferences.setStringValue(PaymentConstant.PAYMENT_CHANNEL_LOG, channelId);
        // Adds the channel as a query parameter, so page becomes page?pageChannelId=12 and
        // page?a=1 becomes page?a=1&pageChannelId=12. The channel is appended as given.
        WebUtils.handleUrl(baseUIFragment, url + (url.contains("?") ? "&pageChannelId=" + channelId : "?pageChannelId=" + channelId));
    }
}
