/*
 * Builds a two-page spelling card from a voice question's JSON. The first page shows the syllable
 * text and its audio. When a gif link is present and the network is up, it also shows an animated
 * gif, downloaded once into the image cache. The second page shows the text with a picture and,
 * for spell type 1, the joined syllables of the sub-questions. getView must bind the question
 * before the pager builds its pages, because instantiateItem reads mSpellQuestionInfo. Selecting
 * the second page pauses the graded audio and reveals the next button. Detaching frees the gif and
 * pauses the player bus.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SpellQuestionView extends RelativeLayout implements IQuestionView<VoiceQuestionView.VoiceQuestionInfo> {

    private Activity mActivity;
    private ForbidSlideViewPager mViewPager;
    private SpellAdapter mSpellAdapter;
    public View mNextView;
    private VoiceQuestionView.VoiceQuestionInfo mSpellQuestionInfo;
    private CirclePageIndicator mIndicator;
    private IndexChangeListener mIndexChangeListener;
    private GifDrawable gifDrawable;
    private GifImageView mGifImageView;
    private TextView mSpellTextView;
    public AudioServiceGraded mAudioService;
    public PlayerBusService mPlayerBusService;
    /**
     * Only the first page instantiated in this view's life receives true here, because
     * instantiateItem clears it right after passing it to the audio view.
     */
    private boolean isPlay = true;

    public SpellQuestionView(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    private void initView() {
        // Both services are looked up on the hosting activity under custom names, so that activity
        // has to supply them for the later pause calls to work.
        mAudioService = (AudioServiceGraded) mActivity.getSystemService("srv_bg_audio_graded");
        mPlayerBusService = (PlayerBusService) mActivity.getSystemService("player_bus");
        View.inflate(getContext(), R.layout.layout_question_spell, this);
        mIndicator = findViewById(R.id.cpi_spell);
        mViewPager = findViewById(R.id.vp_spell);
        mViewPager.setPageMargin(UIUtils.dip2px(15));
        mSpellAdapter = new SpellAdapter();
        mViewPager.setAdapter(mSpellAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public View getView(VoiceQuestionView.VoiceQuestionInfo question) {
        mSpellQuestionInfo = question;
        if (mIndexChangeListener != null) {
            // Each newly bound question reports index 0 to the listener.
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        return this;
    }

    class SpellAdapter extends PagerAdapter {

        public SpellAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View contentView = View.inflate(mActivity, R.layout.layout_spell_question_parent, null);
            final SpellTextView spellTextView = contentView.findViewById(R.id.tv_spell);
            SpellTextView tvSpellTone = contentView.findViewById(R.id.tv_spell_tone);
            SpellAudioView spellAudioView = contentView.findViewById(R.id.spell_voice);
            ImageView ivSpell = contentView.findViewById(R.id.spell_image);
            final GifImageView gifImageView = contentView.findViewById(R.id.gif_spell);
            // Every page parses the same question JSON again, so both pages show identical
            // content, image and audio fields.
            final SpellInfo spellInfo = new SpellInfo(mSpellQuestionInfo.mQuestion);

            spellTextView.setText(spellInfo.content);
            spellAudioView.setAudioUrl(spellInfo.audio, isPlay);
            isPlay = false;
            if (position == 0) {
                tvSpellTone.setVisibility(View.GONE);
                ivSpell.setVisibility(View.GONE);
                spellAudioView.setVisibility(View.VISIBLE);
                // The network check runs before the cache check, so even an already cached gif is
                // shown only while the network is available. Otherwise the page falls back to the
                // text.
                if (!TextUtils.isEmpty(spellInfo.url) && NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                    gifImageView.setVisibility(VISIBLE);
                    // updateGif works on these fields rather than on locals, so they must be set
                    // before any load, whether from the cache or from the download callback.
                    mGifImageView = gifImageView;
                    mSpellTextView = spellTextView;
                    spellTextView.setVisibility(GONE);
                    final String gifUrl = spellInfo.url;
                    // The path is derived only from the URL's MD5, so the same gif URL always maps
                    // to the same file and is downloaded at most once while that file exists.
                    final String storePath = DirContext.getImageCacheDir().getAbsolutePath() + MD5Util.encode(gifUrl) + ".gif";

                    File file = new File(storePath);
                    if (file.exists()) {
                        updateGif(storePath);
                    } else {
                        // The download runs on a plain background thread. Its results are posted
                        // back through UiThreadHandler, because the views may only be changed on
                        // the UI thread.
                        Thread downloadThread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                HttpHelper.storeFile(gifUrl, storePath, new HttpHelper.ProgressListener() {
                                    @Override
                                    public void onStart(long l) {

                                    }

                                    @Override
                                    public void onAdvance(long l, long l1) {

                                    }

                                    @Override
                                    public void onComplete(boolean b) {
                                        // The flag reports whether storing the file succeeded. On
                                        // success the gif is decoded from the stored path; on
                                        // failure the text view replaces the gif.
                                        if (b) {
                                            UiThreadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateGif(storePath);
                                                }
                                            });
                                        } else {
                                            UiThreadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gifImageView.setVisibility(GONE);
                                                    spellTextView.setVisibility(VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        };
                        downloadThread.start();
                    }
                } else {
                    gifImageView.setVisibility(GONE);
                    spellTextView.setVisibility(VISIBLE);
                }
            } else if (position == 1) {
                spellTextView.setVisibility(VISIBLE);
                gifImageView.setVisibility(GONE);
                ivSpell.setVisibility(View.VISIBLE);
                // The image loads asynchronously into ivSpell through the shared fetcher.
                ImageFetcher.getImageFetcher().loadImage(spellInfo.image, ivSpell, 0);
                spellAudioView.setVisibility(View.GONE);
                if (hasSubQuestion()) {
                    tvSpellTone.setVisibility(View.VISIBLE);
                    // getSpellTone is called twice and builds its string anew each time. Null or
                    // an empty string leaves the tone view with whatever text the layout gave it.
                    if (!TextUtils.isEmpty(getSpellTone()))
                        tvSpellTone.setText(getSpellTone());
                } else {
                    tvSpellTone.setVisibility(View.GONE);
                }
            }
            // Pages take the container's full width and only the height their content needs.
            container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count is fixed at two, matching the two position branches in
            // instantiateItem.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean next() {
        // This view never advances on its own. The next button revealed on page two is the way on.
        return false;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public void onKeyDown(String key, boolean isEmpty) {

    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    public void setNextView(TextView view) {
        mNextView = view;
        // The button stays hidden until the listener sees page two selected.
        mNextView.setVisibility(GONE);
    }

    @Override
    public void addKeyBoard(View view) {
    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public boolean isRight() {
        // The card has no answer to check, so it always counts as right and reports a score of 0.
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    /**
     * The same listener instance is registered on both the pager and the indicator.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only arriving on page two has an effect. Swiping back to page one neither hides the
            // next button nor resumes audio.
            if (position == 1) {
                mAudioService.pause();
                if (mNextView != null) {
                    mNextView.setVisibility(View.VISIBLE);
                    mNextView.setEnabled(true);
                }
            }
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void updateGif(String path) {
        // Any decoding error is logged and the page falls back to the plain text.
        try {
            // Each decode replaces the field, so onDetachedFromWindow releases only the most
            // recent drawable.
            gifDrawable = new GifDrawable(path);
            mGifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mGifImageView != null) {
                mGifImageView.setVisibility(GONE);
            }
            if (mSpellTextView != null) {
                mSpellTextView.setVisibility(VISIBLE);
            }
        }
    }

    /*判断是否有子题*/
    private boolean hasSubQuestion() {
        // A spell type of 1 marks a question whose sub-questions supply the tone line on page two.
        return mSpellQuestionInfo.spellType == 1;
    }

    private String getSpellTone() {
        // The list itself must be non-null, and only its emptiness is checked. An empty list
        // returns null, which the caller treats as empty.
        if (mSpellQuestionInfo != null && mSpellQuestionInfo.subQuestionList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mSpellQuestionInfo.subQuestionList.size(); i++) {
                SpellInfo spellInfo = new SpellInfo(mSpellQuestionInfo.subQuestionList.get(i).mQuestion);
                stringBuffer.append(spellInfo.content);
                if (i != mSpellQuestionInfo.subQuestionList.size() - 1) {
                    // Six spaces separate syllables. For example, sub-questions with contents "ba"
                    // and "pa" give "ba      pa", with no separator after the last one.
                    stringBuffer.append("      ");
                }
            }
            return stringBuffer.toString();
        }
        return null;
    }

    public static class SpellInfo {
        public String content;
        public String audio;
        public String image;
        public String url;
        public int tone;

        /**
         * Missing keys give empty strings and a tone of 0, through optString and optInt. Malformed
         * JSON is only logged, leaving the strings null and the tone 0. Note that the gif link is
         * read from the "gif" key and the tone from "title".
         */
        public SpellInfo(String param) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                content = jsonObject.optString("content");
                image = jsonObject.optString("image");
                audio = jsonObject.optString("audio");
                url = jsonObject.optString("gif");
                tone = jsonObject.optInt("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Each time the window becomes visible again, the graded audio service is paused 100
            // ms later through the UI thread handler.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioService.pause();
                }
            }, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The gif is stopped and recycled to free its decoded frames. The field is then nulled,
        // because a recycled drawable cannot be drawn again.
        if (null != gifDrawable) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }
        if (null != mGifImageView) {
            mGifImageView.setImageDrawable(null);
            // Nulling the view makes a later updateGif fail inside its try and take the fallback
            // path, instead of drawing into a detached view.
            mGifImageView = null;
        }
        if (mPlayerBusService != null) {
            // The pause is wrapped so that a failure in the player service cannot interrupt
            // detaching.
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
