package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cyvorio.fs.xutils.ImagePicker.FSImageGridFrameFragment;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FS17 选图: 相册网格列出本机图片, 勾选后点完成交回所选图片 */
public class FS17PickPicturesTest extends FSTestBase {

    @Test
    public void pickOnePicture() {
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/a.jpg", "a.jpg", 100L}});
        shadowOf(mActivity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor);
        final List<FSImageItem> picked = new ArrayList<>();
        FSImagePicker.getInstance().setSelectLimit(9);
        FSImagePicker.getInstance().pickMulti(mHome, 2, false, new FSImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<FSImageItem> items) {
                picked.addAll(items);
            }

            @Override
            public void onImageDeleteComplete(FSImageItem items) {
            }
        });
        idle();
        BaseUIFragment frame = (BaseUIFragment) mActivity.getTopFragment();
        assertTrue(frame instanceof FSImageGridFrameFragment);
        GridView grid = find(frame, R.id.grid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.iv_check).performClick();
        find(frame, R.id.btn_ok).performClick();
        idle();
        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/a.jpg", picked.get(0).getPath());
    }
}
