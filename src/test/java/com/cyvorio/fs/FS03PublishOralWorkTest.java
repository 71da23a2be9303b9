/*
 * Publishes an oral work from its create page and checks, without running the service, the mode
 * value 1 and the pre-data JSON carried in the started service intent.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyvorio.fs.ss.SceneIds;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** FS3 布置口头练习: 需提交开关与截止时间写进提交数据 */
public class FS03PublishOralWorkTest extends FSTestBase {

    @Test
    public void publishOralWork() throws Exception {
        BaseUIFragment page = open(SceneIds.FSCreateOralWorkFragment, FS02PublishNoticeTest.classArgs());
        ((EditText) find(page, R.id.et_input_text)).setText("朗读课文");
        // Toggles the need-submit switch before publish is clicked.
        find(page, R.id.iv_need_submit).performClick();
        find(page, R.id.tv_publish).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(1, intent.getBundleExtra("commitData").getInt("publish_service_params_modle"));
        JSONObject pre = new JSONObject(intent.getBundleExtra("commitData").getString("publish_service_params_pre_data"));
        assertEquals(6, pre.getInt("type"));
        // Only the ordering is checked: the deadline must come after the start time, whatever the
        // default values are.
        assertTrue(pre.getLong("endTime") > pre.getLong("startTime"));
    }
}
