/*
 * Inserts one image into the media store, opens the multi-image picker from the home fragment,
 * ticks the first grid cell and confirms. It then checks that the completion listener received
 * that image. It also reads the picker singleton's private listener list by reflection before and
 * after, to show that closing the grid frame leaves the count where it started.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.cyvorio.fs.xutils.ImagePicker.FSImageGridFrameFragment;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** FS17 选图: 相册网格列出本机图片, 勾选后点完成交回所选图片 */
public class FS17PickPicturesTest extends FSTestBase {

    @Test
    public void pickOnePicture() throws Exception {
        // Storage permission is granted up front, so the picker can read images without a request
        // dialog.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues values = new ContentValues();
        // The relative path and display name make the stored path contain DCIM/a, which the final
        // assert matches.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        values.put(MediaStore.MediaColumns.SIZE, 100L);
        mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final List<FSImageItem> picked = new ArrayList<>();
        // The listener count before opening is the baseline that the closing assert compares
        // against.
        int listeners = selectionListeners();
        // A limit of 9 leaves room for the one image ticked below.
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
        // A GridView creates its child cells only during layout, so it is measured and laid out at
        // 1080x1920 before getChildAt(0) can return the first cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.iv_check).performClick();
        find(frame, R.id.btn_ok).performClick();
        // Runs the posted close and callback work before the picked list is checked.
        idle();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getPath().contains("DCIM/a"));
        // 关闭后选图单例不再持有该页的监听
        assertEquals(listeners, selectionListeners());
    }

    /**
     * Reads the private list by reflection. A null list counts as 0, so the before and after
     * counts can be compared even when no list has been created yet.
     */
    private static int selectionListeners() throws Exception {
        Field field = FSImagePicker.class.getDeclaredField("mImageSelectedChangeListeners");
        field.setAccessible(true);
        List<?> list = (List<?>) field.get(FSImagePicker.getInstance());
        return list == null ? 0 : list.size();
    }
}
