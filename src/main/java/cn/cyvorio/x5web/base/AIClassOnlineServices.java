/*
 * Builds the server addresses and request bodies the app sends. getPrefix picks a string-array
 * resource for the current environment mode and an index for the kind of endpoint, and a path is
 * appended to that prefix. getUrlCommonParams then adds the shared query, and any
 * endpoint-specific values follow as &key=value pairs. The mode (mMode) and the SOURCE tag are
 * static state read at call time, so setApiEnvMode and setSource affect only strings built
 * afterwards. JSON bodies start from createCommonJsonObj and list bodies from createCommonPostObj,
 * and H5Url builds web page links on the h5 prefix the same way.
 */
package cn.cyvorio.x5web.base;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import cn.cyvorio.x5web.utils.Utils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIClassOnlineServices {
    /**
     * Environment read by every URL builder when it runs. It starts as mode_debug and changes only
     * through setApiEnvMode. Each value selects one string-array resource in getApiEnvArray.
     */
    private static OnlineApiEnv mMode = OnlineApiEnv.mode_debug;
    /**
     * 服务器端Api参数
     */
    public enum OnlineApiType {
        /**
         * Each constant maps to one index of the environment's string array in getPrefix:
         * java_main 0, h5 1, code_h5 2, scratch_jr_free_creation 3, scratch_free_creation 4. An
         * array resource with fewer entries throws ArrayIndexOutOfBoundsException for the types
         * whose index is missing.
         */
        java_main,
        h5,
        code_h5,
        scratch_jr_free_creation,//scratch jr 自由创作页
        scratch_free_creation//scratch 自由创作页
    }

    /**
     * 服务器端Api根URL
     */
    public enum OnlineApiEnv {
        /**
         * The int carried by each constant is the code that valueOf(int) matches; the codes run
         * from 3 for mode_online down to 0 for mode_develop.
         */
        mode_online(3),
        mode_preview(2),
        /**
         * 内网测试环境，默认的环境
         */
        mode_debug(1),
        /**
         * 隔离环境
         */
        mode_develop(0);

        int value;

        OnlineApiEnv(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the four constants by their code. A code with no match, such as 7 or
         * -1, falls back to mode_online, while 1 returns mode_debug. Because this overload takes
         * an int, it sits beside the generated valueOf(String) rather than replacing it.
         */
        public static OnlineApiEnv valueOf(int type) {
            for (OnlineApiEnv env : OnlineApiEnv.values()) {
                if (type == env.getValue()) {
                    return env;
                }
            }
            return mode_online;
        }
    }

    /**
     * Takes the code_h5 prefix and rewrites https to http, so this page is addressed over plain
     * http. String.replace changes every match, so an https that appears inside the stored entry
     * itself would be rewritten too.
     */
    public static String getCodeH5Url() {
        return getPrefix(OnlineApiType.code_h5, mMode).replace("https", "http");
    }

    /**
     * Returns the bare prefix for array index 3, with no path and no common query appended.
     */
    public static String getScratchJrFreeCreationUrl() {
        return getPrefix(OnlineApiType.scratch_jr_free_creation, mMode);
    }

    /**
     * Returns the bare prefix for array index 4, with nothing appended.
     */
    public static String getScratchFreeCreationUrl() {
        return getPrefix(OnlineApiType.scratch_free_creation, mMode);
    }

    /**
     * 设置服务器环境
     *
     * @param mode
     */
    public static void setApiEnvMode(OnlineApiEnv mode) {
        // No builder caches its output, so every URL built after this call uses the new
        // environment. Strings built earlier keep the old host.
        mMode = mode;
    }

    public static OnlineApiEnv getApiEnvMode() {
        return mMode;
    }


    /**
     * Public and mutable. getUrlCommonParams reads it as both source and s, and
     * createCommonJsonObj reads it as s. isSourceAiClass reads it too, and that result decides
     * between the v3 and v2 path segments.
     */
    public static String SOURCE = "androidAiMatch";

    public static void setSource(String source) {
        SOURCE = source;
    }

    public static String getSource() {
        return SOURCE;
    }

    /**
     * The match ignores case, so ANDROIDAICLASSNEW counts as well. With the default androidAiMatch
     * this is false, and getAiNewPath then yields v2.
     */
    public static boolean isSourceAiClass() {
        return "androidAiClassNew".equalsIgnoreCase(SOURCE);
    }

    /**
     * Null or empty input returns false. Otherwise the result is true only when url begins with
     * the java_main prefix of the current mode, including the develop override read from
     * preferences. The test is a plain string prefix comparison, so scheme and host must match
     * character for character.
     */
    public static boolean isApiURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, getApiEnvMode()))
                || url.startsWith(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, getApiEnvMode()))
                || url.startsWith(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, getApiEnvMode()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取主域名
     */
    public static String getPrefix(OnlineApiType type, OnlineApiEnv mode) {
        // The environment's resource array is loaded first, then the endpoint type picks an index.
        // The chosen entry is appended after the literal https, so each stored entry holds the
        // rest of the address that follows that text; an entry beginning with :// yields an https
        // address.
        String[] array = getApiEnvArray(mode);
        // All five types have a case below, so this empty starting value is always replaced.
        String prefix = "";
        switch (type) {
            case java_main:
                // Only the develop environment allows a runtime override. A non-empty
                // develop_api_ai preference replaces entry 0, and it also gets https prepended, so
                // the stored value must leave that text out.
                if (mode == OnlineApiEnv.mode_develop) {
                    String prefixUrl = AppPreferences.getStringValue("develop_api_ai");
                    prefix = TextUtils.isEmpty(prefixUrl) ? array[0] : prefixUrl;
                } else {
                    prefix = array[0];
                }
                break;
            // The remaining types read fixed indexes with no override in any mode.
            case h5:
                prefix = array[1];
                break;
            case code_h5:
                prefix = array[2];
                break;
            case scratch_jr_free_creation:
                prefix = array[3];
                break;
            case scratch_free_creation:
                prefix = array[4];
                break;
        }
        return "https" + prefix;
    }

    /***
     * 读取资源文件配置的网址信息
     */
    private static String[] getApiEnvArray(OnlineApiEnv mode) {
        // The first lookup is replaced in every branch, since the switch has a case for each of
        // the four modes. The arrays are found by name, so ai_online, ai_preview, ai_debug and
        // ai_develop must exist as string-array resources. getStringArray throws
        // Resources.NotFoundException when the id names no array.
        int id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "ai_online");
        switch (mode) {
            case mode_online:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "ai_online");
                break;
            case mode_preview:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "ai_preview");
                break;
            case mode_debug:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "ai_debug");
                break;
            case mode_develop:
                id = ResourceUtils.getArrayId(BaseApp.getAppContext(), "ai_develop");
                break;
        }
        Resources res = BaseApp.getAppContext().getResources();
        String[] array = res.getStringArray(id);
        return array;
    }

    /**
     * 常用的参数配置
     */
    public static JSONObject createCommonJsonObj() throws JSONException {
        // The security service is looked up by a custom service name and cast outside the try
        // block. Only the channel lookup and the keys after it are guarded.
        SecurityService securityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        JSONObject json = new JSONObject();
        // Here source comes from the shared CommonOnlineServices value, while s below carries this
        // class's SOURCE. appVersion holds the numeric version code and version holds the version
        // name, whereas createCommonPostObj sends a fixed version and uses the version name as
        // appVersion.
        json.put("source", CommonOnlineServices.getApiSource());
        json.put("appVersion", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        json.put("version", VersionUtils.getVersionName(BaseApp.getAppContext()));
        // If any step inside this block throws, including the channel lookup, the keys after it
        // are not added and the partly filled object is still returned. Only source, appVersion
        // and version are certain to be present when the method returns.
        try {
            json.put("channel", securityService.getChannel(BaseApp.getAppContext()));
            json.put("platform", "Android");
            json.put("appName", "androidAiClass");
            json.put("apiVersion", "3");
            json.put("deviceVersion", android.os.Build.VERSION.RELEASE);
            // Spaces in the model name become underscores, so a model named A B is sent as A_B;
            // getUrlCommonParams removes spaces instead.
            json.put("deviceType", android.os.Build.MODEL.replace(" ", "_"));
            json.put("token", Utils.getCurrentToken());
            json.put("s", SOURCE);
        } catch (Exception e) {

        }
        return json;
    }

    /**
     * 常用的参数配置
     */
    public static ArrayList<KeyValuePair> createCommonPostObj() {
        // Form-style parameters for list-based requests. Unlike the JSON variant, this list
        // carries no s, platform, channel or appName. The token pair is added without the
        // emptiness check that getUrlCommonParams applies.
        ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
        list.add(new KeyValuePair("source", CommonOnlineServices.getApiSource()));
        list.add(new KeyValuePair("token", Utils.getCurrentToken()));
        // version is fixed text here and in getUrlCommonParams, independent of the installed
        // build, while appVersion comes from the package's version name.
        list.add(new KeyValuePair("version", "2.2.0"));
        list.add(new KeyValuePair("appVersion", VersionUtils.getVersionName(BaseApp.getAppContext())));
        list.add(new KeyValuePair("deviceType", android.os.Build.MODEL.replace(" ", "_")));
        list.add(new KeyValuePair("deviceVersion", android.os.Build.VERSION.RELEASE));
        return list;
    }

    /**
     * 常用的参数配置----get请求
     */
    public static String getUrlCommonParams() {
        // Builds the query part that the path-based builders append right after their path. It
        // begins with a question mark, so callers add further parameters only as &key=value after
        // it. Values are inserted as given, with no URL encoding applied.
        StringBuilder builder = new StringBuilder();
        builder.append("?source=");
        builder.append(SOURCE);
        builder.append("&s=");
        builder.append(SOURCE);
        builder.append("&version=");
        builder.append("2.2.0");
        String token = Utils.getCurrentToken();
        // The token pair is left out when getCurrentToken returns null or an empty string, so the
        // query then runs straight from version to appVersion.
        if (!TextUtils.isEmpty(token)) {
            builder.append("&token=");
            builder.append(token);
        }
        // appName is fixed to androidAiMatch here whatever SOURCE holds. Spaces in the model name
        // are removed entirely, so a model A B is sent as AB.
        builder.append("&appVersion=").append(VersionUtils.getVersionName(BaseApp.getAppContext()))
                .append("&platform=Android")
                .append("&appName=androidAiMatch")
                .append("&deviceVersion=" + android.os.Build.VERSION.RELEASE)
                .append("&deviceType=" + android.os.Build.MODEL.replaceAll(" ", ""));
        return builder.toString();
    }

    public static String getServiceProtocol() {
        // Both policy links use the h5 prefix with a hash route, so switching the environment mode
        // moves them as well.
        String prefix = getPrefix(OnlineApiType.h5, mMode);
        return prefix + "/center/#/service-policy";
    }

    public static String getPrivacyProtocol() {
        String prefix = getPrefix(OnlineApiType.h5, mMode);
        return prefix + "/center/#/privacy-policy";
    }

    public static String postAcceptAwardUrl() {
        StringBuffer buffer = new StringBuffer();
        // The path is fixed under app/course and does not go through getAiNewPath, so SOURCE does
        // not change it.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/course/acceptAward")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getAcceptAwardData(String[] taskIds) {
        // The ids are copied in order into a JSON array, which becomes awardIdList on top of the
        // common fields. For example, the input {"7","9"} gives awardIdList ["7","9"] beside
        // source, version and the other shared keys.
        JSONArray array = new JSONArray();
        for (String id : taskIds) {
            array.put(id);
        }
        JSONObject json = null;
        try {
            json = createCommonJsonObj();
            json.put("awardIdList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String postUnityLogUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/common/recordConcentration")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getUnityLogData(String dotList) {
        JSONArray array = null;
        try {
            // dotList must be JSON array text such as [{...},{...}]. If parsing fails the array
            // stays null, and org.json's put with a null value removes the key, so the body is
            // then built without dotList.
            array = new JSONArray(dotList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = null;
        try {
            json = createCommonJsonObj();
            json.put("dotList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static String getAliyunOssParams(int bucketType, int definedFolder, int needAcsToken) {
        StringBuffer buffer = new StringBuffer();
        // A fixed upload host is used instead of getPrefix, so the environment mode changes only
        // the common query, not the host. definedFolder is sent under the name folderType and
        // needAcsToken under needAcs; all three ints are appended as decimal text.
        buffer.append("https://api.example/api/v3/common/oss-pre-upload")
                .append(getUrlCommonParams()).append("&bucketType=")
                .append(bucketType)
                .append("&folderType=")
                .append(definedFolder)
                .append("&needAcs=")
                .append(needAcsToken);
        return buffer.toString();
    }

    /**
     * 获取课程中心未完成的课程信息
     */
    public static String getCourseCenterUnfinishTaskIndexUrl() {
        StringBuffer buffer = new StringBuffer();
        // getAiNewPath inserts v3 or v2 between the host and the path. With the default source the
        // result is the prefix, then /v2/course/search-course-list, then the common query.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/course/search-course-list")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getTodoBigClassFeedbackUrl() {
        StringBuffer buffer = new StringBuffer();
        // The path is fixed, with no version segment, and only the common query is attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/course/searchClassList")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 获取课程中心TAB的角标信息
     */
    public static String getCourseCenterTipsUrl() {
        StringBuffer buffer = new StringBuffer();
        // The version segment follows SOURCE, as in the other versioned course paths.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/course/todo-list")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 看课时长上报接口
     */
    public static String getReportPlaybackDurationUrl(String classId, String courseId, int playBackDuration, int indexSecond) {
        StringBuffer buffer = new StringBuffer();
        // indexSecond is sent as segment and playBackDuration as playbackDuration, and both ints
        // are appended as decimal text. classId and courseId are inserted as given, so a null
        // becomes the text null.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/course/report-playback-duration")
                .append(getUrlCommonParams())
                .append("&classId=" + classId)
                .append("&courseId=" + courseId)
                .append("&segment=" + indexSecond)
                .append("&playbackDuration=" + playBackDuration);
        return buffer.toString();
    }

    public static String postCourseSelectionIndexUrl() {
        StringBuffer buffer = new StringBuffer();
        // Fixed app/sale path that ends in .do, with only the common query attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/sale/selectedCourseIndex.do")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String postCourseSelectionIndex(int grade, int subject) {
        // Builds a standalone body without the common fields. Both numbers are sent as strings,
        // and subject is left out when it is 0. For example, grade 3 with subject 0 gives
        // {"grade":"3"}, and grade 3 with subject 2 gives {"grade":"3","subject":"2"}.
        JSONObject json = new JSONObject();
        try {
            json.put("grade", "" + grade);
            if (subject != 0) {
                json.put("subject", "" + subject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String postCourseSelectionDetailsUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/sale/selectedCourseList.do")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String postCourseSelectionDetails(String courseAreaItemId,
                                                    int pageNum, int pageSize, int grade) {
        JSONObject json = null;
        // pageNum, pageSize and grade are turned into strings before being added to the common
        // fields, so page one is sent as "1" rather than 1.
        try {
            json = createCommonJsonObj();
            json.put("courseAreaItemId", courseAreaItemId);
            json.put("pageNum", "" + pageNum);
            json.put("pageSize", "" + pageSize);
            json.put("grade", "" + grade);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getCheckVersionParams(String userPhone) {
        JSONObject json = null;
        try {
            json = createCommonJsonObj();
            json.put("mobile", userPhone);
            // platform and category are put as the numbers 1 and 2. org.json keeps only the last
            // value for a key, so this platform replaces the "Android" text that
            // createCommonJsonObj set.
            json.put("platform", 1);
            json.put("category", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 检测新版本信息
     */
    public static String checkVersionInfo() {
        StringBuffer buffer = new StringBuffer();
        // The URL carries its own fixed version query instead of getUrlCommonParams, so no token,
        // source or device fields are attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/student/version/check?version=2.2.1");
        return buffer.toString();
    }

    public static String getAddressUrl(int parentId) {
        StringBuffer buffer = new StringBuffer();
        // parentId is sent under the name cityId, the same parameter name that getSchoolUrl uses
        // for its own argument.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/common/cityList")
                .append(getUrlCommonParams())
                .append("&cityId=")
                .append(parentId);
        return buffer.toString();
    }

    public static String getSchoolUrl(int cityId) {
        StringBuffer buffer = new StringBuffer();
        // cityId is appended after the common query as decimal text.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/common/schoolList")
                .append(getUrlCommonParams())
                .append("&cityId=")
                .append(cityId);
        return buffer.toString();
    }

    /**
     * 修改用户信息
     */
    public static ArrayList<KeyValuePair> postChangeUserInfo(String avatarImageId, String name, long birthday,
                                                             int grade, int gender, String schoolId, String schoolName) {
        // Starts from the common post list and adds the user fields in a fixed order. An empty or
        // null name or schoolName is replaced by "0". avatarImageId and the numbers go through
        // string concatenation, so a null avatarImageId becomes the text null, while schoolId is
        // passed as given.
        ArrayList<KeyValuePair> list = createCommonPostObj();
        list.add(new KeyValuePair("avatarImageId", "" + avatarImageId));
        list.add(new KeyValuePair("name", TextUtils.isEmpty(name) ? "0" : name));
        list.add(new KeyValuePair("birthday", "" + birthday));
        list.add(new KeyValuePair("grade", "" + grade));
        list.add(new KeyValuePair("gender", "" + gender));
        list.add(new KeyValuePair("schoolId", schoolId));
        list.add(new KeyValuePair("schoolName", TextUtils.isEmpty(schoolName) ? "0" : schoolName));
        return list;
    }

    /**
     * 上传头像图片
     */
    public static ArrayList<KeyValuePair> getUpdateAvatarParams(String avatarId) {
        // Adds a single avatarImageId pair, passed as given, to the common list.
        ArrayList<KeyValuePair> list = createCommonPostObj();
        list.add(new KeyValuePair("avatarImageId", avatarId));
        return list;
    }

    /***
     * 获取用户信息URL
     */
    public static String getStudentInfo() {
        StringBuffer buffer = new StringBuffer();
        // Fixed app/student path with only the common query attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/student/info")
                .append(getUrlCommonParams());
        return buffer.toString();
    }


    public static String getRequestUrl(String path, KeyValuePair... keyValuePairs) {
        // General builder for java_main paths. path is appended directly to the prefix, so it must
        // begin with a slash to form its own segment. Each extra pair becomes &key=value in
        // argument order. A call with no pairs passes an empty array and yields only the common
        // query.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append(path)
                .append(getUrlCommonParams());
        // An explicit null array from the caller is skipped here rather than looped over.
        if (keyValuePairs != null) {
            for (int i = 0; i < keyValuePairs.length; i++) {
                buffer.append("&" + keyValuePairs[i].getKey() + "=" + keyValuePairs[i].getValue());
            }
        }
        return buffer.toString();
    }


    /**
     * 课程中心——大班课列表
     * 请求方式：GET
     */
    public static String getBigClassList() {
        StringBuffer buffer = new StringBuffer();
        // Versioned path with no parameters beyond the common query.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/course/class-list")
                .append(getUrlCommonParams());
        return buffer.toString();
    }


    /**
     * 全部课程列表
     * 请求方式：GET
     * 请求参数：classType status subject isPython timePeriod
     */
    public static String getAllCourseListUrl(int classType, int status, int subject, int isPython, int timePeriod) {
        StringBuffer buffer = new StringBuffer();
        // All five filters are always sent, even when they are 0, so the server sees
        // classType=0&status=0 rather than missing keys.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/new-course/all-class-list")
                .append(getUrlCommonParams())
                .append("&classType=" + classType)
                .append("&status=" + status)
                .append("&subject=" + subject)
                .append("&isPython=" + isPython)
                .append("&timePeriod=" + timePeriod);
        return buffer.toString();
    }

    /**
     * 热门课程列表
     * 请求方式：GET
     * 请求参数：无
     */
    public static String getAttendCourseListUrl() {
        StringBuffer buffer = new StringBuffer();
        // Versioned path, so the segment follows SOURCE; no extra parameters.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/new-course/hot-class-list")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 编程课列表
     * 请求方式：GET
     * 请求参数：无
     */
    public static String getCodeCourseListUrl() {
        StringBuffer buffer = new StringBuffer();
        // Same shape as the hot-class list, with a different path and no extra parameters.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/new-course/python-class-list")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 专题课列表
     * 请求方式：GET
     * 请求分页：无
     * 请求参数：无
     */
    public static String getSpecialTopicCourseListUrl() {
        StringBuffer buffer = new StringBuffer();
        // Versioned path; the -new suffix is part of the path text itself.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/new-course/light-class-list-new")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 接口地址：/v3/new-course/light-class-detail
     * 请求分页：无
     * 请求参数：classId字段
     */
    public static String getLightCourseDetailList(String classId) {
        return new StringBuffer()
                .append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/new-course/light-class-detail")
                .append(getUrlCommonParams())
                .append("&classId=")
                .append(classId)
                .toString();
    }

    /**
     * 接口地址：/v3/new-course/report-light-video-offset
     * 请求分页：无
     * 请求参数：classId、courseId
     * offset 视频播放百分比
     */
    public static String getLightCourseOffsetList(String classId, String courseId, int offset) {
        return new StringBuffer()
                .append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/new-course/report-light-video-offset")
                .append(getUrlCommonParams())
                .append("&classId=")
                .append(classId)
                .append("&courseId=")
                .append(courseId)
                .append("&offset=")
                .append(offset)
                .toString();
    }

    /**
     * 查询是否有新解锁的专题课
     * 参数：startTime：学生点击“专题课”标签的时间
     * 请求方式：GET
     * 请求分页：无
     */
    public static String getSpecialTopicLabelStatus(long startTime) {
        StringBuffer buffer = new StringBuffer();
        // startTime is appended as a raw long, in whatever unit the caller supplies.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/new-course/has-new-unlock-light-class")
                .append(getUrlCommonParams())
                .append("&startTime=" + startTime);
        return buffer.toString();
    }

    /**
     * 首页，直播课的接口
     */
    public static String getHomeLiveCourse() {
        StringBuffer buffer = new StringBuffer();
        // Versioned path with only the common query attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/")
                .append(AIClassOnlineServices.getAiNewPath())
                .append("/course/get-live-course")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 获取排行榜的数据
     */
    public static String getRankList(String miniClassLessonNumber) {
        StringBuffer buffer = new StringBuffer();
        // The argument is sent under the name classId, not under its own name.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/course/rankList")
                .append(getUrlCommonParams())
                .append("&classId=" + miniClassLessonNumber);
        return buffer.toString();

    }

    /**
     * 修改头像
     */
    public static String getUpdateAvatarUrl() {
        StringBuffer buffer = new StringBuffer();
        // Fixed app/student path. The form fields for this request come from a separate method
        // that returns a KeyValuePair list.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/student/updateAvatar")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 获取头像审核结果接口
     */
    public static String getAvatarCheckResultUrl() {
        StringBuffer buffer = new StringBuffer();
        // Fixed path with only the common query attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/app/student/getAvatarCheckResult")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getPPTUrl() {
        StringBuffer buffer = new StringBuffer();
        // Fixed course/platform path, with no version segment and only the common query.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/course/platform/resource/list")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getPPTUrlData(String classId) {
        // The classId argument is sent as lessonNumber on top of the common fields.
        JSONObject json = null;
        try {
            json = createCommonJsonObj();
            json.put("lessonNumber", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getHostUrl() {
        // Same value as getPrefix(java_main, mMode), with nothing appended.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode));
        return buffer.toString();
    }

    public static String getResourceUrl() {
        StringBuffer buffer = new StringBuffer();
        // Fixed sync path with only the common query attached.
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/course/platform/resource/sync")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getResourceUrlData(String clientId, int appId, int size) {
        // clientId is sent as roomNumber, appId as userNumber and size as action, all added on top
        // of the common fields.
        JSONObject json = null;
        try {
            json = createCommonJsonObj();
            json.put("roomNumber", clientId);
            json.put("userNumber", appId);
            json.put("action", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getResourceUrlData(String clientId, int appId, int size, com.alibaba.fastjson.JSONObject curObj) {
        // Sets the same three fields as the overload above, then stores curObj under msgBody.
        JSONObject json = null;
        try {
            json = createCommonJsonObj();
            json.put("roomNumber", clientId);
            json.put("userNumber", appId);
            json.put("action", size);
            json.put("msgBody", curObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取阿里云上传相关参数的接口
     */
    public static String getAilyunUploadSetting() {
        StringBuffer buffer = new StringBuffer();
        // Fixed host; the common params begin with "?"
        buffer.append("https://upload.example/")
                .append("common/alioss/setting")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * 按keyList顺序拼接键值并追加blAi，返回其MD5摘要
     */
    public static String concatSignature(List<String> keyList, JSONObject json, String blAi) {
        // Each key is written immediately before its value, with no separator. For example, keys
        // [a, b] with json {a:1, b:x} and blAi k hash the text a1bxk. A key that is absent from
        // json contributes its name followed by the empty value returned by optString, and any
        // change in the order of keyList changes the digest.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < keyList.size(); i++) {
            buffer.append(keyList.get(i));
            buffer.append(json.optString(keyList.get(i)));
        }
        buffer.append(blAi);
        return MD5Util.encode(buffer.toString());
    }

    public static String getPreStudyUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/course/finish-preview")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getHomeWorkDetailUrl(String homeworkId) {
        // homeworkId is appended as given after the common query.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/homework/get-homework-detail")
                .append(getUrlCommonParams())
                .append("&homeworkId=")
                .append(homeworkId);
        return buffer.toString();
    }

    public static String getWritingWorkDetailUrl(String taskId) {
        // taskId is sent under the name workId.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/work-show/detail")
                .append(getUrlCommonParams())
                .append("&workId=")
                .append(taskId);
        return buffer.toString();
    }

    public static String getWritingWorkSubmitUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/work-show/submit")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    public static String getHomeWorkSubmitUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/homework/submit-homework")
                .append(getUrlCommonParams());
        return buffer.toString();
    }

    /**
     * link={host}/{v2|v3}/course/get-monthly-calendar?...&startTime=xxxx
     *
     * @param startTime
     */
    public static String getMonthCalendarUrl(long startTime) {
        StringBuilder builder = new StringBuilder();
        // The version segment is v3 only when isSourceAiClass is true, and v2 in every other case.
        builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/course/get-monthly-calendar");
        builder.append(AIClassOnlineServices.getUrlCommonParams());
        builder.append("&startTime=");
        builder.append(startTime);
        return builder.toString();
    }

    /**
     * link={host}/{v2|v3}/course/date-course-list?...&startTime=xxxx
     *
     * @param timestamp
     */
    public static String getDayCalendarCourseListUrl(long timestamp) {
        StringBuilder builder = new StringBuilder();
        // The timestamp is appended as a raw long under the name startTime.
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/course/date-course-list");

        builder.append(getUrlCommonParams());
        builder.append("&startTime=");
        builder.append(timestamp);
        return builder.toString();
    }

    /**
     * link={host}/{v2|v3}/course/class-detail?...&classId=xx&classType=xx
     *
     * @param classId 小班课:小班课classId,大班课:大班课bigClassId
     */
    public static String getClassDetail(String classId,int classType) {
        StringBuilder builder = new StringBuilder();
        // classType is appended as decimal text after classId.
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/course/class-detail");

        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&classType=");
        builder.append(classType);
        return builder.toString();
    }

    /**
     * link={host}/{v2|v3}/new-course/course-detail?...
     */
    public static String getCourseDetail(String miniClassLessonNumber, String classId, String courseId, String courseNumber) {
        StringBuilder builder = new StringBuilder();
        // courseNumber is sent under the name aiCourseId, while the other three arguments keep
        // their own names.
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/new-course/course-detail");

        builder.append(getUrlCommonParams());
        builder.append("&miniClassLessonNumber=");
        builder.append(miniClassLessonNumber);
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&courseId=");
        builder.append(courseId);
        builder.append("&aiCourseId=");
        builder.append(courseNumber);
        return builder.toString();
    }

    public static String getChestDetail(String miniClassLessonNumber, String classId, String courseId, int inClass) {
        // Fixed v3 path. The parameters follow in the order classId, inClass,
        // miniClassLessonNumber, courseId, and inClass is an int.
        return new StringBuffer()
                .append(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, mMode))
                .append("/v3/chest/detail")
                .append(AIClassOnlineServices.getUrlCommonParams())
                .append("&classId=")
                .append(classId)
                .append("&inClass=")
                .append(inClass)
                .append("&miniClassLessonNumber=")
                .append(miniClassLessonNumber)
                .append("&courseId=")
                .append(courseId)
                .toString();
    }

    public static String getChestBox(String taskId, int acceptAll, String miniClassLessonNumber, String classId, String courseId, int inClass) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, AIClassOnlineServices.mMode));
        buffer.append("/v3/chest/accept-award");
        buffer.append(AIClassOnlineServices.getUrlCommonParams());
        // taskId is left out when it is null or empty, while acceptAll and the ids after it are
        // always appended.
        if (!TextUtils.isEmpty(taskId)) {
            buffer.append("&taskId=").append(taskId);
        }
        buffer.append("&acceptAll=").append(acceptAll)
                .append("&classId=").append(classId)
                .append("&inClass=").append(inClass)
                .append("&miniClassLessonNumber=").append(miniClassLessonNumber)
                .append("&courseId=").append(courseId);

        return buffer.toString();
    }

    /**
     * 获取领取上课记录红包的接口
     */
    public static String getLearningPlanAward(String bigClassId, String classId, String courseId, String miniClassLessonNumber) {
        StringBuilder builder = new StringBuilder();
        // Both classId and bigClassId are sent. bigClassId is the first argument, but it is
        // appended second.
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/competence/accept-finish-award");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&bigClassId=");
        builder.append(bigClassId);
        builder.append("&courseId=");
        builder.append(courseId);
        builder.append("&miniClassLessonNumber=");
        builder.append(miniClassLessonNumber);
        return builder.toString();
    }

    /**
     * 获取某一节课的直播状态
     */
    public static String getCourseLiveStatus(String miniClassLessonNumber, String courseId) {
        // The path is pinned to v2 whatever SOURCE holds, and miniClassLessonNumber is sent under
        // the name classId.
        return new StringBuffer()
                .append(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, mMode))
                .append("/v2/course/get-live-status")
                .append(AIClassOnlineServices.getUrlCommonParams())
                .append("&classId=")
                .append(miniClassLessonNumber)
                .append("&courseId=")
                .append(courseId)
                .toString();
    }

    /**
     * Single switch for every versioned path. Because it reads SOURCE on each call, setSource
     * changes the segment of every versioned URL built afterwards.
     */
    private static String getAiNewPath() {
        return AIClassOnlineServices.isSourceAiClass() ? "v3" : "v2";
    }

    /**
     * 获取学习计划的详情的接口地址
     */
    public static String getLearningPlanDetail(String bigClassLessonNumber, String classId, int classType) {
        // Fixed v3 segment. bigClassLessonNumber is sent as bigClassId, and classType as decimal
        // text.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/new-course/class-detail");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&bigClassId=");
        builder.append(bigClassLessonNumber);
        builder.append("&classType=");
        builder.append(classType);
        return builder.toString();
    }

    /**
     * /v3/course/mark-list?...&miniClassLessonNumber=xx
     */
    public static String getMarkDot(String courseNumber) {
        // courseNumber is sent under the name miniClassLessonNumber.
        StringBuilder builder = new StringBuilder();
        builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/course/mark-list");
        builder.append(AIClassOnlineServices.getUrlCommonParams());
        builder.append("&miniClassLessonNumber=");
        builder.append(courseNumber);
        return builder.toString();
    }

    public static String deleteMarkDot(int markId) {
        // markId is sent as studentMarkId, in decimal.
        StringBuilder builder = new StringBuilder();
        builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/course/delete-mark");
        builder.append(AIClassOnlineServices.getUrlCommonParams());
        builder.append("&studentMarkId=");
        builder.append(markId);
        return builder.toString();
    }

    /**
     * 查看学习计划页面的获取老师二维码接口
     */
    public static String getLearningPlanTeacherQrcode(String miniClassLessonNumber, String classId) {
        // The miniClassLessonNumber argument is sent as bigClassId, not under its own name.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/course/class-qrcode");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&bigClassId=");
        builder.append(miniClassLessonNumber);
        return builder.toString();
    }

    /**
     * 获取微信小程序跳转信息
     */
    public static String getLearningPlanTeacherAppletInfo(String bigClassLessonNumber, String classId) {
        // Versioned path. bigClassLessonNumber is sent as bigClassId after classId.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/competence/connect-teacher-schema");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&bigClassId=");
        builder.append(bigClassLessonNumber);
        return builder.toString();
    }

    /**
     * 查看学习页面的关注微信公众号接口
     */
    public static String getLearningPlanWechatPublicAccountInfo(String bigClassLessonNumber, String classId) {
        // The v3 segment is fixed here, unlike the versioned learning-plan methods beside it.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/course/wechat-account-schema");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        builder.append("&bigClassId=");
        builder.append(bigClassLessonNumber);
        return builder.toString();
    }

    /**
     * 获取成就重定向链接的接口
     */
    public static String getMedalRedirectUrl() {
        // Versioned path with no parameters beyond the common query.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/medal/redirect");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 课后习题作业按钮点击接口(用于首页的作业红点显示)
     */
    public static String getExamReportDialogShowUrl(String classId) {
        // Versioned path. classId is appended as given.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/course/click-class-report");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        return builder.toString();
    }


    /**
     * 生成成就相关入口需要添加的接口参数
     */
    public static String buildMedalPostParam(String pathStr, String params) {
        // path and params are added as plain strings to the common fields. params therefore stays
        // a string inside the JSON: JSON text passed here is escaped, not nested. On a
        // JSONException the method returns an empty string instead of partial JSON.
        try {
            JSONObject json = createCommonJsonObj();
            json.put("path", pathStr);
            json.put("params", params);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取首页上方的弹框信息
     */
    public static String getAppHomeDialogConfig() {
        // Versioned path under common, with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/common/popup-list");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 在课程中心的页面上报"已加微信"的接口
     */
    public static String postAlreadyAddWechatAccountState(String classId) {
        // Versioned path. classId is appended as given.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/");
        builder.append(AIClassOnlineServices.getAiNewPath());
        builder.append("/new-course/click-added-wechat");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);
        return builder.toString();
    }

    /**
     * 考勤详情
     * 参数 classId,attendanceId
     */
    public static String getAttendanceDetail(String classId, String attendanceId) {
        // Fixed v3 path. classId and attendanceId are appended as given.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/attendance/attendance-detail");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);

        builder.append("&attendanceId=");
        builder.append(attendanceId);
        return builder.toString();
    }

    /**
     * 某一天的考勤结果
     * 参数 classId,attendanceId,date
     */
    public static String getAttendanceDayDetail(String classId, String attendanceId, String dateStr) {
        // dateStr is appended unchanged, so its format is whatever the caller passes.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/attendance/day-detail");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);

        builder.append("&attendanceId=");
        builder.append(attendanceId);

        builder.append("&date=");
        builder.append(dateStr);
        return builder.toString();
    }

    /**
     * Fixed v3 path with only the common query attached.
     */
    public static String postAttendanceSubmit() {
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/attendance/submit");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 获取密码和二维码接口
     * /v3/attendance/share-url?...&attendanceId=考勤表id&date=日期
     */
    public static String getAttendanceShareUrl(String attendanceId, String attendanceDate) {
        // attendanceDate is appended unchanged under the name date.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/attendance/share-url");
        builder.append(getUrlCommonParams());
        builder.append("&attendanceId=");
        builder.append(attendanceId);

        builder.append("&date=");
        builder.append(attendanceDate);
        return builder.toString();
    }

    /**
     * 重置密码的接口
     */
    public static String getResetPasswordUrl() {
        // Fixed v3 course path with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/course/reset-password");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 删除一天的考勤
     */
    public static String getAttendanceDeleteUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/attendance/delete");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 开启老师监课
     */
    public static String getLiveMonitorSwitchUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/new-course/open-live-supervise");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 获取老师监课状态
     */
    public static String getLiveMonitorStateUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/new-course/get-live-supervise-status");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 获取直播课的虚拟人的文案接口
     */
    public static String getLiveVirtualTipTextUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/virtual/get-live-adornment");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    public static String getLiveNpsRequestUrl(String classId, String courseId) {
        // classId and courseId are appended as given after the common query.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/satisfied/get-question");
        builder.append(getUrlCommonParams());
        builder.append("&classId=");
        builder.append(classId);

        builder.append("&courseId=");
        builder.append(courseId);
        return builder.toString();
    }

    public static String getLiveNpsSubmitQuestionUrl() {
        // Fixed v3 path with only the common query attached.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/satisfied/submit-question");
        builder.append(getUrlCommonParams());
        return builder.toString();
    }

    /**
     * 检测轻应用是否更新
     */
    public static String checkLightAppUpdate(int subject, long classId) {
        // subject is sent as subSubject, and classId is a long appended as decimal text.
        StringBuilder builder = new StringBuilder();
        builder.append(getPrefix(OnlineApiType.java_main, mMode));
        builder.append("/v3/program/check-update");
        builder.append(getUrlCommonParams());
        builder.append("&subSubject=" + subject);
        builder.append("&classId=" + classId);
        return builder.toString();
    }


    /**
     * Links for web pages built on the h5 prefix, index 1. Most of them put the common query after
     * a hash route such as /center/#/myOrder, which makes the query part of the URL fragment.
     * Browsers do not send a fragment to the server, so such values are only visible to the page's
     * own script.
     */
    public static class H5Url {

        /**
         * classNumber is sent under the name courseNumber.
         */
        public static String getCourseItemH5Url(String classNumber) {
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode));
            builder.append("/center/#/class_detail");
            builder.append(AIClassOnlineServices.getUrlCommonParams());
            builder.append("&courseNumber=");
            builder.append(classNumber);
            return builder.toString();
        }

        /**
         * 我的订单
         */
        public static String getOrderH5Url() {
            // The common query sits after the hash route, inside the fragment.
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode));
            builder.append("/center/#/myOrder");
            builder.append(AIClassOnlineServices.getUrlCommonParams());
            return builder.toString();
        }

        /**
         * 更换班级
         */
        public static String getChangeClassH5Url() {
            // Same shape as the order link, with a different hash route.
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode));
            builder.append("/center/#/changeClasslist");
            builder.append(AIClassOnlineServices.getUrlCommonParams());
            return builder.toString();
        }

        /**
         * 优惠券
         */
        public static String getCouponH5Url() {
            // Same shape as the order link, with a different hash route.
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode));
            builder.append("/center/#/couponPackage");
            builder.append(AIClassOnlineServices.getUrlCommonParams());
            return builder.toString();
        }

        public static String getShippingAddressH5Url() {
            // The hash route here begins with a capital letter, and it is used exactly as written.
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode));
            builder.append("/center/#/ShippingAddress");
            builder.append(AIClassOnlineServices.getUrlCommonParams());
            return builder.toString();
        }

        /**
         * 获取周报H5页面的具体URL
         */
        public static String getReportPageUrl(String url) {
            // url is appended after a slash and followed by &token=, so it must already contain
            // its own query; for example, weekly?id=7 becomes the prefix, then /weekly?id=7&token=
            // and the token. The common query is not added here. A null token is appended as the
            // text null.
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode));
            builder.append("/");
            builder.append(url);
            builder.append("&token=");
            builder.append(Utils.getCurrentToken());
            return builder.toString();
        }

        /**
         * 获取退出登录功能的H5链接
         */
        public static String getLogoutUrl() {
            // This path sits outside the /center hash routes, so here the common query is a real
            // query string that reaches the server.
            StringBuilder builder = new StringBuilder();
            builder.append(AIClassOnlineServices.getPrefix(OnlineApiType.h5, mMode))
                    .append("/xhkt-user-logout")
                    .append(AIClassOnlineServices.getUrlCommonParams());
            return builder.toString();
        }

    }
}
