/*
 * Shared helpers for the app's Android UI and account state. Most methods are standalone lookups
 * against BaseApp's context, preferences, the user table or package info. The template-update
 * group works as a chain: isShowTemplateUpdate compares two stored version numbers, the dialog
 * method asks the user, reloads online config and registers a one-shot config listener, and that
 * listener starts the download with id 0 and reports the result through a toast or a retry dialog.
 * The retry dialog feeds back into the same listener factory.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.update.UpdateListener;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.LmText;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RefText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        // Stays 0 when the platform "status_bar_height" dimen cannot be found, since getIdentifier
        // returns 0 for a missing resource.
        int statusHeight = 0;
        int resourceId = BaseApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = BaseApp.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }

        return statusHeight;
    }

    public static boolean isTabletDevice(Context activityContext) {
        // Verifies if the Generalized Size of the device is LARGE or above to be
        // considered a Tablet
        boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (xlarge);
    }

    public static boolean isSilentMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the music stream volume is checked, so a device in ringer silent mode with media
        // volume up reports false.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0;
    }

    public static boolean isStudyCardEnough(int studyCard, String normalUserLimit,
                                            String vipLimit, String superVipLimit,
                                            boolean isSuperVipUsing, boolean isVipUsing) {
        // The VIP flag is checked before the super-VIP flag, so when both are true the VIP limit
        // applies. The limits are parsed with Integer.parseInt, so a non-numeric limit string
        // throws NumberFormatException. Example: studyCard 5 with vipLimit "3" returns true.
        if (isVipUsing) {
            if (studyCard >= Integer.parseInt(vipLimit)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (isSuperVipUsing) {
                if (studyCard >= Integer.parseInt(superVipLimit)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (studyCard >= Integer.parseInt(normalUserLimit)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public static RefText buildRefText(List<String> refTextList, String exerciseNo) {
        List<LmText> lmList = buildRefLmTextList(refTextList);
        // The language-model id is a fixed prefix plus the exercise number. Name, keywords and
        // abbreviation are all left null.
        String lmId = "PAPER-000005-QT-" + exerciseNo;
        String refName = null;
        String keywords = null;
        String abbreviation = null;
        RefText refText = new RefText(lmId, refName, lmList, keywords, abbreviation);
        return refText;
    }

    public static List<LmText> buildRefLmTextList(List<String> refTextList) {
        List<LmText> lmList = new ArrayList<LmText>();
        for (String text : refTextList) {
            // Every reference sentence gets the same weight string "1.0", in the order of the
            // input list.
            LmText lmText = new LmText(text, "1.0");
            lmList.add(lmText);
        }
        return lmList;
    }

    /**
     * Colours each scored word of the reference text by its score. Words are located in order by
     * searching the lowercased text from the end of the previous match, and the score JSON's begin
     * and end indexes are used only when that search fails.
     */
    public static void updateQuestionStatus(TextView textView, String mRefText, String scoreJson) {
        HWEnAudioQuestionView.QuestionStatus qs = new HWEnAudioQuestionView.QuestionStatus(scoreJson);
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.isEmpty(mRefText) ? "" : mRefText);
        if (!TextUtils.isEmpty(mRefText)) {
            // Only the reference is lowercased; the scored word is searched as given, so a word
            // containing uppercase letters is not found and falls back to its scored indexes.
            String tempRef = mRefText.toLowerCase();
            String subString;
            int start = 0;
            int end = 0;

            for (int i = 0; i < qs.mWordColor.size(); i++) {
                subString = qs.mWordColor.get(i).mWord;
                // end holds an inclusive last-character index, so the next search starts at the
                // last character of the previous word. Example: for "i like it" the word "i" gives
                // start 0 and end 0, then "like" is found from index 0 at start 2 with end 5, and
                // the span covers 2 to 6.
                start = tempRef.indexOf(subString, end);
                end = (start + subString.length() - 1);

                if (start < 0 || TextUtils.isEmpty(subString)) {
                    start = qs.mWordColor.get(i).mBeginIndex;
                    end = qs.mWordColor.get(i).mEndIndex;
                }
                // Skips any word whose inclusive end would fall past the text, so indexes from the
                // score JSON cannot push a span out of range.
                if (end > tempRef.length() || end + 1 > tempRef.length()) {
                    continue;
                }

                if (start < 0)
                    start = 0;

                ForegroundColorSpan refColorSpan = new ForegroundColorSpan(qs.getColor(qs.mWordColor.get(i).mScore));
                // end + 1 turns the inclusive end into setSpan's exclusive end.
                builder.setSpan(refColorSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        } else {
            // With no reference text the view gets the empty or null text and a fixed colour
            // instead of spans.
            textView.setText(mRefText);
            textView.setTextColor(Color.parseColor("#fd5464"));
        }
    }

    /**
     * 特殊地给里面文字显示用
     */
    public static void updateQuestionStatusForWordMatch(TextView textView, String refText, int score) {
        HWEnAudioQuestionView.QuestionStatus qs = new HWEnAudioQuestionView.QuestionStatus();

        textView.setText(refText);
        if (!TextUtils.isEmpty(refText)) {
            // Maps the score to a palette index: below 55 gives 2, 55 to 79 gives 0, and 80 or
            // more gives 1. For example, a score of 70 picks index 0.
            int colorIndex = 2;
            if (score < 55) {
                colorIndex = 2;
            } else if (score < 80) {
                colorIndex = 0;
            } else {
                colorIndex = 1;
            }
            int note = colorIndex;
            textView.setTextColor(qs.getColor(note));
        } else {
            textView.setTextColor(Color.parseColor("#fd5464"));
        }
    }

    public static UserItem getLoginUserItem() {
        // Returns null when no user is logged in; otherwise the table is asked for the current
        // user by the session token.
        if (BaseApp.getUserInfo() == null) {
            return null;
        }
        return DataBaseManager.getDataBaseManager().getTable(UserTable.class).findCurrentUser(BaseApp.getUserInfo().token);
    }

    public static String getToken() {
        // Returns an empty string rather than null when there is no user info, which isPure relies
        // on.
        if (BaseApp.getUserInfo() == null) {
            return "";
        }
        return BaseApp.getUserInfo().token;
    }

    /**
     * 是否开启纯净模式
     */
    public static boolean isPure() {
        // Pure mode is stored per user under "isPure" plus the token, and is false whenever there
        // is no token.
        if (TextUtils.isEmpty(Utils.getToken())) {
            return false;
        }
        return AppPreferences.getBoolean("isPure" + Utils.getToken(), false);
    }

    /**
     * 是否使用AI课提交数据
     */
    public static boolean isSourceAiClass() {
        String source = CommonOnlineServices.getApiSource();
        // Compares the configured API source case-insensitively against one fixed value.
        return "androidAiClassNew".equalsIgnoreCase(source);
    }

    /**
     * 获取等级图标
     */
    public static int getLevelResId(String level) {
        int lv = MathUtils.valueOfInt(level);
        // A missing, non-numeric or non-positive level is clamped to 1, so "3" resolves drawable
        // level_3 and "" resolves level_1. The result is 0 if no such drawable exists.
        if (lv <= 0) {
            lv = 1;
        }
        int resId = BaseApp.getAppContext().getResources()
                .getIdentifier("level_" + lv, "drawable", BaseApp.getAppContext().getPackageName());
        return resId;
    }

    /**
     * 设置体力值
     */
    public static void setManualValue(final TextView powerTxt, final int currentManual, final int maxManual) {
        // The text is built inside a Runnable posted through UiThreadHandler, so callers may
        // invoke this off the main thread.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuffer maxText = new StringBuffer();
                maxText.append("<b>");
                // Renders bold "current/max" through Html.fromHtml, colouring only the current
                // value when it exceeds the maximum. For example, 12 and 10 show a coloured 12
                // followed by "/10".
                if (currentManual > maxManual) {
                    maxText.append("<font color='#fc645c'>" + (currentManual) + "</font>");
                } else {
                    maxText.append("" + (currentManual));
                }
                maxText.append("/" + maxManual).append("</b>");
                powerTxt.setText(Html.fromHtml(maxText.toString()));
            }
        });
    }

    /**
     * 获取等级大图标
     */
    public static int getBigLevelResId(String level) {
        // Same clamping as getLevelResId, but it resolves the drawable icon_lvN.
        int lv = MathUtils.valueOfInt(level);
        if (lv <= 0) {
            lv = 1;
        }
        int resId = BaseApp.getAppContext().getResources()
                .getIdentifier("icon_lv" + lv, "drawable", BaseApp.getAppContext().getPackageName());
        return resId;
    }

    /**
     * 获取超级会员图标
     */
    public static String getSuperVipImgUrl(String imgUrl, int width) {
        // Turns a null or empty URL into an empty string; otherwise the URL is returned unchanged.
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        } else {
            return imgUrl;
        }
    }

    /**
     * Returns whether a template update is pending and, if so, shows the update prompt. Choosing
     * button 0 reloads online config and registers the template listener, which starts the
     * download when the config next changes.
     */
    public static boolean showTemplateUpdateDialogIfNeed(final Activity fragment, final int from) {
        boolean isShow = isShowTemplateUpdate();
        if (isShow) {
            final OnlineConfigService onlineConfigService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
            CommonDialogUtils.getMessageDialog(fragment, "题库更新", "更新", "取消", "需要更新题库模板才能开始做题，是否更新模板", new CommonDialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onItemClick(FrameDialog frameDialog, int nWhich) {
                    if (nWhich == 0) {
                        onlineConfigService.loadConfig();
                        onlineConfigService.getObserver().addOnlineConfigChangeListener(getTemplateUpdateListener(fragment, from));
                    }
                    frameDialog.dismiss();
                }
            }).show(null);
        }
        return isShow;
    }

    public static boolean isShowTemplateUpdate() {
        // Both versions are parsed through MathUtils.valueOfInt, and the same two preference keys
        // are handed to updateVersion. An update is needed only when the local number is strictly
        // below the remote one.
        String localVersionStr = AppPreferences.getStringValue("template_version_local");
        String remoteVersionStr = AppPreferences.getStringValue("template_version_remote");
        int localVersion = MathUtils.valueOfInt(localVersionStr);
        int remoteVersion = MathUtils.valueOfInt(remoteVersionStr);

        return localVersion < remoteVersion;
    }

    /**
     * Each call replaces the shared listener, so it uses the activity and from of the latest
     * call.
     */
    private static OnlineConfigChangeListener templateUpdateListener;

    /**
     * Unregisters any previous template listener from the config observer before creating a new
     * one, so this path keeps at most one template listener registered.
     */
    private static OnlineConfigChangeListener getTemplateUpdateListener(final Activity activity, final int from) {
        if (templateUpdateListener != null) {
            OnlineConfigService previousConfigService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
            previousConfigService.getObserver().removeOnlineConfigChangeListener(templateUpdateListener);
        }
            templateUpdateListener = new OnlineConfigChangeListener() {
                @Override
                public void onConfigChange() {
                    // Runs once per registration. It attaches an update listener, starts the
                    // template download with id 0, and then unregisters itself from the config
                    // observer.
                    final UpdateService updateService = (UpdateService) BaseApp.getAppContext().getSystemService("com.cyvorio.wb_update");
                    final OnlineConfigService onlineConfigService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
                    updateService.getObserver()
                            .addUpdateListener(new UpdateListener() {
                                @Override
                                public void updateFinish(final int status, final int id, final UpdateListener l) {
                                    // Only reports for id 0 are handled, matching the id passed to
                                    // updateVersion below.
                                    if (id != 0) {
                                        return;
                                    }
                                    // 3: 仍在下载中
                                    if (status == 3) {
                                        return;
                                    }
                                    // Results are shown on the UI thread: status 1 shows a toast,
                                    // and any other final status shows the retry dialog and logs a
                                    // download-failure event.
                                    UiThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 1: 更新成功
                                            if (status == 1) {
                                                ToastUtils.showShortToast(activity, "更新成功");
                                            } else {
                                                showReloadTemplateDialog(activity, id);
                                                UMengUtils.onEvent("event_downloadfailure");
                                            }
                                        }
                                    });
                                    // The listener removes itself with the reference it is handed,
                                    // so it handles a single final result.
                                    updateService.getObserver().removeUpdateListener(l);
                                }
                            });

                    // Arguments are a working directory under the cache dir, the template file
                    // path, the online config's templateFile, templateMd5 and templateVersion
                    // attributes, the two version preference keys compared by
                    // isShowTemplateUpdate, and the id 0 that the update listener filters on.
                    updateService.updateVersion(BaseApp.getAppContext().getCacheDir() + "/template",
                            DirContext.getTemplateFile().getAbsolutePath(),
                            onlineConfigService.getAttribute("templateFile"),
                            onlineConfigService.getAttribute("templateMd5"),
                            "template_version_local",
                            "template_version_remote",
                            onlineConfigService.getAttribute("templateVersion"),
                            0);
                    OnlineConfigService onlineConfigService2 = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
                    onlineConfigService2.getObserver().removeOnlineConfigChangeListener(this);
                    // Clears the shared field only if no newer call has replaced it meanwhile, so
                    // a newer listener is not lost.
                    if (templateUpdateListener == this) {
                        templateUpdateListener = null;
                    }

                }
            };
        return templateUpdateListener;
    }

    /**
     * Retry prompt after a failed download. Its button 0 repeats the reload-and-register sequence
     * used by showTemplateUpdateDialogIfNeed.
     */
    private static void showReloadTemplateDialog(final Activity fragment, final int from) {
        final OnlineConfigService onlineConfigService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
        CommonDialogUtils.getMessageDialog(fragment, "更新失败", "重新下载", "取消", "网络情况不佳\n请切换WI-FI环境", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog frameDialog, int nWhich) {
                if (nWhich == 0) {
                    onlineConfigService.loadConfig();
                    onlineConfigService.getObserver().addOnlineConfigChangeListener(getTemplateUpdateListener(fragment, from));
                }
                frameDialog.dismiss();
            }
        }).show(null);
    }

    /**
     * Unlike getLoginUserItem, this scans every stored user for an exact token match. It returns
     * null when no one is logged in, the table is missing or no row matches.
     */
    public static UserItem getLoginUser() {
        UserTable userTable = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
        UserItem userItem = null;
        if (BaseApp.getUserInfo() != null) {
            String token = BaseApp.getUserInfo().token;
            if (userTable != null) {
                List<UserItem> userList = userTable.queryAll();
                for (int i = 0; i < userList.size(); i++) {
                    userItem = userList.get(i);
                    if (userItem != null && !TextUtils.isEmpty(userItem.token) && userItem.token.equals(token)) {
                        return userItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 过滤特殊字符
     */
    public static String filtration(String word) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(word)) {
            return word;
        }
        // A character class of ASCII and full-width punctuation; every matching character is
        // removed.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@①#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        try {
            word = word.replaceAll(regEx, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return word;
    }

    public static void autoAttachAllView(Object obj, View view) {
        try {
            // getFields returns only public fields, including inherited ones, so non-public
            // annotated fields are never assigned.
            Field[] fields = obj.getClass().getFields();
            if (fields == null) return;
            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    int id = field.getAnnotation(AttachViewId.class).value();
                    // Only positive ids are looked up. Because the whole loop sits inside one try,
                    // the first failing assignment, such as a type mismatch, stops the remaining
                    // fields from being set.
                    if (id > 0) {
                        field.setAccessible(true);
                        field.set(obj, view.findViewById(id));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定应用程序的版本号
     */
    public static int getAppVersion(String packageName) {
        PackageManager pm = BaseApp.getAppContext().getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns -1 when the package is not installed or the lookup fails.
        if (pkgInfo == null) {
            return -1;
        }

        return pkgInfo.versionCode;
    }


    public static String getAppName(Context context) {
        String appName;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packInfo.applicationInfo.labelRes;
            // Resolves the application's label resource; any failure yields null.
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

    public static String getChannel() {
        String channel = "";
        try {
            // Reads the UMENG_CHANNEL manifest meta-data. A missing package leaves the empty
            // string, and an absent key gives Bundle.getString's null.
            channel = BaseApp.getAppContext()
                    .getPackageManager()
                    .getApplicationInfo(
                            BaseApp.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channel;
    }
}
