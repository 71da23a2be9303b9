/*
 * Placeholder page shown over a fragment when content is empty or a request fails. It inflates
 * layout_empty, which holds a general empty page and a separate page for error code "10002".
 * showEmpty(errorCode, errorDesc) sends "10002" to the dedicated page and everything else to the
 * general page. The general showEmpty fills the image, hint, description and button, hiding each
 * row whose text is empty, and also hides the loading view taken from getBaseUIFragment(). The
 * showEmpty, FAQ and button setters post their work through UiThreadHandler, so they run later in
 * posting order; showError10002 and the size, colour and margin setters act immediately.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;

/**
 * <p/>
 * 错误提示的视图，10002错误使用单独的提示页面
 */
public class BaseEmptyView extends EmptyView {
    /**
     * 默认的页面空提示页面(错误, 无网络等)
     */
    private View mEmptyView;

    /**
     * 10002错误的提示页面
     */
    private View mError10002View;

    /**
     * 错误图片
     */
    private ImageView mEmptyHintImg;

    /**
     * 提示文本
     */
    private TextView mEmptyHintTxt;

    /**
     * 描述文本
     */
    private TextView mEmptyDescTxt;

    /**
     * 按钮
     */
    private TextView mEmptyBtn;

    /**
     * FAQ按钮
     */
    private TextView mFaqTxtBtn;

    /**
     * 顶部高度View
     */
    private View mView;

    /**
     * 主容器View
     */
    private View mMainPanel;

    /**
     * Shows errorDesc on the 10002 page.
     */
    private TextView mError10002ContentTv;

    public BaseEmptyView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every later method relies on these references being found once here.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_empty, this);
        mEmptyHintImg = (ImageView) findViewById(R.id.emtpy_image);
        mEmptyHintTxt = (TextView) findViewById(R.id.empty_hint);
        mEmptyDescTxt = (TextView) findViewById(R.id.empty_desc);
        mEmptyBtn = (TextView) findViewById(R.id.empty_btn);
        mFaqTxtBtn = (TextView) findViewById(R.id.empty_faq);
        mView = findViewById(R.id.empty_top_view);
        mMainPanel = findViewById(R.id.empty_panel);

        mEmptyView = findViewById(R.id.empty);
        mError10002View = findViewById(R.id.rl_error_10002);
        mError10002ContentTv = (TextView) findViewById(R.id.tv_error_10002_content);
    }

    @Override
    public void setTopMargin(int top) {
        // Sets the height in pixels of the spacer view above the content; requestLayout applies
        // it.
        mView.getLayoutParams().height = top;
        requestLayout();
    }

    /**
     * The value goes straight to setBackgroundColor, so it is used as a colour int, not as a
     * resource id.
     */
    public void setMainPanelBgColor(int colorId) {
        mMainPanel.setBackgroundColor(colorId);
    }

    @Override
    public void showNoNetwork() {
        // The empty description and null button text leave those rows hidden.
        showEmpty(R.drawable.empty_nonetwork, "网络开小差了", "", null, null);
    }

    public void showEmpty(String hint) {
        showEmpty(R.drawable.empty_error, hint, null, null, null);
    }

    @Override
    public void showEmpty(String errorCode, String errorDesc) {
        // TextUtils.equals treats a null code as a non-match, so it falls through to the general
        // page.
        if (TextUtils.equals(errorCode, "10002")) {
            showError10002(errorDesc);
        } else {
            showEmpty(R.drawable.empty_error, errorDesc, null, null, null);
        }

    }

    public void showEmpty(final int imgRes, final String hint,
                          final String desc, final String btnTxt, final View.OnClickListener btnClickListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Casts to RelativeLayout.LayoutParams, so this view is expected to sit in a
                // RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.topMargin = 0;
                if (mEmptyHintImg != null) {
                    mEmptyHintImg.setImageResource(imgRes);
                }
                // Each optional row is VISIBLE only when its text is non-empty; otherwise it is
                // GONE and takes up no space.
                if (mEmptyHintTxt != null && !TextUtils.isEmpty(hint)) {
                    mEmptyHintTxt.setVisibility(VISIBLE);
                    mEmptyHintTxt.setText(hint);
                } else {
                    mEmptyHintTxt.setVisibility(GONE);
                }
                if (mEmptyDescTxt != null && !TextUtils.isEmpty(desc)) {
                    mEmptyDescTxt.setVisibility(VISIBLE);
                    mEmptyDescTxt.setText(desc);
                } else {
                    mEmptyDescTxt.setVisibility(GONE);
                }
                if (mEmptyBtn != null && !TextUtils.isEmpty(btnTxt)) {
                    mEmptyBtn.setVisibility(VISIBLE);
                    mEmptyBtn.setText(btnTxt);
                    // A null listener leaves any previously set listener on the button.
                    if (btnClickListener != null) {
                        mEmptyBtn.setOnClickListener(btnClickListener);
                    }
                } else {
                    mEmptyBtn.setVisibility(GONE);
                }
                getBaseUIFragment().getLoadingView().clearAnimation();
                getBaseUIFragment().getLoadingView().setVisibility(GONE);
                // The FAQ row is hidden on every showEmpty, so setFaq must be called after
                // showEmpty; both post, so they run in call order.
                mFaqTxtBtn.setVisibility(GONE);
                mError10002View.setVisibility(GONE);
                mEmptyView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Runs directly on the caller's thread rather than posting, so it must be called on the UI
     * thread.
     */
    private void showError10002(String errorDesc) {
        mError10002View.setVisibility(VISIBLE);
        // The general empty page is hidden so only the 10002 page shows.
        mEmptyView.setVisibility(GONE);
        mError10002ContentTv.setText(errorDesc);
        getBaseUIFragment().getLoadingView().clearAnimation();
        getBaseUIFragment().getLoadingView().setVisibility(GONE);
        setVisibility(VISIBLE);
    }


    /**
     * 设置FAQ文本
     *
     * @param faqTxt        具体的内容
     * @param clickListener 点击事件
     */
    public void setFaq(final Spanned faqTxt,
                       final View.OnClickListener clickListener) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Passing the Spanned keeps any styling spans in the FAQ text.
                mFaqTxtBtn.setText(faqTxt);
                mFaqTxtBtn.setVisibility(VISIBLE);
                mFaqTxtBtn.setOnClickListener(clickListener);
            }
        });
    }

    /**
     * The int is passed to TextView.setTextSize(float), which treats it as sp units.
     */
    public void setDescTxtSize(int size) {
        mEmptyDescTxt.setTextSize(size);
    }

    public void setHintTxtSize(int size) {
        mEmptyHintTxt.setTextSize(size);
    }

    public void setHintTxtColor(int color) {
        mEmptyHintTxt.setTextColor(color);
    }

    public void setEmptyBtnEnable(final boolean enable) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mEmptyBtn.setEnabled(enable);
            }
        });
    }

    public void setEmptyBtnColor(final int color) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mEmptyBtn.setBackgroundColor(color);
            }
        });

    }

    public void setEmptyBtnResource(final int resId) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mEmptyBtn.setBackgroundResource(resId);
            }
        });
    }

    public void setEmptyBtnTxt(final String txt) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mEmptyBtn.setText(txt);
            }
        });
    }


}
