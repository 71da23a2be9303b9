/*
 * Checks that submitting oral work goes through the multi-submit page. After publish, the detail
 * page comes to the top, and the submission is handed to a started service carrying the notice id
 * and the model value. Both tests queue the detail response first so the detail page can load,
 * then open the submit page by scene id, click publish, and let the main looper run 600 ms of
 * posted work before checking the top fragment.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.bean.FSPublishTaskInfo;
import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.teacher.detail.oralwork.FSParentOralworkDetailFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** FS11 提交口头练习: 提交页转到详情页, 详情页载入后把提交交给发布服务 */
public class FS11SubmitOralWorkTest extends FSTestBase {

    @Test
    public void submitGoesThroughDetail() throws Exception {
        // Queued before opening, because the detail page consumes this response once it becomes
        // the top fragment.
        respond(FS10OralWorkDetailTest.DETAIL);
        Bundle args = new Bundle();
        args.putString("noticeId", "n1");
        // Type 9 is expected to come back as publish_service_params_modle inside the commitData
        // bundle of the service intent.
        args.putInt("type", 9);
        BaseUIFragment page = open(SceneIds.FSMultiSubmitFragment, args);
        ((EditText) find(page, R.id.et_input_text)).setText("读完了");
        find(page, R.id.tv_publish).performClick();
        // Advances the looper clock by 600 ms so that delayed work posted by the click runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(mActivity.getTopFragment() instanceof FSParentOralworkDetailFragment);

        final Application app = RuntimeEnvironment.getApplication();
        // The service start may follow the fragment switch, so the test polls until an intent is
        // queued.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService removes the intent from the shadow's queue, unlike
        // peekNextStartedService used in the wait.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("n1", intent.getStringExtra("noticeId"));
        assertEquals(9, intent.getBundleExtra("commitData").getInt("publish_service_params_modle"));
    }

    @Test
    public void audioOnlyEntryIsPublished() throws Exception {
        respond(FS10OralWorkDetailTest.DETAIL);
        // Model 8 with audio only, meaning an empty pic array and no text. It is passed as the
        // serialized task info instead of noticeId and type arguments.
        FSPublishTaskInfo info = new FSPublishTaskInfo();
        info.mModle = 8;
        info.mPreData = "{\"noticeId\":\"n1\"}";
        info.mMultiInputInfo = new FSMultiInputInfo(new JSONObject("{\"audio\":{\"url\":\"http://h/a.mp3\"},\"pic\":[]}"));
        Bundle args = new Bundle();
        args.putSerializable("multi_submit_fragment_task_info", info);
        BaseUIFragment page = open(SceneIds.FSMultiSubmitFragment, args);
        find(page, R.id.tv_publish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(mActivity.getTopFragment() instanceof FSParentOralworkDetailFragment);
    }
}
