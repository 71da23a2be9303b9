/*
 * Runs FSPublishService directly with hand-built intents. Two tasks are started on one service
 * instance, and the test checks that the first task's text is sent and that the oral submit path
 * is used. It also checks that success broadcasts arrive in start order, each carrying its own
 * notice id. A second test starts the service with a null intent.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.service.publish.FSPublishService;
import com.solsabex.framework.utils.MsgCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** FS8 后台发布队列: 两个任务依次提交, 各自以自己的作业id通知结果 */
public class FS08PublishQueueTest extends FSTestBase {

    /**
     * Builds the commit bundle the service reads, with the notice id placed both inside the
     * pre-data JSON and as an intent extra.
     */
    static Intent publishIntent(String noticeId, String text) {
        FSMultiInputInfo input = new FSMultiInputInfo();
        input.text = text;
        Bundle commit = new Bundle();
        commit.putString("publish_service_params_activity_name", "com.solsabex.framework.app.activity.NavigateActivity");
        commit.putSerializable("publish_service_params_multi_view", input);
        commit.putString("publish_service_params_pre_data", "{\"noticeId\":\"" + noticeId + "\"}");
        // With mode 9 the requests go to the oral submit path asserted below.
        commit.putInt("publish_service_params_modle", 9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FSPublishService.class);
        intent.putExtra("commitData", commit);
        intent.putExtra("noticeId", noticeId);
        return intent;
    }

    @Test
    public void tasksRunInOrder() throws Exception {
        final List<String> noticeIds = new ArrayList<>();
        // Collects the notice id of every success broadcast in the order the broadcasts arrive.
        MsgCenter.registerGlobalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_publish_success".equals(intent.getStringExtra("friend_action"))) {
                    noticeIds.add(intent.getStringExtra("friend_params_share_notice_id"));
                }
            }
        }, new IntentFilter(FSPublishService.MSG_PREFIX + "FSParentOralworkDetailFragment"));
        // One canned reply is queued per task, before either task starts.
        respond("{\"code\":0,\"data\":{}}");
        respond("{\"code\":0,\"data\":{}}");
        ServiceController<FSPublishService> controller = Robolectric.buildService(FSPublishService.class, publishIntent("n1", "第一条"));
        controller.create().startCommand(0, 1);
        // Reuses the same controller, so the second task lands on the already created service.
        controller.withIntent(publishIntent("n2", "第二条")).startCommand(0, 2);
        assertTrue(request().getBody().readUtf8().contains("第一条"));
        assertTrue(request().getPath().startsWith("/parent/oral/submit-oral"));
        // Waits for both broadcasts before checking their order.
        waitFor(() -> noticeIds.size() == 2);
        assertEquals("n1", noticeIds.get(0));
        assertEquals("n2", noticeIds.get(1));
    }

    /** 进程被杀后系统以空 intent 重启粘性服务: 不崩溃 */
    @Test
    public void restartWithNullIntent() {
        // Calls onStartCommand with a null intent; the test passes as long as nothing is thrown.
        Robolectric.buildService(FSPublishService.class).create().get().onStartCommand(null, 0, 1);
    }
}
