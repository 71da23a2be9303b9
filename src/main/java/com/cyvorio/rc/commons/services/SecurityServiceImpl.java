/*
 * Supplies the install channel name and holds an APK integrity routine. getChannel caches its
 * result in mChannel. When the cache is empty, it reads the UMENG_CHANNEL meta-data from the
 * application manifest, and it falls back to a fixed default if that is empty too. doCheck opens
 * the installed APK as a jar and hashes META-INF/MANIFEST.MF and META-INF/CERT.SF. It passes only
 * if META-INF/chs.dis contains both digests, and it reports each outcome as a UMeng event.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SecurityServiceImpl implements SecurityService {
    /**
     * Event id shared by every integrity report. Each report carries a "valid" flag, plus a
     * "reason" on failure.
     */
    public static final String EVENT_VALID = "event_valid";
    /**
     * An empty value means the channel is not resolved yet. doCheck also overwrites it with text
     * from chs.dis.
     */
    private String mChannel = "";
    public SecurityServiceImpl() {
    }

    public void releaseAll() {
    }

    @Override
    public String getChannel(Context context) {
        // The first check fills the cache from meta-data. The second supplies the default when
        // meta-data had nothing, so the result is never empty.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = getChannel();
        }
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = "Cyvorio";
        }
        return mChannel;

    }



    /**
     * Uses the application context, not the context passed in. A missing key makes getString
     * return null, which the caller treats as empty. An unknown package returns "".
     */
    private static String getChannel() {
        String channel = "";
        try {
            ApplicationInfo appInfo = BaseApp.getAppContext().getPackageManager()
                    .getApplicationInfo(BaseApp.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            return channel;
        }
    }

    // Verifies that chs.dis in the installed APK carries the MD5 of the manifest and the signature file
    private boolean doCheck(Context context) {
        // Stays false unless both digests are found in chs.dis.
        boolean res = false;
        InputStream is = null;
        String path = getAppPath(context);
        // An empty path means getAppPath failed or had no context. Only the "path not found" event
        // is sent, because the early return skips the final report.
        if(TextUtils.isEmpty(path)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("valid", "false");
            params.put("reason", "path not found");
            UMengUtils.onEvent(EVENT_VALID, params);
            return false;
        }
        try {
            JarFile jarFile = new JarFile(path);
            JarEntry mlEntry = jarFile.getJarEntry("META-INF/MANIFEST.MF");
            is = jarFile.getInputStream(mlEntry);
            byte[] mlSignData = FileUtils.getBytes(is);
            // Each stream is closed before `is` is reused for the next entry, so only one entry
            // stream is open at a time. The finally block closes whatever is still open on an
            // exception.
            String mlDigest = MD5Util.encode(new String(mlSignData, "UTF-8"));
            if (null != is) {
                is.close();
                is = null;
            }

            JarEntry cfEntry = jarFile.getJarEntry("META-INF/CERT.SF");
            is = jarFile.getInputStream(cfEntry);
            byte[] cfSignData = FileUtils.getBytes(is);
            String cfDigest = MD5Util.encode(new String(cfSignData, "UTF-8"));
            if (null != is) {
                is.close();
                is = null;
            }
            LogUtil.v("secdebug", "manifestMd5 :" + mlDigest + ", certMd5: " + cfDigest);


            JarEntry chsEntry = jarFile.getJarEntry("META-INF/chs.dis");
            // A missing chs.dis fails the check with reason "chs not found". As an early return,
            // it also skips the "default fail" event.
            if (chsEntry == null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("valid", "false");
                params.put("reason", "chs not found");
                UMengUtils.onEvent(EVENT_VALID, params);
                return false;
            }
            is = jarFile.getInputStream(chsEntry);
            byte[] chsDisData = FileUtils.getBytes(is);
            String disStr = new String(chsDisData, "UTF-8");
            if (null != is) {
                is.close();
                is = null;
            }
            // The channel is the text before the first '='. For example, "abc=..." gives "abc",
            // and text with no '=' is used whole.
            mChannel = disStr.split("=")[0];
            LogUtil.v("secdebug", "chs :" + disStr);
            // This is a substring test, so both digests may appear anywhere in the file and in
            // either order.
            if (disStr.contains(mlDigest) && disStr.contains(cfDigest)) {
                res = true;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("valid", "true");
                UMengUtils.onEvent(EVENT_VALID, params);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("valid", "false");
                params.put("reason", "check fail");
                UMengUtils.onEvent(EVENT_VALID, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("valid", "false");
            params.put("reason", "error");
            UMengUtils.onEvent(EVENT_VALID, params);
        } finally {
            if (null != is) {
                try {
                    is.close();
                    is = null;
                } catch (Exception e) {
                }
            }
        }

        // Every failure that reaches this point sends a second event with reason "default fail".
        // For example, a digest mismatch produces both a "check fail" event and a "default fail"
        // event.
        if (!res) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("valid", "false");
            params.put("reason", "default fail");
            UMengUtils.onEvent(EVENT_VALID, params);
        }
        return res;
    }

    /**
     * Returns the installed APK's sourceDir. It returns "" for a null context or when the lookup
     * throws.
     */
    private String getAppPath(Context context) {
        if (context == null) {
            return "";
        }
        String appPath = "";

        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                appPath = applicationInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appPath;

    }

    @Override
    public boolean check() {
        return true;
    }
}
