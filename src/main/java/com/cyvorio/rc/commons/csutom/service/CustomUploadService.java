/*
 * Contract for uploading picked media with a result listener, for cancelling and retrying, and for
 * a separate key-to-path map of corrected pictures.
 */
package com.cyvorio.rc.commons.csutom.service;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.util.List;

public interface CustomUploadService extends BaseService {

    String SERVICE_NAME = "custom_upload";

    void cancelJobs();

    void uploadMedias(List<FSImageItem> medias, OnCustomUploadListener onCustomUploadListener);

    void uploadMedia(FSImageItem media, OnCustomUploadListener onCustomUploadListener);

    List<FSImageItem> getMediaList();

    void doRetry();

    void setCorrectPic(String correct,String path);

    /**
     * The implementation treats this argument as a map key, the same value passed first to
     * setCorrectPic.
     */
    String getCorrectPicByIndex(String path);

    void clearCorrectPic();
}
