/*
 * Presents a new-word question as a three-page pager inside the voice question view. Pages 0 and 1
 * show word views built from the parsed question, and page 2 holds the voice keyboard together
 * with a third word view that receives recording results. getView parses the question into
 * wordInfo, copies fields into the shared info, and gives that same info to the adapter three
 * times; the adapter picks each page's content by position. Recording callbacks from the base
 * class lock and unlock swiping, push scores into the third page and set the result icon. The
 * word's audio auto-plays once, on first visibility.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.widgets.newword.NewWordOneView;
import com.cyvorio.rc.commons.widgets.newword.NewWordThreeView;
import com.cyvorio.rc.commons.widgets.newword.NewWordTwoView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordQuestionView extends BaseVoiceView {
    private TextView typeView;
    private CirclePageIndicator mIndicator;
    private ForbidSlideViewPager mViewPager;
    private WordQuestionPagerAdapter mPagerAdapter;
    private View mRlViewPager;
    private ImageView result_icon;
    private NewWordThreeView newWordThreeView;
    private VoiceKeyBoard.ShowDialog mViewShowDialog;
    private PreviewNewWordInfo wordInfo;
    /**
     * Set to false on the first VISIBLE window change, so the word audio auto-plays only once per
     * view instance.
     */
    private boolean mIsFirstTime = true;

    public WordQuestionView(BaseUIFragment fragment, VoiceKeyBoard.ShowDialog showDialog,
                            VoiceQuestionView.ShowDialog showDialog1) {
        super(fragment, showDialog, showDialog1);
        this.mActivity = fragment.getActivity();
        // Both services are looked up by name from the fragment. The audio service is cast to the
        // graded variant, and the player bus is later used for the word's auto-play.
        this.mAudioService = (AudioServiceGraded) fragment.getSystemService("srv_bg_audio_graded");
        this.mPlayerBusService = (PlayerBusService) fragment.getSystemService("player_bus");
        initView(showDialog);
        TypefaceUtils.setFZKT();
    }

    private void initView(VoiceKeyBoard.ShowDialog showDialog) {
        View.inflate(getContext(), R.layout.layout_question_newword, this);
        typeView = (TextView) findViewById(R.id.word_type);
        result_icon = findViewById(R.id.ic_result);
        mViewShowDialog = showDialog;
        mIndicator = (CirclePageIndicator) findViewById(R.id.cpi_new_word);
        mViewPager = (ForbidSlideViewPager) findViewById(R.id.vp_new_word);
        mPagerAdapter = new WordQuestionPagerAdapter(getContext());
        mViewPager.setAdapter(mPagerAdapter);
        // With three offscreen pages and three items, every page stays instantiated, so
        // newWordThreeView and the keyboard exist before the recording callbacks use them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(UIUtils.dip2px(15));
        mRlViewPager = findViewById(R.id.rl_vp);
        // Touches on the surrounding layout are forwarded to the pager, so swipes in its margins
        // still turn pages.
        mRlViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mIndicator.setViewPager(mViewPager);
        // Page changes are observed through the indicator rather than registered on the pager
        // directly.
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Paging is frozen while recording so the keyboard page cannot be swiped away; cancel and
        // a result turn it back on.
        mViewPager.setScrollable(false);
    }

    @Override
    public void onRecordCancel() {
        super.onRecordCancel();
        mViewPager.setScrollable(true);
    }

    @Override
    public BaseVoiceView setNextView(TextView nextView) {
        // The next button starts hidden; onPageSelected shows it only on the third page.
        nextView.setVisibility(View.GONE);
        return super.setNextView(nextView);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            RelativeLayout.LayoutParams rlPar = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
            RelativeLayout.LayoutParams rlPar2 = (RelativeLayout.LayoutParams) mRlViewPager.getLayoutParams();
            // Pages 0 and 1 hide the next button and the result icon and use larger bottom
            // margins: 68dp for the indicator and 80dp for the pager. Page 2 shows both and
            // shrinks those margins to 5dp and 17dp.
            if (position < 2) {
                mNextView.setVisibility(View.GONE);
                rlPar.setMargins(0, 0, 0, UIUtils.dip2px(68));
                rlPar2.setMargins(0, UIUtils.dip2px(43), 0, UIUtils.dip2px(80));
                result_icon.setVisibility(GONE);
            } else {
                mNextView.setVisibility(View.VISIBLE);
                rlPar.setMargins(0, 0, 0, UIUtils.dip2px(5));
                rlPar2.setMargins(0, UIUtils.dip2px(43), 0, UIUtils.dip2px(17));
                result_icon.setVisibility(VISIBLE);
            }
            // The params were changed in place, but setting them back is what makes the views lay
            // out again.
            mIndicator.setLayoutParams(rlPar);
            mRlViewPager.setLayoutParams(rlPar2);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public View getView(VoiceQuestionView.VoiceQuestionInfo info) {
        String question = info.mQuestion;
        wordInfo = new PreviewNewWordInfo();
        // wordInfo must be parsed before super.getView, because the word's audio URL and spelling
        // are copied into info before the base class receives it.
        wordInfo.parseQuestion(question);
        wordInfo.voiceAnswer = info.voiceAnswer;
        info.originalAudioUrl = wordInfo.wordAudio;
        info.shortQuestion = wordInfo.contentSpell;
        super.getView(info);
        typeView.setText(info.sectionName);
        List<VoiceQuestionView.VoiceQuestionInfo> infoArrayList = new ArrayList<>();
        // The same info object is added three times. The adapter only uses the list size, and it
        // chooses each page's content by position.
        for (int i = 0; i < 3; i++) {
            infoArrayList.add(info);
        }
        mPagerAdapter.setItems(infoArrayList);
        // setItems only swaps the list, so this notify call is what makes the pager rebuild its
        // pages.
        mPagerAdapter.notifyDataSetChanged();
        return this;
    }

    @Override
    public String getAnswer() {
        // Builds the submitted answer from the latest recording result: audioUrl, colorNote,
        // appraise, and the overall score as audioScore. spellScore is added only when
        // per-character scores exist; for example, two pairs give a spellScore array of two
        // objects, each with char and score.
        JSONObject rootObj = new JSONObject();
        try {
            rootObj.put("audioUrl", mVoiceResult.audioUrl);
            rootObj.put("colorNote", mVoiceResult.colorNote);
            rootObj.put("appraise", mVoiceResult.appraise);
            rootObj.put("audioScore", mVoiceResult.overall);
            if (mVoiceResult.pinYinScore != null && mVoiceResult.pinYinScore.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index < mVoiceResult.pinYinScore.size(); index++) {
                    JSONObject characterObj = new JSONObject();
                    KeyValuePair keyValuePair = mVoiceResult.pinYinScore.get(index);
                    characterObj.put("char", keyValuePair.getKey());
                    characterObj.put("score", keyValuePair.getValue());
                    jsonArray.put(characterObj);
                }
                rootObj.put("spellScore", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootObj.toString();
    }

    @Override
    public void onRecordResult(VoxResult vRet) {
        super.onRecordResult(vRet);
        // After the base class handles the result, swiping is re-enabled and the third page and
        // the result icon are updated from mVoiceResult.
        mViewPager.setScrollable(true);
        newWordThreeView.setQuestionResult(mVoiceResult);
        setResultIcon(mVoiceResult);
        // For question type 22, the third page also opens its guide dialog with argument 1, while
        // page 0 uses argument 0.
        if (mQuestionIf.questionType == 22) {
            newWordThreeView.showResultGuideDialog(mActivity, 1);
        }
    }

    /**
     * 点评图标
     */
    private void setResultIcon(VoxResult vRet) {
        // The icon resource is chosen by ScoreUtils from the overall score alone.
        result_icon.setImageResource(ScoreUtils.getWordMojiResId(vRet.overall));
    }

    @Override
    public void onRecordReStart() {
        super.onRecordReStart();
        // On re-record, the third page's spelling display is refreshed.
        newWordThreeView.updateSpell();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs only once. The first time the window becomes visible, the word audio is played
        // after a 200 ms delay, and any exception from playback is printed and ignored.
        if (mIsFirstTime && visibility == VISIBLE) {
            mIsFirstTime = false;
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPlayerBusService.play(new Song(true, wordInfo.wordAudio, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    /**
     * Pager adapter whose items only set the page count. Each page inflates the same item layout
     * and reveals one child view according to its position, reading the outer wordInfo rather than
     * the item.
     */
    public class WordQuestionPagerAdapter extends PagerAdapter {
        private List<VoiceQuestionView.VoiceQuestionInfo> mQuestionInfoList = new ArrayList<>();
        private Context mContext;

        public WordQuestionPagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mQuestionInfoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = View.inflate(mContext, R.layout.layout_word_question_view_item, null);
            // Position 0 shows the first word view, and for type 22 it also opens that view's
            // guide dialog with argument 0.
            if (position == 0) {
                NewWordOneView wordOneView = convertView.findViewById(R.id.word_view_one);
                wordOneView.setWordInfo(wordInfo);
                wordOneView.setVisibility(VISIBLE);
                if (mQuestionIf.questionType == 22) {
                    wordOneView.showResultGuideDialog(mActivity, 0);
                }
            } else if (position == 1) {
                NewWordTwoView wordTwoView = convertView.findViewById(R.id.word_view_two);
                wordTwoView.setWordInfo(wordInfo);
                wordTwoView.setVisibility(VISIBLE);
            } else if (position == 2) {
                VoiceKeyBoard voiceKeyBoard = convertView.findViewById(R.id.voice_keyboard);
                voiceKeyBoard.setVisibility(View.VISIBLE);
                // Page 2 hands its keyboard to the inherited mVoiceKeyBoard and gives it the
                // dialog callback before initKeyBoard runs, so the inherited keyboard code acts on
                // this page's keyboard.
                mVoiceKeyBoard = voiceKeyBoard;
                mVoiceKeyBoard.setShowDialog(mViewShowDialog);
                initKeyBoard();
                newWordThreeView = convertView.findViewById(R.id.word_view_three);
                newWordThreeView.setWordInfo(wordInfo);
                newWordThreeView.setVisibility(VISIBLE);
                // A saved voice answer is restored only outside exam mode, and only when it is
                // non-empty.
                if (!TextUtils.isEmpty(wordInfo.voiceAnswer) && !mQuestionIf.isExam) {
                    updateVoiceAnswer(wordInfo.voiceAnswer);
                }
            }
            // Pages are added at full width and wrap-content height. destroyItem removes the same
            // view, which isViewFromObject matches by identity.
            container.addView(convertView, ViewPager.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setItems(List<VoiceQuestionView.VoiceQuestionInfo> items) {
            // Replaces the list reference without notifying, so callers must call
            // notifyDataSetChanged afterwards.
            mQuestionInfoList = items;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
