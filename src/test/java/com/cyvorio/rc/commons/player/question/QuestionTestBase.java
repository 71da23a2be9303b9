/*
 * Gives every question test the same Robolectric host: a fresh NavigateActivity before each test,
 * plus helpers that build a QuestionInfo from JSON, get the keyboard for a question, press keys by
 * tag, open a host scene, put views on screen and list clickable views. keyBoardFor links the
 * keyboard to the question view, so a test's key presses take the same path into onKeyDown that
 * the class comment describes. idle() drains the main looper, and the helpers that post work call
 * it before returning.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.navigate.SceneManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题测试的宿主: 程序的 Application, NavigateActivity 作为题目的上下文; 键盘由 KeyBoardFactory
 * 按题目挑选, 按键像宿主那样交给题目(多字符键盘累加, 其余替换)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public abstract class QuestionTestBase {
    /**
     * setUpActivity recreates this before each test, so no view state carries over from one test
     * to the next.
     */
    protected NavigateActivity mActivity;

    @Before
    public void setUpActivity() {
        // setup() takes the activity through create, start and resume, so its content frame exists
        // when show() adds to it.
        mActivity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
    }

    protected static QuestionInfo question(String json) throws Exception {
        return new QuestionInfo(new JSONObject(json));
    }

    /** 宿主的做法: 题目的键盘类型和键盘, 按键送到题目 */
    protected IKeyBoardView keyBoardFor(QuestionInfo info, final IQuestionView<?> view) {
        KeyBoardFactory factory = KeyBoardFactory.getInstance();
        // The type picked from the question decides both which keyboard view is built and, through
        // isMultiLetter, how each key is applied.
        final int type = factory.getKeyBoardType(info);
        IKeyBoardView keyBoard = factory.getKeyBoardView(mActivity, type, info);
        assertNotNull(keyBoard);
        keyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                // The flag is true for types outside the multi-letter set: those keys replace the
                // answer, while keys from multi-letter keyboards are added to it.
                view.onKeyDown(key, !isMultiLetter(type));
            }
        });
        return keyBoard;
    }

    /**
     * Only the types in this fixed list count as multi-letter; any other value, including one the
     * factory never returns, is treated as a replacing keyboard.
     */
    static boolean isMultiLetter(int type) {
        return type == 5 || type == 1 || type == 10 || type == 8 || type == 11 || type == 12 || type == 13 || type == 18;
    }

    /** 点按带该 tag 的键(图片键的 tag 在格子里的图片上) */
    protected static void press(IKeyBoardView keyBoard, String tag) {
        View key = keyBoard.getView().findViewWithTag(tag);
        // The tag may be on an inner view, such as the image inside a grid cell, so the walk
        // climbs to the nearest ancestor that has a click listener and clicks that.
        while (key != null && !key.hasOnClickListeners()) {
            key = (View) key.getParent();
        }
        // If no clickable view was found, the failure message names the tag.
        assertNotNull("key " + tag, key);
        key.performClick();
    }

    /** 题目所在的页面(场景) */
    protected BaseUIFragment hostFragment() throws Exception {
        SceneManager scenes = (SceneManager) mActivity.getSystemService("srv_scene_manager");
        scenes.registerScene("question_host", BaseUIFragment.class.getName());
        // The scene is registered with the plain BaseUIFragment class, and idle() lets the page
        // attach before it is returned.
        BaseUIFragment page = (BaseUIFragment) scenes.showScene(mActivity, null, "question_host", new Bundle());
        idle();
        return page;
    }

    /** 把视图依次放进界面并排版 */
    protected void show(View... views) {
        LinearLayout page = new LinearLayout(mActivity);
        page.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            // Each view takes the full width (-1) and wraps its height (-2), stacked in order in a
            // vertical column.
            page.addView(view, new LinearLayout.LayoutParams(-1, -2));
        }
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(page, -1, -1);
        idle();
    }

    /** 可点的视图, 按层次顺序 */
    protected static List<View> clickables(View root) {
        // The walk is depth-first preorder: a parent comes before its children, and children come
        // in index order. So list positions follow the view tree, for example index 0 is the first
        // clickable in that order.
        List<View> list = new ArrayList<>();
        if (root.hasOnClickListeners()) {
            list.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                list.addAll(clickables(((ViewGroup) root).getChildAt(i)));
            }
        }
        return list;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
