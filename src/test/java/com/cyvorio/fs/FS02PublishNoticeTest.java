/*
 * Drives the notice page end to end. The test fills the text, clicks publish and captures the
 * service intent the page starts. It then runs FSPublishService with that intent against a canned
 * reply, checks the request path and body, and waits for the page to close. classArgs is shared
 * with other tests that open publish pages.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cyvorio.fs.bean.FSLibClassInfo;
import com.cyvorio.fs.service.publish.FSPublishService;
import com.cyvorio.fs.ss.SceneIds;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

/** FS2 发通知: 选班级、写内容、发布, 发布服务把通知提交到接口后关闭发通知页 */
public class FS02PublishNoticeTest extends FSTestBase {

    /**
     * Builds page arguments with one class, c1, given both as the whole class list and as the
     * selected item.
     */
    static Bundle classArgs() {
        FSLibClassInfo info = new FSLibClassInfo();
        info.classId = "c1";
        info.className = "一班";
        ArrayList<FSLibClassInfo> list = new ArrayList<>();
        list.add(info);
        Bundle args = new Bundle();
        args.putSerializable("class_list", list);
        args.putSerializable("class_item", info);
        return args;
    }

    @Test
    public void publishNotice() throws Exception {
        final BaseUIFragment page = open(SceneIds.FSCreateNoticeFragment, classArgs());
        ((EditText) find(page, R.id.et_input_text)).setText("明天春游");
        find(page, R.id.tv_publish).performClick();
        // Robolectric records started services instead of running them, so the service is started
        // by hand below with this same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FSPublishService.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getBundleExtra("commitData").getInt("publish_service_params_modle"));

        respond("{\"code\":0,\"data\":{\"noticeList\":[{\"noticeId\":\"n1\",\"classId\":\"c1\"}]}}");
        Robolectric.buildService(FSPublishService.class, intent).create().startCommand(0, 1);
        RecordedRequest request = request();
        assertTrue(request.getPath().startsWith("/teacher/normal-notice/create"));
        assertTrue(request.getBody().readUtf8().contains("明天春游"));
        // The page counts as closed once any other fragment is on top.
        waitFor(() -> mActivity.getTopFragment() != page);
    }
}
