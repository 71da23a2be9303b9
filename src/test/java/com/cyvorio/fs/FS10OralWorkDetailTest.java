/*
 * Opens the oral work detail page and waits for its list. It then clicks the withdraw label on the
 * row of the viewer's own submission and expects a delete request.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.teacher.detail.oralwork.FSParentOralworkDetailFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;

/** FS10 口头练习详情: 场景打开详情页, 列出提交, 自己的提交可撤回 */
public class FS10OralWorkDetailTest extends FSTestBase {

    /**
     * Detail reply with one submission flagged isSelf 1; that is the row expected to show the
     * withdraw label.
     */
    static final String DETAIL = "{\"code\":0,\"data\":{\"info\":{\"noticeId\":\"n1\",\"className\":\"一班\",\"type\":6,"
            + "\"message\":{\"text\":\"朗读课文\"}},\"commitList\":[{\"oralId\":\"o1\",\"parentName\":\"小明妈妈\",\"isSelf\":1,"
            + "\"content\":{\"text\":\"已读\"}}]}}";

    @Test
    public void withdrawOwnSubmission() throws Exception {
        respond(DETAIL);
        Bundle args = new Bundle();
        args.putString("noticeId", "n1");
        final BaseUIFragment page = open(SceneIds.FSParentOralworkDetailFragment, args);
        assertTrue(page instanceof FSParentOralworkDetailFragment);
        waitFor(() -> find(page, R.id.recycleView) != null);
        // Consumes the detail request so that the next request() returns the delete call.
        request();

        // Replies are queued in the order the page should call: the delete reply first, then a
        // fresh detail.
        respond("{\"code\":0}");
        respond(DETAIL);
        RecyclerView list = find(page, R.id.recycleView);
        // Measures and lays out the list by hand so its rows exist as children before getChildAt
        // is used.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        TextView withdraw = list.getChildAt(0).findViewById(R.id.tv_end_time);
        assertTrue("撤回".contentEquals(withdraw.getText()));
        withdraw.performClick();
        assertTrue(request().getPath().startsWith("/parent/oral/delete-oral"));
    }
}
