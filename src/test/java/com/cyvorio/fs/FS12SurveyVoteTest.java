/*
 * Opens a two-option survey detail page and clicks an option row. It checks that the submit button
 * becomes enabled and, for num 1, that the sent body carries the chosen option A.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.fs.ss.SceneIds;
import com.cyvorio.fs.teacher.detail.survey.FSParentSurveyDetailFragment;

import org.junit.Test;

/** FS12 投票: 选一项后投票按钮可点, 提交所选选项 */
public class FS12SurveyVoteTest extends FSTestBase {

    @Test
    public void voteForOption() throws Exception {
        FSParentSurveyDetailFragment page = openSurvey(1);
        ((RecyclerView) find(page, R.id.recycleView)).getChildAt(0).findViewById(R.id.ll_option).performClick();
        TextView submit = find(page, R.id.tv_submit);
        assertTrue(submit.isEnabled());

        respond("{\"code\":0}");
        // A second reply is queued after the vote reply for a follow-up request; only the vote
        // request is inspected.
        respond("{\"code\":0,\"data\":{\"noticeId\":\"n1\",\"result\":[\"A\"],\"detail\":[]}}");
        submit.performClick();
        String body = request().getBody().readUtf8();
        assertTrue(body.contains("\"result\":[\"A\"]"));
    }

    /** num 为 0 时页面标为单选, 选一项同样可投票 */
    @Test
    public void voteWhenNumIsZero() throws Exception {
        // Opens the survey with num 0 and clicks the second option row, so enabling does not
        // depend on the first row.
        FSParentSurveyDetailFragment page = openSurvey(0);
        ((RecyclerView) find(page, R.id.recycleView)).getChildAt(1).findViewById(R.id.ll_option).performClick();
        assertTrue(((TextView) find(page, R.id.tv_submit)).isEnabled());
    }

    /** 打开两个选项、可选 num 项的调查详情, 列表已排好 */
    private FSParentSurveyDetailFragment openSurvey(int num) throws Exception {
        // The num field is spliced in from the argument; options A and B carry titles only.
        respond("{\"code\":0,\"data\":{\"noticeId\":\"n1\",\"className\":\"一班\",\"num\":" + num + ",\"text\":{\"text\":\"春游去哪\"},"
                + "\"detail\":[{\"option\":\"A\",\"title\":\"公园\"},{\"option\":\"B\",\"title\":\"博物馆\"}]}}");
        Bundle args = new Bundle();
        args.putString("noticeId", "n1");
        final FSParentSurveyDetailFragment page = open(SceneIds.FSParentSurveyDetailFragment, args);
        waitFor(() -> find(page, R.id.recycleView) != null);
        // Takes the detail request off the queue so that each test's next request() is its own
        // vote call.
        request();
        RecyclerView list = find(page, R.id.recycleView);
        // Lays out the list by hand so the option rows exist before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return page;
    }
}
