/*
 * Shared Robolectric fixture for homework row tests. Before each test it builds and sets up a
 * NavigateActivity under the configured application class. It then attaches a full-size
 * FrameLayout as extra content, so rows added through show sit in a live window. Row data comes
 * from QuestionInfo objects that question builds from alternating keys and values.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 作业批改行的测试宿主: 行放在框架的 NavigateActivity 里, 题目由服务器 JSON 解析 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public abstract class HomeworkTestBase {
    protected static final int RIGHT = 0xFF44CDFC;
    protected static final int WRONG = 0xFFFF6666;
    protected NavigateActivity mActivity;
    protected FrameLayout mParent;

    @Before
    public void setUpActivity() {
        mActivity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        mParent = new FrameLayout(mActivity);
        // The two -1 values are MATCH_PARENT, so the container fills the window in width and
        // height.
        mActivity.addContentView(mParent, new ViewGroup.LayoutParams(-1, -1));
    }

    /** 服务器题目记录, 键值成对给出 */
    protected static QuestionInfo question(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        // The loop steps by two, so keyValues needs an even length with a String at every even
        // index. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new QuestionInfo(json);
    }

    protected <T extends View> T show(T row) {
        mParent.addView(row);
        // Drains the main looper so posted layout passes and callbacks run before the caller
        // inspects the row.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /**
     * findViewById returns null for an id the row lacks, so an absent id throws
     * NullPointerException here instead of returning false.
     */
    protected static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
