/*
 * Writes a bitmap as a full-quality JPEG into a named folder under the app root directory and
 * returns the file's absolute path.
 */
package com.cyvorio.shortvideo.util;

import android.graphics.Bitmap;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 把图片存为应用目录下 dir 中的 jpg, 返回路径; 没有图片或写入失败时为 null
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The folder comes from BaseFileUtils.getDir under the configured app root, and the file
        // name carries the current time in ms.
        File file = new File(BaseFileUtils.getDir(FrameworkConfig.getConfig().getAppRootDir(), dir),
                "picture_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths; an IOException from writing or from
        // the close after return is logged and turns the result into null.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }
}
