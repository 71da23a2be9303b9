/*
 * Covers the survey create page twice. The first test publishes with two titled options and checks
 * the mode value 2 and the option list in the started service intent. The second restores a draft
 * file that has an option image and reads that image back from the option widget's result JSON.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.widgets.FSResearchIputView;
import com.cyvorio.fs.xutils.FSUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** FS4 发起调查: 两个选项写标题后发布, 选项随任务交给发布服务 */
public class FS04PublishSurveyTest extends FSTestBase {

    @Test
    public void publishSurvey() {
        BaseUIFragment page = open(SceneIds.FSCreateResearchFragment, FS02PublishNoticeTest.classArgs());
        ((EditText) find(page, R.id.et_input_text)).setText("春游去哪");
        ViewGroup options = find(page, R.id.ll_content);
        // The page starts with exactly two option rows, so the test fills both without adding one.
        assertEquals(2, options.getChildCount());
        ((EditText) options.getChildAt(0).findViewById(R.id.et_content)).setText("公园");
        ((EditText) options.getChildAt(1).findViewById(R.id.et_content)).setText("博物馆");
        find(page, R.id.tv_publish).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(2, intent.getBundleExtra("commitData").getInt("publish_service_params_modle"));
        List<?> items = (List<?>) intent.getBundleExtra("commitData").getSerializable("publish_service_params_option_list");
        assertEquals(2, items.size());
    }

    /** 从草稿恢复的选项图片留在选项里, 结果JSON带上它 */
    @Test
    public void restoredOptionKeepsImage() throws Exception {
        // Writes a survey draft in which one option holds an image path and the other has an empty
        // image.
        FSUtils.saveToFile("2create", "{\"details\":[{\"title\":\"公园\",\"img\":\"/sdcard/a.jpg\"},{\"title\":\"博物馆\",\"img\":\"\"}]}");
        BaseUIFragment page = open(SceneIds.FSCreateResearchFragment, FS02PublishNoticeTest.classArgs());
        // Confirms the restore prompt shown when the page opens over a saved draft.
        mActivity.findViewById(R.id.dialog_common_confirm).performClick();
        idle();
        FSResearchIputView options = find(page, R.id.research_input);
        assertEquals("/sdcard/a.jpg", options.getResultJson().getJSONObject(0).getString("img"));
    }
}
