/*
 * Word card that shows a word's spell, an optional audio player and an animated GIF, falling back
 * to the plain text content when there is no GIF or it cannot be loaded. setWordInfo reads the GIF
 * from a local cache file named after the URL's MD5. When that file is missing, it downloads it on
 * a background thread and posts the result back to the UI thread, where updateGif or
 * updateErrorGif changes the views. Detaching from the window releases the GIF and clears
 * gifImageView, which both update methods check, so a late download does nothing.
 */
package com.cyvorio.rc.commons.widgets.newword;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.widgets.WordPlayView;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 单词视图
 */
public class NewWordOneView extends NewWordBaseView {

    private ImageView gifBg;
    private GifImageView gifImageView;
    private WordPlayView wordAudio;
    GifDrawable gifDrawable;

    public NewWordOneView(Context context) {
        super(context);
    }

    public NewWordOneView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NewWordOneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gifImageView = (GifImageView) findViewById(R.id.word_gif);
        wordAudio = (WordPlayView) findViewById(R.id.word_audio);
        wordSpell = (TextView) findViewById(R.id.word_spell);
        wordContent = (TextView) findViewById(R.id.word_content);
        gifBg = (ImageView) findViewById(R.id.word_gif_bg);
        // The spell text is the anchor passed to the guide dialog in showResultGuideDialog.
        tagView = wordSpell;
        setTypeface();
    }

    @Override
    public void setWordInfo(PreviewNewWordInfo wordInfo) {
        this.newWordInfo = wordInfo;
        wordSpell.setText(newWordInfo.wordSpell);

        // An empty or null audio URL hides the player.
        if (TextUtils.isEmpty(newWordInfo.wordAudio)) {
            wordAudio.setVisibility(View.GONE);
        } else {
            wordAudio.setVisibility(View.VISIBLE);
            wordAudio.setAudioUrl(newWordInfo.wordAudio);
        }

        if (!TextUtils.isEmpty(newWordInfo.wordGifUrl)) {
            // With no network the text fallback is used at once, even if the GIF is already
            // cached.
            if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                updateErrorGif();
                return;
            }

            final String gifUrl = newWordInfo.wordGifUrl;
            // The cache path is the image cache directory path, then the MD5 of the URL, then
            // ".gif", so the same URL maps to the same file on every call.
            final String filePath = DirContext.getImageCacheDir().getAbsolutePath() + MD5Util.encode(gifUrl) + ".gif";
            File file = new File(filePath);
            if (file.exists()) {
                updateGif(filePath);
            } else {
                new Thread() {
                    public void run() {
                        super.run();
                        // The download runs on this worker thread; both outcomes are posted
                        // through UiThreadHandler because views may only be touched on the UI
                        // thread.
                        HttpHelper.storeFile(gifUrl, filePath, new HttpHelper.ProgressListener() {
                            @Override
                            public void onAdvance(long size, long completeSize) {

                            }

                            @Override
                            public void onStart(long totalSize) {

                            }

                            @Override
                            public void onComplete(boolean result) {
                                // A false result means the download failed, so the text content is
                                // shown instead of the GIF.
                                if (result) {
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
                                            updateErrorGif();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }.start();
            }
        } else {
            updateErrorGif();
        }
    }

    private void updateGif(String filePath) {
        // 视图已移除时不再加载
        if (gifImageView == null) {
            return;
        }
        try {
            gifDrawable = new GifDrawable(filePath);
            // Corners are rounded by 23 dp, converted to pixels for the screen density.
            gifDrawable.setCornerRadius(UIUtils.dip2px(23.0F));
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateErrorGif() {
        if (gifImageView == null) {
            return;
        }
        gifImageView.setVisibility(GONE);
        gifBg.setVisibility(GONE);
        wordContent.setVisibility(VISIBLE);
        wordContent.setText(newWordInfo.wordContent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and recycles the GIF and drops both references, so a download finishing after this
        // finds gifImageView null and returns.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            gifDrawable = null;
        }

        if (gifImageView != null) {
            gifImageView.setImageDrawable(null);
            gifImageView = null;
        }

        gc();
    }

    private void gc() {
        System.gc();
    }
}
