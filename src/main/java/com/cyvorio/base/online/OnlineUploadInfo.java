package com.cyvorio.base.online;

import com.solsabex.framework.datacache.BaseObject;

/**
 * 上传凭证: token, 过期时间, 上传后文件所在域名; 各应用按自己的接口解析
 */
public class OnlineUploadInfo extends BaseObject {
    /**
     * Filled by each app's own parser; this class reads nothing itself.
     */
    public String mToken;
    public long mExpiredTime;
    public String mDomain;
}
