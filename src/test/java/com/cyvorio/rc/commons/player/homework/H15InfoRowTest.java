/*
 * Checks two homework review rows that only display information. A type 44 row must show its
 * recorded spend time as a label. A type 25 row must pass its own QuestionInfo and the tag given
 * to setData to the registered click listener when its listen-text view is clicked.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAdapterClickListener;
import com.cyvorio.rc.commons.player.question.homework.HWListenTextQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWNevesQuestionView;
import com.cyvorio.rc.commons.xutils.DateUtil;

import org.junit.Test;

/** H15 只显示信息的行: 七巧板用时; 听力原文行点击交回题目 */
public class H15InfoRowTest extends HomeworkTestBase {

    @Test
    public void h15_infoRows() throws Exception {
        QuestionInfo neves = question("questionType", 44, "spendTime", 65000);
        HWNevesQuestionView time = show(new HWNevesQuestionView(mActivity));
        time.setData(mParent, neves, "h15");
        // The record holds spendTime 65000, but the label is expected to match
        // formatCostTime2(65), so the row divides by 1000 before formatting.
        assertEquals("用时：" + DateUtil.formatCostTime2(65), ((TextView) time.findViewById(R.id.tv_time_txt)).getText().toString());

        final QuestionInfo listen = question("questionType", 25, "question", "listen");
        // A two-slot array lets the anonymous listener hand back what it received: slot 0 holds
        // the bean and slot 1 the string.
        final Object[] clicked = new Object[2];
        HWListenTextQuestionView row = show(new HWListenTextQuestionView(mActivity));
        row.setOnItemClickListener(new HWAdapterClickListener() {
            @Override
            public void onItemClick(QuestionInfo bean, String answerStr) {
                clicked[0] = bean;
                clicked[1] = answerStr;
            }
        });
        row.setData(mParent, listen, "tag15");
        row.findViewById(R.id.tv_listen_text).performClick();
        // This uses assertSame, not assertEquals, because the listener must get the very instance
        // passed to setData. The string it gets is the setData tag, here "tag15".
        assertSame(listen, clicked[0]);
        assertEquals("tag15", clicked[1]);
    }
}
