/*
 * Checks that an analytics event carries its parameter map into the Umeng test log, and that
 * opening a mini program sends its arguments to a content provider. WXProvider is registered under
 * the authority that FSWXUtils queries. It does nothing except save the selectionArgs of the last
 * query into the static sArgs, which the test method then reads. Registration must come before
 * openWXMiniProgram, or sArgs is still null when it is read.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cyvorio.fs.xutils.FSBoxLogUtils;
import com.cyvorio.fs.xutils.FSUmengUtils;
import com.cyvorio.fs.xutils.FSWXUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** FS23 统计与小程序: 打点带上参数, 打开小程序把参数交给微信的 provider */
public class FS23AnalyticsMiniProgramTest extends FSTestBase {

    /**
     * Shared between the provider and the test method; null until the first query arrives, then
     * the last query's selectionArgs.
     */
    static String[] sArgs;

    public static class WXProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // This is the provider's only effect; returning null means the caller gets no cursor
            // back.
            sArgs = selectionArgs;
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void eventsAndMiniProgram() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        FSBoxLogUtils.onEvent("jxtk04", params);
        FSUmengUtils.onEvent("jxtk04", params);
        // The first UMENG_TEST entry is expected to be the event id, a comma, and then the map's
        // toString, so one pair gives {type=1}.
        assertEquals("jxtk04,{type=1}", ShadowLog.getLogsForTag("UMENG_TEST").get(0).msg);
        Robolectric.setupContentProvider(WXProvider.class, "com.tencent.mm.sdk.comm.provider");
        FSWXUtils.openWXMiniProgram(mActivity, "gh_user", "pages/main", "wx123", 2);
        // Index 1 carries the page path. Index 3 carries the last argument, which is passed as the
        // int 2 and arrives as the string "2".
        assertEquals("pages/main", sArgs[1]);
        assertEquals("2", sArgs[3]);
    }
}
