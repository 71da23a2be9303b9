/*
 * Exercises spoken-score views for Chinese reading aloud. The first test drives VoiceQuestionView
 * up to the evaluation engine's licence check. The engine init reports error type 1 and leaves the
 * service invalid, so pressing record shows an error toast and the voice keyboard stays in START.
 * Restoring a saved score then shows the score icon, enables next, and moves the keyboard to
 * RESULT. The second test restores the same score into three other reading views.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalInitListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.ErrorCode;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Q16 语文朗读评分: 语音键盘点录音走到评测引擎(替身)的授权检查, 引擎没有授权, 按代码提示错误;
 * 恢复已有的评分结果: 得分图标, 答案, 及格判断
 */
public class Q16VoiceQuestionTest extends QuestionTestBase {
    /**
     * Poem content with a title, an author, two verses and one note section; it is also used by
     * Q19PoemMediaTest.
     */
    static final String POETRY = "{\"cover_img\":\"\",\"chinese_read\":{\"background_img\":\"\",\"title\":{\"text\":\"静夜思\",\"audio\":\"\"},"
            + "\"author\":{\"text\":\"李白\",\"audio\":\"\"},\"verses\":[{\"text\":\"床前明月光\",\"audio\":\"\"},{\"text\":\"疑是地上霜\",\"audio\":\"\"}]},"
            + "\"poetryDetail\":[{\"title\":\"注释\",\"text\":\"床：井栏。\"}]}";
    /**
     * Saved score record; overall 85 is what each view reports back as audioScore.
     */
    static final String SCORED = "{\"audioUrl\":\"\",\"overall\":85,\"colorNote\":\"\",\"count\":1}";

    @Test
    public void q16_readAloudRunsToTheLicenceCheck() throws Exception {
        // Recording and storage permissions are granted up front, so the run reaches the engine's
        // licence check.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "v1").put("questionType", 4).put("subject", 1)
                .put("question", "朗读：床前明月光").put("shortQuestion", "床前明月光"));
        VoiceQuestionView view = new VoiceQuestionView(mActivity, null, null, null);
        LinearLayout bar = new LinearLayout(mActivity);
        TextView next = new TextView(mActivity);
        bar.addView(next);
        view.setNextView(next);
        view.getView(QuestionUtils.getVoiceQuestionInfo(info));
        VoiceKeyBoard keyBoard = view.findViewById(R.id.voice_keyboard);
        assertEquals(ChivoxService.VoiceState.START, keyBoard.getState());

        // 授权检查: 引擎创建被替身拒绝
        VoxEvalService service = OralEvalServiceHelper.getInstance().getCNVoxEvalService(mActivity);
        // Starts at 0 so the polling loop can tell that no init error has arrived yet.
        final int[] error = {0};
        service.setVoxEvalInitListener(new VoxEvalInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitError(int errorType, ErrorCode.ErrorMsg msg) {
                error[0] = errorType;
            }
        });
        service.initEngine(mActivity);
        // Init reports back asynchronously, so this waits up to 100 rounds of 50 ms (about 5 s),
        // running the main looper each round and stopping as soon as an error type is recorded.
        for (int i = 0; i < 100 && error[0] == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // Error type 1 is the licence rejection, and the service stays invalid afterwards.
        assertEquals(1, error[0]);
        assertFalse(service.isValid());

        view.findViewById(R.id.iv_keyboard_vox_start).performClick();
        idle();
        // With the engine invalid, pressing record only shows this toast and does not change the
        // keyboard state.
        assertEquals("出了点小问题，退出后再试一次吧", ShadowToast.getTextOfLatestToast());
        assertEquals(ChivoxService.VoiceState.START, keyBoard.getState());

        // 恢复一次 85 分的评分
        view.setAnswer(SCORED);
        // Replaying SCORED shows the score icon and enables next without any recording.
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_homework_score_tips).getVisibility());
        assertTrue(next.isEnabled());
        assertEquals(85, new JSONObject(view.getAnswer()).getInt("audioScore"));
        // next() moves the keyboard to RESULT, and the restored 85 counts as passing for isRight.
        view.next();
        assertTrue(view.isRight());
        assertEquals(ChivoxService.VoiceState.RESULT, keyBoard.getState());
        // 得分图标滑入的动画走完
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void q16_otherReadAloudViewsRestoreTheirScore() throws Exception {
        TextView next = new TextView(mActivity);
        // One next button, given a parent layout, is shared by all three views below.
        new LinearLayout(mActivity).addView(next);

        QuestionInfo read = new QuestionInfo(new JSONObject().put("questionID", "a1").put("questionType", 54).put("subject", 1)
                .put("question", "朗读：春眠不觉晓").put("shortQuestion", "春眠不觉晓"));
        AudioReadView audioRead = new AudioReadView(mActivity, null);
        audioRead.setNextView(next);
        audioRead.getView(QuestionUtils.getAudioReadQuestionInfo(read));
        audioRead.setAnswer(SCORED);
        assertEquals(85, new JSONObject(audioRead.getAnswer()).getInt("audioScore"));

        QuestionInfo poem = new QuestionInfo(new JSONObject().put("questionID", "p1").put("questionType", 43).put("subject", 1).put("question", POETRY));
        // For the poem-speaking view the score is set on the question before getView instead of
        // through setAnswer.
        poem.voiceAnswer = SCORED;
        ChPoetrySpeakView speak = new ChPoetrySpeakView(mActivity, null);
        speak.setNextView(next);
        speak.getView(QuestionUtils.getChPoetryInfo(poem));
        assertEquals("《静夜思》 -李白", ((TextView) speak.findViewById(R.id.question_author)).getText().toString());
        assertEquals(85, new JSONObject(speak.getAnswer()).getInt("audioScore"));

        QuestionInfo recite = new QuestionInfo(new JSONObject().put("questionID", "p2").put("questionType", 48).put("subject", 1)
                .put("question", "{\"text\":\"床前明月光\",\"audio\":\"\",\"image\":\"\"}").put("shortQuestion", "床前明月光"));
        // This view takes a host fragment, not the activity.
        PoemReadQuestionView poemRead = new PoemReadQuestionView(hostFragment(), null, null);
        poemRead.setNextView(next);
        poemRead.getView(QuestionUtils.getVoiceQuestionInfo(recite));
        poemRead.setAnswer(SCORED);
        assertEquals(85, new JSONObject(poemRead.getAnswer()).getInt("audioScore"));
        // Runs the pending score-icon animations to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
