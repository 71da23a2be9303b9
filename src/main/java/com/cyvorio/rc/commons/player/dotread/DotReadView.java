/*
 * Shows one page of a dot-reading book: a background image with tappable hot areas laid over it by
 * percentage, each playing its own audio clip through the shared DotReadManager. setPageInfo
 * registers a listener with the manager's observer, loads the page image, and prefetches the page
 * audio. Once the image has loaded, setData builds the hot areas and may start playback. Later
 * playback is driven by the listener's startPlay and endPlay callbacks and by taps. playAuido
 * downloads the clip if needed and then hands it to the manager. The manager's mode, play mode and
 * repeat start and end positions decide highlighting, auto-advance, page changes and repeat range
 * limits.
 */
package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.HttpHelper.ProgressListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.dotread.DotReadManager.DotReadListener;
import com.cyvorio.rc.commons.player.dotread.DotReadManager.IndexInfo;
import com.cyvorio.rc.commons.player.dotread.DotReadView.DotReadQuestionInfo.DotReadQuestionItemInfo;
import com.cyvorio.rc.commons.widgets.percent.PercentLayoutHelper.PercentLayoutInfo;
import com.cyvorio.rc.commons.widgets.percent.PercentRelativeLayout;
import com.cyvorio.rc.commons.xutils.CommonDirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 展示单页点读题内容 */
public class DotReadView extends RelativeLayout {

	/**
	 * * page int 题目在整个点读中的页数 page_index String 题目在div中的索引 page_url String
	 * 题目背景png地址 mp3_url String 背景音频mp3地址 pageDetail Array page Number 题目在整个点读中的页数
	 * audio_end Number 当前热区的结束坐标 audio_offset Number 当前热区的音频偏移量
	 * audio_start Number 当前答案热区的开始坐标 track_bottom Number 热区底部坐标 track_left Number
	 * 热区左下位置坐标 track_right Number 热区右上位置坐标 track_top Number 热区头部坐标 mp3_url
	 * String mp3_url地址 track_index Number 热区的索引 page_index Number 题目在div中的索引
	 * 
	 */
	public static class DotReadQuestionInfo extends BaseObject {
		/**
		 * Fields are filled by parse from the page JSON, which may be wrapped in a "data" object.
		 */
		public int mPage;
		public int mPageIndex;
		public String mPage_url;
		public String mMp3_url;
		public List<DotReadQuestionItemInfo> mPageDetails = new ArrayList<DotReadQuestionInfo.DotReadQuestionItemInfo>();
		/**
		 * Incremented once per parsed detail, so after one parse of a fresh object it equals the
		 * mPageDetails size.
		 */
		public int mCurIndex;

		@Override
		public void parse(JSONObject object) {
			// Unwraps a "data" envelope so the same parser accepts both the wrapped and the bare
			// page object.
			if (object.has("data")) object = object.optJSONObject("data");
			this.mPage = object.optInt("page");
			this.mPageIndex = object.optInt("page_index");
			this.mPage_url = object.optString("page_url");
			this.mMp3_url = object.optString("mp3_url");
			// Details are appended, not replaced, so each parse call adds to whatever mPageDetails
			// already holds.
			if (object.has("pageDetail")) {
				JSONArray array = object.optJSONArray("pageDetail");
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObject = array.optJSONObject(i);
					DotReadQuestionItemInfo itermInfo = new DotReadQuestionItemInfo();
					itermInfo.parse(itemObject);
					mPageDetails.add(itermInfo);
					mCurIndex++;
				}
			}
		}

		/**
		 * One hot area. The track coordinates are used as fractions of the page layout (0 to 1),
		 * and mTrack_index is 1-based.
		 */
		public class DotReadQuestionItemInfo {
			public int mPage;
			public int mPageIndex;
			public double mAudio_end;
			public double mAudio_offset;
			public double mAudio_start;
			public float mTrack_bottom;
			public float mTrack_left;
			public float mTrack_right;
			public float mTrack_top;
			public String mMp3_url;
			public int mTrack_index;
			public String mTrack_translate;

			public void parse(JSONObject object) {
				this.mPage = object.optInt("page");
				this.mPageIndex = object.optInt("page_index");
				this.mMp3_url = object.optString("mp3_url");
				this.mTrack_index = object.optInt("track_index");
				// optDouble yields NaN for a missing key, so absent timings or coordinates become
				// NaN rather than 0.
				this.mAudio_end = object.optDouble("audio_end");
				this.mAudio_start = object.optDouble("audio_start");
				this.mAudio_offset = object.optDouble("audio_offset");
				this.mTrack_bottom = (float) object.optDouble("track_bottom");
				this.mTrack_left = (float) object.optDouble("track_left");
				this.mTrack_right = (float) object.optDouble("track_right");
				this.mTrack_top = (float) object.optDouble("track_top");
				// optString yields an empty string for a missing key, which playHotArea treats as
				// "no translation".
				this.mTrack_translate = object.optString("track_translate");
			}
		}
	}

	/**
	 * Set by setPageInfo. The listener callbacks return early while it is null.
	 */
	private DotReadQuestionInfo mPageInfo;
	private ImageView mIvBg;
	private PercentRelativeLayout mPrl;
	/**
	 * The translation bubble for the clip now playing. It is removed before a new one is added and
	 * when a clip ends.
	 */
	private TextView tvTranslate;
	/**
	 * Supplies the loading, empty and content views used for download and image feedback.
	 */
	private BaseUIFragment mFragment;
	/**
	 * 0-based position in mHotViewList of the hot area being played. Tracks and IndexInfo indexes
	 * are 1-based, so index i here matches track i + 1.
	 */
	private int mPlayIndex;
	/**
	 * Written from download threads and read on the UI thread in playHotArea.
	 */
	private String mAudioPath;
	/**
	 * One view per page detail, in detail order, filled by setData.
	 */
	List<View> mHotViewList = new ArrayList<View>();
	private View mVStartIcon;
	private View mVEndIcon;
	DotReadManager mDotReadManager;;

	public DotReadView(Context context) {
		super(context);
		mDotReadManager = DotReadManager.getInstance(context);
		intiView();
	}

	public DotReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotReadManager = DotReadManager.getInstance(context);
		intiView();
	}

	/**
	 * Reacts to playback events broadcast by the manager. Each callback ignores events for other
	 * pages by comparing the event page with mPageInfo.mPageIndex.
	 */
	private DotReadListener mDotReadListener = new DotReadListener() {
		@Override
		public void endPlay(IndexInfo playInof) {
			if (mPageInfo == null) {
				return;
			}
			if (playInof == null || playInof.mPage != mPageInfo.mPageIndex) {
				return;
			}
			// Hides the finished clip's translation before deciding what plays next.
			mPrl.removeView(tvTranslate);
			// Mode 2 honours pause and repeat markers. Other modes only reset the highlight and
			// may auto-advance.
			if (mDotReadManager.getMode() == 2) {
				if (mDotReadManager.getIsPause()) {
					return;
				}
				IndexInfo mAgainStartPostion = mDotReadManager.getAgainStartPostion();
				IndexInfo mAgainEndPosition = mDotReadManager.getAgainEndPosition();
				// In repeat play mode, a finished area that is the range start or end keeps its
				// marker drawable instead of the plain one.
				if (mDotReadManager.getPlayMode() == 2 && mAgainStartPostion.mPage == playInof.mPage
						&& mAgainStartPostion.mIndex - 1 == mPlayIndex) {
					mHotViewList.get(mPlayIndex).setBackgroundResource(R.drawable.hot_area_select_start_positon);
				} else if (mDotReadManager.getPlayMode() == 2 && mAgainEndPosition.mPage == playInof.mPage
						&& mAgainEndPosition.mIndex - 1 == mPlayIndex) {
					mHotViewList.get(mPlayIndex).setBackgroundResource(R.drawable.hot_area_select_end_position);
				} else {
					// Play mode 0 plays a single clip, so the manager's current position is
					// cleared once it ends.
					if (mDotReadManager.getPlayMode() == 0) {
						mDotReadManager.setCurrentIndexInfo(null);
					}
					if (AppPreferences.getBoolean("pref_show_hot_area", true)) {
						mHotViewList.get(mPlayIndex).setBackgroundResource(R.drawable.hot_area_unclicked);
					} else {
						mHotViewList.get(mPlayIndex).setBackgroundResource(0);
					}
				}
				if (mDotReadManager.getPlayMode() == 1) {
					if (mDotReadManager.getIsPause() || mDotReadManager.mIsManualStop) {
						return;
					}
					// mIndex is 1-based. With 5 areas, finishing area 3 gives 4 <= 5, so the next
					// area plays. Finishing area 5 gives 6 > 5, so the parent moves to the next
					// page.
					if (playInof.mIndex + 1 <= playInof.mPageSize) {
						mPlayIndex += 1;
						playAuido(mPlayIndex);
					} else {
						mDotReadManager.getIParentPageListener().changePage(mPageInfo.mPageIndex + 1);
					}
				} else if (mDotReadManager.getPlayMode() == 2) {
					if (mDotReadManager.getIsPause() || mDotReadManager.mIsManualStop) {
						return;
					}
					// If the repeat range ends on a later page, play to this page's end and then
					// turn the page. Otherwise stop at the end index: with end index 4, finishing
					// area 4 gives 5 > 4, so the parent restarts the range.
					if (mDotReadManager.getAgainEndPosition().mPage > playInof.mPage) {
						if (playInof.mIndex + 1 <= playInof.mPageSize) {
							mPlayIndex += 1;
							playAuido(mPlayIndex);
						} else {
							mDotReadManager.getIParentPageListener().changePage(mPageInfo.mPageIndex + 1);
						}
					} else {
						if (playInof.mIndex + 1 <= mDotReadManager.getAgainEndPosition().mIndex) {
							mPlayIndex += 1;
							playAuido(mPlayIndex);
						} else {
							mDotReadManager.getIParentPageListener().playAgain();
						}
					}
				}
			} else {
				mHotViewList.get(mPlayIndex).setBackgroundResource(R.drawable.hot_area_unclicked);
				if (mDotReadManager.getPlayMode() == 1) {
					// Uses the local list size instead of the event's page size. For example, with
					// 3 details, indexes 0 and 1 advance and index 2 turns the page.
					if (mPlayIndex < mPageInfo.mPageDetails.size() - 1) {
						mPlayIndex += 1;
						playAuido(mPlayIndex);
					} else {
						mDotReadManager.getIParentPageListener().changePage(mPageInfo.mPageIndex + 1);
					}
				}
			}
		}

		@Override
		public void startPlay(IndexInfo playInof) {
			if (mPageInfo == null) {
				return;
			}
			if (playInof.mPage != mPageInfo.mPageIndex) {
				return;
			}
			if (mPageInfo.mPageDetails.size() > 0) {
				// Converts the event's 1-based index to a 0-based hot area. A page without details
				// is skipped by turning to the next page.
				playAuido(playInof.mIndex - 1);
			} else {
				mDotReadManager.getIParentPageListener().changePage(mPageInfo.mPageIndex + 1);
			}
		}

		@Override
		public void showHotArea() {
			for (int i = 0; i < mHotViewList.size(); i++) {
				if (mDotReadManager.getCurrentIndexInfo() != null && mPageInfo.mPageIndex == mDotReadManager.getCurrentIndexInfo().mPage
						&& i + 1 == mDotReadManager.getCurrentIndexInfo().mIndex) {
					continue;
				}
				setShowHotArea(i + 1);
			}
		}

		@Override
		public void againReadOver() {
			for (int i = 0; i < mHotViewList.size(); i++) {
				if ((mDotReadManager.getAgainStartPostion() != null && mDotReadManager.getAgainStartPostion().mPage == mPageInfo.mPageIndex && mDotReadManager
						.getAgainStartPostion().mIndex == i + 1)
						|| (mDotReadManager.getAgainEndPosition() != null && mDotReadManager.getAgainEndPosition().mPage == mPageInfo.mPageIndex && mDotReadManager
								.getAgainEndPosition().mIndex == i + 1)) {
					if (AppPreferences.getBoolean("pref_show_hot_area", true)) {
						mHotViewList.get(i).setBackgroundResource(R.drawable.hot_area_unclicked);
					} else {
						mHotViewList.get(i).setBackgroundResource(0);
					}
				}
			}
			if (mDotReadManager.getAgainStartPostion() != null && mDotReadManager.getAgainStartPostion().mPage == mPageInfo.mPageIndex) {
				mPrl.removeView(mVStartIcon);
			}
			if (mDotReadManager.getAgainEndPosition() != null && mDotReadManager.getAgainEndPosition().mPage == mPageInfo.mPageIndex) {
				mPrl.removeView(mVEndIcon);
			}
		}
	};

	/**
	 * 设置热区是否显示
	 * 
	 * @param index
	 *            第几个热区
	 */
	private void setShowHotArea(int index) {
		IndexInfo mAgainStartPostion = mDotReadManager.getAgainStartPostion();
		IndexInfo mAgainEndPosition = mDotReadManager.getAgainEndPosition();
		//重播状态 判断开始位置和结束位置
		if (mDotReadManager.getPlayMode() == 2) {
			if ((mAgainStartPostion.mPage == mPageInfo.mPageIndex && mAgainStartPostion.mIndex == index) || (mAgainEndPosition.mPage == mPageInfo.mPageIndex && mAgainEndPosition.mIndex == index)) {
				return;
			}
		}
		if (AppPreferences.getBoolean("pref_show_hot_area", true)) {
			mHotViewList.get(index - 1).setBackgroundResource(R.drawable.hot_area_unclicked);
		} else {
			mHotViewList.get(index - 1).setBackgroundResource(0);
		}
	}

	private void intiView() {
		// Inflates the layout into this view itself, providing the background ImageView and the
		// percent layout that hosts hot areas, icons and translations.
		View.inflate(getContext(), R.layout.layout_dotread_question_view, this);
		mIvBg = (ImageView) findViewById(R.id.iv_dot_read_bg);
		mPrl = (PercentRelativeLayout) findViewById(R.id.prl_dot_read);
	}

	/**
	 * Must be called before any playback. The listener is added on every call and removed only in
	 * onDetachedFromWindow.
	 */
	public void setPageInfo(DotReadQuestionInfo pageInfo, BaseUIFragment fragment) {
		mFragment = fragment;
		this.mPageInfo = pageInfo;
		mDotReadManager.getDotReadObserver().addDotReadListener(mDotReadListener);
		// Hot areas are built later, when the image load completes, not here.
		updateContentImage(mIvBg, mPageInfo.mPage_url);
		downLoadAudio(mPageInfo.mMp3_url);
	}

	/**
	 * Prefetches the page-level audio in the background. It does nothing when the file is already
	 * cached or the URL is empty.
	 */
	private void downLoadAudio(final String dotAudioUrl) {
		if (TextUtils.isEmpty(dotAudioUrl)) {
			return;
		}
		final File file = CommonDirContext.getDotReadAudioFile(dotAudioUrl);
		if (!file.exists()) {
			// 删除残留的临时文件
			final File tmpFile = CommonDirContext.getDotReadAudioFileTmp(dotAudioUrl);
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			new Thread() {
				public void run() {
					super.run();
					boolean success = HttpHelper.storeFile(dotAudioUrl, tmpFile.getAbsolutePath(), null);
					if (success) {
						tmpFile.renameTo(file);
						mAudioPath = file.getAbsolutePath();
						CommonDirContext.deleteTmpAudioFile(dotAudioUrl);
					} else {
						// The retry offered here calls downloadAudioForce with this page URL and
						// hot area 0.
						showAuidoEmptyView(dotAudioUrl, "加载音频资源失败[2]");
					}
				};
			}.start();
		}
	}

	/**
	 * Makes sure a clip's audio file is on disk, then plays hot area playIndex on the UI thread. A
	 * cached file plays at once. Otherwise a loading view is shown while a background thread
	 * downloads the file to a temp path and renames it.
	 */
	private void downloadAudioForce(final String dotAudioUrl, final int playIndex) {
		if (TextUtils.isEmpty(dotAudioUrl)) {
			ToastUtils.showToast(getContext(), "加载资源失败[音频不存在]!");
			return;
		}
		final File file = CommonDirContext.getDotReadAudioFile(dotAudioUrl);
		if (file.exists()) {
			mAudioPath = file.getAbsolutePath();
			if (mAudioPath != null) {
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						playHotArea(playIndex);
					}
				});
			} else {
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(getContext(), "加载音频资源失败[3]");
					}
				});
			}
		} else {
			// 删除残留的临时文件
			final File tmpFile = CommonDirContext.getDotReadAudioFileTmp(dotAudioUrl);
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			// Clears the loading view's background so the page stays visible behind the spinner.
			mFragment.getLoadingView().setBackgroundColor(0);
			mFragment.getLoadingView().showLoading("加载资源中");
			new Thread() {
				public void run() {
					super.run();
					HttpHelper.storeFile(dotAudioUrl, tmpFile.getAbsolutePath(), new ProgressListener() {

						@Override
						public void onStart(long total) {

						}

						@Override
						public void onAdvance(long done, long total) {
							if (!mFragment.isInited()) {
								return;
							}
						}

						@Override
						public void onComplete(boolean success) {
							if (success) {
								// Renamed before mAudioPath is set, so playHotArea never receives
								// the path of a partial file.
								tmpFile.renameTo(file);
								mAudioPath = file.getAbsolutePath();
								if (mAudioPath != null) {
									UiThreadHandler.post(new Runnable() {
										@Override
										public void run() {
											// Posted so that view changes and playback start run
											// on the UI thread rather than the download thread.
											mFragment.showContent();
											playHotArea(playIndex);
										}
									});
								} else {
									showAuidoEmptyView(dotAudioUrl, "加载音频资源失败[1]");
								}
								CommonDirContext.deleteTmpAudioFile(dotAudioUrl);
							} else {
								showAuidoEmptyView(dotAudioUrl, "加载音频资源失败[2]");
							}
						}
					});
				};
			}.start();
		}
	}

	/**
	 * Runs on the UI thread once the clip is on disk. It records the playing index, shows an
	 * optional translation bubble next to the hot area, and asks the manager to play the clip
	 * range.
	 */
	private void playHotArea(final int playIndex) {
		mPlayIndex = playIndex;
		DotReadQuestionItemInfo itemInfo = mPageInfo.mPageDetails.get(playIndex);
		mPrl.removeView(tvTranslate);
		// True means "do not show". In mode 2 the bubble appears only when the translation
		// preference is on and the text is non-empty. In other modes it appears whenever the text
		// is non-empty.
		boolean isCanShowTranslate = mDotReadManager.getMode() == 2 ? (AppPreferences.getBoolean("pref_show_translate", true) ? itemInfo.mTrack_translate.isEmpty() : true)
				: itemInfo.mTrack_translate.isEmpty();
		if (!isCanShowTranslate) {
			tvTranslate = new TextView(getContext());
			tvTranslate.setTextColor(getResources().getColor(R.color.white));
			tvTranslate.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(6.0F));
			tvTranslate.setBackgroundResource(R.drawable.bg_translate);
			tvTranslate.setGravity(Gravity.LEFT);
			tvTranslate.setPadding(UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F), UIUtils.dip2px(5.0F));
			tvTranslate.setText(itemInfo.mTrack_translate);
			PercentRelativeLayout.LayoutParams plp = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			PercentLayoutInfo plpInfo = new PercentLayoutInfo();
			plpInfo.leftMarginPercent = itemInfo.mTrack_left;
			// Areas in the lower half get a bubble above them and the rest get one below. For
			// example, top 0.7 gives a bottom margin of 0.3, ending the bubble at the area's top
			// edge. Top 0.2 with bottom 0.3 starts the bubble at 30% from the top.
			if (itemInfo.mTrack_top > 0.5) {
				plp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				plpInfo.bottomMarginPercent = 1 - itemInfo.mTrack_top;
			} else {
				plpInfo.topMarginPercent = itemInfo.mTrack_bottom;
			}
			// The bubble is as wide as the hot area. For example, left 0.1 and right 0.4 give a
			// width of 0.3.
			plpInfo.widthPercent = (float) (itemInfo.mTrack_right - itemInfo.mTrack_left);
			plp.mPercentLayoutInfo = plpInfo;
			tvTranslate.setLayoutParams(plp);
			mPrl.addView(tvTranslate);
		}
		mDotReadManager.setAudioPath(mAudioPath);
		// Passes the page size, page index, 1-based track index and the clip's start, end and
		// offset, which endPlay later reads back to choose the next step.
		mDotReadManager.playDotSong(new IndexInfo(mPageInfo.mPageDetails.size(), mPageInfo.mPageIndex, itemInfo.mTrack_index, itemInfo.mAudio_start, itemInfo.mAudio_end, itemInfo.mAudio_offset));
	}

	/**
	 * Replaces the loading view with an empty view whose click retries the download for the given
	 * URL and plays hot area 0.
	 */
	private void showAuidoEmptyView(final String audioUrl, final String msg) {
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {

				mFragment.getLoadingView().setVisibility(View.GONE);
				mFragment.getEmptyView().showEmpty("", msg + "," + "点击重试");
				mFragment.getEmptyView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadAudioForce(audioUrl, 0);
					}
				});
			}
		});
	}

	/**
	 * Loads the page background. On failure it shows a retry that calls itself again. On success
	 * it calls setData, so hot areas exist only after the image is shown.
	 */
	private void updateContentImage(final ImageView imageView, final String url) {
		if (TextUtils.isEmpty(url)) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					mFragment.getLoadingView().setVisibility(View.GONE);
					mFragment.getEmptyView().showEmpty("", "加载资源失败[图片不存在]");
				}
			});
		} else {
			ImageFetcher.getImageFetcher().loadImage(url, null, new ImageLoaderListener() {
				@Override
				public void onLoadComplete(String source, Bitmap resultBitmap, Object tag) {
					if (resultBitmap == null) {
						UiThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								mFragment.getLoadingView().setVisibility(View.GONE);
								mFragment.getEmptyView().showEmpty("", "加载图片资源失败，点击重试");
								mFragment.getEmptyView().setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										updateContentImage(imageView, url);
									}
								});
							}
						});
					} else {
						// Errors while building the page are printed and swallowed, leaving the
						// image without hot areas.
						try {
							mFragment.showContent();
							imageView.setImageBitmap(resultBitmap);
							setData(mPageInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onProgressUpdate(String arg0, View arg1, int progressCount, int totalCount) {

				}
			});
		}
	}

	/**
	 * Removes every child of the percent layout, including old icons and translations, then adds
	 * one positioned, clickable view per detail. Afterwards it may auto-start playback on the
	 * manager's current page.
	 */
	private void setData(DotReadQuestionInfo pageInfo) {
		mPrl.removeAllViews();
		for (int i = 0; i < pageInfo.mPageDetails.size(); i++) {
			final DotReadQuestionItemInfo itemInfo = pageInfo.mPageDetails.get(i);
			View view = new View(getContext());
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					hotViewClick(itemInfo);
				}
			};
			view.setOnClickListener(onClickListener);
			//模式为2且关闭了热区显示时，不设背景
			if (mDotReadManager.getMode() == 2 && !AppPreferences.getBoolean("pref_show_hot_area", true)) {
				view.setBackgroundResource(0);
			} else {
				view.setBackgroundResource(R.drawable.hot_area_unclicked);
			}

			mHotViewList.add(view);
			PercentRelativeLayout.LayoutParams plp = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			PercentLayoutInfo plpInfo = new PercentLayoutInfo();
			plpInfo.leftMarginPercent = itemInfo.mTrack_left;
			plpInfo.topMarginPercent = itemInfo.mTrack_top;
			// Area size comes from the track edges. For example, top 0.2 and bottom 0.35 give a
			// height of 0.15 of the layout.
			plpInfo.heightPercent = (float) (itemInfo.mTrack_bottom - itemInfo.mTrack_top);
			plpInfo.widthPercent = (float) (itemInfo.mTrack_right - itemInfo.mTrack_left);
			plp.mPercentLayoutInfo = plpInfo;
			view.setLayoutParams(plp);
			mPrl.addView(view);
			// In repeat play mode the range start and end areas on this page get marker icons and
			// marker drawables. An area that is both ends ends up with the end drawable, because
			// it is set second.
			if (mDotReadManager.getPlayMode() == 2) {
				if (mDotReadManager.getAgainStartPostion().mPage == mPageInfo.mPageIndex && mDotReadManager.getAgainStartPostion().mIndex == i + 1) {
					addStartIcon(itemInfo.mTrack_left, itemInfo.mTrack_top);
					view.setBackgroundResource(R.drawable.hot_area_select_start_positon);
				}
				if (mDotReadManager.getAgainEndPosition().mPage == mPageInfo.mPageIndex && mDotReadManager.getAgainEndPosition().mIndex == i + 1) {
					addEndIcon(itemInfo.mTrack_left, itemInfo.mTrack_top);
					view.setBackgroundResource(R.drawable.hot_area_select_end_position);
				}
			}
		}
		// Auto-plays only on the manager's current page, in continuous mode, or in repeat mode
		// when this page lies within the range pages. Repeat playback on the start page begins at
		// the start index (1-based, so minus 1). Other pages begin at area 0.
		if (pageInfo.mPageIndex == mDotReadManager.getCurrentPage()) {
			if (mDotReadManager.getPlayMode() == 1
					|| (mDotReadManager.getPlayMode() == 2 && mPageInfo.mPageIndex >= mDotReadManager.getAgainStartPostion().mPage && mPageInfo.mPageIndex <= mDotReadManager
							.getAgainEndPosition().mPage)) {
				if (mPageInfo.mPageDetails.size() > 0) {
					if (mDotReadManager.getPlayMode() == 2 && mDotReadManager.getAgainStartPostion().mPage == mPageInfo.mPageIndex) {
						playAuido(mDotReadManager.getAgainStartPostion().mIndex - 1);
					} else {
						playAuido(0);
					}
				} else {
					mDotReadManager.getIParentPageListener().changePage(mPageInfo.mPageIndex + 1);
				}
			}
		}
	}

	/**
	 * Replaces any previous start icon with a 29dp square placed 2% left of and above the area's
	 * top-left corner. For example, left 0.3 and top 0.5 give margins of 0.28 and 0.48.
	 */
	public void addStartIcon(float posLeft, float posTop) {
		mPrl.removeView(mVStartIcon);
		mVStartIcon = new View(getContext());
		mVStartIcon.setBackgroundResource(R.drawable.ic_start);
		PercentRelativeLayout.LayoutParams plp = new PercentRelativeLayout.LayoutParams(com.solsabex.framework.utils.UIUtils.dip2px(29.0F), com.solsabex.framework.utils.UIUtils.dip2px(29.0F));
		PercentLayoutInfo plpInfo = new PercentLayoutInfo();
		plpInfo.leftMarginPercent = (float) (posLeft - 0.02);
		plpInfo.topMarginPercent = (float) (posTop - 0.02);
		plp.mPercentLayoutInfo = plpInfo;
		mVStartIcon.setLayoutParams(plp);
		mPrl.addView(mVStartIcon);
	}

	/**
	 * Same placement as addStartIcon, for the end marker.
	 */
	public void addEndIcon(float posLeft, float posTop) {
		mPrl.removeView(mVEndIcon);
		mVEndIcon = new View(getContext());
		mVEndIcon.setBackgroundResource(R.drawable.ic_end);
		PercentRelativeLayout.LayoutParams plp = new PercentRelativeLayout.LayoutParams(com.solsabex.framework.utils.UIUtils.dip2px(29.0F), com.solsabex.framework.utils.UIUtils.dip2px(29.0F));
		PercentLayoutInfo plpInfo = new PercentLayoutInfo();
		plpInfo.leftMarginPercent = (float) (posLeft - 0.02);
		plpInfo.topMarginPercent = (float) (posTop - 0.02);
		plp.mPercentLayoutInfo = plpInfo;
		mVEndIcon.setLayoutParams(plp);
		mPrl.addView(mVEndIcon);

	};

	/** 热区点击事件 */
	private void hotViewClick(final DotReadQuestionItemInfo itemInfo) {
		// Taps are refused while continuous reading runs in mode 0.
		if (mDotReadManager.getMode() == 0 && mDotReadManager.getPlayMode() == 1) {
			ToastUtils.showShortToast(getContext(), "连读结束后才可以点读哦！");
			return;
		}
		if (mDotReadManager.getPlayMode() == 3) {
			mHotViewList.get(itemInfo.mTrack_index - 1).setBackgroundResource(R.drawable.hot_area_select_start_positon);
			addStartIcon(itemInfo.mTrack_left, itemInfo.mTrack_top);
			mDotReadManager.setAgainStartPositon(new IndexInfo(itemInfo.mPageIndex, itemInfo.mTrack_index));
			mDotReadManager.setPlayMode(4);
			mDotReadManager.getIParentPageListener().selectStartEnd();
		} else if (mDotReadManager.getPlayMode() == 4) {
			mHotViewList.get(itemInfo.mTrack_index - 1).setBackgroundResource(R.drawable.hot_area_select_end_position);
			addEndIcon(itemInfo.mTrack_left, itemInfo.mTrack_top);
			mDotReadManager.setAgainEndPosition(new IndexInfo(itemInfo.mPageIndex, itemInfo.mTrack_index));
			mDotReadManager.getIParentPageListener().selectEndEnd();
		} else {
			IndexInfo mAgainStartPostion = mDotReadManager.getAgainStartPostion();
			IndexInfo mAgainEndPosition = mDotReadManager.getAgainEndPosition();
			if (mDotReadManager.getPlayMode() == 2) {
				// In repeat mode, taps outside the range are rejected. The check compares pages
				// first, then track indexes on the boundary pages. For example, with start page 2
				// index 3, tapping page 2 index 1 is refused.
				if (itemInfo.mPageIndex < mAgainStartPostion.mPage || itemInfo.mPageIndex > mAgainEndPosition.mPage
						|| (itemInfo.mPageIndex == mAgainStartPostion.mPage && itemInfo.mTrack_index < mAgainStartPostion.mIndex)
						|| (itemInfo.mPageIndex == mAgainEndPosition.mPage && itemInfo.mTrack_index > mAgainEndPosition.mIndex)) {
					ToastUtils.showShortToast(getContext(), "该点读热区不在复读区域内");
					return;
				}
			}
			if (mDotReadManager.isPlaying()) {
				// Stops the clip now playing and restores its area's look if it is on this page,
				// so only the tapped area stays highlighted.
				mDotReadManager.cancleTimer();
				if (mDotReadManager.getCurrentIndexInfo() != null && mDotReadManager.getCurrentIndexInfo().mPage == mPageInfo.mPageIndex) {
					int playIndex = mDotReadManager.getCurrentIndexInfo().mIndex;
					if (AppPreferences.getBoolean("pref_show_hot_area", true)) {
						mHotViewList.get(playIndex - 1).setBackgroundResource(R.drawable.hot_area_unclicked);
					} else {
						mHotViewList.get(playIndex - 1).setBackgroundResource(0);
					}
				}
			}
			playAuido(itemInfo.mTrack_index - 1);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters the listener added in setPageInfo, so a detached page no longer receives
		// playback events.
		if (mDotReadManager.getDotReadObserver() != null) {
			mDotReadManager.getDotReadObserver().removeDotReadListener(mDotReadListener);
		}
	}

	/**
	 * 播放音频
	 * 
	 * @param index
	 *            播放的热区
	 */
	public void playAuido(final int index) {
		LogUtil.d("pageIndex:" + mPageInfo.mPageIndex + ",playIndex:" + index + "," + System.currentTimeMillis());
		if (index < 0 || index >= mHotViewList.size()) {
			return;
		}
		downloadAudioForce(mPageInfo.mPageDetails.get(index).mMp3_url, index);
		if (mDotReadManager.getPlayMode() == 2 && mDotReadManager.getAgainStartPostion().mPage == mPageInfo.mPageIndex && mDotReadManager.getAgainStartPostion().mIndex - 1 == index) {
			mHotViewList.get(index).setBackgroundResource(R.drawable.hot_area_select_start_positon_clicked);
		} else if (mDotReadManager.getPlayMode() == 2 && mDotReadManager.getAgainEndPosition().mPage == mPageInfo.mPageIndex
				&& mDotReadManager.getAgainEndPosition().mIndex - 1 == index) {
			mHotViewList.get(index).setBackgroundResource(R.drawable.hot_area_select_end_position_clicked);
		} else {
			mHotViewList.get(index).setBackgroundResource(R.drawable.hot_area_clicked);
		}
	}
}
