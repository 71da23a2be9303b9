/*
 * Builds a modal dialog from the fs_dialog_common layout, with an optional top picture, a title, a
 * custom content view and up to two action buttons. onCreateView inflates the layout and initView
 * caches its child views into fields, so a bindView overload must run only after the view is
 * created, or those fields are still null. bindView sets which parts show and sends button clicks
 * to one OnDialogListener as index 0 (confirm) or 1 (cancel). setCancelable controls both the back
 * key and outside-touch dismissal, and dismiss does nothing unless the dialog is shown.
 */
package com.cyvorio.fs.xutils;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvorio.fs.R;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class FSCommonDialog extends FSFrameDialog {

    private ViewGroup container;
    private TextView titleTxt;
    private TextView confirmBtn;
    private TextView cancelBtn;
    private View.OnClickListener onClickListener;
    private View titlePanel;
    private View devider;
    /**
     * Gets each button bindView makes visible, confirm first and then cancel; each bindView call
     * appends again.
     */
    private List<View> visableView;
    private View optContainer;
    private ScrollView mScrollView;

    /**
     * 顶图
     */
    private ImageView mIvDialogTopPic;

    private View mViewBelowContent;

    private RelativeLayout mRlTopPicRoot;

    @Override
    public View onCreateView(Bundle savedInstanceState) {

        // Inflated with no parent, so the root element's layout params are not applied here.
        View contentView = View.inflate(getActivityIn(), R.layout.fs_dialog_common, null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View baseView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(baseView, savedInstanceState);
    }

    private void initView(View contentView) {

        mScrollView = contentView.findViewById(R.id.scrollView);

        mIvDialogTopPic = contentView.findViewById(R.id.dialog_common_top_pic);

        container = (ViewGroup) contentView.findViewById(R.id.dialog_common_container);
        container.setVisibility(View.VISIBLE);

        titlePanel = contentView.findViewById(R.id.dialog_common_title_container);
        titleTxt = (TextView) contentView.findViewById(R.id.dialog_common_title);

        // Outside-touch dismissal starts on, matching mTouchOutsideCancelable's default of true.
        setCanceledOnTouchOutside(true);
        devider = contentView.findViewById(R.id.dialog_common_devider);

        // The root view can be absent here, and then no touch listener is set, so outside touches
        // do not dismiss through this path.
        if (getRootView() != null) {
            // While the dialog is cancelable on outside touch, any touch that reaches the root
            // view dismisses it. Returning false leaves the event unconsumed so it can still propagate.
            getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (mTouchOutsideCancelable) {
                            FSCommonDialog.this.dismiss();
                        }
                    } catch (Throwable e) {
                        // A failure while dismissing is printed and swallowed, so the touch still
                        // passes on.
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        visableView = new ArrayList<View>();

        confirmBtn = (TextView) contentView.findViewById(R.id.dialog_common_confirm);
        cancelBtn = (TextView) contentView.findViewById(R.id.dialog_common_cancel);
        optContainer = contentView.findViewById(R.id.dialog_common_opt_container);

        mViewBelowContent = contentView.findViewById(R.id.view_below_content);

        mRlTopPicRoot = contentView.findViewById(R.id.rl_dialog_top_container);
    }

    /**
     * Each call adds the view to the container again and replaces the click listener. For example,
     * confirmTxt "OK" with an empty cancelTxt shows only confirm, hides the divider and keeps the
     * button row; passing both empty hides the whole row.
     */
    public void bindView(View view, String title, String confirmTxt, String cancelTxt, final FSDialogUtils.OnDialogListener listener) {
        if (view != null) {

            container.addView(view);

            mViewBelowContent.setVisibility(View.GONE);

            if (mIvDialogTopPic.getVisibility() == View.GONE) {
                //有自定义内容且未设置顶图时，隐藏顶图区域
                mRlTopPicRoot.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(title)) {
            titlePanel.setVisibility(View.GONE);
        } else {
            // The title goes through Html.fromHtml, so it may carry HTML markup, and any literal
            // angle brackets must be escaped.
            titleTxt.setText(Html.fromHtml(title));
            titleTxt.setGravity(Gravity.CENTER);
        }

        // Clicks are ignored when the listener is null; other view ids fall through without a
        // callback. Exceptions the listener throws are printed and swallowed.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && view != null)
                    try {
                        if (view.getId() == R.id.dialog_common_confirm) {
                            listener.onItemClick(FSCommonDialog.this, 0);
                        } else if (view.getId() == R.id.dialog_common_cancel) {
                            listener.onItemClick(FSCommonDialog.this, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
            }
        };

        if (!TextUtils.isEmpty(confirmTxt)) {
            confirmBtn.setText(confirmTxt);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(onClickListener);
            visableView.add(confirmBtn);
        } else {
            confirmBtn.setVisibility(View.GONE);
            // The divider sits between the two buttons, so it is hidden as soon as either one is
            // missing.
            devider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelTxt)) {
            cancelBtn.setText(cancelTxt);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(onClickListener);
            visableView.add(cancelBtn);
        } else {
            cancelBtn.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(confirmTxt) && TextUtils.isEmpty(cancelTxt)) {
            optContainer.setVisibility(View.GONE);
        }
    }

    public void bindView(View view, String title, String confirmTxt, String cancelTxt, int topPicId, final FSDialogUtils.OnDialogListener listener) {
        // A topPicId of 0 means no picture. The picture is made visible before delegating so that
        // the check in the five-argument bindView sees it as visible and keeps the picture area.
        if (topPicId != 0 ) {
            mRlTopPicRoot.setVisibility(View.VISIBLE);
            mIvDialogTopPic.setVisibility(View.VISIBLE);
            mIvDialogTopPic.setImageResource(topPicId);
        }

        bindView(view, title, confirmTxt, cancelTxt, listener);
    }


    public void bindViewToBottom(View view, String title, String confirmTxt, String cancelTxt, final FSDialogUtils.OnDialogListener listener) {
        bindView(view, title, confirmTxt, cancelTxt, listener);

        if (mScrollView != null) {
            // The cast assumes the scroll view's parent is a RelativeLayout. Pinning it to the
            // parent bottom at full width makes the content sit along the bottom edge.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mScrollView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Defaults to false, so the back key is consumed until setCancelable(true) is called, even
     * though outside touch starts enabled.
     */
    private boolean mCancelable;

    private boolean mTouchOutsideCancelable = true;

    public void setCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        this.mTouchOutsideCancelable = cancelable;
        this.mCancelable = cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog stays open; other keys go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mCancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    @Override
    public void dismiss() {
        // Only hides when shown, so repeated calls, such as from several touch events, have no
        // effect after the first.
        if (isShown()) {
            super.dismiss();
        }
    }
}
