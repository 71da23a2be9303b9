/*
 * Builds request URLs, query strings, JSON bodies and key/value lists for the app's server calls
 * from shared static state: the environment mode, the source string and the HTTPS flag. Every host
 * prefix comes from getPrefix. It picks a five-slot base-address array for the environment, from
 * string-array resources or, in custom mode, from preferences, and puts http or https in front.
 * Endpoint methods then append a path and one of the common parameter sets: getUrlCommonParams,
 * getH5CommonParams, createCommonJsonObj or getPostCommParams. Each builder reads the mode, source
 * and flag when it is called, so setApiEnvMode and setApiSource must run before the URLs they
 * should affect are built.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.UmengService;
import com.mob.tools.utils.DeviceHelper;
import com.umeng.commonsdk.UMConfigure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonOnlineServices {

    /**
     * Filled lazily by getSecurityService and reused afterwards; getPostCommParams does not use
     * this cache and looks the service up again on each call.
     */
    protected static SecurityService mSecurityService;
    protected static UmengService mUmengService;
    /**
     * Most URL builders read this flag as their isShouldHttps argument at call time, so changing
     * it affects every URL built afterwards. getPrefix still uses http in mode_develop whatever
     * its value.
     */
    public static boolean HTTPS = true; //是否启动https
    /**
     * Memory cache for getDeviceId, backed by the prefs_device_id preference.
     */
    private static String mDeviceId;
    /**
     * Sent as the source parameter by the common parameter builders and replaceable through
     * setApiSource; the payment builders send their own fixed source string instead.
     */
    private static String SOURCE = "androidRCStudent";

    /**
     * Selects which slot of the environment's base-address array getPrefix reads: php_shark 0,
     * php_old 1, php_pay 2, web 3, ai_web 4.
     */
    public enum OnlineApiType {
        php_shark, //用于请求shark平台
        php_old,
        php_pay,//用于请求付费
        web,//用于请求web页面
        ai_web//ai的网页环境
    }

    /**
     * Each constant carries an int code used by valueOf(int). The codes do not follow declaration
     * order (mode_online has ordinal 0 but code 3), so stored values must come from getValue(),
     * not ordinal().
     */
    public enum OnlineApiEnv {
        mode_online(3),
        mode_preview(2),
        mode_debug(1),
        mode_develop(0),
        mode_tk_preview(6),
        mode_tk_debug(5),
        mode_custom(4),
        mode_buke_listening_debug(7),
        mode_buke_listening_preview(8),
        mode_buke_listening_online(9),
        mode_buke_listening_develop(10),
        //英语轻课线上
        mode_en_qingke_online(11),
        //英语轻课预览环境
        mode_en_qingke_preview(12),
        //英语轻课debug环境
        mode_en_qingke_debug(13),
        //英语轻课develop环境
        mode_en_qingke_develop(14);


        int value;

        private OnlineApiEnv(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants by code. valueOf(4) returns mode_custom, while an
         * unmatched code such as 99 falls back to mode_online instead of throwing. This overload
         * sits beside the enum's generated valueOf(String).
         */
        public static OnlineApiEnv valueOf(int value) {
            for (OnlineApiEnv onlineApiEnv : values()) {
                if (value == onlineApiEnv.getValue()) {
                    return onlineApiEnv;
                }
            }
            return mode_online;
        }
    }

    /**
     * Current environment, read by every prefix getter; it stays the online environment until
     * setApiEnvMode changes it.
     */
    private static OnlineApiEnv mMode = OnlineApiEnv.mode_online;

    /**
     * Takes effect for the next URL built; strings built earlier keep the old host.
     */
    public static void setApiEnvMode(OnlineApiEnv mode) {
        mMode = mode;
    }

    public static OnlineApiEnv getApiEnvMode () {
        return mMode;
    }

    public static void setApiSource(String source) {
        SOURCE = source;
    }

    /**
     * 获取source
     */
    public static String getApiSource() {
        return SOURCE;
    }

    public static String getPrefix(boolean isShouldHttps, OnlineApiType type, OnlineApiEnv mode) {
        String[] apiArray = getApiEnvArray(mode);
        String baseUrl = "";
        switch (type) {
            case web:
                baseUrl = apiArray[3];
                break;
            case php_shark:
                baseUrl = apiArray[0];
                break;
            case php_old:
                baseUrl = apiArray[1];
                break;
            case php_pay:
                baseUrl = apiArray[2];
                break;
            case ai_web:
                baseUrl = apiArray[4];
                break;
            // No enum constant reaches this branch, since every type has its own case above; it
            // falls back to the shark slot.
            default:
                baseUrl = apiArray[0];
                break;
        }

        //develop环境不使用https
        String head = "";
        // Only mode_develop itself is forced to http. mode_buke_listening_develop reads the same
        // develop array but still gets https when it is requested.
        if (isShouldHttps && mode != OnlineApiEnv.mode_develop) {
            head = "https";
        } else {
            head = "http";
        }
        return head + baseUrl;
    }

    /**
     * Maps an environment to a string-array resource that ResourceUtils looks up by name. Most
     * modes use the mode name without its 'mode_' part, and any unmatched case falls back to the
     * online array.
     */
    private static String[] getApiEnvArray(OnlineApiEnv mode) {
        int id = -1;
        switch (mode) {
            case mode_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "online");
                break;
            case mode_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "preview");
                break;
            case mode_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "debug");
                break;
            case mode_develop:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop");
                break;
            case mode_tk_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_preview");
                break;
            case mode_tk_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_debug");
                break;
            case mode_buke_listening_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_debug");
                break;
            case mode_buke_listening_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_preview");
                break;
            case mode_buke_listening_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_online");
                break;
            case mode_buke_listening_develop:
                // The listening develop mode reuses the general develop array, so its shark slot
                // is the same as mode_develop's.
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop");
                break;
            case mode_en_qingke_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_online");
                break;
            case mode_en_qingke_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_preview");
                break;
            case mode_en_qingke_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_debug");
                break;
            case mode_en_qingke_develop:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_develop");
                break;
            case mode_custom:
                //自定义地址：shark;新接口;支付接口;web接口 (ai网页也用web接口)
                String fasterUrl = AppPreferences.getStringValue("user_http_location_shark");
                String normalUrl = AppPreferences.getStringValue("user_http_location_server_new");
                String payUrl = AppPreferences.getStringValue("user_http_location_pay");
                String feUrl = AppPreferences.getStringValue("user_http_location_fe");
                // Custom mode returns the four preference values in slot order and puts the web
                // address in the ai_web slot as well. A preference that was never set yields
                // whatever getStringValue returns for it.
                return new String[]{fasterUrl, normalUrl, payUrl, feUrl, feUrl};
            default:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "online");
                break;
        }
        // Whatever id ResourceUtils returned for the name, including one for a missing array, is
        // passed straight to getStringArray.
        return BaseApp.getAppContext().getResources().getStringArray(id);
    }

    /**
     * 供web页面使用，无shark的前缀
     */
    public static String getVersion284WebPrefix(boolean isShouldHttps) {
        return getPrefix(isShouldHttps, OnlineApiType.web, getApiEnvMode());
    }

    /**
     * shark接口前缀
     */
    public static String getSharkPrefix(boolean isShouldHttps) {
        return getPrefix(isShouldHttps, OnlineApiType.php_shark, getApiEnvMode());
    }

    /**
     * 支付接口前缀
     */
    public static String getPayPrefix(boolean isShouldHttps) {
        return getPrefix(isShouldHttps, OnlineApiType.php_pay, getApiEnvMode());
    }

    /**
     * 旧php接口前缀
     */
    public static String getPagePrefixForPhp(boolean isShouldHttps) {
        return getPrefix(isShouldHttps, OnlineApiType.php_old, getApiEnvMode());
    }

    public static String getBukeListenSharkPrefix(boolean isShouldHttps) {
        // The starting value is listening online, so every mode other than the four general ones
        // (tk, custom, English and listening modes) resolves to the listening online host.
        OnlineApiEnv env = OnlineApiEnv.mode_buke_listening_online;
        switch (getApiEnvMode()) {
            case mode_online:
                env = OnlineApiEnv.mode_buke_listening_online;
                break;
            case mode_preview:
                env = OnlineApiEnv.mode_buke_listening_preview;
                break;
            case mode_debug:
                env = OnlineApiEnv.mode_buke_listening_debug;
                break;
            case mode_develop:
                env = OnlineApiEnv.mode_buke_listening_develop;
                break;
        }
        return getPrefix(isShouldHttps, OnlineApiType.php_shark, env);
    }

    /**
     * Order of the result: web prefix, urlPart, optional token, then source, umid, channel,
     * version, a fixed productId of 6 and the caller's pairs. No value is URL-encoded here.
     */
    public static String getWebUrl(String urlPart, NameValuePair... pairs) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getVersion284WebPrefix(HTTPS));
        buffer.append(urlPart);
        BasicUserInfo info = BaseApp.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.token)) {
            // "?" only where the URL holds no query yet
            buffer.append((buffer.indexOf("?") < 0 ? "?" : "&") + "token=" + info.token);
        }
        // Checked again after the token step, so source opens the query only when neither the URL
        // nor the token step added a '?'.
        buffer.append(buffer.indexOf("?") < 0 ? "?source=" : "&source=");
        buffer.append(SOURCE);
        buffer.append("&umid=" + getUmengService().getUMID(BaseApp.getAppContext()));
        buffer.append("&channel=" + getSecurityService().getChannel(BaseApp.getAppContext()));
        buffer.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        buffer.append("&productId=6");
        // A call with no varargs passes an empty array, so this check matters only when a caller
        // passes null explicitly.
        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                buffer.append("&" + pairs[i].getName() + "=" + pairs[i].getValue());
            }
        }
        return buffer.toString();
    }

    // 不带域名前缀的web链接，token按urlPart中是否已有?决定以?或&拼接
    public static String getWebUrlWithoutHost(String urlPart, NameValuePair... pairs) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(urlPart);
        try {
            BasicUserInfo info = BaseApp.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.token)) {
                // The token is joined with "?" only when urlPart has no query yet. The fixed
                // parameters that follow start with "?" only when no query exists by then.
                if (!urlPart.contains("?")) {
                    // Java guarantees the UTF-8 charset, so the encoder does not throw here. If
                    // the catch ran, the token would be left out and the remaining parameters
                    // still appended.
                    buffer.append("?token=" + URLEncoder.encode(info.token, "UTF-8"));
                } else {
                    buffer.append("&token=" + URLEncoder.encode(info.token, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        buffer.append(buffer.indexOf("?") < 0 ? "?source=" : "&source=");
        buffer.append(SOURCE);
        // Reads the UMID straight from UMConfigure rather than through the cached service that
        // getWebUrl uses.
        buffer.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        buffer.append("&channel=" + getSecurityService().getChannel(BaseApp.getAppContext()));
        buffer.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        buffer.append("&productId=6");

        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                buffer.append("&" + pairs[i].getName() + "=" + pairs[i].getValue());
            }
        }
        return buffer.toString();
    }
    // 创建一个公共的JSONOBject


    public static JSONObject createCommonJsonObj() throws JSONException {

        // The first three keys are put outside the try, so a JSONException there reaches the
        // caller. A failure inside the try is swallowed: the later keys are left out and the
        // partial object is returned.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("source", SOURCE);
        jsonObject.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        jsonObject.put("channel", getSecurityService().getChannel(BaseApp.getAppContext()));
        try {
            jsonObject.put("umid", getUmengService().getUMID(BaseApp.getAppContext()));
            jsonObject.put("deviceVersion", Build.VERSION.RELEASE);
            // Spaces in the model become underscores here, while the URL and post builders remove
            // them. 'Pixel 7' gives 'Pixel_7' here and 'Pixel7' there.
            jsonObject.put("deviceType", Build.MODEL.replace(" ", "_"));
            BasicUserInfo info = BaseApp.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.token)) {
                jsonObject.put("token", BaseApp.getUserInfo().token);
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * The result starts with '?', so it must follow a path that has no query yet. The token is
     * appended as is, while getH5CommonParams URL-encodes it.
     */
    public static String getUrlCommonParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("?source=");
        builder.append(SOURCE);
        builder.append("&version=");
        builder.append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        BasicUserInfo info = BaseApp.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.token)) {
            builder.append("&token=");
            builder.append(info.token);
        }
        builder.append("&appVersion=");
        builder.append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        builder.append("&platform=");
        builder.append("Android");
        builder.append("&appName=");
        builder.append("RCStudent");
        builder.append("&channel=");
        builder.append(getSecurityService().getChannel(BaseApp.getAppContext()));

        builder.append("&umid=" + getUmengService().getUMID(BaseApp.getAppContext()));
        builder.append("&deviceVersion=" + Build.VERSION.RELEASE);
        builder.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return builder.toString();
    }

    /**
     * H5地址的公共参数。
     * 前面已经有了各个getUrl方法生成的url地址，直接在后而添加即可
     */
    public static String getH5CommonParams() {
        // The result starts with '&' and must follow a URL that already holds a query.
        StringBuilder builder = new StringBuilder();
        builder.append("&source=");
        builder.append(SOURCE);
        builder.append("&version=");
        builder.append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        BasicUserInfo info = BaseApp.getUserInfo();
        // Missing user info counts as an empty token, so no token parameter is added.
        String token = info != null ? info.token : null;
        if (!TextUtils.isEmpty(token)) {
            try {
                builder.append("&token=");
                builder.append(URLEncoder.encode(token, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        builder.append("&appVersion=");
        builder.append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        builder.append("&platform=");
        builder.append("Android");
        builder.append("&appName=");
        builder.append("RCStudent");
        builder.append("&channel=");
        builder.append(getSecurityService().getChannel(BaseApp.getAppContext()));

        builder.append("&umid=" + getUmengService().getUMID(BaseApp.getAppContext()));
        builder.append("&deviceVersion=" + Build.VERSION.RELEASE);
        builder.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        return builder.toString();
    }

    /**
     * Builds form parameters in a fixed order, with the token last and only for user info holding
     * a non-empty token. Both services are fetched afresh by name on every call rather than
     * through the cached getters.
     */
    public static ArrayList<KeyValuePair> getPostCommParams() {
        UmengService umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
        SecurityService chanelService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("source", getApiSource()));
        params.add(new KeyValuePair("appVersion", VersionUtils.getVersionName(BaseApp.getAppContext())));
        params.add(new KeyValuePair("platform", "Android"));
        params.add(new KeyValuePair("appName", "RCStudent"));
        params.add(new KeyValuePair("umid", umengService.getUMID(BaseApp.getAppContext())));
        params.add(new KeyValuePair("deviceVersion", Build.VERSION.RELEASE));
        params.add(new KeyValuePair("deviceType", Build.MODEL.replaceAll(" ", "")));
        params.add(new KeyValuePair("channel", chanelService.getChannel(BaseApp.getAppContext())));
        params.add(new KeyValuePair("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext()))));
        BasicUserInfo info = BaseApp.getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.token)) {
            params.add(new KeyValuePair("token", info.token));
        }
        return params;
    }

    /**
     * Lookup order is memory, then the stored preference, then DeviceHelper. The DeviceHelper
     * result is saved so later launches reuse it; if it is empty too, the lookup repeats on the
     * next call.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = AppPreferences.getStringValue("prefs_device_id");
        }

        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceId();
            AppPreferences.setStringValue("prefs_device_id", mDeviceId);
        }

        return mDeviceId;
    }

    // ---------新手包---------//

    public static String getNoviceGiftInfoUrl(int isStudyCardUser) {
        // getUrlCommonParams has already opened the query with '?', so isStudyCardUser follows
        // with '&'.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/hurdle/section/get-novice-gift-packs");
        buffer.append(CommonOnlineServices.getUrlCommonParams());
        buffer.append("&isStudyCardUser=" + isStudyCardUser);
        return buffer.toString();
    }


    // 消耗力值卡
    public static String getUserPowerCardUrl() {
        // Returns only the endpoint; the request body comes from getUserPowerCardData.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/prop/power/card-use");

        return buffer.toString();
    }

    //拼接消耗力值卡所传的data
    public static ArrayList<KeyValuePair> getUserPowerCardData() {
        // Wraps the common JSON and a transaction field into a single 'data' pair. The token is
        // put whenever user info exists, even when empty, and overwrites any token
        // createCommonJsonObj set. If createCommonJsonObj throws, jsonpower stays null and data is
        // sent as an empty string.
        JSONObject jsonpower = null;
        try {
            jsonpower = CommonOnlineServices.createCommonJsonObj();
            jsonpower.put("transaction", "useOnePowerCard");
            if (BaseApp.getUserInfo() != null)
                jsonpower.put("token", BaseApp.getUserInfo().token);
        } catch (Exception e) {

        }
        ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        pairs.add(new KeyValuePair("data", jsonpower != null ? jsonpower.toString() : ""));
        return pairs;
    }

    private static UmengService getUmengService() {
        // A null lookup is not cached, so it is retried on the next call; once found, the service
        // is reused for the life of the process.
        if (mUmengService == null) {
            mUmengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
        }

        return mUmengService;
    }

    private static SecurityService getSecurityService() {
        // Same lazy caching as getUmengService: a null result is retried on the next call.
        if (mSecurityService == null) {
            mSecurityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }

        return mSecurityService;
    }

    public static String getManualUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/user/profile/power-update");

        return buffer.toString();
    }

    public static String getCheckVersionUrl(boolean autoCheck) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        // The JSON text goes after '?data=' without URL encoding. force is 1 when autoCheck is
        // true and 0 otherwise. If building the JSON fails, the URL ends with an empty data value.
        buffer.append("/common/version/check-update?data=");

        try {
            JSONObject jsonObject = createCommonJsonObj();
            jsonObject.put("force", autoCheck ? 1 : 0);
            buffer.append(jsonObject.toString());
        } catch (Exception e) {

        }

        return buffer.toString();
    }


    public static String getSmoothVipIntroduce(String cacheId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/student/member/member-sale-pop-window");
        buffer.append(getUrlCommonParams());
        // cacheId is sent under the productId key.
        buffer.append("&productId=" + cacheId);
        return buffer.toString();
    }

    /**
     * 获取免费课程链接
     */
    public static String getFreeCourseUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/pay/common/open-free-course");
        buffer.append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 整合课程开始播放
     */
    public static String getNotifyPlayUrl(String sectionId) {
        StringBuffer buffer = new StringBuffer();
        // Uses the listening shark host mapped from the current environment rather than the
        // general shark host, as do the finish-play and course-detail builders below.
        buffer.append(getBukeListenSharkPrefix(HTTPS));
        buffer.append("/listen/play/begin-play");
        buffer.append(getUrlCommonParams());
        buffer.append("&sectionId=" + sectionId);
        return buffer.toString();
    }

    /**
     * 整合课程结束播放
     */
    public static String getNotifyEndUrl(String sectionId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getBukeListenSharkPrefix(HTTPS));
        buffer.append("/listen/play/finish-play");
        buffer.append(getUrlCommonParams());
        buffer.append("&sectionId=" + sectionId);
        return buffer.toString();
    }

    /**
     * 课程详情
     */
    public static String getCourseDetailUrl(String courseID) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getBukeListenSharkPrefix(HTTPS));
        buffer.append("/listen/listen/get-course-detail");
        buffer.append(getUrlCommonParams());
        buffer.append("&courseId=" + courseID);
        return buffer.toString();
    }

    /**
     * 获取会员活动信息
     */
    public static String getMemberActInfo() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/pay/member-act/info");
        buffer.append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 获取商品
     */
    public static String getMemberSalePageItems(String type) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/pay/common/member-sale-page-app");
        buffer.append(getUrlCommonParams());
        // The type argument is sent as productId.
        buffer.append("&productId=").append(type);
        return buffer.toString();
    }

    /**
     * 获取支付URL
     */
    public static String[] getPaymentChargeInfoUrlWithNoEncrypt(String type, String cycleId, String payChannel, String url) {
        // Returns two elements: index 0 is the URL and index 1 the unencrypted JSON body as text.
        StringBuffer buffer = new StringBuffer();
        // Only mode_debug follows the HTTPS flag. Every other mode asks for https, though
        // getPrefix still gives http in mode_develop.
        if (getApiEnvMode() == OnlineApiEnv.mode_debug) {
            buffer.append(getSharkPrefix(HTTPS));
        } else {
            // 非debug环境均使用https
            buffer.append(getSharkPrefix(true));
        }

        buffer.append(url);

        JSONObject json = new JSONObject();
        try {
            json.put("token", Utils.getToken());
            // A fixed source string is sent here in place of SOURCE.
            json.put("source", "androidNewParent");
            json.put("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
            json.put("productId", type);
            json.put("groupSaleProductId", cycleId);
            json.put("payType", "pingxx");
            json.put("payChannel", payChannel);
            json.put("identity", "student");
            json.put("userSource", "NEW-PARENT-COMMON");
            json.put("clientChannel", Utils.getChannel());
            json.put("clientVersion", VersionUtils.getVersionCode(BaseApp.getAppContext()));
            json.put("deviceBrand", DeviceHelper.getInstance(BaseApp.getAppContext()).getManufacturer());
            json.put("deviceModel", DeviceHelper.getInstance(BaseApp.getAppContext()).getModel());
            json.put("OSName", "android");
            json.put("OSVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
            // pageChannel is added only when the stored payment_channel_log preference is
            // non-empty.
            String channel = AppPreferences.getStringValue("payment_channel_log");
            if (!TextUtils.isEmpty(channel)) {
                json.put("pageChannel", channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{buffer.toString(), json.toString()};
    }

    /**
     * Same URL rule and two-element result as getPaymentChargeInfoUrlWithNoEncrypt; the body
     * carries the charge content to verify.
     */
    public static String[] getPaymentVerifyStatusUrlWithNoEncrypt(String productId, String groupSaleProductId, String chargeContent, String url) {
        StringBuffer buffer = new StringBuffer();
        if (getApiEnvMode() == OnlineApiEnv.mode_debug) {
            buffer.append(getSharkPrefix(HTTPS));
        } else {
            // 非debug环境均使用https
            buffer.append(getSharkPrefix(true));
        }

        buffer.append(url);

        JSONObject json = new JSONObject();
        try {
            json.put("token", Utils.getToken());
            json.put("source", "androidNewParent");
            json.put("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
            json.put("productId", productId);
            json.put("groupSaleProductId", groupSaleProductId);
            json.put("chargeContent", chargeContent);
            json.put("payType", "pingxx");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{buffer.toString(), json.toString()};
    }

    /**
     * Same URL rule and two-element result again, with a body carrying the agreement content and
     * bill id.
     */
    public static String[] getAgreementVerifyStatusUrlWithNoEncrypt(String productId, String agreementContent, String billId, String url) {
        StringBuffer buffer = new StringBuffer();
        if (getApiEnvMode() == OnlineApiEnv.mode_debug) {
            buffer.append(getSharkPrefix(HTTPS));
        } else {
            // 非debug环境均使用https
            buffer.append(getSharkPrefix(true));
        }

        buffer.append(url);

        JSONObject json = new JSONObject();
        try {
            json.put("token", Utils.getToken());
            json.put("source", "androidNewParent");
            json.put("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
            json.put("productId", productId);
            json.put("agreementContent", agreementContent);
            json.put("billId", billId);
            json.put("userSource", "NEW-PARENT-COMMON");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{buffer.toString(), json.toString()};
    }

    public static String getAdForPayResult() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getSharkPrefix(HTTPS));
        buffer.append("/ad/ad/pay-result");
        buffer.append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 会员商城使用会员卡
     *
     * @param useMemberCard 是否是使用会员卡
     */
    public static String getUseMemberCardUrl(boolean useMemberCard) {
        // useMemberCard true picks the member-card path and false the act-member-card path; the
        // common parameters follow either way.
        return new StringBuilder().append(getSharkPrefix(HTTPS)).append(useMemberCard ? "/student/mall/use-member-card" : "/student/mall/use-act-member-card").append(getUrlCommonParams()).toString();
    }

    /**
     * 点读卡兑换
     */
    public static String getUseDotReadCardUrl() {
        return new StringBuilder().append(getSharkPrefix(HTTPS)).append("/pay/dot-read/mall-exchange").append(getUrlCommonParams()).toString();
    }

    /**
     * 获取会员服务协议
     */
    public static String getMemberServiceProtocolUrl() {
       // Builds the web URL, then String.replace swaps every occurrence of the web host text for
       // the parents host text, including any inside the parameters.
       return CommonOnlineServices.getWebUrl("#/member/member_service_agreement").replace("web-host.example", "parents-host.example");
    }

    /**
     * 获取会员续费服务协议别名（服务条款）
     */
    public static String getMemberRenewalProtocolUrl() {
        // The '?' inside the fragment makes getWebUrl join both token and source with '&'.
        return CommonOnlineServices.getWebUrl("#/member/member_xufei?hideTitleBar=false").replace("web-host.example", "parents-host.example");
    }
}
