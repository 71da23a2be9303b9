/*
 * Shows the oral work preview over two picture items. It checks the index label before paging and
 * the uploader name after moving to the second item.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvorio.fs.preview.FSHomeworkInfo;
import com.cyvorio.fs.preview.FSHomeworkPicInfo;
import com.cyvorio.fs.preview.FSOralworkPreviewFragment;

import org.junit.Test;

import java.util.ArrayList;

/** FS13 预览提交: 翻页时更新提交人和第几项 */
public class FS13PreviewPagerTest extends FSTestBase {

    @Test
    public void pagesThroughSubmissions() {
        ArrayList<FSHomeworkInfo> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            FSHomeworkPicInfo info = new FSHomeworkPicInfo();
            info.userName = "家长" + i;
            info.picUrl = "http://img.example/" + i + ".jpg";
            // Item 0 of 2 is expected to read 1/2, so the label counts from one.
            info.indexOfRes = i;
            info.totalCountOfRes = 2;
            list.add(info);
        }
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        args.putInt("index", 0);
        FSOralworkPreviewFragment page = show(FSOralworkPreviewFragment.class, args);
        assertEquals("1/2", ((TextView) find(page, R.id.tv_index)).getText().toString());
        ((ViewPager) find(page, R.id.viewPager)).setCurrentItem(1);
        // Lets the page-change handling run before the name label is read.
        idle();
        assertEquals("家长1", ((TextView) find(page, R.id.tv_name)).getText().toString());
    }
}
