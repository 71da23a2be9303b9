/*
 * Fills a dialog layout with an icon, a title, a subtitle, and either a two-button pair or a
 * single button, and reports closing to an optional listener. onCreateView inflates the layout and
 * stores every view, so the setContent and setSingleBtnContent variants only work after it has
 * run. Each variant puts one shared click listener on its buttons and on the close icon, replacing
 * the default close action that calls finish. The caller therefore tells taps apart by view id and
 * decides when to close. finish is overridden to notify OnClosedListener after the base class
 * closes.
 */
package com.cyvorio.rc.commons.dialog;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ExerciseBaseDialog extends FrameDialog {

    private ImageView mImg;
    private TextView mTitle;
    private TextView mSubTitle;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private Button mSingleBtn;
    private TextView mTipsTv;
    private ImageView mCloseBtn;

    private OnClosedListener mOnClosedListener;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.exercise_base_dialog_layout, null);
        mImg = (ImageView) rootView.findViewById(R.id.icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mSubTitle = (TextView) rootView.findViewById(R.id.sub_title);
        mTipsTv = (TextView) rootView.findViewById(R.id.tv_tips);
        mCancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button) rootView.findViewById(R.id.btn_ok);
        mSingleBtn = (Button) rootView.findViewById(R.id.btn_single);
        mCloseBtn = (ImageView) rootView.findViewById(R.id.btn_close);
        // Default close action; every content setter below replaces it with the caller's listener,
        // after which close taps no longer reach this finish call.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             finish();
                                         }
                                     });
        return rootView;
    }

    /**
     * Two-button layout: cancel, confirm and close share onClickListener, and mSingleBtn's
     * visibility is left as it was. An empty or null title or subtitle hides that line, e.g.
     * subTitle "" sets mSubTitle to GONE while title "Done" stays visible.
     */
    public void setContent(int iconId, String title,
                           String subTitle, String cancleText, String confirmText, View.OnClickListener onClickListener) {
        mImg.setImageResource(iconId);
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mCancelBtn.setText(cancleText);
        mConfirmBtn.setText(confirmText);

        mCancelBtn.setOnClickListener(onClickListener);
        mConfirmBtn.setOnClickListener(onClickListener);
        mCloseBtn.setOnClickListener(onClickListener);
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(View.GONE);
        }else{
            mSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-button layout: hides cancel and confirm, and also hides the single button when
     * singleText is empty. A null drawable keeps the button's current background.
     */
    public void setContent(int iconId, String title, String subTitle, String singleText, Drawable drawable, final View.OnClickListener onClickListener) {
        mImg.setImageResource(iconId);
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mSingleBtn.setText(singleText);
        if (drawable != null) {
            mSingleBtn.setBackgroundDrawable(drawable);
        }
        mSingleBtn.setOnClickListener(onClickListener);
        mCancelBtn.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);

        mCloseBtn.setOnClickListener(onClickListener);
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(View.GONE);
        }else{
            mSubTitle.setVisibility(View.VISIBLE);
        }

        // An empty singleText hides the button entirely, so a tap target exists only when a label
        // is given.
        if (TextUtils.isEmpty(singleText)) {
            mSingleBtn.setVisibility(View.GONE);
        } else {
            mSingleBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same steps as the single-button setContent overload that takes a Drawable.
     */
    public void setSingleBtnContent(int iconId, String title, String subTitle, String singleText, Drawable drawable, final View.OnClickListener onClickListener) {
        mImg.setImageResource(iconId);
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mSingleBtn.setText(singleText);
        if (drawable != null) {
            mSingleBtn.setBackgroundDrawable(drawable);
        }
        mSingleBtn.setOnClickListener(onClickListener);
        mCancelBtn.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);

        mCloseBtn.setOnClickListener(onClickListener);
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(View.GONE);
        }else{
            mSubTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(singleText)) {
            mSingleBtn.setVisibility(View.GONE);
        } else {
            mSingleBtn.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Loads the icon from the iconId string through ImageFetcher instead of a resource, and always
     * sets the single button background from drawableId.
     */
    public void setSingleBtnContent(String iconId, String title, String subTitle, String singleText, int drawableId, final View.OnClickListener onClickListener) {
        ImageFetcher.getImageFetcher().loadImage(iconId, mImg, 0);
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mSingleBtn.setText(singleText);
        mSingleBtn.setBackgroundResource(drawableId);

        mSingleBtn.setOnClickListener(onClickListener);
        mCloseBtn.setOnClickListener(onClickListener);
        mCancelBtn.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.GONE);
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(View.GONE);
        }else{
            mSubTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(singleText)) {
            mSingleBtn.setVisibility(View.GONE);
        } else {
            mSingleBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates the layout to the overload above, then sets the tips text only when tipsStr is
     * non-empty; an empty tipsStr leaves mTipsTv with whatever text it already had.
     */
    public void setSingleBtnContent(String iconId, String title, String subTitle,String tipsStr, String singleText, int drawableId, final View.OnClickListener onClickListener) {
        setSingleBtnContent(iconId,title,subTitle,singleText,drawableId,onClickListener);
        if(!TextUtils.isEmpty(tipsStr)){
            mTipsTv.setText(tipsStr);
        }
    };

    //修改默认的背景或者文字颜色
    public void setContent(int iconId, int cancelDrawable, int confirmDrawable,
                           int cancelTextColor, int confirmTextColor,
                           String title, String subTitle, String cancleText, String confirmText, View.OnClickListener onClickListener) {
        // cancelTextColor and confirmTextColor go to TextView.setTextColor, so they are color
        // values, not resource ids. The two drawables, by contrast, are resource ids.
        mImg.setImageResource(iconId);
        mCancelBtn.setBackgroundResource(cancelDrawable);
        mConfirmBtn.setBackgroundResource(confirmDrawable);
        mCancelBtn.setTextColor(cancelTextColor);
        mConfirmBtn.setTextColor(confirmTextColor);
        mTitle.setText(title);
        mSubTitle.setText(subTitle);
        mCancelBtn.setText(cancleText);
        mConfirmBtn.setText(confirmText);

        mCancelBtn.setOnClickListener(onClickListener);
        mConfirmBtn.setOnClickListener(onClickListener);
        mCloseBtn.setOnClickListener(onClickListener);
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        }else{
            mTitle.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(subTitle)){
            mSubTitle.setVisibility(View.GONE);
        }else{
            mSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCloseBtnVisible(int visible) {
        mCloseBtn.setVisibility(visible);
    }

    public void setClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    /**
     * Sets the listener on mCancelBtn; mCloseBtn keeps the listener it already had.
     */
    public void setCloseBtnListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
    }

    @Override
    public void finish() {
        // The base class closes first, then the listener runs. Once a content setter has replaced
        // the close action, close taps reach this only if the caller's listener calls finish.
        super.finish();
        if (mOnClosedListener != null) {
            mOnClosedListener.onClosed();
        }
    }

    /**
     * Notified from finish, after the base class has closed.
     */
    public interface OnClosedListener {
        void onClosed();
    }
}
