/*
 * Opens the parent notice detail page for notice n1 against a canned detail reply and checks the
 * class name, the request path and the notice text.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.teacher.detail.notice.FSParentNoticeDetailFragment;

import org.junit.Test;

/** FS9 通知详情: 按作业id取详情, 显示班级与通知内容 */
public class FS09NoticeDetailTest extends FSTestBase {

    @Test
    public void showsNotice() throws Exception {
        respond("{\"code\":0,\"data\":{\"noticeId\":\"n1\",\"className\":\"一班\",\"teacherName\":\"王老师\","
                + "\"message\":{\"text\":\"明天春游\"},\"startTime\":1700000000}}");
        Bundle args = new Bundle();
        args.putString("noticeId", "n1");
        final FSParentNoticeDetailFragment page = open(SceneIds.FSParentNoticeDetailFragment, args);
        // The class label is filled only after the reply is parsed, so it serves as the signal
        // that loading has finished.
        waitFor(() -> "一班".contentEquals(((TextView) find(page, R.id.tv_top_class)).getText()));
        assertTrue(request().getPath().contains("/parent/normal-notice/detail?"));
        assertEquals("明天春游", ((TextView) find(page, R.id.tv_content)).getText().toString());
    }
}
