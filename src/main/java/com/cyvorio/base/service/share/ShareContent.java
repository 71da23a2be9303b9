package com.cyvorio.base.service.share;

/**
 * 分享内容
 */
public class ShareContent {
    public String mShareTitle;
    public String mShareTitleUrl;
    public String mShareContent;
    /**
     * Used as the share text only when mShareContent is null or empty.
     */
    public String mDescription;
    public String mShareUrl;
    /** 网络图片 */
    public String mUrlImage;
    /** 本地图片 */
    public String mLocalImgPath;
    public String mSiteName;
    public String mSiteUrl;
    /** 微信小程序: 原始 id, 页面路径, 类型 0 正式版 1 开发版 2 体验版 */
    public String mWxUserName;
    public String mWxPath;
    /**
     * Read only when mWxUserName is non-empty.
     */
    public int miniprogramType;
}
