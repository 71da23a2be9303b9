// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served): a share never reaches a real platform.
// Without the platform's client installed it reports the SDK's "client not exist" error; with it, a cancel.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private final Context mContext;
    private final String mName;
    private PlatformActionListener mListener;

    Platform(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public boolean isClientValid() {
        try {
            mContext.getPackageManager().getPackageInfo(mName.startsWith("Wechat") ? "com.tencent.mm" : "com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        if (!isClientValid()) {
            mListener.onError(this, ACTION_SHARE, new Throwable((mName.startsWith("Wechat") ? "Wechat" : "QQ") + "ClientNotExistException"));
        } else {
            mListener.onCancel(this, ACTION_SHARE);
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<>();

        public void set(String key, Object value) {
            mParams.put(key, value);
        }
    }
}
