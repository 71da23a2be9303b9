// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served): hands out the stand-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
