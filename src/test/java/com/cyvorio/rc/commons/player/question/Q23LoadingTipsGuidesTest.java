/*
 * Runs two Robolectric tests on the activity set up by QuestionTestBase. The first test registers
 * the play-loading page with the scene manager and opens it. It then starts a reload and polls
 * until a toast appears. It checks that the failure reaches the listener and is shown as a toast
 * while the empty view stays hidden, and that finishing the page removes it. The second test shows
 * a center dialog with a message, closes it with its OK button, then puts a three-part guide
 * overlay on the decor view and removes it again.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideBottom;
import com.cyvorio.rc.commons.player.guide.EnglishVoiceRecordGuide;
import com.cyvorio.rc.commons.player.guide.EnglishVoiceRuleGuide;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.service.navigate.SceneManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Q23 加载页(场景打开, 重新加载失败时提示), 语音错误提示框, 新手引导遮罩 */
public class Q23LoadingTipsGuidesTest extends QuestionTestBase {

    @Test
    public void q23_loadingScreenReloads() throws Exception {
        // showScene can only open a scene after it is registered under that name; the idle() that
        // follows lets the fragment transaction run so isAdded holds.
        SceneManager scenes = (SceneManager) mActivity.getSystemService("srv_scene_manager");
        scenes.registerScene("play_loading", PlayLoadingFragment.class.getName());
        PlayLoadingFragment page = (PlayLoadingFragment) scenes.showScene(mActivity, null, "play_loading", new Bundle());
        idle();
        assertTrue(page.isAdded());
        // A one-element array lets the anonymous listener set a flag that the test reads after the
        // loop.
        final boolean[] failed = new boolean[1];
        page.setLoadingDataListener(new PlayLoadingFragment.LoadingDataListener() {
            public void onReady(BaseObject result) {
            }

            public void onFail(BaseObject result) {
                failed[0] = true;
            }

            public void onCancel() {
            }
        });
        page.reLoad();
        // Sleeping lets work outside the main looper move on, and idle() runs what was posted to
        // the main looper. The loop stops at the first toast or after 50 rounds of 50 ms.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // 重新加载(第 2 页)失败时以提示告知, 不换成空页面
        assertEquals(1, ShadowToast.shownToastCount());
        // A failed reload must leave the current content in place, so the empty view must not
        // become visible.
        assertTrue(page.getEmptyView().getVisibility() != View.VISIBLE);
        assertTrue(failed[0]);

        // After finish the main looper's clock moves ahead one second, so delayed removal work has
        // run before isAdded is checked.
        page.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isAdded());
    }

    @Test
    public void q23_tipDialogAndGuides() throws Exception {
        VoxErrorTipsDialog tips = FrameDialog.createCenterDialog(mActivity, VoxErrorTipsDialog.class, 30);
        tips.setTextView("录音时间太短");
        tips.show(null);
        idle();
        assertTrue(tips.isShown());
        // The message given to setTextView must appear in the dialog's tips_text view.
        assertEquals("录音时间太短", ((TextView) tips.getView().findViewById(R.id.tips_text)).getText().toString());
        tips.getView().findViewById(R.id.tv_ok).performClick();
        // Closing may take time, so the clock moves in 100 ms steps, up to 5 seconds, until the
        // dialog is no longer shown.
        for (int i = 0; i < 50 && tips.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(tips.isShown());

        GuideBuilder guide = new GuideBuilder(mActivity);
        // The setters return the builder, so the calls chain and the three components are added in
        // this order before show.
        guide.setTargetView(null).setAlpha(180).addComponent(new EnglishVoiceRuleGuide())
                .addComponent(new EnglishVoiceRecordGuide()).addComponent(new EnglishVoicePlayGuideBottom());
        guide.show(mActivity);
        idle();
        View container = mActivity.getWindow().getDecorView().findViewById(R.id.layout_container);
        assertNotNull(container);
        // A width above zero means the container got a real pixel width, not the negative
        // match-parent or wrap-content markers.
        assertTrue(container.getLayoutParams().width > 0);
        guide.dismiss();
        // The check runs without idling, so dismiss must detach the container at once.
        assertNull(mActivity.getWindow().getDecorView().findViewById(R.id.layout_container));
    }
}
