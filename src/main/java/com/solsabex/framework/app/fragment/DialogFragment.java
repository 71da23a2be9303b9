/*
 * Shows a dialog as a fragment added over the activity's content view: a white panel made of a
 * title, a message or custom view and buttons, placed by align and margin over a dimmed root. show
 * adds it once, and dismiss plays the out animation and then calls finish. cancel, triggered by a
 * tap outside or the back key, tells the listener first. The constructor turns off the parent's
 * slide animation, swiping and title bar, so only the animators here move the panel, and mIsShown
 * and mDismissing keep show and dismiss from running twice.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solsabex.framework.utils.UIUtils;

/**
 * 页面内对话框: 盖在Activity内容之上, 内容面板按align放在顶部/居中/底部,
 * 点击面板外或返回键取消(可关闭), 显示和关闭带动画
 */
public class DialogFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    /**
     * Chooses the panel animation: drop from above, rise from below, or the default scale and
     * fade.
     */
    public enum AnimStyle {
        STYLE_DROP,
        STYLE_BOTTOM,
        STYLE_SCALE
    }

    private static final long ANIM_DURATION = 250;

    protected ViewGroup mContentPanel;
    private View mContentView;
    private String mTitle;
    private String mMessage;
    private String mPositive;
    private String mNegative;
    private AnimStyle mAnimStyle = AnimStyle.STYLE_SCALE;
    private int mAlign = RelativeLayout.CENTER_IN_PARENT;
    private int mMargin;
    private boolean mCanceledOnTouchOutside;
    /**
     * Back press cancels by default; a tap outside cancels only when enabled, which create does.
     */
    private boolean mEnableCancelOnBackPressed = true;
    /**
     * True from show until finish; mDismissing stays true from dismiss until the next show.
     */
    private boolean mIsShown;
    private boolean mDismissing;
    private OnBackPressedCallback mBackCallback;
    private OnCancelListener mOnCancelListener;

    public DialogFragment() {
        // The dialog animates itself with animators, so the parent's slide, swipe and title bar
        // are switched off.
        setAnimationType(AnimType.ANIM_NONE);
        setSlideable(false);
        setTitleStyle(1);
    }

    /**
     * 创建带标题、消息和按钮的对话框, 按钮点击后关闭
     */
    public static DialogFragment create(Activity activity, Class<?> clz, String title, String message,
                                        String positive, String negative) {
        // Sets the activity now so the dialog can reach services and be shown before it is
        // attached.
        DialogFragment dialog = newFragment(activity, clz);
        dialog.setActivity(activity);
        dialog.setTitle(title);
        dialog.mMessage = message;
        dialog.mPositive = positive;
        dialog.mNegative = negative;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(View contentView) {
        mContentView = contentView;
    }

    public void setAnimStyle(AnimStyle animStyle) {
        mAnimStyle = animStyle;
    }

    /**
     * @param align RelativeLayout规则: ALIGN_PARENT_TOP, ALIGN_PARENT_BOTTOM 或 CENTER_IN_PARENT
     */
    public void setAlign(int align) {
        mAlign = align;
    }

    /**
     * 面板与对齐边的距离(px)
     */
    public void setMargin(int margin) {
        mMargin = margin;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }

    public void setEnableCancelOnBackPressed(boolean enable) {
        mEnableCancelOnBackPressed = enable;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    public Activity getActivityIn() {
        // Falls back to mActivity while the fragment is not attached.
        return getActivity() != null ? getActivity() : mActivity;
    }

    /**
     * 显示前也可取服务: 经由getActivityIn()
     */
    @Override
    public Object getSystemService(String name) {
        // Overridden so service lookup works before attachment; returns null when no activity is
        // known.
        Activity activity = getActivityIn();
        return activity == null ? null : activity.getSystemService(name);
    }

    public boolean isShown() {
        return mIsShown;
    }

    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

    /**
     * 显示在父页面所在的Activity上, 无父页面时显示在getActivityIn()上
     */
    public void show(BaseUIFragment parent) {
        // The parent's activity takes precedence over the stored one.
        Activity activity = parent != null ? parent.getActivity() : getActivityIn();
        // Ignored when the dialog is already shown, or when the activity is not a FragmentActivity
        // or is finishing.
        if (mIsShown || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        setParent(activity, parent);
        mIsShown = true;
        // Reset so a dialog shown again can be dismissed again; it is then added to
        // android.R.id.content to cover the activity's content, allowing state loss so show works
        // even after the state was saved.
        mDismissing = false;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, this).commitAllowingStateLoss();
    }

    /**
     * 播放退出动画后关闭
     */
    public void dismiss() {
        if (!mIsShown || mDismissing) {
            return;
        }
        mDismissing = true;
        // Without a view there is nothing to animate, so the dialog closes at once.
        Animator animator = getView() == null ? null : getOutAnimator();
        if (animator == null) {
            finish();
            return;
        }
        // Closes only after the out animation ends, so the panel is seen leaving.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }

    /**
     * 点击外部或返回键取消: 通知取消监听后关闭
     */
    private void cancel() {
        // The listener runs before dismiss, whether the cancel came from a tap outside or the back
        // key.
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(this);
        }
        dismiss();
    }

    @Override
    public void finish() {
        // Clears the shown state and drops the back callback, so the back key reaches the activity
        // again.
        mIsShown = false;
        if (mBackCallback != null) {
            mBackCallback.remove();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back goes first to onKeyDown; if a subclass returns true, the dialog stays. The callback
        // is tied to this fragment's lifecycle, so it acts only while the fragment is started.
        mBackCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                        && mEnableCancelOnBackPressed) {
                    cancel();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, mBackCallback);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        initAllViews();
        return mContentPanel;
    }

    protected void initAllViews() {
        LinearLayout panel = new LinearLayout(getActivityIn());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes taps, so they do not reach the root's outside-tap listener.
        panel.setClickable(true);
        mContentPanel = panel;
        initTitleBar();
        // Called between the title and the buttons, so the order is title, content, buttons.
        initContent(mContentView);
        initCtrlPanel();
    }

    protected void initTitleBar() {
        if (!TextUtils.isEmpty(mTitle)) {
            mContentPanel.addView(newText(mTitle, 18));
        }
    }

    public void initContent(View contentView) {
        // A custom content view takes priority over the message text.
        if (contentView == null && !TextUtils.isEmpty(mMessage)) {
            contentView = newText(mMessage, 15);
        }
        if (contentView != null) {
            // Removed from any previous parent first, since a view can have only one parent; this
            // lets the same view be reused when the view is recreated.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            mContentPanel.addView(contentView);
        }
    }

    public void initCtrlPanel() {
        LinearLayout ctrlPanel = new LinearLayout(getActivityIn());
        // The negative button comes first, so it sits on the left; each non-empty button gets an
        // equal share of the width through weight 1, and a click only dismisses, without calling
        // the cancel listener.
        for (String text : new String[]{mNegative, mPositive}) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView button = newText(text, 16);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ctrlPanel.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // With no button text the button row is left out.
        if (ctrlPanel.getChildCount() > 0) {
            mContentPanel.addView(ctrlPanel);
        }
    }

    private TextView newText(String text, int sizeSp) {
        TextView textView = new TextView(getActivityIn());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setGravity(Gravity.CENTER);
        int padding = UIUtils.dip2px(12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        int horizontal = UIUtils.dip2px(getWinsHorizontalMarginDp());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // mMargin applies only to the aligned edge: top for ALIGN_PARENT_TOP, bottom for
        // ALIGN_PARENT_BOTTOM, and none when centred.
        params.addRule(mAlign);
        params.setMargins(horizontal, mAlign == RelativeLayout.ALIGN_PARENT_TOP ? mMargin : 0, horizontal,
                mAlign == RelativeLayout.ALIGN_PARENT_BOTTOM ? mMargin : 0);
        mContentPanel.setLayoutParams(params);
        // Dims everything behind the panel with translucent black.
        getRootView().setBackgroundColor(0x66000000);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        // Plays the entry animation as the view appears, starting from the hidden position.
        Animator animator = getInAnimator();
        if (animator != null) {
            animator.start();
        }
    }

    public Animator getInAnimator() {
        return newAnimator(true);
    }

    public Animator getOutAnimator() {
        return newAnimator(false);
    }

    /**
     * 进场从隐藏位置到原位, 退场相反
     */
    private Animator newAnimator(boolean in) {
        if (mContentPanel == null) {
            return null;
        }
        AnimatorSet set = new AnimatorSet();
        // Uses the full screen height, so a drop or rise starts fully off-screen; on a 1920 px
        // screen the drop moves translationY from -1920 to 0.
        float height = getResources().getDisplayMetrics().heightPixels;
        // from and to are 1 for hidden and 0 for shown; the out animator just swaps them.
        float from = in ? 1 : 0;
        float to = in ? 0 : 1;
        switch (mAnimStyle) {
            case STYLE_DROP:
                set.play(ObjectAnimator.ofFloat(mContentPanel, "translationY", -height * from, -height * to));
                break;
            case STYLE_BOTTOM:
                set.play(ObjectAnimator.ofFloat(mContentPanel, "translationY", height * from, height * to));
                break;
            default:
                // When entering, scale goes from 0.8 to 1 and alpha from 0 to 1, and the reverse
                // when leaving.
                set.playTogether(ObjectAnimator.ofFloat(mContentPanel, "scaleX", 1 - 0.2f * from, 1 - 0.2f * to),
                        ObjectAnimator.ofFloat(mContentPanel, "scaleY", 1 - 0.2f * from, 1 - 0.2f * to),
                        ObjectAnimator.ofFloat(mContentPanel, "alpha", 1 - from, 1 - to));
                break;
        }
        set.setDuration(ANIM_DURATION);
        return set;
    }

    public interface OnCancelListener {
        void onCancel(DialogFragment<?> fragment);
    }
}
