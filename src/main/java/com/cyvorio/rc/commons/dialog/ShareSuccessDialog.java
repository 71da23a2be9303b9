/*
 * A configurable success dialog. Callers store an optional icon, a title with color, size and
 * bold, a subtitle, a description, two buttons with listeners, extra subtitle views and a
 * close-button flag through setters, and onViewCreatedImpl turns that stored state into the view.
 * The setters only write fields, so they must run before the view is created to take effect;
 * initSubTitleLayoutIfNeed is the only step that can usefully be called again later. Every view
 * starts hidden and is shown only when its value is present. Back-key presses and taps on the root
 * view both go to the same OnKeyBackListener.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ShareSuccessDialog extends FrameDialog {

    /**
     * Callback shared by the back key in onKeyDown and by taps on the dialog's root view.
     */
    public interface OnKeyBackListener {
        public void onKeyBack();
    }

    @AttachViewStrId("iv_icon")
    private ImageView iv_icon;
    @AttachViewStrId("tv_title")
    private TextView tv_title;
    @AttachViewStrId("tv_subTitle")
    private TextView tv_subTitle;
    @AttachViewStrId("tv_desc")
    private TextView tv_desc;
    @AttachViewStrId("btn_cancel")
    private Button btn_negative;
    @AttachViewStrId("btn_ok")
    private Button btn_postive;
    @AttachViewStrId("btn_close")
    private Button btn_close;


    private int icon;
    private CharSequence mTitle;
    /**
     * -1 means no color was set, so the layout's title color stays; mTitleTextSize uses the same
     * sentinel.
     */
    private int mTitleColor = -1;
    private int mTitleTextSize = -1;
    private boolean mTitleIsBold = false;
    private CharSequence mSubTitle;
    private CharSequence mDesc;
    private String mNegativeBtnText;
    private String mPostiveBtnText;
    /**
     * Zero or less keeps the layout's own positive-button background.
     */
    private int mPostiveBtnDrawableId;

    /**
     * Only takes effect when no negative button text is set.
     */
    private boolean isBtnCloseVisible = true;

    protected View.OnClickListener mNegativeListener;
    protected View.OnClickListener mPostiveListener;

    private LinearLayout mSubtitleLayout;
    /**
     * Views from setSubTitleLayoutView, added into mSubtitleLayout when the view is built.
     */
    private View[] mSubTitleViews;
    private OnKeyBackListener mOnKeyBackListener;

    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_grade_share_success, null);
    }

    /**
     * Looks up the views again by id and hides all of them, then shows each part whose stored
     * value is present, so an unset field leaves its view GONE.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        iv_icon = (ImageView) getView().findViewById(R.id.iv_icon);
        tv_title = (TextView) getView().findViewById(R.id.tv_title);
        tv_subTitle = (TextView) getView().findViewById(R.id.tv_subTitle);
        tv_desc = (TextView) getView().findViewById(R.id.tv_desc);
        btn_negative = (Button) getView().findViewById(R.id.btn_cancel);
        btn_postive = (Button) getView().findViewById(R.id.btn_ok);
        btn_close = (Button) getView().findViewById(R.id.btn_close);
        mSubtitleLayout = (LinearLayout) getView().findViewById(R.id.tv_subtitle_layout);

        iv_icon.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        tv_subTitle.setVisibility(View.GONE);
        tv_desc.setVisibility(View.GONE);
        btn_close.setVisibility(View.GONE);
        btn_negative.setVisibility(View.GONE);
        btn_postive.setVisibility(View.GONE);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // Root-view taps only notify the back listener; this handler does not dismiss the dialog
        // itself.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnKeyBackListener != null) {
                    mOnKeyBackListener.onKeyBack();
                }
            }
        });
        // With an icon resource id above zero the title's top margin becomes 60dp, otherwise 15dp.
        if (icon > 0) {
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(icon);
            ((RelativeLayout.LayoutParams) tv_title
                    .getLayoutParams()).setMargins(0, UIUtils.dip2px(60), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) tv_title
                    .getLayoutParams()).setMargins(0, UIUtils.dip2px(15), 0, 0);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
            tv_title.setVisibility(View.VISIBLE);
            if (mTitleColor != -1) {
                tv_title.setTextColor(mTitleColor);
            }
            if (mTitleTextSize != -1) {
                // TextView.setTextSize reads this number as scaled pixels (sp).
                tv_title.setTextSize(mTitleTextSize);
            }
            if (mTitleIsBold) {
                // Fake bold thickens the strokes of the current typeface instead of switching
                // typeface.
                tv_title.getPaint().setFakeBoldText(true);
            }
        }
        if (!TextUtils.isEmpty(mSubTitle)) {
            tv_subTitle.setText(mSubTitle);
            tv_subTitle.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mDesc)) {
            tv_desc.setText(mDesc);
            tv_desc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mNegativeBtnText)) {
            btn_negative.setText(mNegativeBtnText);
            btn_negative.setVisibility(View.VISIBLE);
            // A null mNegativeListener leaves the button with no click handler.
            btn_negative.setOnClickListener(mNegativeListener);
        }
        if (!TextUtils.isEmpty(mPostiveBtnText)) {
            btn_postive.setText(mPostiveBtnText);
            btn_postive.setVisibility(View.VISIBLE);
            if (mPostiveBtnDrawableId > 0) {
                btn_postive.setBackgroundResource(mPostiveBtnDrawableId);
            }
            btn_postive.setOnClickListener(mPostiveListener);
        }
        // The close button stands in for the negative button: it shows only when there is no
        // negative text and setBtnCloseVisible has not turned it off. For example, a dialog with
        // only a positive button shows the positive button plus close.
        if (TextUtils.isEmpty(mNegativeBtnText) && isBtnCloseVisible) {
            btn_close.setVisibility(View.VISIBLE);
        } else {
            btn_close.setVisibility(View.GONE);
        }

        initSubTitleLayoutIfNeed();
    }


    public void setIcon(int iconResId) {
        this.icon = iconResId;
    }

    /**
     * A non-null String always passes the instanceof check and goes to the CharSequence overload.
     * A null fails the check and is stored as null in the else branch, which gives the same
     * result.
     */
    @Override
    public void setTitle(String title) {
        if (title instanceof CharSequence) {
            setTitle((CharSequence) title);
        } else {
            mTitle = title;
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
    }


    public void setDesc(CharSequence desc) {
        mDesc = desc;
    }

    public void setPositiveButton(String posiBtnName, View.OnClickListener listener) {
        mPostiveBtnText = posiBtnName;
        mPostiveListener = listener;
    }

    /**
     * Like the two-argument form, but also records drawableResId, which is applied as the
     * background when it is above zero. The two-argument form keeps any drawable id stored
     * earlier.
     */
    public void setPositiveButton(String posiBtnName, int drawableResId, View.OnClickListener listener) {
        mPostiveBtnText = posiBtnName;
        mPostiveBtnDrawableId = drawableResId;
        mPostiveListener = listener;
    }

    public void setNegativeButton(String negaBtnName, View.OnClickListener listener) {
        mNegativeBtnText = negaBtnName;
        mNegativeListener = listener;
    }

    public void setBtnCloseVisible(boolean visible) {
        isBtnCloseVisible = visible;
    }

    public void setSubTitleLayoutView(View... views) {
        mSubTitleViews = views;
    }

    /**
     * Clears mSubtitleLayout before adding, so repeated calls do not stack copies. Does nothing
     * while the layout is not looked up yet or no views were given.
     */
    public void initSubTitleLayoutIfNeed() {
        if (mSubtitleLayout != null && mSubTitleViews != null && mSubTitleViews.length > 0) {
            mSubtitleLayout.removeAllViews();
            for (int i = 0; i < mSubTitleViews.length; i++) {
                mSubtitleLayout.addView(mSubTitleViews[i]);
            }
        }
    }

    /**
     * Sets title color, text size and bold flag together; passing -1 for color or size keeps the
     * layout's value.
     */
    public void setTitleColor(int color, int textSize, boolean isbold) {
        mTitleColor = color;
        mTitleTextSize = textSize;
        mTitleIsBold = isbold;
    }

    @Override
    public void show(BaseUIFragment parent) {
        super.show(parent);
    }

    public void setOnKeyBackListener(OnKeyBackListener onKeyBackListener) {
        mOnKeyBackListener = onKeyBackListener;
    }

    /**
     * The listener is notified before the default handling, and super.onKeyDown's result is
     * returned unchanged, so notifying does not consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mOnKeyBackListener != null) {
            mOnKeyBackListener.onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}
