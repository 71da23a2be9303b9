/*
 * Queued dialog with a title, a text field and optional positive and negative buttons. Callers
 * configure it through the setters before it is shown, and onViewCreatedImpl reads those fields in
 * initView and initEditView, so values set after the view exists are not applied. On every text
 * change the current text becomes the positive button's tag, so the positive listener can read the
 * input from the clicked view. In password mode an eye icon toggles between masked and plain text,
 * and the keyboard is shown on show and hidden on finish.
 */
package com.cyvorio.fs.dialog.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSViewUtil;

public class FSCyvoRioEditDialog extends FSDialogQueueFragment implements View.OnClickListener {

    @AttachViewStrId("rl_frame")
    private RelativeLayout rl_frame;

    @AttachViewStrId("tv_title")
    private TextView tv_title;

    protected View.OnClickListener mPostiveListener;
    protected View.OnClickListener mNegativeListener;

    private String mPostiveBtnText;
    private String mNegativeBtnText;

    @AttachViewStrId("btn_ok")
    private TextView btn_postive;
    @AttachViewStrId("btn_cancel")
    private TextView btn_negative;

    private CharSequence mTitle;
    private String mHint;


    /**
     * The back key is swallowed only while this is false.
     */
    private boolean mCanKeyBack = true;
    private boolean isBtnCloseVisible = true;

    @AttachViewStrId("et_change")
    private EditText mEditText;

    private int mTextMode;
    private int icon;
    private int marginTop;
    /**
     * Maximum input length for the LengthFilter; it stays 1000 unless setEditLenght runs before
     * the view is created.
     */
    private int lenght = 1000;

    @AttachViewStrId("iv_set_password_icon")
    private ImageView mViewSetPasswordIcon;

    @Override
    public View onCreateView(Bundle bundle) {
        View rootView = View.inflate(getActivityIn(),R.layout.fs_dialog_cyvorio_edit, null);

        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Only a positive resource id is applied: missing arguments leave 0 and a missing key
        // yields -1, and both keep the layout's background.
        int bgColor=0;
        if (getArguments()!=null){
            bgColor=getArguments().getInt("rootViewBgColor", -1);
        }
        if (bgColor>0){
            mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(),bgColor));
        }

        initView();
        initEditView();
    }

    private void initView() {
        tv_title.setText(mTitle);
        // Each button is given text, shown and wired only when its text is non-empty; otherwise it
        // keeps the layout's visibility.
        if (!TextUtils.isEmpty(mNegativeBtnText)) {
            btn_negative.setText(mNegativeBtnText);
            btn_negative.setVisibility(View.VISIBLE);
            btn_negative.setOnClickListener(mNegativeListener);
        }
        if (!TextUtils.isEmpty(mPostiveBtnText)) {
            btn_postive.setText(mPostiveBtnText);
            btn_postive.setVisibility(View.VISIBLE);
            btn_postive.setOnClickListener(mPostiveListener);
        }

    }

    private void initEditView() {
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        mEditText.setFocusableInTouchMode(true);
        mEditText.setHint(mHint);
        // A mode of 0 means none was set, so the layout's input type is kept.
        if (mTextMode != 0) {
            mEditText.setInputType(mTextMode);
        }
        mEditText.setFilters(new InputFilter[]{
                // 不允许输入空格和换行
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning "" drops the insert and null keeps it; only an insert that is
                        // exactly one space or one newline is dropped, so pasted text containing
                        // spaces passes.
                        if (source.equals(" ") || source.toString().contentEquals("\n"))
                            return "";
                        return null;
                    }
                },
                // 最大长度
                new InputFilter.LengthFilter(lenght)
        });
        // The toggle appears only when the mode equals this variation constant exactly, and it
        // starts unselected, meaning masked; a value combined with other flags takes the else
        // branch.
        if (mTextMode == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            //隐藏显示切换
            mViewSetPasswordIcon.setVisibility(View.VISIBLE);
            mViewSetPasswordIcon.setSelected(false);
            mViewSetPasswordIcon.setOnClickListener(this);
        } else {
            mViewSetPasswordIcon.setVisibility(View.GONE);
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text as the positive button's tag so its listener can
                // read it with getTag; before the first edit this code has not set the tag.
                String text = mEditText.getText().toString();
                btn_postive.setTag(text);
                btn_postive.setOnClickListener(mPostiveListener);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setIcon(int icon, int margin) {
        this.icon = icon;
        this.marginTop = margin;
    }


    @Override
    public void setTitle(String title) {
        // A non-null String is always a CharSequence, so it is stored through
        // setTitle(CharSequence); null takes the else branch and stores null.
        if (title instanceof CharSequence) {
            setTitle((CharSequence) title);
        } else {
            mTitle = title;
        }
    }

    public void setPositiveButton(String title, View.OnClickListener l) {
        mPostiveBtnText = title;
        mPostiveListener = l;
    }


    public void setNegativeButton(String title, View.OnClickListener l) {
        mNegativeBtnText = title;
        mNegativeListener = l;
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
    }

    public void setHint(String hint) {
        this.mHint = hint;
    }

    public void setEditLenght(int lenght) {
        this.lenght = lenght;
    }

    public void setTextMode(int type) {
        this.mTextMode = type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !mCanKeyBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show(BaseUIFragment fragment) {
        // Shows the keyboard before the parent's show, which enqueues the dialog and may defer its
        // display until earlier dialogs close.
        FSViewUtil.showKeyboard(getActivity());
        super.show(fragment);
    }

    @Override
    public void finish() {
        FSViewUtil.hideKeyboard(getActivity());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_set_password_icon) {
            // Moves the cursor before the last character ahead of the swap, e.g. 5 characters put
            // it at 4; with one character or none the cursor is left alone.
            if(mEditText.getText().length() > 1) {
                mEditText.setSelection(mEditText.getText().length() - 1);
            }
            // Selected means the text is visible: each click flips the state and applies the
            // matching transformation.
            if(mViewSetPasswordIcon.isSelected()){
                mViewSetPasswordIcon.setSelected(false);
                mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                mViewSetPasswordIcon.setSelected(true);
                mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }
}
