/*
 * Exercises the commons widgets the way their callers use them, inside a NavigateActivity built by
 * Robolectric with an FSDefaultFragment added through the "navigate_svs" service. Each test drives
 * one widget through clicks, touch sequences, measure and layout passes or draws, then checks its
 * text, visibility, sizes, pixels or callbacks. setUp rebuilds the activity and mHome before every
 * test, and several tests hand mHome to the empty view, the fail path or the floating player.
 * idle() runs the posted main-looper work before asserting. The download and page tests serve
 * responses from an okhttp MockWebServer, and the slower flows poll with 50 ms sleeps, giving up
 * after 100 rounds.
 */
package com.cyvorio.rc.commons.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvorio.fs.FSDefaultFragment;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.ProblemSolvingInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.csutom.service.CustomUploadService;
import com.cyvorio.rc.commons.csutom.service.OnCustomUploadListener;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.player.question.ProblemSolvingView;
import com.cyvorio.rc.commons.player.question.Q21SelectedReadingTest;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalInitListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.ErrorCode;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;
import com.cyvorio.rc.commons.widgets.arrange.FlashView;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.widgets.percent.PercentLayoutHelper;
import com.cyvorio.rc.commons.widgets.percent.PercentRelativeLayout;
import com.cyvorio.rc.commons.widgets.power.PowerIndicatorView;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.widgets.tag.TagView;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.NavigateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** W1-W13: the commons widgets as their callers use them, in the framework's host activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest {
    /**
     * The host activity for every widget, rebuilt by setUp for each test.
     */
    private NavigateActivity mActivity;
    /**
     * The fragment registered as a sub-page. W12 uses it as the page whose empty view and floating
     * player are checked.
     */
    private BaseUIFragment mHome;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added to it are
        // attached to a window.
        mActivity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        mHome = new FSDefaultFragment();
        ((NavigateService) mActivity.getSystemService("navigate_svs")).addSubFragment(mHome);
        // Drains the main looper so any work posted while adding the sub-fragment has run before a
        // test starts.
        idle();
    }

    private void idle() {
        // Runs the main-looper tasks that are due now. It does not advance the clock, so delayed
        // tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the view an exact 1080 px width but lets its height wrap up to 1920 px. The measured
     * height then shows how many rows the content needs.
     */
    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** W1: words become chips; a tapped chip reaches the listener; built chips hold the sentence. */
    @Test
    public void w01_tagChips() {
        TagListView tags = new TagListView(mActivity);
        // A one-slot holder so the click listener can report which chip was tapped.
        final TagView[] clicked = {null};
        tags.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tag) {
                clicked[0] = tag;
            }
        });
        tags.setTags(Arrays.asList("I", "am", "fine"));
        // mChildViews holds one chip per word, in list order.
        assertEquals(3, tags.mChildViews.size());
        tags.mChildViews.get(1).performClick();
        assertEquals("am", clicked[0].getText().toString());
        // Builds a sentence chip for "am". The chip remembers index 1, the position of "am" in the
        // source words.
        tags.addBuildTagForSentence("am", 1);
        assertEquals(1, tags.mBuildChildViews.size());
        assertEquals(1, tags.mBuildChildViews.get(0).mOriginIndex);
    }

    /** W1: an emptied chip row measures to nothing at wrap-content size; an empty refresh clears the old chips; removing a chip behind custom views removes that chip. */
    @Test
    public void w01_tagListRefresh() {
        TagListView tags = new TagListView(mActivity);
        layout(tags);
        // With no tags, the row measures to zero height even under an exact width.
        assertEquals(0, tags.getMeasuredHeight());
        // Uses AT_MOST in both directions so the size follows the content. With two chips the
        // width is above zero, and after removeAllTags it drops back to 0 × 0.
        int wrap = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST);
        tags.setTags("I", "am");
        tags.measure(wrap, wrap);
        assertTrue(tags.getMeasuredWidth() > 0);
        tags.removeAllTags();
        tags.measure(wrap, wrap);
        assertEquals(0, tags.getMeasuredWidth());
        assertEquals(0, tags.getMeasuredHeight());
        // 新一题没有选项: 旧标签清掉
        tags.setTags("I", "am");
        // An empty list must remove the chips left over from the previous question, not keep them.
        tags.setTags(new ArrayList<String>());
        assertEquals(0, tags.getChildCount());
        tags.setBuildTags(Arrays.asList("我们", "好"));
        // The same holds for sentence chips: an empty build list empties both the children and
        // mBuildChildViews.
        tags.setBuildTags(new ArrayList<String>());
        assertEquals(0, tags.getChildCount());
        assertEquals(0, tags.mBuildChildViews.size());
        // 自定义 View 在前, 删第一个文字标签
        View custom = new View(mActivity);
        // The custom view is placed ahead of the word chips in child order.
        tags.setViews(Arrays.<View>asList(custom));
        tags.setTags("I", "am");
        // removeTag counts word chips, not children. Index 0 removes "I", so the custom view stays
        // at child 0 and "am" becomes child 1.
        tags.removeTag(0);
        assertEquals(custom, tags.getChildAt(0));
        assertEquals(tags.mChildViews.get(0), tags.getChildAt(1));
        assertEquals("am", tags.mChildViews.get(0).getText().toString());
    }

    /** W2: word cells flow into rows: more words, a taller grid. */
    @Test
    public void w02_wordGrids() {
        String[] few = {"春", "夏"};
        // Forty copies of a two-character word force the grid onto many rows, so it must measure
        // taller than with two words.
        String[] many = new String[40];
        Arrays.fill(many, "秋天");
        // 从布局建出
        TagGroupView group = View.inflate(mActivity, R.layout.hw_question_select_word, null).findViewById(R.id.tagGroupView);
        group.setTags(few);
        layout(group);
        int fewHeight = group.getMeasuredHeight();
        group.setTags(many);
        layout(group);
        assertTrue(fewHeight > 0);
        assertTrue(group.getMeasuredHeight() > fewHeight);
        DictationGroupView dictation = new DictationGroupView(mActivity, null);
        dictation.setTags(few);
        layout(dictation);
        assertTrue(dictation.getMeasuredHeight() > 0);
        // 只用 context 建出的格子也取默认样式
        TagGroupView plain = new TagGroupView(mActivity);
        plain.setTags(few);
        layout(plain);
        assertTrue(plain.getMeasuredHeight() > 0);
    }

    /** W2: a grid made in code takes new words at the same exact size and draws them. */
    @Test
    public void w02_dictationGridInCode() {
        DictationGroupView dictation = new DictationGroupView(mActivity);
        // Both passes use the same exact 400 px size. The second setTags must re-lay the grid out
        // and draw it, and the test passes as long as measure, layout and draw complete.
        int exact = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        dictation.setTags(new String[]{"春"});
        dictation.measure(exact, exact);
        dictation.layout(0, 0, 400, 400);
        dictation.setTags(new String[]{"夏", "秋"});
        dictation.measure(exact, exact);
        dictation.layout(0, 0, 400, 400);
        dictation.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    /** W3: classification sections collect answers for the current section and move on. */
    @Test
    public void w03_classificationArea() {
        ArrangeLayout arrange = new ArrangeLayout(mActivity);
        // The drag list inside the '#' wrapper defines two sections with ids 1 and 2, and each one
        // becomes a child.
        arrange.init("#{\"drag\":[{\"id\":1,\"content\":\"水果\"},{\"id\":2,\"content\":\"蔬菜\"}]}#", 10);
        assertEquals(2, arrange.getChildCount());
        // addAnswer files the answer under the current section. next() moves on, so "白菜" goes to
        // id 2.
        arrange.addAnswer("苹果");
        arrange.next();
        arrange.addAnswer("白菜");
        Map<Integer, List<String>> answer = arrange.getAnswer();
        assertEquals(Arrays.asList("苹果"), answer.get(1));
        assertEquals(Arrays.asList("白菜"), answer.get(2));
    }

    /**
     * Builds one step of the chain. A type-1 step gets a blank-choice answer and every other type
     * gets "1". formerQ points to the previous number, and isEnd 1 marks a last step. A null
     * answerMap removes the key, since JSONObject.put with a null value drops the mapping.
     */
    private static JSONObject step(int no, int stage, int type, String answerMap, boolean end) throws Exception {
        String answer = type == 1 ? "[{\"blank_id\":1,\"choice\":\"A\"}]" : "1";
        return new JSONObject().put("questionNo", no).put("stage", stage).put("questionType", type).put("isRight", "Y")
                .put("question", "第" + no + "步").put("formerQ", no - 1).put("isEnd", end ? 1 : 0)
                .put("rightAnswer", answer).put("currentAnswer", answer)
                .put("answerMap", answerMap == null ? null : new JSONObject(answerMap));
    }

    /**
     * Collects ProblemSolvingView rows depth-first in child order. It does not look inside a row
     * once the row is found.
     */
    private static void rows(View view, List<ProblemSolvingView> out) {
        if (view instanceof ProblemSolvingView) {
            out.add((ProblemSolvingView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** W4: the step chain follows each step's answer (default: the submitted one); tapping another choice stores it and the chain redraws along it. */
    @Test
    public void w04_problemSolvingChain() throws Exception {
        // In this chain, step 1 maps singleAnswer to step 2. Multi-solution step 2 maps choice A
        // to step 3 and choice B to step 4. Steps 3 and 4 end the chain, in stages 2 and 3.
        ProblemSolvingInfo info = new ProblemSolvingInfo(new JSONObject().put("headQuestionNo", 1)
                .put("stageInfo", new JSONArray(Arrays.asList("审题", "列式", "验算")))
                .put("stepQuestionList", new JSONArray(Arrays.asList(step(1, 1, 5, "{\"singleAnswer\":2}", false),
                        step(2, 1, 1, "{\"A\":3,\"B\":4}", false), step(3, 2, 5, null, true), step(4, 3, 5, null, true)))));
        // The outer key is the item position (0). The inner array maps a step number to the choice
        // taken at that step.
        SparseArray<SparseArray<String>> maps = new SparseArray<>();
        maps.put(0, new SparseArray<String>());
        final int[] notified = {0};
        // The adapter is there only so its observer can count notifyDataSetChanged calls.
        BaseAdapter adapter = new ArrayAdapter<String>(mActivity, 0);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notified[0]++;
            }
        });
        ProblemSolvingContainerView chain = new ProblemSolvingContainerView(mActivity);
        // Step 2's submitted answer is A, so the chain shows steps 1, 2 and 3. Step 3 is in stage
        // 2, which is stageInfo entry 1, "列式".
        chain.setData(info, 0, maps, true, adapter);
        List<ProblemSolvingView> shown = new ArrayList<>();
        rows(chain, shown);
        assertEquals(3, shown.size());
        assertEquals("问题1", text(shown.get(0), R.id.id_question_index));
        assertEquals("问题2：(多解题)", text(shown.get(1), R.id.id_question_index));
        assertEquals("列式", text(shown.get(2), R.id.id_stage_tv));
        // setData stores step 2's submitted choice A in the map for position 0.
        assertEquals("A", maps.get(0).get(2));
        assertEquals(View.GONE, chain.findViewById(R.id.id_no_answer_tip).getVisibility());

        // On the multi-solution row, the button with id id_btn_4 carries the label "B".
        TextView choiceB = shown.get(1).findViewById(R.id.id_btn_4);
        assertEquals("B", choiceB.getText().toString());
        choiceB.performClick();
        assertEquals("B", maps.get(0).get(2));
        // Tapping B overwrites the stored choice and notifies the adapter exactly once.
        assertEquals(1, notified[0]);
        // Redrawing from the same map now follows B to step 4. The chain still has three rows, and
        // the last one is in stage 3, "验算".
        chain.setData(info, 0, maps, true, adapter);
        shown.clear();
        rows(chain, shown);
        assertEquals(3, shown.size());
        assertEquals("验算", text(shown.get(2), R.id.id_stage_tv));
    }

    /** W5: audio buttons show the length and keep their url. */
    @Test
    public void w05_audioButtons() {
        CustomAudioView audio = new CustomAudioView(mActivity, null);
        // The second argument is shown as the length label exactly as given.
        audio.setData("http://example.invalid/a.mp3", "12\"");
        assertEquals("12\"", ((TextView) audio.findViewById(R.id.comment_result_time)).getText().toString());
        MiniAudioView mini = new MiniAudioView(mActivity, null);
        mini.setData("http://example.invalid/a.mp3");
        mini.setAudioViewEnable();
        assertTrue(mini.findViewById(R.id.iv_audio).isEnabled());
    }

    /** W6: an oral panel from the speaking list: record asks for the microphone, the grant starts the engine, whose licence is refused; recording then reports the error and the panel stays ready. */
    @Test
    public void w06_recordingPanel() throws Exception {
        // The speaking item is marked checked and given a short question before the adapter builds
        // its panel.
        EnVoiceQuestionInfo item = new EnVoiceQuestionInfo();
        item.parse("{\"english_read\":\"thank you\",\"chinese_text\":\"谢谢\"}");
        item.mIsChecked = true;
        item.shortQuestion = "thank you";
        EnglishVoiceAdapter adapter = new EnglishVoiceAdapter(mActivity);
        adapter.setItems(Arrays.asList(item));
        ListView list = new ListView(mActivity);
        // The list is attached to the activity so the panel gets a parent that is in a window.
        mActivity.addContentView(list, new ViewGroup.LayoutParams(-1, -1));
        EnglishVoiceSubView panel = (EnglishVoiceSubView) adapter.getView(0, null, list);
        assertEquals("谢谢", text(panel, R.id.tv_question_chinese_content));

        // Takes the shared evaluation engine from the helper and records the error type of any
        // init failure.
        VoxEvalService engine = OralEvalServiceHelper.getInstance().getEnVoxEvalService(mActivity);
        final int[] refused = {0};
        engine.setVoxEvalInitListener(new VoxEvalInitListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitError(int errorType, ErrorCode.ErrorMsg msg) {
                refused[0] = errorType;
            }
        });
        // Recording permissions are not granted yet, so the first tap must show a dialog instead
        // of recording.
        panel.findViewById(R.id.btn_record).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Grants the permissions before confirming, so the check that follows the confirm finds
        // them granted.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.findViewById(R.id.dialog_common_confirm).performClick();
        // Polls up to 100 times at 50 ms, about five seconds, idling the looper each round so a
        // posted callback can arrive, until an error type is recorded.
        for (int i = 0; i < 100 && refused[0] == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // The licence refusal reports a non-zero error type and leaves the engine invalid.
        assertTrue(refused[0] != 0);
        assertFalse(engine.isValid());

        // Tapping record with an invalid engine shows the toast. The panel stays not recording,
        // with the controls visible and the recording layout invisible.
        panel.findViewById(R.id.btn_record).performClick();
        idle();
        assertEquals("出了点小问题，退出后再试一次吧", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isRecording);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_voice_control).getVisibility());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.layout_recording).getVisibility());
    }

    /** W7: a read-aloud review shows its title, the text coloured by the score note and the level; the play button plays the voice and animates. */
    @Test
    public void w07_voiceReview() throws Exception {
        String url = "http://media.example/read.mp3";
        // Lets the shadow media player prepare this URL, with a duration of 1000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        QuestionInfo info = new QuestionInfo();
        // Type 19 is the read-aloud kind that the title "朗读题" is checked against.
        info.questionType = 19;
        info.mQuestion = "{\"english_read\":\"Good morning\",\"audio_url\":\"" + url + "\"}";
        // Each word carries a score. Score 1 colours "Good" 0xFF00B0FF and score 2 colours
        // "morning" 0xFFFD5464, matched case-insensitively against the text.
        info.colorNote = "[{\"word\":\"good\",\"score\":1},{\"word\":\"morning\",\"score\":2}]";
        // A score of 95 must map to the excellent level string.
        info.audioScore = 95;
        HWEnAudioQuestionView review = new HWEnAudioQuestionView(mActivity);
        mActivity.addContentView(review, new ViewGroup.LayoutParams(-1, -2));
        review.setData(null, info, "w7");
        assertEquals("朗读题", text(review, R.id.voice_title));
        TextView content = review.findViewById(R.id.voice_en_content);
        assertEquals("Good morning", content.getText().toString());
        ForegroundColorSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(0xFF00B0FF, spans[0].getForegroundColor());
        assertEquals(0xFFFD5464, spans[1].getForegroundColor());
        assertEquals(mActivity.getString(R.string.voice_result_excellent), text(review, R.id.tv_level));

        ImageView play = review.findViewById(R.id.voice_play_btn);
        play.performClick();
        // Runs the posted playback work so the play button's animation has started.
        idle();
        assertTrue(((AnimationDrawable) play.getDrawable()).isRunning());
    }

    /** W8: word cards page with their dot indicator; the pager's listener still hears page changes. */
    @Test
    public void w08_wordCardsIndicator() {
        ViewPager pager = new ViewPager(mActivity);
        pager.setAdapter(threePages());
        final int[] selected = {-1};
        CirclePageIndicator indicator = new CirclePageIndicator(mActivity, null);
        // The listener is set on the indicator after setViewPager. Jumping to page 2 must still
        // reach it.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });
        pager.setCurrentItem(2, false);
        assertEquals(2, selected[0]);
    }

    /**
     * A minimal three-page adapter whose pages are bare Views. Each item object is its own view,
     * which isViewFromObject relies on.
     */
    private static PagerAdapter threePages() {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
        };
    }

    /** W8: a pager barred from one direction, dragged the allowed way and then back past the start, settles back when let go. */
    @Test
    public void w08_noScrollPagerDragBack() {
        NoScrollViewPager pager = new NoScrollViewPager(mActivity);
        pager.setAdapter(threePages());
        // Attaching the pager at 1000 × 500 gives it a real width, so the drag distances below
        // mean something.
        mActivity.addContentView(pager, new ViewGroup.LayoutParams(1000, 500));
        idle();
        // Starts on the middle page, so a drag is possible in either direction.
        pager.setCurrentItem(1, false);
        pager.setForbidenDirection(NoScrollViewPager.LEFT);
        final int[] state = {-1};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        });
        // Presses at x = 500, drags right to 680 (+180), then back left to 400 and 300, which is
        // 200 px past the start, then lifts. The pager must not be left dragging and must stay on
        // page 1.
        float[] xs = {500, 560, 620, 680, 400, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // The down time is 0 and each event is 20 ms after the previous one. Every event is
            // recycled once dispatched.
            MotionEvent ev = MotionEvent.obtain(0, i * 20, actions[i], xs[i], 250, 0);
            pager.dispatchTouchEvent(ev);
            ev.recycle();
        }
        assertTrue(state[0] != ViewPager.SCROLL_STATE_DRAGGING);
        assertEquals(1, pager.getCurrentItem());
    }

    /** W3: the caret keeps one blink timer however often it is drawn. */
    @Test
    public void w03_flashCaretOneTimer() {
        final int[] blinks = {0};
        // Overrides postInvalidate to count blink requests instead of redrawing.
        FlashView caret = new FlashView(mActivity) {
            @Override
            public void postInvalidate() {
                blinks[0]++;
            }
        };
        mActivity.addContentView(caret, new ViewGroup.LayoutParams(10, 100));
        idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888));
        // Draws three times, then resets the counter so only timer-driven blinks are counted.
        for (int i = 0; i < 3; i++) {
            caret.draw(canvas);
        }
        blinks[0] = 0;
        // Advancing the clock 600 ms must produce exactly one blink. Three timers would produce
        // three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, blinks[0]);
    }

    /** W9: the listening playlist moves to the next section. */
    @Test
    public void w09_playlist() {
        PlayManager manager = PlayManager.getPlayManager(mActivity);
        Section first = new Section("s1", "http://example.invalid/1.mp3", "c1");
        Section second = new Section("s2", "http://example.invalid/2.mp3", "c1");
        // Both sections get status 1 before the list is set. playNext then moves from s1 to s2, at
        // index 1.
        first.status = 1;
        second.status = 1;
        manager.setSectionList(new ArrayList<>(Arrays.asList(first, second)));
        manager.setCurrentSection(first);
        manager.playNext();
        assertEquals("s2", manager.getCurrentSection().sectionId);
        assertEquals(1, manager.getCurrentPlayingIndex());
    }

    /** W10: the reading package card downloads a book; a second visit to the same book completes too. */
    @Test
    public void w10_readingDownloadCard() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued for the fox book. The second visit can count only by
        // completing without fetching again.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Q21SelectedReadingTest.zip("fox-1.jpg", ""))));
        server.start();
        String url = server.url("/books/fox.zip").toString();
        // Sets the network state to wifi through the Q21 test helper before any download starts.
        Q21SelectedReadingTest.useWifi(mActivity);
        final int[] done = {0};
        for (int visit = 1; visit <= 2; visit++) {
            SelectedReadingDownloadCard card = new SelectedReadingDownloadCard(mActivity);
            assertEquals("精选内容下载后才可以查看哦", ((TextView) card.findViewById(R.id.tv_down_load_info)).getText().toString());
            // The callback counts only successful completions.
            card.setData(url, 10, ok -> done[0] += ok ? 1 : 0);
            // Waits until the success count reaches this visit's number, or 100 rounds pass. The
            // card is destroyed before the next visit.
            for (int i = 0; i < 100 && done[0] < visit; i++) {
                idle();
                Thread.sleep(50);
            }
            card.destroyDownload();
        }
        // 两道题共用一本书: 只下一次
        server.enqueue(new MockResponse().setBody(new Buffer().write(Q21SelectedReadingTest.zip("owl-1.jpg", ""))));
        String owl = server.url("/books/owl.zip").toString();
        List<QuestionInfo> books = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Questions of type 13 with readingTag 3 carry the book URL and bookSize inside the
            // question JSON.
            books.add(new QuestionInfo(new JSONObject().put("questionID", "b" + i).put("questionType", 13).put("subject", 1)
                    .put("readingTag", 3).put("question", new JSONObject().put("downloadUrl", owl).put("bookSize", 10).toString())));
        }
        SelectedReadingDownloadCard card = new SelectedReadingDownloadCard(mActivity);
        card.setData(books, ok -> done[0] += ok ? 1 : 0);
        for (int i = 0; i < 100 && done[0] < 3; i++) {
            idle();
            Thread.sleep(50);
        }
        card.destroyDownload();
        server.shutdown();
        assertEquals(3, done[0]);
    }

    /** W11: the editor counts text; a batch of already-online media reports success (slip mended). */
    @Test
    public void w11_customEditorAndUpload() {
        FrameLayout root = new FrameLayout(mActivity);
        // Inflates with the root for its layout params but does not attach it. "作业" has two
        // characters, so the counter shows "2/500".
        View editor = LayoutInflater.from(mActivity).inflate(R.layout.layout_custom_edit_view, root, false);
        ((EditText) editor.findViewById(R.id.et_custom_content)).setText("作业");
        assertEquals("2/500", ((TextView) editor.findViewById(R.id.tv_custom_content_number)).getText().toString());

        // Gets the upload service from the application context's system services.
        CustomUploadService upload = (CustomUploadService) mActivity.getApplicationContext().getSystemService(CustomUploadService.SERVICE_NAME);
        List<FSImageItem> items = new ArrayList<>();
        // Both media items, of types 1 and 2, already point at http URLs. Both must come back in
        // the success list.
        for (int type = 1; type <= 2; type++) {
            FSImageItem item = new FSImageItem();
            item.type = type;
            item.setPath("http://example.invalid/" + type);
            items.add(item);
        }
        final List<FSImageItem> done = new ArrayList<>();
        upload.uploadMedias(items, new OnCustomUploadListener() {
            @Override
            public void onUploadSuccess(List<FSImageItem> images) {
                done.addAll(images);
            }

            @Override
            public void onUploadError() {
            }
        });
        idle();
        assertEquals(2, done.size());
    }

    /** W12: the empty page shows the no-network hint; a page's load refused with server code 10002 shows its own page. */
    @Test
    public void w12_pageChrome() throws Exception {
        // The empty view needs the fragment and RelativeLayout params before showNoNetwork can
        // show the no-network hint.
        BaseEmptyView empty = new BaseEmptyView(mActivity);
        empty.setBaseUIFragment(mHome);
        empty.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
        empty.showNoNetwork();
        idle();
        assertEquals("网络开小差了", ((TextView) empty.findViewById(R.id.empty_hint)).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        MockWebServer server = new MockWebServer();
        // The server answers with code 10002. The result of fetching it goes to mHome.onFail,
        // which must make the fragment's 10002 error layout visible.
        server.enqueue(new MockResponse().setBody("{\"code\":10002}"));
        server.start();
        mHome.onFail(0, 1, new DataAcquirer<>().get(server.url("/page").toString(), new BaseObject()));
        server.shutdown();
        idle();
        assertEquals(View.VISIBLE, mHome.getEmptyView().findViewById(R.id.rl_error_10002).getVisibility());
    }

    /** W12: the floating player shows the play state while up, and stops following the player once taken down. */
    @Test
    public void w12_floatingPlayerReleased() {
        FloatingPlayerService service = (FloatingPlayerService) mActivity.getApplicationContext().getSystemService(FloatingPlayerService.SERVICE_NAME);
        service.registFloatingPlayerManager(mHome);
        idle();
        ViewGroup container = mActivity.findViewById(R.id.main_subpage_container);
        // The floating player is expected as the last child of the sub-page container.
        View player = container.getChildAt(container.getChildCount() - 1);
        assertTrue(player instanceof FloatingPlayerView);
        // A playing status makes the pause icon visible.
        service.getServiceObserver().notifyUpdatePlayStatus(true);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_pause).getVisibility());
        // After unregistering, a paused status must not reach the view, so the pause icon stays
        // visible.
        service.unRegistFloatingPlayerManager();
        service.getServiceObserver().notifyUpdatePlayStatus(false);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_pause).getVisibility());
    }

    /** W13: gauges: power indicator from its art, percent layout places children by fractions. */
    @Test
    public void w13_gauges() {
        // The power indicator and score bar only need to accept their values. They pass as long as
        // the setters do not throw.
        PowerIndicatorView power = new PowerIndicatorView(mActivity);
        power.setLevel(5, 10);
        ScoreInfoBar bar = new ScoreInfoBar(mActivity, null);
        bar.setMaxValue(3);
        bar.setProgress(1, true);
        PercentRelativeLayout percent = new PercentRelativeLayout(mActivity, null);
        View child = new View(mActivity);
        // The percent info drives the size, not the zero params. Half of 1000 gives a width of
        // 500, a tenth of 2000 gives a height of 200, and a quarter of 1000 gives a left edge of
        // 250.
        PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(0, 0);
        PercentLayoutHelper.PercentLayoutInfo info = new PercentLayoutHelper.PercentLayoutInfo();
        info.widthPercent = 0.5f;
        info.heightPercent = 0.1f;
        info.leftMarginPercent = 0.25f;
        lp.mPercentLayoutInfo = info;
        percent.addView(child, lp);
        percent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        percent.layout(0, 0, 1000, 2000);
        assertEquals(500, child.getWidth());
        assertEquals(200, child.getHeight());
        assertEquals(250, child.getLeft());
    }

    /** W13: the ripple draws its core colour at the centre. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void w13_diffuseCore() {
        DiffuseView ripple = new DiffuseView(mActivity);
        ripple.setCoreColor(Color.RED);
        ripple.setCoreRadius(20);
        // Stopping the ripple before drawing means the pixel check at the centre of the 200 px
        // view finds the red core of radius 20. Native graphics mode makes getPixel return the
        // drawn colour.
        ripple.stop();
        int exact = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        ripple.measure(exact, exact);
        ripple.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ripple.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
    }

    /** W13: the round progress image draws a colour set as its picture. */
    @Test
    public void w13_circleImageWithColor() {
        CircleImageView circle = new CircleImageView(mActivity);
        // A plain colour drawable stands in as the picture, with progress 5 of 10. The test passes
        // as long as layout and draw complete.
        circle.setImageDrawable(new ColorDrawable(Color.RED));
        circle.setMaxValue(10);
        circle.setprogress(5);
        layout(circle);
        circle.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }
}
