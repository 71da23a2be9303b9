/*
 * Supports a UI fragment with shared services, sound, navigation and floating-player control. The
 * constructor looks up each service from the fragment by a string key and broadcasts a
 * fragment-create action. Songs go through the player-bus service, while short sounds go through
 * the graded audio service, keyed by the fragment's class name. Network and energy checks return a
 * boolean and show a toast or dialog when they fail. Web and VIP pages open as named scenes. On
 * view creation and when the fragment becomes visible, the floating player's visibility comes from
 * a stored preference and from which of three lists holds the fragment's class name.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class CommonUIFragmentHelper extends BaseUIFragmentHelper {

	/**
	 * Keeps the last dialog built by showNoManualHint, so a dialog still showing is dismissed
	 * before a new one replaces it.
	 */
	private CommonDialog mNoManualDialog = null;

	protected CardService mCardService;
	protected AudioServiceGraded mAudioService;
	protected ManualService mManualService;
	protected PlayerBusService mPlayBusService;
	protected UmengService mUmengService;
	protected FloatingPlayerService mFloatingPlayerService;

	/**
	 * Only playSound writes these two fields, and only when looping is asked for, so they keep the
	 * last looping sound; the shown code only ever assigns true to mIsLoop.
	 */
	protected String mAudioPath;

	protected boolean mIsLoop = true;

	/**
	 * Sent through the action service both from the constructor and from onDestroyView.
	 */
	public static final String ACTION_FRAGMENT_CREATE = "action.fragment.create";

	/**
	 * Each service is found by a string key and cast, so a key bound to another type throws
	 * ClassCastException here. The action service is used with no null check, so one must be
	 * registered under "action_event_srv".
	 */
	public CommonUIFragmentHelper(BaseUIFragment<?> baseUIFragment) {
		super(baseUIFragment);
		mCardService = (CardService) baseUIFragment.getSystemService("com.cyvorio.card");
		mAudioService = (AudioServiceGraded) baseUIFragment.getSystemService("srv_bg_audio_graded");
		mManualService = (ManualService) baseUIFragment.getSystemService("com.cyvorio.wb_manual");
		mPlayBusService = (PlayerBusService) baseUIFragment.getSystemService("player_bus");
		mUmengService = (UmengService) baseUIFragment.getSystemService("service_umeng");
		mFloatingPlayerService = (FloatingPlayerService) baseUIFragment.getSystemService(
				"com.knownbox.parent_floating_player_service");
		ActionService actionService = (ActionService) baseUIFragment.getSystemService("action_event_srv");
		actionService.sendMsg(ACTION_FRAGMENT_CREATE, null);
	}

	@Override
	public ViewBuilder getViewBuilder() {
		return new BoxViewBuilder();
	}

	/**
	 * The Song is built with false, an empty URL and the local path; playNetSong passes true with
	 * the URL in second place instead. Any exception from play is printed and dropped, so callers
	 * never see a failure.
	 */
	public void playLocalSong(String path) {
		Song song = new Song(false, "", path);
		try {
			mPlayBusService.play(song);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playNetSong(String url) {
		Song song = new Song(true, url, "");
		try {
			mPlayBusService.play(song);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置音频播放状态监听
	 */
	public void setPlayBusServiceStatusListener(PlayStatusChangeListener playStatusChangeListener) {
		// A null listener is ignored. Remove the same instance with
		// removePlayBusServiceStatusListener when done.
		if (null != playStatusChangeListener) {
			mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(playStatusChangeListener);
		}
	}

	public void removePlayBusServiceStatusListener(PlayStatusChangeListener playStatusChangeListener) {
		if (null != playStatusChangeListener) {
			mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(playStatusChangeListener);
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		// Guards against a missing service and swallows playback exceptions, so it can be called
		// in any state.
		if (mPlayBusService != null) {
			try {
				mPlayBusService.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The fragment's class name is the owner key, and clearSourd passes the same key. For example,
	 * loop=false plays the sound but leaves mAudioPath and mIsLoop unchanged.
	 */
	public void playSound(String audioPath, boolean loop) {
		if (loop) {
			this.mAudioPath = audioPath;
			this.mIsLoop = loop;
		}
		if (mAudioService != null && getBaseUIFragment() != null) {
			mAudioService.playSound(getBaseUIFragment().getClass().getName(), audioPath, loop);
		}
	}

	public void pauseSound() {
		if (mAudioService != null) {
			mAudioService.pause();
		}
	}

	public void resumeSound() {
		if (mAudioService != null) {
			mAudioService.resume();
		}
	}

	public void clearSourd() {
		if (mAudioService != null && getBaseUIFragment() != null) {
			mAudioService.clearSound(getBaseUIFragment().getClass().getName());
		}
	}

	/**
	 * Unlike clearSourd, this releases sounds from every owner, not just this fragment.
	 */
	public void clearAllSound() {
		if (mAudioService != null) {
			mAudioService.releaseAll();
		}
	}

	/**
	 * Adds the view centred on the root view, fades it in over 200 ms, then fades it out and
	 * raises it 200 px together over 800 ms. The whole run takes 1000 ms. The view must not
	 * already have a parent, or addView throws IllegalStateException.
	 */
	public void playTipAnim(final View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		getBaseUIFragment().getRootView().addView(view, layoutParams);

		final AnimatorSet animatorSet = new AnimatorSet();
		final ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(200);
		final AnimatorSet animatorSet2 = new AnimatorSet();
		final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(800);
		final ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, -200f).setDuration(
				800);
		animatorSet2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The tip view is removed from the root only here, once the fade-out and rise have
				// ended.
				getBaseUIFragment().getRootView().removeView(view);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animatorSet2.playTogether(alphaAnimator, translateAnimator);
		animatorSet.playSequentially(oa1, animatorSet2);
		animatorSet.start();
	}

	/**
	 * These casts require the fragment's views to be of these widget types; otherwise they throw
	 * ClassCastException.
	 */
	public BoxTitleBar getTitleBar() {
		return (BoxTitleBar) getBaseUIFragment().getTitleBar();
	}

	public BaseEmptyView getEmptyView() {
		return (BaseEmptyView) getBaseUIFragment().getEmptyView();
	}

	public BoxLoadingView getLoadingView() {
		return (BoxLoadingView) getBaseUIFragment().getLoadingView();
	}

	/**
	 * Returns false and shows a toast when offline, so callers can just return on false.
	 */
	public boolean isNetworkAvailable() {
		NetworkProvider networkProvider = NetworkProvider.getNetworkProvider();
		if (!networkProvider.getNetworkSensor().isNetworkAvailable()) {
			showNoNetworkToast();
			return false;
		}
		return true;
	}

	public void showNoNetworkToast() {
		ToastUtils.showShortToast(getBaseUIFragment().getActivity(), "没有网络连接，请连接后重试");
	}

	/**
	 * Uses a default threshold of 5 energy points.
	 */
	public boolean isManualEnough() {
		return isManualEnough(5);
	}

	/**
	 * When current energy is below the threshold, logs "alert_tiredness", shows the power dialog
	 * and returns false. Current 4 against 5 gives false; current 5 gives true. With no manual
	 * service it always returns true.
	 */
	public boolean isManualEnough(int manual) {
		if (mManualService != null) {
			if (mManualService.getCurrentManual() < manual) {
				mUmengService.onEvent("alert_tiredness");
				PowerInfoDialog infoDialog = (PowerInfoDialog) FrameDialog.create(getBaseUIFragment().getActivity(),
						PowerInfoDialog.class, 35);
				if (infoDialog != null) {
					infoDialog.setAlign(13);
					infoDialog.setLowPower(true);
					infoDialog.show(null);
				}
				return false;
			}
		}
		return true;
	}

	public void syncManual() {
		if (mManualService != null) {
			mManualService.syncManual();
		}
	}

	/**
	 * Screen height minus the visible frame's top: heightPixels 1920 and a top of 72 give 1848.
	 * Returns 0 when there is no fragment or activity, or the activity is finishing.
	 */
	public float getWindowHeight() {
		if ((getBaseUIFragment() != null) && (getBaseUIFragment().getActivity() != null)
				&& !getBaseUIFragment().getActivity().isFinishing()) {
			View decorView = getBaseUIFragment().getActivity().getWindow().getDecorView();
			Rect rect = new Rect();
			decorView.getWindowVisibleDisplayFrame(rect);
			DisplayMetrics displayMetrics = getBaseUIFragment().getResources().getDisplayMetrics();
			float height = displayMetrics.heightPixels - rect.top;
			return height;
		} else {
			return 0;
		}
	}

	/**
	 * A null bundle is replaced by a new one, and any existing "friend_action" value is
	 * overwritten.
	 */
	public void notifyFriendChange(String message, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("friend_action", message);
		getBaseUIFragment().notifyFriendsDataChange(bundle);
	}

	public void openUrl(Bundle bundle) {
		openUrl(bundle, null, null);
	}

	/**
	 * 打开web场景，showAsSubFragment 与 animType 不使用
	 */
	public void openUrl(Bundle bundle, BaseSubFragment showAsSubFragment,
			AnimType animType) {
		try {
			showScene("web",bundle);
		} catch (SceneNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The URL travels under "weburl" to the "web" scene.
	 */
	public void openUrl(String url) {
		Bundle bundle = new Bundle();
		bundle.putString( "weburl", url);
		openUrl(bundle);
	}

	public void showNoManualHint() {
		if (mNoManualDialog != null && mNoManualDialog.isShown()) {
			mNoManualDialog.dismiss();
		}
		// Button index 0 opens the VIP scene; every button then dismisses the dialog.
		mNoManualDialog = CommonDialogUtils.getMessageDialog(getBaseUIFragment().getActivity(),
				"警告!体力值不足", "去看看", "取消",
				"开通会员,补充体力值,每天还可以额外获得30点体力!",
				new CommonDialogUtils.OnDialogButtonClickListener() {
					@Override
					public void onItemClick(FrameDialog dialog, int which) {
						if (which == 0) {
							showVipFragment();
						}
						dialog.dismiss();
					}
				});
		mNoManualDialog.show(null);
	}

	public interface SceneCloseListener {

		void onClosed(BaseObject baseObj);
	}

	/**
	 * Opens the "vipCenter" scene with no arguments; a missing scene is only printed.
	 */
	public void showVipFragment() {
		try {
			showScene("vipCenter", null);
		} catch (SceneNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		// The preference defaults to true when unset. The first matching list wins: hide list
		// hides the player; grey list only pauses it and leaves visibility as it is; black list
		// hides it, calls isResumeFormBlack and pauses; anything else shows it. When the
		// preference is false, the player is hidden and paused.
		if (AppPreferences.getBoolean("float_visible_status", true)) {
			if (FloatingPlayerServiceImpl.HIDE_LIST.contains(getBaseUIFragment().getClass().getName())) {
				mFloatingPlayerService.setVisible(View.GONE);
			} else if (FloatingPlayerServiceImpl.GREY_LIST.contains(getBaseUIFragment().getClass().getName())) {
				mFloatingPlayerService.pause();
			} else if (FloatingPlayerServiceImpl.BLACK_LIST.contains(getBaseUIFragment().getClass().getName())) {
				mFloatingPlayerService.setVisible(View.GONE);
				mFloatingPlayerService.isResumeFormBlack();
				mFloatingPlayerService.pause();
			} else {
				mFloatingPlayerService.setVisible(View.VISIBLE);
			}
		} else {
			mFloatingPlayerService.setVisible(View.GONE);
			mFloatingPlayerService.pause();
		}
		;
		// Runs after the list checks, so this one fragment always resets the preference to true
		// and shows the player.
		if ("com.cyvorio.bukelistening.fragment.BukeListeningHomeFragment".equals(getBaseUIFragment().getClass()
				.getName())) {
			AppPreferences.setBoolean("float_visible_status", true);
			mFloatingPlayerService.setVisible(View.VISIBLE);
		}
	}

	@Override
	public void setVisibleToUser(boolean isVisibleToUser) {
		super.setVisibleToUser(isVisibleToUser);
		// Works like onCreateView, but the hide list gives INVISIBLE instead of GONE. The
		// listening home fragment here only resets the preference and does not show the player.
		// Becoming hidden does nothing.
		if (isVisibleToUser) {
			if (AppPreferences.getBoolean("float_visible_status", true)) {
				if (FloatingPlayerServiceImpl.HIDE_LIST.contains(getBaseUIFragment().getClass().getName())) {
					mFloatingPlayerService.setVisible(View.INVISIBLE);
				} else if (FloatingPlayerServiceImpl.GREY_LIST.contains(getBaseUIFragment().getClass().getName())) {
					mFloatingPlayerService.pause();
				} else if (FloatingPlayerServiceImpl.BLACK_LIST.contains(getBaseUIFragment().getClass().getName())) {
					mFloatingPlayerService.setVisible(View.GONE);
					mFloatingPlayerService.isResumeFormBlack();
					mFloatingPlayerService.pause();
				} else {
					mFloatingPlayerService.setVisible(View.VISIBLE);
				}
			} else {
				mFloatingPlayerService.setVisible(View.GONE);
				mFloatingPlayerService.pause();
			}
			;
			if ("com.cyvorio.bukelistening.fragment.BukeListeningHomeFragment".equals(getBaseUIFragment().getClass()
					.getName())) {
				AppPreferences.setBoolean("float_visible_status", true);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Needs the same action service as the constructor and sends the same message.
		ActionService actionService = (ActionService) getBaseUIFragment().getSystemService("action_event_srv");
		actionService.sendMsg(ACTION_FRAGMENT_CREATE, null);
	}
}
