/*
 * Launches and shares mini programs. openWXMiniProgram starts one by querying a fixed content
 * provider URI and passing its four values as selection arguments, then only closes the cursor.
 * shareWXMiniProgram fills a ShareContent with a fixed path template, icon, link and title, and
 * hands it, with the static shareResultListener, to the ShareService found through the application
 * context.
 */
package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;

import java.util.HashMap;

/**
 * 跳转微信小程序的Util
 */
public class FSWXUtils {

    /**
     * Passed to every share; all three callbacks leave the result unhandled.
     */
    public static ShareListener shareResultListener = new ShareListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    };

    /**
     * 唤醒跳转微信小程序
     * @param wxUserName 微信小程序
     * @param wxPath 路径
     * @param miniProgramType 0：正式版；1：开发版; 2：体验版
     */
    public static void openWXMiniProgram(Context context, String wxUserName, String wxPath, String appId, int miniProgramType) {
        // The query serves only as the launch call: the values go in the selectionArgs position in
        // this fixed order, and nothing is read from the cursor.
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        String[] params = new String[4];
        params[0]=wxUserName;
        params[1]=wxPath;
        params[2]=appId;
        // The type is sent as text, e.g. 2 becomes "2".
        params[3]=miniProgramType+"";


        Cursor cursor = context.getContentResolver().query(uri, null, null,
                params, null);
        if (cursor != null)
            cursor.close();
    }


    /**
     * 第三方分享小程序
     */
    public static void shareWXMiniProgram(Activity context, int type, String readingHomeworkID, String classId, String title) {
        // The path's query string carries the three arguments, e.g. type 1, id 42 and class 7 give
        // ?type=1&id=42&class_id=7.
        ShareContent shareContent = new ShareContent();
        //分享小程序的路径
        shareContent.mWxPath = "pages/main/parent_notice_list/parent_notice_list?type=" +type
                +"&id=" + readingHomeworkID + "&class_id=" + classId;
        //分享小程序的user名
        shareContent.mWxUserName = "YOUR_MINI_PROGRAM_ID";
        shareContent.mShareUrl = "http://app.example/ss/";
        //小程序展示的图标
        shareContent.mUrlImage = "https://cdn.example/fabuicon/tata/fsMiniProgress_bg.png";
       // A null or empty title gives the base message; otherwise the title is appended after the
       // deadline text.
       if (TextUtils.isEmpty(title)) {
           shareContent.mShareTitle = "我发布了一条新通知,请家长们查看";
       }else {
           shareContent.mShareTitle = "我发布了一条新通知,请家长们查看,截止时间" + title;
       }
        // The share is hard-coded to type 0, matching the 0 in the type table of
        // openWXMiniProgram.
        shareContent.miniprogramType = 0;//正式版

        // Fetched by name through the application context's getSystemService and cast to
        // ShareService.
        ShareService shareService = (ShareService) BaseApp.getAppContext().
                getSystemService("service_share");
        shareService.shareToWX(context, shareContent, shareResultListener);

    }
}
