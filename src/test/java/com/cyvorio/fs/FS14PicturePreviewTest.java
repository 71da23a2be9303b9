/*
 * Writes a small PNG to the cache and opens the picture preview on it as a local file. It waits
 * for the save button to appear, clicks it, and expects a copy in the download folder.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.cyvorio.fs.xutils.FSDirContext;
import com.solsabex.framework.security.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** FS14 看大图并保存: 本地图片载入后出现保存按钮, 点击存到下载目录 */
public class FS14PicturePreviewTest extends FSTestBase {

    @Test
    public void viewAndSave() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(png);
        // A real encoded 20 by 10 image rather than empty bytes, so the page can decode it.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Bundle args = new Bundle();
        args.putString(FSPicPreviewFragment.PICTURE_PATH, png.getAbsolutePath());
        args.putBoolean(FSPicPreviewFragment.PICTURE_IS_NATIVE, true);
        final FSPicPreviewFragment page = show(FSPicPreviewFragment.class, args);
        waitFor(() -> find(page, R.id.iv_save_picture).getVisibility() == View.VISIBLE);
        find(page, R.id.iv_save_picture).performClick();
        // The saved file's name is the MD5 of the source path with a .jpg suffix.
        assertTrue(new File(FSDirContext.getDownLoadDir(), MD5Util.encode(png.getAbsolutePath()) + ".jpg").exists());
    }
}
