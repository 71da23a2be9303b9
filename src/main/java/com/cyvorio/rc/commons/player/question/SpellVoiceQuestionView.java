/*
 * Shows a spelling voice question as a swipeable set of pages. The last page is a voice keyboard
 * for follow-read recording, and earlier pages show the syllable with its audio and, depending on
 * the type, a gif or a tone image. getView parses the question into shared fields and then
 * attaches a fresh SpellVoiceAdapter, which builds each page from the question type and the page
 * position. Recording callbacks lock paging while recording and unlock it on cancel or result. The
 * result also sets a score icon that only shows on the last page, and getAnswer serializes the
 * base class's voice result into JSON. getView must run before the pager asks for pages, since the
 * adapter and getSubCount read mSpellQuestionInfo.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpellVoiceQuestionView extends BaseVoiceView {

    /**
     * Taken from the fragment at construction; used to look up services by name and to inflate
     * each page.
     */
    private Activity mActivity;
    private ForbidSlideViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    public AudioServiceGraded mAudioService;
    private SpellVoiceAdapter mSpellAdapter;
    /**
     * Set by getView and read by the adapter and getSubCount; it stays null until the first
     * getView call.
     */
    private VoiceQuestionView.VoiceQuestionInfo mSpellQuestionInfo;
    /**
     * Set only when a page is built with a gif; updateGif draws into it and uses mSpellTextView as
     * the fallback, and onDetachedFromWindow clears it.
     */
    private GifImageView mGifImageView;
    private TextView mSpellTextView;
    /**
     * Kept so onDetachedFromWindow can stop and recycle the decoded gif.
     */
    private GifDrawable gifDrawable;

    private ImageView result_icon;
    /**
     * Only the first setAudioUrl call that reads this flag passes true, because each read is
     * followed by setting it false; later pages load audio without the autoplay flag.
     */
    private boolean isPlay = true;//是否是第一次进入

    private IQuestionView.IndexChangeListener mIndexChangeListener;
    public PlayerBusService mPlayerBusService;

    /**
     * initView runs right after super, so the layout and pager exist before getView can be called.
     */
    public SpellVoiceQuestionView(BaseUIFragment baseUIFragment, VoiceKeyBoard.ShowDialog showDialog, VoiceQuestionView.ShowDialog showDialog1) {
        super(baseUIFragment, showDialog, showDialog1);
        this.mActivity = baseUIFragment.getActivity();
        initView();
    }

    private void initView() {

        // Both services are looked up by string name from the activity; the pause calls on the
        // player service are wrapped in try blocks throughout.
        mAudioService = (AudioServiceGraded) this.mActivity.getSystemService("srv_bg_audio_graded");
        mPlayerBusService = (PlayerBusService) this.mActivity.getSystemService("player_bus");
        // Inflating with this as root attaches the layout to this view, which is why findViewById
        // on this finds the result icon.
        View contentView = View.inflate(getContext(), R.layout.layout_question_spell_voice, this);
        mIndicator = (CirclePageIndicator) contentView.findViewById(R.id.cpi_spell_voice);
        mViewPager = (ForbidSlideViewPager) contentView.findViewById(R.id.vp_spell_voice);
        result_icon = (ImageView) findViewById(R.id.ic_result);
        // A 15 dp gap between pages, converted to pixels.
        mViewPager.setPageMargin(UIUtils.dip2px(15));
        // The same listener is also given to the indicator in getView.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public View getView(VoiceQuestionView.VoiceQuestionInfo voiceQuestionInfo) {
        // The index listener is told (0, 0, true) before the question is rebuilt.
        if (null != mIndexChangeListener) {
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        // Content and audio are copied into the info before super.getView runs, so the base class
        // receives them.
        SpellQuestionView.SpellInfo spellInfo = new SpellQuestionView.SpellInfo(voiceQuestionInfo.mQuestion);
        voiceQuestionInfo.shortQuestion = spellInfo.content;
        voiceQuestionInfo.originalAudioUrl = spellInfo.audio;
        super.getView(voiceQuestionInfo);

        this.mSpellQuestionInfo = voiceQuestionInfo;
        // A new adapter on each call makes the pager drop the old pages and rebuild from the new
        // question.
        mSpellAdapter = new SpellVoiceAdapter();
        mViewPager.setAdapter(mSpellAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
        return this;
    }

    /**
     * Page count comes from getSubCount, and each page is inflated fresh. The view itself is the
     * page key, matched by identity in isViewFromObject.
     */
    class SpellVoiceAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return getSubCount();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; it is added to the container at the end with full width
            // and wrapped height.
            View contentView = View.inflate(mActivity, R.layout.layout_spell_question_voice, null);
            final SpellTextView tv_content = (SpellTextView) contentView.findViewById(R.id.tv_spell);

            SpellAudioView spellAudioView = (SpellAudioView) contentView.findViewById(R.id.spell_voice);
            TextView tv_spell_title = (TextView) contentView.findViewById(R.id.tv_spell_title);
            final VoiceKeyBoard voice_keyboard = (VoiceKeyBoard) contentView.findViewById(R.id.voice_keyboard);
            ImageView spell_image = (ImageView) contentView.findViewById(R.id.spell_image);
            final GifImageView gif_spell = (GifImageView) contentView.findViewById(R.id.gif_spell);
            // This base-class field is overwritten each time a page is built, so it refers to the
            // keyboard of the most recently built page, and the visibility calls below go through
            // it.
            mVoiceKeyBoard = voice_keyboard;

            // The question is parsed again for each page rather than reused from getView.
            final SpellQuestionView.SpellInfo spellInfo = new SpellQuestionView.SpellInfo(mSpellQuestionInfo.mQuestion);
            tv_content.setText(spellInfo.content);
            // Content of five or more characters is drawn at 30 dip; for example 4 characters
            // keeps the layout size and 5 switches to 30.
            if (!TextUtils.isEmpty(spellInfo.content) && spellInfo.content.length() >= 5) {
                tv_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }

            // Type 2 has three pages: 0 plays audio with a gif or the text, 1 shows a tone label
            // and image, and 2 is the follow-read keyboard.
            if (mSpellQuestionInfo.spellType == 2) {
                if (position == 0) {
                    tv_spell_title.setVisibility(View.GONE);
                    spellAudioView.setAudioUrl(spellInfo.audio, isPlay);
                    isPlay = false;
                    spell_image.setVisibility(View.GONE);
                    spellAudioView.setVisibility(View.VISIBLE);
                    // The gif is used only when a url is present and the network is available;
                    // otherwise the page shows the text.
                    if (!TextUtils.isEmpty(spellInfo.url) && NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                        gif_spell.setVisibility(View.VISIBLE);
                        mGifImageView = gif_spell;
                        mSpellTextView = tv_content;
                        tv_content.setVisibility(View.GONE);
                        final String gifUrl = spellInfo.url;
                        // gif is cached under the image cache dir, named by the url's MD5
                        final String filePath = DirContext.getImageCacheDir().getAbsolutePath() + MD5Util.encode(gifUrl) + ".gif";
                        File file = new File(filePath);
                        // A cached file is decoded at once; otherwise it is downloaded on a
                        // background thread.
                        if (file.exists()) {
                            updateGif(filePath);
                        } else {
                            // The download runs off the UI thread, and both outcomes are posted
                            // back to the UI thread because they touch views.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    HttpHelper.storeFile(gifUrl, filePath, new HttpHelper.ProgressListener() {
                                        @Override
                                        public void onStart(long fileSize) {

                                        }

                                        @Override
                                        public void onComplete(boolean isSuccess) {
                                            // On success the downloaded file is decoded; on
                                            // failure the page reverts to showing the text.
                                            if (isSuccess) {
                                                UiThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateGif(filePath);
                                                    }
                                                });
                                            } else {
                                                UiThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        gif_spell.setVisibility(View.GONE);
                                                        tv_content.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onAdvance(long complete, long total) {

                                        }
                                    });
                                }
                            }.start();
                        }
                    } else {
                        gif_spell.setVisibility(View.GONE);
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(spellInfo.content);
                    }
                    // The listening page hides the keyboard.
                    mVoiceKeyBoard.setVisibility(View.GONE);

                } else if (position == 1) {
                    // Tones 1 to 4 get a label, and any other value gets an empty title.
                    switch (spellInfo.tone) {
                        case 1:
                            tv_spell_title.setText("一声");
                            break;
                        case 2:
                            tv_spell_title.setText("二声");
                            break;
                        case 3:
                            tv_spell_title.setText("三声");
                            break;
                        case 4:
                            tv_spell_title.setText("四声");
                            break;
                        default:
                            tv_spell_title.setText("");
                            break;
                    }
                    tv_spell_title.setVisibility(View.VISIBLE);
                    spell_image.setVisibility(View.VISIBLE);
                    gif_spell.setVisibility(View.GONE);
                    ImageFetcher.getImageFetcher().loadImage(spellInfo.image, spell_image, 0);
                    spellAudioView.setVisibility(View.GONE);
                    mVoiceKeyBoard.setVisibility(View.GONE);
                } else {
                    // The follow-read page loads the audio with autoplay off and keeps the player
                    // view hidden.
                    spellAudioView.setAudioUrl(spellInfo.audio, false);
                    gif_spell.setVisibility(View.GONE);
                    spell_image.setVisibility(View.GONE);
                    spellAudioView.setVisibility(View.GONE);
                    tv_spell_title.setVisibility(View.VISIBLE);
                    mVoiceKeyBoard.setVisibility(View.VISIBLE);
                    // The keyboard is set up only on the recording page.
                    initKeyBoard();
                    switch (spellInfo.tone) {
                        case 1:
                            tv_spell_title.setText("一声跟读");
                            break;
                        case 2:
                            tv_spell_title.setText("二声跟读");
                            break;
                        case 3:
                            tv_spell_title.setText("三声跟读");
                            break;
                        case 4:
                            tv_spell_title.setText("四声跟读");
                            break;
                        default:
                            tv_spell_title.setText("");
                            break;
                    }


                }
            } else {
                // For any type other than 2, every page loads the audio. Type 1 gives two pages,
                // so page 1 is the follow-read page; any other type gives three pages, and pages 1
                // and 2 are both built as follow-read pages.
                spellAudioView.setAudioUrl(spellInfo.audio, isPlay);
                isPlay = false;
                tv_spell_title.setVisibility(View.VISIBLE);
                if (position == 0) {
                    switch (spellInfo.tone) {
                        case 1:
                            tv_spell_title.setText("一声");
                            break;
                        case 2:
                            tv_spell_title.setText("二声");
                            break;
                        case 3:
                            tv_spell_title.setText("三声");
                            break;
                        case 4:
                            tv_spell_title.setText("四声");
                            break;
                        default:
                            tv_spell_title.setText("");
                            break;
                    }
                    spellAudioView.setVisibility(View.VISIBLE);
                    mVoiceKeyBoard.setVisibility(View.GONE);
                } else {
                    switch (spellInfo.tone) {
                        case 1:
                            tv_spell_title.setText("一声跟读");
                            break;
                        case 2:
                            tv_spell_title.setText("二声跟读");
                            break;
                        case 3:
                            tv_spell_title.setText("三声跟读");
                            break;
                        case 4:
                            tv_spell_title.setText("四声跟读");
                            break;
                        default:
                            tv_spell_title.setText("");
                            break;
                    }

                    spellAudioView.setVisibility(View.GONE);
                    mVoiceKeyBoard.setVisibility(View.VISIBLE);
                    initKeyBoard();
                }
            }
            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return contentView;

        }

        /**
         * Removes the view that instantiateItem added and returned as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }


    /**
     * Recording disables swiping so the page can't change mid-recording, and pauses player-bus
     * playback; a failure to pause is only logged.
     */
    @Override
    public void onRecordStart() {
        super.onRecordStart();
        mViewPager.setScrollable(false);
        try {
            mPlayerBusService.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling unlocks swiping again.
     */
    @Override
    public void onRecordCancel() {
        super.onRecordCancel();
        mViewPager.setScrollable(true);
    }

    /**
     * The next view starts hidden and disabled. onPageSelected makes it visible on the last page
     * but does not change its enabled state.
     */
    @Override
    public BaseVoiceView setNextView(TextView textView) {
        textView.setVisibility(View.GONE);
        textView.setEnabled(false);
        return super.setNextView(textView);
    }

    /**
     * Builds the answer with the audio url, color note, appraisal and overall score. spellScore is
     * added only when pinYinScore has entries, one object per pair; for example two pairs give an
     * array of two char/score objects. On a JSONException the partly filled object is still
     * returned.
     */
    @Override
    public String getAnswer() {
        JSONObject object = new JSONObject();
        try {
            object.put("audioUrl", this.mVoiceResult.audioUrl);
            object.put("colorNote", this.mVoiceResult.colorNote);
            object.put("appraise", this.mVoiceResult.appraise);
            object.put("audioScore", this.mVoiceResult.overall);
            if (this.mVoiceResult.pinYinScore != null && this.mVoiceResult.pinYinScore.size() > 0) {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < this.mVoiceResult.pinYinScore.size(); i++) {
                    JSONObject data = new JSONObject();
                    KeyValuePair kv = this.mVoiceResult.pinYinScore.get(i);
                    data.put("char", kv.getKey());
                    data.put("score", kv.getValue());
                    arr.put(data);
                }
                object.put("spellScore", arr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * After the base class handles the result, swiping is unlocked and the icon is taken from the
     * base's mVoiceResult rather than from the argument.
     */
    @Override
    public void onRecordResult(VoxResult voxResult) {
        super.onRecordResult(voxResult);
        mViewPager.setScrollable(true);
        setResultIcon(mVoiceResult);
    }

    /**
     * ScoreUtils maps the overall score to an icon resource.
     */
    private void setResultIcon(VoxResult voxResult) {
        result_icon.setImageResource(ScoreUtils.getWordMojiResId(voxResult.overall));
    }

    @Override
    public void onRecordReStart() {
        super.onRecordReStart();
    }

    /**
     * Type 1 gives 2 pages and every other type gives 3; mSpellQuestionInfo must already be set.
     */
    private int getSubCount() {
        int count;
        if (mSpellQuestionInfo.spellType == 1) {
            count = 2;
        } else {
            count = 3;
        }
        return count;
    }

    /**
     * Draws into the field set when the gif page was built, so it must run after that assignment.
     */
    private void updateGif(String filePath) {
        try {
            // Any failure to decode or show the gif is logged, and the page falls back to the text.
            gifDrawable = new GifDrawable(filePath);
            mGifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mGifImageView != null) {
                mGifImageView.setVisibility(View.GONE);
            }
            if (mSpellTextView != null) {
                mSpellTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every page change pauses playback. Only the last page, position count - 1 (2 of 0..2 with
     * three pages), shows the result icon and the next view; other pages hide the icon but leave
     * the next view as it was.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (position == mSpellAdapter.getCount() - 1) {
                mNextView.setVisibility(View.VISIBLE);
                result_icon.setVisibility(View.VISIBLE);
            } else {
                result_icon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener mIndexChangeListener) {
        this.mIndexChangeListener = mIndexChangeListener;
    }

    /**
     * This view supplies no page builder.
     */
    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    /**
     * On detach, the gif is stopped and recycled, the image view is released, and playback is
     * paused so audio does not continue after the view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (mGifImageView != null) {
            mGifImageView.setImageDrawable(null);
            mGifImageView = null;
        }
        if (mPlayerBusService != null) {
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
