/*
 * Plays a poem's verses one after another through the player bus service, highlighting the verse
 * being played in a list and animating the voice button while playback runs. getContentView binds
 * the verse list, sizes the background and starts at the current index, and the status listener
 * moves to the next verse each time one finishes. For three verses, mIndex goes 0, 1, 2, then 3,
 * where playVerses enables mNextView and resets to 0. mIndex and status are shared by the click
 * handler, the listener, the adapter's highlighting and the visibility callback. The listener
 * added in init is removed in release.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.io.File;

public class ChPoetryListenView extends BaseChPoetryView {

	private TextView mIndexView;
	private ImageView mVoiceView, mBgView;

	/**
	 * Position in mPeotry.playVerses of the verse being played; the adapter highlights this row
	 * only while status is STATUS_PLAYING.
	 */
	private int mIndex = 0;
	
	private ListView mQuestionView;
	
	private PlayerBusService mPlayerBusService;
	
	private final int STATUS_START = 0x00;
	private final int STATUS_PLAYING = 0x01;
	private final int STATUS_END = 0x02;
	
	/**
	 * STATUS_START means stopped by the user, an error or hiding; STATUS_PLAYING means a sequence
	 * is running; STATUS_END means the last verse has finished.
	 */
	private int status = STATUS_START;
	
	private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener(){

		@Override
		public void onStatusChange(Song song, int status) {
			switch (status) {
			// playback of the current verse finished
			case 7:
				// A completion that arrives after playback was stopped leaves status at
				// STATUS_START, so the sequence does not advance.
				if (ChPoetryListenView.this.status == STATUS_PLAYING) {
					mIndex ++;
					playVerses(mIndex);
				}
				break;
			// playback error
			case -1:
				// The UI is reset only when no network is available; with a network the error
				// leaves status and index unchanged.
				if (!NetworkHelpers.isNetworkAvailable(getContext())) {
					ToastUtils.showShortToast(getContext(), "播放出错，请重新播放!");
					mIndex = 0;
					updateVerseColor(mIndex);
					ChPoetryListenView.this.status = STATUS_START;
					updatePlayStatus(false);
				}
				break;
			}
		}
		
	};
	
	
	private AnimationDrawable mAnimationDrawable;

	public ChPoetryListenView(Context context, CoreTextBlockBuilder.ParagraphStyle mParagraphStyle) {
		super(context, mParagraphStyle);
		init();
		mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.icon_voice_origin_play_anim);
	}

	private void init() {
		LayoutInflater.from(mActivity).inflate(
				R.layout.layout_question_chpoetry_listen, this);
		mIndexView = (TextView) findViewById(R.id.question_index);
		mVoiceView = (ImageView) findViewById(R.id.question_voice);
		mBgView = (ImageView) findViewById(R.id.question_bg);
		mQuestionView = (ListView) findViewById(R.id.question_content);
		// The service comes from the activity's getSystemService under the key "player_bus".
		mPlayerBusService = (PlayerBusService) mActivity.getSystemService("player_bus");
		mVoiceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping while playing pauses and returns to the first verse; tapping in any
				// other state restarts from verse 0.
				if (status == STATUS_PLAYING) {
					try {
						mPlayerBusService.pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mIndex = 0;
					updateVerseColor(mIndex);
					status = STATUS_START;
					updatePlayStatus(false);
				} else {
					mIndex = 0;
				    playVerses(mIndex);
					updatePlayStatus(true);
				}
			}
		});
		// Each instance stays registered until release, which onDetachedFromWindow calls.
		mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
	}

	@Override
	public View getContentView(ChPoetryInfo pPoetryInfo) {
		super.getContentView(pPoetryInfo);
		if (mIndexChangeListener != null) {
			mIndexChangeListener.onIndexChange(-1, 0, true);
		}
		VerseAdapter adapter = new VerseAdapter(getContext());
		adapter.setItems(mPeotry.playVerses);
		mQuestionView.setAdapter(adapter);
		mIndexView.setText("1、听古诗");
		int width = UIUtils.getWindowWidth(mActivity);
		// Keeps a 375:246 width-to-height ratio, multiplying first so integer division does not
		// truncate early: a width of 750 gives 246 * 750 / 375 = 492.
		int bgImageHeight = 246 * width / 375;
		mBgView.getLayoutParams().height = bgImageHeight;
		ImageFetcher.getImageFetcher().loadImage(mPeotry.backgroundImage,
				mBgView, R.drawable.peotry_default_bg);
		// Playback starts as soon as the content is built.
		playVerses(mIndex);
		updatePlayStatus(true);
		return this;
	}
	
	private void updatePlayStatus(boolean isPlaying) {
		if (isPlaying) {
			if (mAnimationDrawable != null) {
				mVoiceView.setImageDrawable(mAnimationDrawable);
				if (!mAnimationDrawable.isRunning()) {
					mAnimationDrawable.start();
				}
			}
		} else {
			if (mAnimationDrawable != null) {
				if (mAnimationDrawable.isRunning()) {
					mAnimationDrawable.stop();
				}
				mVoiceView.setImageResource(R.drawable.selector_english_voice_play_origin);
			}
		}
	}

	class VerseAdapter extends SingleTypeAdapter<OnlinePoetryInfo.PoetryItem> {

		public VerseAdapter(Context pContext) {
			super(pContext);
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
			ViewHolder lHolderView = null;

			if (pConvertView == null) {
				pConvertView = View.inflate(ChPoetryListenView.this.getContext(),
						R.layout.layout_poetry_listen_item, null);
				lHolderView = new ViewHolder();
				lHolderView.mContent = (TextView) pConvertView
						.findViewById(R.id.content_text);
				pConvertView.setTag(lHolderView);
			} else {
				lHolderView = (ViewHolder) pConvertView.getTag();
			}

			final OnlinePoetryInfo.PoetryItem lVerse = getItem(pPosition);
			lHolderView.mContent.setText(lVerse.text);
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) lHolderView.mContent
					.getLayoutParams();
			// Recycled rows keep their old paint, so every branch sets bold, size and margin
			// explicitly. Type 0 is 20sp bold with a 10dp gap, type 1 is 13sp regular with 20dp,
			// and any other type is 20sp regular with 15dp.
			if (lVerse.type == 0) {
				lHolderView.mContent.setTextSize(20);
				TextPaint tp = lHolderView.mContent.getPaint();
				tp.setFakeBoldText(true);
				lParams.bottomMargin = UIUtils.dip2px(10);
			} else if (lVerse.type == 1) {
				TextPaint tp = lHolderView.mContent.getPaint();
				tp.setFakeBoldText(false);
				lHolderView.mContent.setTextSize(13);
				lParams.bottomMargin = UIUtils.dip2px(20);
			} else {
				TextPaint tp = lHolderView.mContent.getPaint();
				tp.setFakeBoldText(false);
				lHolderView.mContent.setTextSize(20);
				lParams.bottomMargin = UIUtils.dip2px(15);
			} 
			
			if (mIndex == pPosition && status == STATUS_PLAYING) {
				lHolderView.mContent.setTextColor(ChPoetryListenView.this.getResources().getColor(R.color.color_5ebaff));
			} else {
				lHolderView.mContent.setTextColor(ChPoetryListenView.this.getResources().getColor(R.color.color_4f6171));
			}

			return pConvertView;
		}

	}

	class ViewHolder {
		public TextView mContent;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching pauses the player and unregisters the listener, so callbacks stop reaching a
		// view that has left the window.
		release();
	}

	@Override
	public void release() {
		if (mPlayerBusService != null) {
			try {
				mPlayerBusService.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Setting status to STATUS_START makes the listener ignore later completions, so hiding
		// the window ends the sequence.
		if (visibility == GONE) {
			if (status == STATUS_PLAYING) {
				mIndex = 0;
				updateVerseColor(mIndex);
				status = STATUS_START;
				updatePlayStatus(false);
			}
		}
	}
	
	private void playVerses(int pIndex) {
		// An index past the last verse ends the sequence in the else branch.
		if (pIndex < mPeotry.playVerses.size()) {
			// playback was stopped; ignore continuation to later verses
			if (status == STATUS_START && pIndex != 0) {
				return;
			}
			String audioUrl = mPeotry.playVerses.get(pIndex).audio;
			try {
				// The cached file name is the MD5 of the audio URL plus ".mp3" in the music
				// directory, so repeat plays of the same URL map to one file.
				File lAudioFile = new File(MusicDir.getMusicDir(),
						MD5Util.encode(audioUrl) + ".mp3");
				Song lSong = new Song(true, audioUrl,
						lAudioFile.getAbsolutePath());
				mPlayerBusService.play(lSong);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set after the play call, so the first call from STATUS_START with index 0 marks the
			// sequence as running.
			status = STATUS_PLAYING;
		} else {
			// The next button is enabled only once every verse has been played.
			mNextView.setEnabled(true);
			status = STATUS_END;
			mIndex = 0;
			updatePlayStatus(false);
		}
		updateVerseColor(pIndex);
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows so the highlight moves, and the scroll keeps
	 * the given verse in view.
	 */
	private void updateVerseColor(int pIndex) {
		((VerseAdapter)mQuestionView.getAdapter()).notifyDataSetChanged();
		mQuestionView.smoothScrollToPosition(pIndex);
	}

}
