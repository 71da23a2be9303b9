/*
 * Shows a level-upgrade page in which the old level badge shrinks and slides left while the new
 * badge grows in from the right. After that, falling pieces start and a tap anywhere closes the
 * page. setLevelUpgradeInfo must be called before the view is created, because onViewCreatedImpl
 * reads mUpgradeInfo once to pick the badge images, fill the prize text and start the animations.
 * The enter button closes the page at any time, and finish then notifies OnFinishListener.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class LevelUpgradeFragment extends BaseUIFragment implements View.OnClickListener {

    private ImageView mOldLevelImg;
    private ImageView mNewLevelImg;
    // 等级变化，需要展示的奖励信息
    private LevelUpgradeInfo mUpgradeInfo;
    private TextView mPrizeInfo;

    private View mRootView, mLevelImgBackground;

    private OnFinishListener mOnFinishListener;

    private SnowFall mSnowFall;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.dialog_layout_level_upgrade, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        mRootView = view.findViewById(R.id.root_view);
        // Root taps are ignored until the new-badge animation ends and makes the root clickable.
        mRootView.setClickable(false);
        mOldLevelImg = (ImageView) view.findViewById(R.id.old_level_img);
        mNewLevelImg = (ImageView) view.findViewById(R.id.new_level_img);
        mLevelImgBackground = view.findViewById(R.id.level_img_bg);
        mPrizeInfo = (TextView) view.findViewById(R.id.level_prize_text);
        mSnowFall = (SnowFall) view.findViewById(R.id.spill_flower_view);
        mSnowFall.setSnowRes(new int[]{R.drawable.piece_1, R.drawable.piece_2, R.drawable.piece_3, R.drawable.piece_4, R.drawable.piece_5, R.drawable.piece_6,
                R.drawable.piece_7, R.drawable.piece_8});
        view.findViewById(R.id.enter_btn).setOnClickListener(this);

        // Without upgrade info, no images or prize text are set and no animation starts. The root
        // then never becomes clickable, and only the enter button closes the page.
        if (mUpgradeInfo != null) {
            if (mUpgradeInfo.newIntegralLevel > 0) {
                if (mNewLevelImg != null) {
                    // Badge images are looked up from the level number as a string:
                    // newIntegralLevel 3 gives "3" for the new badge and "2" for the old one.
                    mNewLevelImg.setImageResource(Utils.getBigLevelResId(mUpgradeInfo.newIntegralLevel + ""));
                }
                if (mOldLevelImg != null) {
                    mOldLevelImg.setImageResource(Utils.getBigLevelResId((mUpgradeInfo.newIntegralLevel - 1) + ""));
                }
            }
            if(mUpgradeInfo.prizeName!=null){
                // Built only when prizeName is non-null; otherwise the prize text view keeps the
                // layout's text.
                mPrizeInfo.setText("奖励" + mUpgradeInfo.prizeName + "*" + mUpgradeInfo.prizeNum+" 前往我的奖励查看");
            }
            oldLevelAnimation();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the falling pieces when the view goes away.
        mSnowFall.stop();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public void setLevelUpgradeInfo(LevelUpgradeInfo info) {
        mUpgradeInfo = info;
    }

    private void oldLevelAnimation() {
        // The old badge moves from 0 to -120 dp on X while scaling from 1 to 0.3 over 800 ms.
        PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationX", 0, -UIUtils.dip2px(120));
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.3f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.3f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mOldLevelImg, scaleHolderX, scaleHolderY, translateHolder);
        objectAnimator.setDuration(800);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mOldLevelImg.setVisibility(View.VISIBLE);
                // Starting the new badge here makes both 800 ms animations run at the same time
                // instead of one after the other.
                newLeveAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The old badge is hidden at the end, leaving only the new badge.
                mOldLevelImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void newLeveAnimation() {
        // Mirror of the old badge: it moves from +120 dp to 0 and scales from 0.3 to 1, ending at
        // its layout position and full size.
        PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translationX", UIUtils.dip2px(120), 0);
        PropertyValuesHolder scaleHolderX = PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f);
        PropertyValuesHolder scaleHolderY = PropertyValuesHolder.ofFloat("scaleY", 0.3f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mNewLevelImg, scaleHolderX, scaleHolderY, translateHolder);
        objectAnimator.setDuration(800);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mNewLevelImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the new badge lands do the background, the falling pieces and
                // tap-to-close on the root appear.
                mLevelImgBackground.setVisibility(View.VISIBLE);
                mSnowFall.snow(2);
                mRootView.setClickable(true);
                mRootView.setOnClickListener(LevelUpgradeFragment.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    @Override
    public void finish() {
        // The listener runs after the base finish, whether the page was closed by the enter button
        // or by a root tap.
        super.finish();
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setPrize() {
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
