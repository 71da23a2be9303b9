package com.cyvorio.rc.commons.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvorio.fs.FSDefaultFragment;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.csutom.service.CustomUploadService;
import com.cyvorio.rc.commons.csutom.service.OnCustomUploadListener;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.widgets.percent.PercentLayoutHelper;
import com.cyvorio.rc.commons.widgets.percent.PercentRelativeLayout;
import com.cyvorio.rc.commons.widgets.power.PowerIndicatorView;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.widgets.tag.TagView;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.navigate.NavigateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** W1-W13: the commons widgets as their callers use them, in the framework's host activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobsTest {
    private NavigateActivity mActivity;
    private BaseUIFragment mHome;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        mHome = new FSDefaultFragment();
        ((NavigateService) mActivity.getSystemService("navigate_svs")).addSubFragment(mHome);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** W1: words become chips; a tapped chip reaches the listener; built chips hold the sentence. */
    @Test
    public void w01_tagChips() {
        TagListView tags = new TagListView(mActivity);
        final TagView[] clicked = {null};
        tags.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tag) {
                clicked[0] = tag;
            }
        });
        tags.setTags(Arrays.asList("I", "am", "fine"));
        assertEquals(3, tags.mChildViews.size());
        tags.mChildViews.get(1).performClick();
        assertEquals("am", clicked[0].getText().toString());
        tags.addBuildTagForSentence("am", 1);
        assertEquals(1, tags.mBuildChildViews.size());
        assertEquals(1, tags.mBuildChildViews.get(0).mOriginIndex);
    }

    /** W2: word cells flow into rows: more words, a taller grid. */
    @Test
    public void w02_wordGrids() {
        String[] few = {"春", "夏"};
        String[] many = new String[40];
        Arrays.fill(many, "秋天");
        // 两者只从布局建出 (带属性的构造器才取样式与画笔)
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
    }

    /** W3: classification sections collect answers for the current section and move on. */
    @Test
    public void w03_classificationArea() {
        ArrangeLayout arrange = new ArrangeLayout(mActivity);
        arrange.init("#{\"drag\":[{\"id\":1,\"content\":\"水果\"},{\"id\":2,\"content\":\"蔬菜\"}]}#", 10);
        assertEquals(2, arrange.getChildCount());
        arrange.addAnswer("苹果");
        arrange.next();
        arrange.addAnswer("白菜");
        Map<Integer, List<String>> answer = arrange.getAnswer();
        assertEquals(Arrays.asList("苹果"), answer.get(1));
        assertEquals(Arrays.asList("白菜"), answer.get(2));
    }

    /** W4: the step chain holds nested step containers and the step progress marks the step. */
    @Test
    public void w04_problemSolvingChain() {
        ProblemSolvingContainerView chain = new ProblemSolvingContainerView(mActivity, null, 0);
        assertNotNull(chain.findViewById(R.id.id_question_container5));
        StepProgressView step = new StepProgressView(mActivity);
        step.setStepProgress(2);
        TextView reading = step.findViewById(R.id.hw_problem_solve_step_reading);
        assertEquals("阅读理解", reading.getText().toString());
    }

    /** W5: audio buttons show the length and keep their url. */
    @Test
    public void w05_audioButtons() {
        CustomAudioView audio = new CustomAudioView(mActivity, null);
        audio.setData("http://example.invalid/a.mp3", "12\"");
        assertEquals("12\"", ((TextView) audio.findViewById(R.id.comment_result_time)).getText().toString());
        MiniAudioView mini = new MiniAudioView(mActivity, null);
        mini.setData("http://example.invalid/a.mp3");
        mini.setAudioViewEnable();
        assertTrue(mini.findViewById(R.id.iv_audio).isEnabled());
    }

    /** W6: the recording panels' coach mark: a guide over the page, dismissed by a tap. */
    @Test
    public void w06_recordingPanelGuide() {
        final String[] dismissed = {null};
        new GuideBuilder(mActivity)
                .setTargetView(null)
                .setAlpha(180)
                .setIgnoreFit(true)
                .addComponent(new GuideComponent() {
                    @Override
                    public View getView(LayoutInflater inflater) {
                        TextView view = new TextView(inflater.getContext());
                        view.setText("点击录音");
                        return view;
                    }
                })
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onShown(String tag) {
                    }

                    @Override
                    public void onDismiss(String tag) {
                        dismissed[0] = tag;
                    }
                }, "two")
                .show(mActivity);
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View mask = decor.getChildAt(decor.getChildCount() - 1);
        mask.performClick();
        assertEquals("two", dismissed[0]);
        assertNull(mask.getParent());
    }

    /** W7: the English voice review lays its option tiles out in rows. */
    @Test
    public void w07_voiceReviewFlow() {
        AutoFlowLayout flow = new AutoFlowLayout(mActivity, null);
        for (int i = 0; i < 5; i++) {
            TextView tv = new TextView(mActivity);
            AutoFlowLayout.LayoutParams lp = new AutoFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = 300;
            lp.height = 100;
            flow.addView(tv, lp);
        }
        layout(flow);
        assertEquals(0, flow.getChildAt(2).getTop());
        assertEquals(100, flow.getChildAt(3).getTop());
        assertEquals(200, flow.getMeasuredHeight());
    }

    /** W8: word cards page with their dot indicator; the pager's listener still hears page changes. */
    @Test
    public void w08_wordCardsIndicator() {
        ViewPager pager = new ViewPager(mActivity);
        pager.setAdapter(new PagerAdapter() {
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
        });
        final int[] selected = {-1};
        CirclePageIndicator indicator = new CirclePageIndicator(mActivity, null);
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

    /** W9: the listening playlist moves to the next section. */
    @Test
    public void w09_playlist() {
        PlayManager manager = PlayManager.getPlayManager(mActivity);
        Section first = new Section("s1", "http://example.invalid/1.mp3", "c1");
        Section second = new Section("s2", "http://example.invalid/2.mp3", "c1");
        first.status = 1;
        second.status = 1;
        manager.setSectionList(new ArrayList<>(Arrays.asList(first, second)));
        manager.setCurrentSection(first);
        manager.playNext();
        assertEquals("s2", manager.getCurrentSection().sectionId);
        assertEquals(1, manager.getCurrentPlayingIndex());
    }

    /** W10: the reading package card starts in the not-downloaded state. */
    @Test
    public void w10_readingDownloadCard() {
        SelectedReadingDownloadCard card = new SelectedReadingDownloadCard(mActivity);
        idle();
        assertEquals("精选内容下载后才可以查看哦", ((TextView) card.findViewById(R.id.tv_down_load_info)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.download_bar).getVisibility());
    }

    /** W11: the editor counts text; a batch of already-online media reports success (slip mended). */
    @Test
    public void w11_customEditorAndUpload() {
        FrameLayout root = new FrameLayout(mActivity);
        View editor = LayoutInflater.from(mActivity).inflate(R.layout.layout_custom_edit_view, root, false);
        ((EditText) editor.findViewById(R.id.et_custom_content)).setText("作业");
        assertEquals("2/500", ((TextView) editor.findViewById(R.id.tv_custom_content_number)).getText().toString());

        CustomUploadService upload = (CustomUploadService) mActivity.getApplicationContext().getSystemService(CustomUploadService.SERVICE_NAME);
        List<FSImageItem> items = new ArrayList<>();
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

    /** W12: the empty page shows the no-network hint. */
    @Test
    public void w12_pageChrome() {
        BaseEmptyView empty = new BaseEmptyView(mActivity);
        empty.setBaseUIFragment(mHome);
        empty.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(-1, -1));
        empty.showNoNetwork();
        idle();
        assertEquals("网络开小差了", ((TextView) empty.findViewById(R.id.empty_hint)).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** W13: gauges: power indicator from its art, percent layout places children by fractions. */
    @Test
    public void w13_gauges() {
        PowerIndicatorView power = new PowerIndicatorView(mActivity);
        power.setLevel(5, 10);
        ScoreInfoBar bar = new ScoreInfoBar(mActivity, null);
        bar.setMaxValue(3);
        bar.setProgress(1, true);
        PercentRelativeLayout percent = new PercentRelativeLayout(mActivity, null);
        View child = new View(mActivity);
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
}
