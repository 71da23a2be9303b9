/*
 * Carries out the native calls a web page can make through its hosting BaseWebFragment: sharing,
 * adding a title-bar button, pausing background sound, opening a video page, reporting an app
 * version and showing a two-button dialog. Results go back to the page by running the JavaScript
 * callback name the caller supplied, through mFragment.runJs, with string results such as
 * "success", "cancel" or "confirm". Requests arrive from WebProtocolFragment's method dispatch.
 */
package com.cyvorio.rc.commons.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.video.VideoPlayerFragment;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.ImageUtil;
import com.cyvorio.rc.commons.xutils.Utils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeImpl implements JSBridge {
    /**
     * Kept so that a new showAlert call can dismiss an earlier dialog that is still visible; only
     * one alert is tracked at a time.
     */
    private CommonDialog mCurrentDialog;

    public JSBridgeImpl(BaseWebFragment<? extends CommonUIFragmentHelper> fragment) {
        mFragment = fragment;
    }

    private BaseWebFragment<? extends CommonUIFragmentHelper> mFragment;

    /**
     * Tries the data as raw JSON first and then as URL-decoded JSON, so both '{"text":...}' and
     * its percent-encoded form '%7B%22text%22...' work. If both fail, the stack trace is printed
     * and neither a share nor a callback happens.
     */
    @Override
    public void doShare(final String platform, String data, final String jsCallBack) {
        try {
            JSONObject object = new JSONObject(data);
            doShareOperate(platform, object, jsCallBack);
        } catch (JSONException e) {
            try {
                // The one-argument decode uses the platform default charset and also turns '+'
                // into a space.
                String dataDecode = URLDecoder.decode(data);
                JSONObject object = new JSONObject(dataDecode);
                doShareOperate(platform, object, jsCallBack);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * optString yields an empty string for any missing key, so absent fields become "" rather than
     * null.
     */
    private void doShareOperate(final String platform, JSONObject object, final String jsCallBack) {
        ShareContent content = new ShareContent();
        content.mShareContent = object.optString("text");
        content.mShareUrl = object.optString("url");
        content.mDescription = object.optString("decription");
        // The base64 image is written to a local cache file only when it decodes to a bitmap;
        // otherwise mLocalImgPath is left unset.
        Bitmap bitmap = ImageUtil.base64ToBitmap(object.optString("imgPath"));
        if (bitmap != null) {
            content.mLocalImgPath = FileUtils.saveLocalCacheImgFile(bitmap);
        }
        content.mUrlImage = object.optString("imageUrl");
        content.mShareTitle = object.optString("title");
        content.mShareTitleUrl = object.optString("titleUrl");
        content.mSiteName = object.optString("site");
        content.mSiteUrl = object.optString("siteUrl");
        // Each outcome reports one word to the page, and only when a callback name was given.
        ShareListener shareListener = new ShareListener() {

            @Override
            public void onComplete(Platform arg0, int i, HashMap<String, Object> hashMap) {
                if (!TextUtils.isEmpty(jsCallBack))
                    mFragment.runJs(jsCallBack, "success");
            }

            @Override
            public void onError(Platform arg0, int i, Throwable throwable) {
                if (!TextUtils.isEmpty(jsCallBack))
                    mFragment.runJs(jsCallBack, "fail");
            }

            @Override
            public void onCancel(Platform arg0, int i) {
                if (!TextUtils.isEmpty(jsCallBack))
                    mFragment.runJs(jsCallBack, "cancel");
            }

        };
        // Looks up the share service by name from the application context rather than from the
        // fragment's activity.
        ShareService service = (ShareService) BaseApp.getAppContext().getSystemService("service_share");
        // Platform names are compared exactly and case-sensitively. Any other value, including
        // null, shares nothing and never calls back.
        if ("QQ".equals(platform)) {
            service.shareToQQ(mFragment.getActivity(), content, shareListener);
        } else if ("QQZone".equals(platform)) {
            service.shareToQQZone(mFragment.getActivity(), content, shareListener);
        } else if ("WX".equals(platform)) {
            service.shareToWX(mFragment.getActivity(), content, shareListener);
        } else if ("WXCircle".equals(platform)) {
            service.shareToWXCircle(mFragment.getActivity(), content, shareListener);
        }
    }

    @Override
    public void showRightMenu(String txt, final String jsCallBack) {
        // The button is set only when the title bar is a BoxTitleBar; otherwise the request is
        // ignored. A click runs the callback with no arguments.
        if (mFragment.getTitleBar() != null && mFragment.getTitleBar() instanceof BoxTitleBar) {
            ((BoxTitleBar) mFragment.getTitleBar()).setMenuMoreTxt(txt, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.runJs(jsCallBack);
                }
            });
        }
    }

    @Override
    public void pauseBgMusic() {
        mFragment.getUIFragmentHelper().pauseSound();
    }

    @Override
    public void playVideo(String url, String name) {
        // With no network the request stops here with a toast; on a mobile connection it only
        // warns and still opens the player.
        if (!NetworkHelpers.isNetworkAvailable(mFragment.getActivity())) {
            ToastUtils.showShortToast(mFragment.getActivity(), "手机网络不通畅，暂时无法播放");
            return;
        }
        if (NetworkHelpers.isUsingMobileNetwork(mFragment.getActivity())) {
            ToastUtils.showShortToast(mFragment.getActivity(), "您正在使用移动网络");
        }

        //使用视频插件播放
        Bundle bundle = new Bundle();
        bundle.putString(VideoPlayerFragment.BUNDLE_ARGS_TITLE, name);
        bundle.putString(VideoPlayerFragment.BUNDLE_ARGS_PATH_URI, url);
        // The title and URL reach VideoPlayerFragment only through its arguments bundle, which is
        // set before the fragment is shown.
        VideoPlayerFragment fragment = (VideoPlayerFragment) BaseWebFragment.newFragment(mFragment.getActivity(), VideoPlayerFragment.class);
        fragment.setArguments(bundle);
        mFragment.showFragment(fragment);
    }

    @Override
    public void getAppVersion(String packageName, String jsCallBack) {
        // The integer is sent as text; for example, version code 120 becomes the string "120".
        int versionCode = Utils.getAppVersion(packageName);
        mFragment.runJs(jsCallBack, "" + versionCode);
    }

    @Override
    public void showAlert(String alertTitle, String msg, String confirmTxt, String cancelTxt, final String callBack) {
        // Dismisses an earlier alert that is still visible, so at most one tracked dialog is on
        // screen.
        if (mCurrentDialog != null && mCurrentDialog.isShown()) {
            mCurrentDialog.dismiss();
        }
        // The default button labels are used only when both texts are empty; if just one is empty,
        // it is passed through as given.
        if (TextUtils.isEmpty(confirmTxt) && TextUtils.isEmpty(cancelTxt)) {
            mCurrentDialog = CommonDialogUtils.getMessageDialog(mFragment.getActivity(),
                    alertTitle, "确定", "取消", msg,
                    new CommonDialogUtils.OnDialogButtonClickListener() {

                        @Override
                        public void onItemClick(FrameDialog dialog, int index) {
                            // Button index 0 reports "confirm"; every other index reports
                            // "cancel".
                            if (index == 0) {
                                mFragment.runJs(callBack, "confirm");
                            } else {
                                mFragment.runJs(callBack, "cancel");
                            }
                            if (dialog != null && dialog.isShown()) {
                                dialog.dismiss();
                            }
                        }
                    });
        } else {
            mCurrentDialog = CommonDialogUtils.getMessageDialog(mFragment.getActivity(),
                    alertTitle, confirmTxt, cancelTxt, msg,
                    new CommonDialogUtils.OnDialogButtonClickListener() {

                        @Override
                        public void onItemClick(FrameDialog dialog, int index) {
                            if (index == 0) {
                                mFragment.runJs(callBack, "confirm");
                            } else {
                                mFragment.runJs(callBack, "cancel");
                            }
                            if (dialog != null && dialog.isShown()) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
        // The dialog built in either branch is shown on the hosting fragment.
        mCurrentDialog.show(mFragment);
    }


}
