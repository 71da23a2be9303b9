/*
 * Shows one word from a list of voice questions in a scroll view: its spelling, an audio button, a
 * list of detail pairs, an animated GIF or the plain word text, and labels naming the previous and
 * next words. setWordList or setWordInfo parse a question into the shared newWordInfo, and the GIF
 * download, neighbour labels, audio playback and score colouring all read that object. GIFs are
 * cached on disk under the MD5 of their URL and downloaded on a background thread that posts its
 * result back to the UI thread. Tapping a neighbour label moves curIndex and repeats the whole
 * update.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.ScoreUtils;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;
import com.cyvorio.rc.commons.player.utils.VowelUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewWordView extends ScrollView implements View.OnClickListener {

    private GifImageView gifImageView;
    private WordPlayView wordAudio;
    private TextView wordSpell;
    private TextView wordContent;
    private AccuracListView listView;
    private TextView leftWord;
    private TextView rightWord;

    /**
     * One instance reused for every word. Each setWordInfo overwrites it, so setQuestionResult and
     * the audio tap act on the word currently shown.
     */
    private PreviewNewWordInfo newWordInfo = new PreviewNewWordInfo();
    private List<VoiceQuestionView.VoiceQuestionInfo> wordInfoList;
    /**
     * Position of the shown word in wordInfoList. Only setWordList, nextWord and prevWord change
     * it.
     */
    private int curIndex;
    private ImageView gifBg;
    /**
     * The question currently shown. Download callbacks compare against it to drop results for a
     * word no longer displayed.
     */
    private VoiceQuestionView.VoiceQuestionInfo mQuestion;

    private OnWordChangedListener mOnWordChangedListener;

    public NewWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewWordView(Context context) {
        super(context);
    }

    /**
     * Binds children by id, so the inflated layout must contain all eight ids or later calls hit a
     * null view. If the typeface fails to load, the error is printed and the text keeps its
     * default font.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gifImageView = (GifImageView) findViewById(R.id.word_gif);
        wordAudio = (WordPlayView) findViewById(R.id.word_audio);
        wordSpell = (TextView) findViewById(R.id.word_spell);
        listView = (AccuracListView) findViewById(R.id.word_detail);
        leftWord = (TextView) findViewById(R.id.left_text);
        rightWord = (TextView) findViewById(R.id.right_text);
        wordContent = (TextView) findViewById(R.id.word_content);
        gifBg = (ImageView) findViewById(R.id.word_gif_bg);

        leftWord.setOnClickListener(this);
        rightWord.setOnClickListener(this);
        wordAudio.setOnClickListener(this);
        try {
            wordContent.setTypeface(TypefaceUtils.getFZKT());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * index must lie within list. The list is kept by reference, and the neighbour labels later
     * read from it.
     */
    public void setWordList(List<VoiceQuestionView.VoiceQuestionInfo> list, int index) {
        wordInfoList = list;
        curIndex = index;
        mQuestion = list.get(curIndex);
        setWordInfo(mQuestion);
    }

    /**
     * Sets the spelling's base colour, which shows wherever no score span covers the text.
     */
    public void updateSpell() {
        wordSpell.setTextColor(Color.parseColor("#4f6372"));
    }

    /**
     * Colours the spelling by score. The whole text first takes the colour for result.overall,
     * then each scored syllable key found in the converted spelling gets its own colour. Positions
     * are found in the string from VowelUtils and applied to contentSpell.
     */
    public void setQuestionResult(VoxResult result) {
        SpannableString ss = new SpannableString(newWordInfo.contentSpell);
        // The span covers the whole contentSpell text.
        ss.setSpan(new ForegroundColorSpan(ScoreUtils.getWordColor(result.overall)),
                0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (result.pinYinScore != null) {
            String spell = VowelUtils.getInstance().getValue(newWordInfo.contentSpell);
            for (int i = 0; i < result.pinYinScore.size(); i++) {
                KeyValuePair keyValuePair = result.pinYinScore.get(i);
                String key = keyValuePair.getKey();
                // A value that is not an integer throws NumberFormatException out of this method
                // before the text is set.
                int score = Integer.parseInt(keyValuePair.getValue());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ScoreUtils.getWordColor(score));
                // Only the first occurrence is coloured, since indexOf finds the first match. For
                // spell "hao" and key "ao", the span covers characters 1 to 3. Keys not present
                // are skipped.
                if (spell.contains(key)) {
                    ss.setSpan(
                            foregroundColorSpan,
                            spell.indexOf(key),
                            spell.indexOf(key) + key.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        wordSpell.setText(ss);
    }

    /**
     * Shows info without changing curIndex, so a direct call reports the index from the last
     * setWordList or label tap to the listener. The audio button is hidden when there is no audio
     * URL. The detail list gets a new adapter only when details are present.
     */
    public void setWordInfo(VoiceQuestionView.VoiceQuestionInfo info) {
        mQuestion = info;
        newWordInfo.parseQuestion(mQuestion.mQuestion);
        wordSpell.setText(newWordInfo.contentSpell);
        updateSpell();
        if (TextUtils.isEmpty(newWordInfo.wordAudio)) {
            wordAudio.setVisibility(GONE);
        } else {
            wordAudio.setVisibility(View.VISIBLE);
            wordAudio.setAudioUrl(newWordInfo.wordAudio);
        }

        if (newWordInfo.wordDetails != null) {
            WordDetailAdapter adapter = new WordDetailAdapter(getContext());
            adapter.setItems(newWordInfo.wordDetails);
            listView.setAdapter(adapter);
        }
        if (!TextUtils.isEmpty(newWordInfo.wordGifUrl)) {
            // With no network the text fallback is shown even if the GIF is already cached,
            // because the cache is checked only in the online branch.
            if(!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())){
                updateErrorGif();
            } else {
                String url = newWordInfo.wordGifUrl;
                // The same URL always maps to the same file, so a later visit skips the download.
                String filePath = DirContext.getImageCacheDir().getAbsolutePath() + MD5Util.encode(url) + ".gif";
                if (new File(filePath).exists()) {
                    updateGif(filePath);
                } else {
                    // Each uncached GIF starts its own thread for HttpHelper.storeFile, and its
                    // callbacks post back to the UI thread before touching views.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            HttpHelper.storeFile(url, filePath, new HttpHelper.ProgressListener() {

                                @Override
                                public void onStart(long contentLength) {

                                }

                                @Override
                                public void onComplete(boolean isSuccess) {
                                    // A callback from an earlier word can arrive after the user
                                    // has moved on; it is ignored then.
                                    if (isSuccess) {
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mQuestion != info) return;
                                                updateGif(filePath);
                                            }
                                        });

                                    } else {
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mQuestion != info) return;
                                                updateErrorGif();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onAdvance(long curLength, long totalLength) {

                                }
                            });

                        }
                    }.start();
                }
            }
        } else {
            updateErrorGif();
        }

        // Runs as soon as the GIF branch has started, not when a download ends.
        updateLeftRight();

        if (mOnWordChangedListener != null) {
            mOnWordChangedListener.onWordChange(curIndex, newWordInfo);
        }

    }

    /**
     * Switches to GIF mode and hides the text. A file that cannot be decoded falls back to the
     * text view. Corners are rounded by 23 dp converted to pixels.
     */
    private void updateGif(String filePath) {
        gifImageView.setVisibility(View.VISIBLE);
        gifBg.setVisibility(View.VISIBLE);
        wordContent.setVisibility(View.GONE);
        try {
            GifDrawable drawable = new GifDrawable(filePath);
            drawable.setCornerRadius(UIUtils.dip2px(23.0f));
            gifImageView.setImageDrawable(drawable);
            drawable.start();
        } catch (IOException e) {
            e.printStackTrace();
            updateErrorGif();
        }
    }

    /**
     * Text fallback used when there is no GIF URL, no network, a failed download or an unreadable
     * file.
     */
    private void updateErrorGif() {
        gifImageView.setVisibility(View.GONE);
        gifBg.setVisibility(View.GONE);
        wordContent.setVisibility(View.VISIBLE);
        wordContent.setText(newWordInfo.wordContent);
    }

    /**
     * Reached only from the right label, which updateLeftRight hides on the last word, so curIndex
     * + 1 stays in range.
     */
    private void nextWord() {
        curIndex += 1;
        mQuestion = wordInfoList.get(curIndex);
        setWordInfo(mQuestion);
    }

    /**
     * Reached only from the left label, which is hidden on the first word, so curIndex - 1 stays
     * at 0 or above.
     */
    private void prevWord() {
        curIndex -= 1;
        mQuestion = wordInfoList.get(curIndex);
        setWordInfo(mQuestion);
    }

    /**
     * Shows the neighbour labels that fit curIndex and fills each with that neighbour's word text.
     * Each neighbour is parsed into a fresh PreviewNewWordInfo so the shared newWordInfo is not
     * overwritten. With fewer than two words both labels are hidden. With three words, index 0
     * shows only right (word 1), index 2 shows only left (word 1), and index 1 shows both.
     */
    private void updateLeftRight() {
        if (wordInfoList == null || wordInfoList.size() < 2) {
            leftWord.setVisibility(GONE);
            rightWord.setVisibility(GONE);
            return;
        }
        if (curIndex == 0) {
            leftWord.setVisibility(GONE);
            rightWord.setVisibility(VISIBLE);
            VoiceQuestionView.VoiceQuestionInfo nextInfo = wordInfoList.get(curIndex + 1);
            PreviewNewWordInfo nextWordInfo = new PreviewNewWordInfo();
            nextWordInfo.parseQuestion(nextInfo.mQuestion);
            rightWord.setText(nextWordInfo.wordContent);
        } else if (curIndex == wordInfoList.size() - 1) {
            rightWord.setVisibility(GONE);
            leftWord.setVisibility(VISIBLE);
            VoiceQuestionView.VoiceQuestionInfo prevInfo = wordInfoList.get(curIndex - 1);
            PreviewNewWordInfo prevWordInfo = new PreviewNewWordInfo();
            prevWordInfo.parseQuestion(prevInfo.mQuestion);
            leftWord.setText(prevWordInfo.wordContent);
        } else {
            leftWord.setVisibility(VISIBLE);
            rightWord.setVisibility(VISIBLE);
            VoiceQuestionView.VoiceQuestionInfo nextInfo = wordInfoList.get(curIndex + 1);
            PreviewNewWordInfo nextWordInfo = new PreviewNewWordInfo();
            nextWordInfo.parseQuestion(nextInfo.mQuestion);
            rightWord.setText(nextWordInfo.wordContent);
            VoiceQuestionView.VoiceQuestionInfo prevInfo = wordInfoList.get(curIndex - 1);
            PreviewNewWordInfo prevWordInfo = new PreviewNewWordInfo();
            prevWordInfo.parseQuestion(prevInfo.mQuestion);
            leftWord.setText(prevWordInfo.wordContent);
        }
    }

    /**
     * Plays url through the app's player_bus system service, passing a local path in the music
     * directory named by the MD5 of the URL plus .mp3. An exception from play is printed and
     * dropped.
     */
    private void playAudio(String url) {
        PlayerBusService playerBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        File file = new File(MusicDir.getMusicDir(), MD5Util.encode(url) + ".mp3");
        try {
            playerBusService.play(new Song(true, url, file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes taps by view id. The audio button plays the audio URL of the current newWordInfo.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_text) {
            prevWord();
        } else if (v.getId() == R.id.right_text) {
            nextWord();
        } else if (v.getId() == R.id.word_audio) {
            playAudio(newWordInfo.wordAudio);
        }
    }

    /**
     * Fills the detail rows: each row shows the key plus a full-width colon as its title and the
     * value as its body. Rows are reused through ViewHolder tags.
     */
    class WordDetailAdapter extends SingleTypeAdapter<KeyValuePair> {

        public WordDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(NewWordView.this.getContext(),
                        R.layout.layou_newword_detail_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.detail_title);
                holder.textView = (TextView) convertView.findViewById(R.id.detail_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            KeyValuePair keyValuePair = (KeyValuePair) getItem(position);
            holder.titleView.setText(keyValuePair.getKey() + "：");
            holder.textView.setText(keyValuePair.getValue());
            return convertView;
        }
    }

    /**
     * Holds a row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView titleView;
        public TextView textView;
    }

    public void setOnWordChangedListener(OnWordChangedListener listener) {
        this.mOnWordChangedListener = listener;
    }

    /**
     * Called at the end of every setWordInfo with curIndex and the shared newWordInfo, which the
     * next word change overwrites.
     */
    public interface OnWordChangedListener {

        void onWordChange(int index, PreviewNewWordInfo wordInfo);
    }
}
