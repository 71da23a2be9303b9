/*
 * Callback receiving the uploaded items on success, or a bare failure signal.
 */
package com.cyvorio.rc.commons.csutom.service;

import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

import java.util.List;

public interface OnCustomUploadListener {
    void onUploadSuccess(List<FSImageItem> images);
    void onUploadError();
}
