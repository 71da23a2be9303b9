/*
 * Manages a floating mini player that sits in a NavigateActivity's sub-page container and mirrors
 * a shared PlayManager through a FloatingPlayerServiceObserver. registFloatingPlayerManager
 * creates the view and attaches progress, section-change and play-status listeners. Those
 * listeners cache progress and post cover, status and position notifications to the observer on
 * the UI thread. unRegistFloatingPlayerManager or releaseAll detaches the listeners and clears the
 * static view and fragment. The flag set by isResumeFormBlack makes setVisible, onPrepared and
 * playOrStop restore the saved section and position instead of resuming normally, until onPlaying
 * clears it.
 */
package com.cyvorio.rc.commons.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineFloatingPlayerCourseInfo;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.FloatingPlayerView;
import com.cyvorio.rc.commons.widgets.PlayManager;
import com.cyvorio.rc.commons.widgets.PlayStatusObserver;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;
import java.util.List;

public class FloatingPlayerServiceImpl implements FloatingPlayerService {

    /**
     * Public static lists of fully qualified class names, shared by every instance and filled only
     * by the constructor; nothing in this class reads them.
     */
    public static List<String> BLACK_LIST = new ArrayList<>();
    public static List<String> GREY_LIST = new ArrayList<>();
    public static List<String> HIDE_LIST = new ArrayList<>();


    /**
     * Each call appends to the shared static lists without clearing them, so constructing a second
     * instance repeats every entry.
     */
    public FloatingPlayerServiceImpl() {
        HIDE_LIST.add("com.cyvorio.rc.commons.payment.NewMemberBuyDialog");
        HIDE_LIST.add("com.cyvorio.bukelistening.fragment.PlayAudioFragment");
        HIDE_LIST.add("com.cyvorio.bukelistening.fragment.NewBookListeningPlayDetailFragment");
        HIDE_LIST.add("com.cyvorio.bukelistening.fragment.NewBookListeningCourseListFragment");
        HIDE_LIST.add("com.cyvorio.bukelistening.fragment.NewBookListeningListFragment");
        HIDE_LIST.add("com.cyvorio.bukelistening.fragment.NewBookListeningHomeFragment");
        HIDE_LIST.add("com.cyvorio.bukelistening.dialog.SectionListDialog");
        HIDE_LIST.add("com.cyvorio.bukelistening.dialog.ShareToUserDialog");
        HIDE_LIST.add("com.cyvorio.bukelistening.dialog.NewTrialDialog");

        GREY_LIST.add("com.cyvorio.rc.modules.reading.ReadingRoleInfoFragment");

        BLACK_LIST.add("com.cyvorio.rc.modules.playnative.MainPlayFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.play.MainPlayFragment");
        BLACK_LIST.add("com.cyvorio.enmodule.playnative.MainPlayFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.punch.PlayPunchHWFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.punch.PlayPunchHWLoadingFragment");
        BLACK_LIST.add("com.example.rapid.arena.freepractice.FreePracticeThroughFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.reading.ReadingBookFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.reading.BookDetailFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.playnative.homework.VideoPracticeCoverFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.daily.PlaySelfHWFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.daily.PlaySelfHWLoadingFragment");
        BLACK_LIST.add("com.cyvorio.enmodule.playnative.homework.PlaySelfEnHWLoadingFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.playnative.homework.HomeworkVideoPlayFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homeworkCheck.ShootFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.dictation.english.EnShootFragment");
        BLACK_LIST.add("com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment");
        BLACK_LIST.add("com.cyvorio.dotread.fragment.MyDotReadBookFragment");
        BLACK_LIST.add("com.cyvorio.dotread.fragment.AddBookFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.dictation.BookSelectedFragment");
        BLACK_LIST.add("com.cyvorio.dotread.fragment.DotReadFragment");
        BLACK_LIST.add("com.cyvorio.dotread.fragment.DotReadItemFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.dictation.DictationPreviewFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.dictation.DictationStartFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.dictation.DictationStartPhotoFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.dictation.DictationPlayFragment");
        BLACK_LIST.add("com.cyvorio.enmodule.playnative.homework.EnDictationPlayFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.daily.ChineseReciteSelectQuestionFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.daily.SelectArticlesFragment");
        BLACK_LIST.add("com.cyvorio.enmodule.playnative.homework.EnSelfRolePlayFragment");
        BLACK_LIST.add("com.cyvorio.enmodule.playnative.homework.role.HWTransitionFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.homework.HWTransitionFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.login.ParentFastLoginFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.login.ParentLoginFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.login.SplashFragment");
        /*学科练习黑名单页面*/
        BLACK_LIST.add("com.cyvorio.exercise.ExerciseSecondaryHomePageFragment");
        BLACK_LIST.add("com.cyvorio.exercise.ExerciseUnitListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.ExerciseBookListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.ExerciseMapFragment");
        BLACK_LIST.add("com.cyvorio.exercise.dialog.ExerciseKnowledgePointDialog");
        BLACK_LIST.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseLoadingFragment");
        BLACK_LIST.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseFragment");
        /*语文学科练习黑名单页面*/
        BLACK_LIST.add("com.cyvorio.exercise.chinese.ExerciseChineseSecondaryHomePageFragment");
        BLACK_LIST.add("com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.chinese.ExerciseChineseBookListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.chinese.ExerciseChineseMapFragment");
        BLACK_LIST.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseChineseLoadingFragment");
        BLACK_LIST.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseChineseFragment");

        /*英语学科练习黑名单页面*/
        BLACK_LIST.add("com.cyvorio.exercise.english.ExerciseEnglishSecondaryHomePageFragment");
        BLACK_LIST.add("com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.english.ExerciseEnglishBookListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.english.ExerciseEnglishMapFragment");
        BLACK_LIST.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseEnglishLoadingFragment");
        BLACK_LIST.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseEnglishFragment");

        BLACK_LIST.add("com.cyvorio.exercise.math.multiplesteps.ExerciseDetachableUnitListFragment");
        BLACK_LIST.add("com.cyvorio.exercise.math.vertical.ExerciseVerticalUnitListFragment");


        BLACK_LIST.add("com.cyvorio.lightcourse.LightCourseDetailFragment");
        BLACK_LIST.add("com.cyvorio.lightcourse.LightCoursePlayerFragment");
        BLACK_LIST.add("com.cyvorio.chmodule.playnative.MainChPlayFragment");
        BLACK_LIST.add("com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseLoadingFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.playnative.lightcourse.PlayLightCourseLivingFragment");
        BLACK_LIST.add("com.cyvorio.chmodule.playnative.punch.PlayPunchHWLoadingFragment");
        BLACK_LIST.add("com.cyvorio.chmodule.playnative.punch.PlayPunchHWFragment");
        BLACK_LIST.add("com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseFragment");
        BLACK_LIST.add("com.cyvorio.lightcourse.LightCourseListFragment");
        BLACK_LIST.add("com.cyvorio.lightcourse.living.LightLivingCourseListFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.playnative.guide.SudokuGuideFragment");
        BLACK_LIST.add("com.cyvorio.idiom.IdiomPlayFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.play.PlaySQuestionFragment");
        BLACK_LIST.add("com.cyvorio.unity.UnityFragment");
        BLACK_LIST.add("com.cyvorio.rc.modules.reading.ReadingMultiBookDetailFragment");
        BLACK_LIST.add("com.cyvorio.chmodule.dialog.NewChCommonDialog");
    }


    /**
     * Preference key that close() sets to false when the user dismisses the floating player.
     */
    public static final String FLOAT_VISIBLE_STATUS = "float_visible_status";

    /**
     * Static, so one view is shared by all instances; a non-null value makes
     * registFloatingPlayerManager ignore further registrations.
     */
    private static FloatingPlayerView mFloatLayout;

    /**
     * Fragment whose activity hosts the view; removeFloatView and jump2DetailFragment dereference
     * it, so it must stay set until after the view is removed.
     */
    private static BaseUIFragment mFragment;

    private PlayManager mPlayManager;

    private final FloatingPlayerServiceObserver mFloatingPlayerServiceObserver = new FloatingPlayerServiceObserver();

    private String mBookerListenCourseId;

    private Section mCurrentSection;

    /**
     * Tracks playback that the user started through playOrStop, pause and close, not the player's
     * own state; it gates progress caching below.
     */
    private boolean mIsPlaying = false;

    /**
     * Last progress and duration cached while mIsPlaying was true, later replayed when resuming
     * from black.
     */
    private long mProgress;

    private long mDuration;

    /**
     * Set by isResumeFormBlack and cleared by onPlaying; while true, showing the view and starting
     * playback restore the cached section and position.
     */
    private boolean mIsResumeFromBlack = false;

    private final ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(final long progress, final long duration) {
            // Caching only while the user's playback is active keeps the last real position once
            // paused, so a later restore does not pick up stray progress reports.
            if (mIsPlaying){
                mProgress = progress;
                mDuration = duration;
                }
            // The observer is notified on every report, whether or not the values were cached.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdatePosition(progress, duration);
                }
            });
        }

        @Override
        public void onDownloadProgressChange(int downloadSize, long totalSize) {

        }
    };

    /**
     * Every callback posts its observer calls through UiThreadHandler instead of calling the
     * observer directly; buffering and playing both start the cover animation and report playing.
     */
    private final PlayStatusObserver.OnPlayStatusListener mOnPlayStatusListener = new PlayStatusObserver.OnPlayStatusListener() {
        @Override
        public void onBuffering() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdatePlayCoverAnimation();
                    getServiceObserver().notifyUpdatePlayStatus(true);
                }
            });
        }

        @Override
        public void onPrepared() {
            // After a restart from black, seek back to the cached position and report it. For
            // example, cached 42000 of 180000 leads to seekTo(42000) and a 42000/180000 position
            // update.
            if (mIsResumeFromBlack && mPlayManager != null){
                mPlayManager.seekTo(mProgress);
                // Copied into finals so the posted runnable reports the values seen at prepare
                // time, even if the fields change before it runs.
                final long progress = mProgress;
                final long duration = mDuration;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getServiceObserver().notifyUpdatePosition(progress, duration);
                    }
                });
            }
        }

        @Override
        public void onPlaying() {
            // Clearing the flag here means a later pause and play uses resume() and setVisible
            // stops re-applying the cached section.
            mIsResumeFromBlack = false;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdatePlayCoverAnimation();
                    getServiceObserver().notifyUpdatePlayStatus(true);
                }
            });
        }

        @Override
        public void onPause() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdateStopCoverAnimation();
                    getServiceObserver().notifyUpdatePlayStatus(false);
                }
            });
        }

        @Override
        public void onError() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdateStopCoverAnimation();
                    getServiceObserver().notifyUpdatePlayStatus(false);
                }
            });
        }

        @Override
        public void onCompleted() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdateStopCoverAnimation();
                    getServiceObserver().notifyUpdatePlayStatus(false);
                }
            });
        }
    };

    /**
     * Routes the PlayManager's section-change events into onSectionChanged so the cover and status
     * refresh.
     */
    private final PlayManager.OnSectionChangeListener mOnSectionChangeListener = new PlayManager.OnSectionChangeListener() {
        @Override
        public void onSectionChange() {
            onSectionChanged();
        }
    };

    @Override
    public void releaseAll() {
        // The view is removed before mFragment is cleared because removeFloatView looks up the
        // container through mFragment.
        removeFloatView();
        removePlayerBusServiceListener();
        mPlayManager = null;
        mFloatLayout = null;
        mFragment = null;
    }

    @Override
    public void registFloatingPlayerManager(BaseUIFragment baseUIFragment) {
        // Registers only when no view exists yet and the host activity is a NavigateActivity; any
        // other call is ignored.
        if (mFloatLayout == null
                && baseUIFragment.getActivity() instanceof NavigateActivity) {
            mFragment = baseUIFragment;
            // mFragment must be assigned first because both createFloatView and initPlayManager
            // read its activity.
            createFloatView();
            initPlayManager();
        }
    }

    @Override
    public void unRegistFloatingPlayerManager() {
        removeFloatView();
        removePlayerBusServiceListener();
        mPlayManager = null;
        mFloatLayout = null;
        mFragment = null;
    }

    @Override
    public FloatingPlayerServiceObserver getServiceObserver() {
        return mFloatingPlayerServiceObserver;
    }

    private void createFloatView() {
        // The container with id main_subpage_container is cast to FrameLayout, so the host layout
        // must supply that id with that type.
        mFloatLayout =  new FloatingPlayerView(mFragment.getActivity());
        FrameLayout frameLayout = (FrameLayout) mFragment.getActivity().findViewById(R.id.main_subpage_container);
        frameLayout.addView(mFloatLayout);
    }


    /**
     * Hides the view and detaches it from the container but leaves mFloatLayout set; both callers
     * null it afterwards.
     */
    public void removeFloatView() {
        if (mFloatLayout != null) {
            ViewGroup frameLayout = (ViewGroup) mFragment.getActivity().findViewById(R.id.main_subpage_container);
            mFloatLayout.setVisibility(View.GONE);
            frameLayout.removeView(mFloatLayout);
        }
    }

    /**
     * Obtains the shared PlayManager and registers the three listeners that
     * removePlayerBusServiceListener later removes by the same instances. It then pushes the
     * current cover and play state so the new view matches playback already in progress.
     */
    private void initPlayManager() {
        mPlayManager = PlayManager.getPlayManager(mFragment.getActivity());
        mPlayManager.addOnPlayProgressChanggeListener(mProgressChangeListener);
        mPlayManager.addOnSectionChangeListener(mOnSectionChangeListener);
        mPlayManager.getPlayStatusOberver().addPlayStatusListener(mOnPlayStatusListener);
        final Section section = mPlayManager.getCurrentSection();
        if (section != null) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The section's own cover is preferred; the course cover is the fallback when
                    // coverUrl is null or empty.
                    if (!TextUtils.isEmpty(section.coverUrl)) {
                        getServiceObserver().notifyUpdateCoverImg(section.coverUrl);
                    } else {
                        getServiceObserver().notifyUpdateCoverImg(section.courseCoverImage);
                    }
                }
            });
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                getServiceObserver().notifyUpdatePlayStatus(mPlayManager.isPlaying());
            }
        });
    }

    /**
     * Removes exactly the listener instances added in initPlayManager; with no PlayManager there
     * is nothing to detach.
     */
    private void removePlayerBusServiceListener() {
        if (mPlayManager != null) {
            mPlayManager.removeOnPlayProgressChangeListener(mProgressChangeListener);
            mPlayManager.removeOnSectionChangeListener(mOnSectionChangeListener);
            mPlayManager.getPlayStatusOberver().removePlayStatusListener(mOnPlayStatusListener);
        }
    }

    /**
     * Called both from the section-change listener and from the network thread in
     * getSectionListSync; it refreshes mCurrentSection and posts the cover and play-status
     * updates.
     */
    @Override
    public void onSectionChanged() {
        if (mPlayManager != null) {
            mCurrentSection = mPlayManager.getCurrentSection();
            if (mCurrentSection != null) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the runnable runs, not when it was posted, so a
                        // section changed in between shows its own cover.
                        if (!TextUtils.isEmpty(mCurrentSection.coverUrl)) {
                            getServiceObserver().notifyUpdateCoverImg(mCurrentSection.coverUrl);
                        } else {
                            getServiceObserver().notifyUpdateCoverImg(mCurrentSection.courseCoverImage);
                        }
                    }
                });
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because unregistering can null mPlayManager between posting
                    // and running.
                    if (mPlayManager != null) {
                        getServiceObserver().notifyUpdatePlayStatus(mPlayManager.isPlaying());
                    }
                }
            });


        }
    }

    @Override
    public void setVisible(final int visible) {
        if (mFloatLayout == null) {
            return;
        }

        // When the view reappears after a return from black, the cached section is given back to
        // the player and the cached position is shown before playback restarts.
        if (visible == View.VISIBLE && mIsResumeFromBlack){
            if (mCurrentSection != null){
                mPlayManager.setCurrentSection(mCurrentSection);
            }
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getServiceObserver().notifyUpdatePosition(mProgress, mDuration);
                }
            });
        }

        // Visibility is applied 500 ms later; the null check covers the view being released during
        // that delay.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFloatLayout != null) {
                    mFloatLayout.setVisibility(visible);
                }
            }
        }, 500L);
    }

    @Override
    public void getSectionList(String bookerListenCourseId) {
        mBookerListenCourseId = bookerListenCourseId;
        getSectionListSync();
    }

    /**
     * Despite its name, this posts the request to the network IO handler and returns at once; the
     * result is applied on that handler's thread.
     */
    public void getSectionListSync() {
        final IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.post(new Runnable() {
            @Override
            public void run() {
                String requestUrl = CommonOnlineServices.getCourseDetailUrl(mBookerListenCourseId);
                final OnlineFloatingPlayerCourseInfo courseInfo = (OnlineFloatingPlayerCourseInfo) new DataAcquirer<OnlineFloatingPlayerCourseInfo>().acquire(requestUrl, new OnlineFloatingPlayerCourseInfo(), 0L);
                if (courseInfo.isAvailable()) {
                    // Only a non-empty section list is applied. The first section becomes current,
                    // and onSectionChanged returns early if no PlayManager is registered.
                    if (courseInfo.courseInfo.sectionList.size() > 0) {
                        if (mPlayManager != null) {
                            mPlayManager.setSectionList(courseInfo.courseInfo.sectionList);
                            mCurrentSection = courseInfo.courseInfo.sectionList.get(0);
                            mPlayManager.setCurrentSection(mCurrentSection);
                        }
                        onSectionChanged();
                    }
                }
            }
        });

    }

    @Override
    public void playOrStop() {
        BoxLogUtils.onEvent("sy_bfan_pv", null, false);

        if (mPlayManager != null && mPlayManager.getCurrentSection() != null) {
            if (mPlayManager.isPlaying()) {
                mIsPlaying = false;
                mPlayManager.pause();
            } else {
                mIsPlaying = true;
                // status 5: playback is paused
                if (mPlayManager.getStatus() == 5) {
                    // After a return from black the section is restarted with play(), so
                    // onPrepared can seek to the cached position, instead of resume() continuing
                    // the old stream.
                    if (mIsResumeFromBlack) {
                        mPlayManager.play();
                    } else {
                        mPlayManager.resume();
                    }
                } else {
                    // In any status other than paused, playback is started from scratch.
                    mPlayManager.play();
                }
            }
        }
    }

    /**
     * Unlike setVisible, this hides the view at once, saves the hidden state in preferences and
     * pauses playback; without a view it does nothing.
     */
    @Override
    public void close() {
        if (mFloatLayout != null) {
            mIsPlaying = false;

            AppPreferences.setBoolean(FLOAT_VISIBLE_STATUS, false);
            mFloatLayout.setVisibility(View.GONE);
            pause();
        }
    }

    /**
     * Pauses only when something is actually playing, so an already paused or idle player and the
     * mIsPlaying flag are left unchanged.
     */
    @Override
    public void pause() {
        if (mPlayManager == null || mPlayManager.getCurrentSection() == null) {
            return;
        }
        if (mPlayManager.isPlaying()) {
            mIsPlaying = false;
            mPlayManager.pause();
        }
    }

    @Override
    public void isResumeFormBlack() {
        // Only sets the flag; its effects take place in setVisible, onPrepared and playOrStop.
        mIsResumeFromBlack = true;
    }

    @Override
    public void jump2DetailFragment() {
        if (mPlayManager == null || mPlayManager.getCurrentSection() == null) {
            return;
        }
        BaseUIFragment playAudioFragment = new BaseUIFragment();
        try {
            // Loaded by name through this class's loader so that this class needs no compile-time
            // reference to the listening module. If loading fails, the plain BaseUIFragment
            // created above is kept.
            Class fra = Class.forName("com.cyvorio.bukelistening.fragment.PlayAudioFragment", true, this.getClass().getClassLoader());
            playAudioFragment = BaseUIFragment.newFragment(mFragment.getContext(), fra);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (playAudioFragment == null || !playAudioFragment.isAdded()) {
            Bundle args = new Bundle();
            // The detail page receives only the current section's id; ModuleManager shows it under
            // the module and page names given in the next call.
            args.putString("bundle_args_section_id", mPlayManager.getCurrentSection().sectionId);
            ModuleManager moduleManager = (ModuleManager) mFragment.getSystemService("com.cyvorio.module_manager");
            moduleManager.showModule(mFragment, "bukelistening", "playAudioFragment", args);
        } else {
            ((NavigateActivity) mFragment.getActivity()).removeSubFragment(playAudioFragment);
        }
    }
}
