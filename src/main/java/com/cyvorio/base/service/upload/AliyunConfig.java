/*
 * Bucket, endpoint and STS URL used to build the OSS client and its upload requests.
 */
package com.cyvorio.base.service.upload;

import com.solsabex.framework.datacache.BaseObject;

/**
 * 云参数配置
 */
public class AliyunConfig extends BaseObject {
    public String bucket;
    public String endPoint;
    public String stsUrl;
}
