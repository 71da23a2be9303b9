/*
 * Provides a grid-based base keyboard that subclasses fill with keys. The constructors fix the
 * grid size, the key gaps and the outer padding, then call the init hook. Subclasses build text or
 * image keys with the create methods and place them with addKey, which sizes each key from
 * getRowWidth and getRowHeight. Every key click goes through preformKeyClick, which plays a click
 * sound and forwards the key value to the KeyDownListener. The second constructor switches sizing
 * to a fixed width and aspect ratio instead of the screen size.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

/**
 * 基本的键盘
 */

public class BaseKeyBoard extends GridLayout implements IKeyBoardView {

    private IKeyBoardView.KeyDownListener mKeyDownListener;

    /**
     * Looked up by a string service name on the application context and cast. preformKeyClick uses
     * it on every key press.
     */
    private AudioServiceGraded mAudioService;

    /**
     * Set only by the second constructor. Sizing switches to fixed-width mode only when both this
     * ratio and the width are greater than zero.
     */
    private float mLandscapeRatio;
    private int mLandscapeWidth;
    private int mHorizontalDistance;
    private int mVerticalDistance;

    protected BaseKeyBoard(Context context, int rows, int columns, int hDistance, int vDistance, int horizontalPadding) {
        super(context);
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        mHorizontalDistance = hDistance;
        mVerticalDistance = vDistance;
        setRowCount(rows);
        setColumnCount(columns);
        // Each key later adds half the gap on each side, so the outer space still equals
        // horizontalPadding. For example, with a padding of 20 and a gap of 10, the grid padding
        // is 15 and the key padding is 5.
        setPadding(horizontalPadding - (mHorizontalDistance / 2), 0, horizontalPadding - (mHorizontalDistance / 2), 0);
        // Runs after the fields above are set, but before any subclass field initializers run.
        // Subclass init code therefore cannot rely on its own initialized fields.
        init();
    }

    protected BaseKeyBoard(Context context, int rows, int columns, int hDistance, int vDistance, int horizontalPadding, int landscapeWidth, float landscapeRatio) {
        super(context);
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        mHorizontalDistance = hDistance;
        mVerticalDistance = vDistance;
        mLandscapeWidth = landscapeWidth;
        mLandscapeRatio = landscapeRatio;
        setRowCount(rows);
        setColumnCount(columns);
        setPadding(horizontalPadding - (mHorizontalDistance / 2), 0, horizontalPadding - (mHorizontalDistance / 2), 0);
        init();
    }

    protected void init() {

    }

    public void addKey(View key, int row, int column, int rowspan, int colspan) {
        GridLayout.Spec r = GridLayout.spec(row, rowspan);
        GridLayout.Spec c = GridLayout.spec(column, colspan);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(r, c);
        // 首行不留上间距，末行不留下间距
        if (row == 0) {
            key.setPadding(mHorizontalDistance / 2, 0, mHorizontalDistance / 2, mVerticalDistance / 2);
        } else if (row == getRowCount() - 1) {
            key.setPadding(mHorizontalDistance / 2, mVerticalDistance / 2, mHorizontalDistance / 2, 0);
        } else {
            key.setPadding(mHorizontalDistance / 2, mVerticalDistance / 2, mHorizontalDistance / 2, mVerticalDistance / 2);
        }

        lp.height = getRowHeight();
        // The width covers the spanned columns as multiples of one column width, without the gaps
        // between them.
        lp.width = getRowWidth() * colspan;
        addView(key, lp);
    }

    /**
     * The first int becomes the row and the second the column, each with a span of 1.
     */
    public void addKey(View key, int cowNum, int rowNum) {
        addKey(key, cowNum, rowNum, 1, 1);
    }

    /**
     * The TextView fills a RelativeLayout wrapper, and the wrapper receives the click. The text
     * size is in dip, and the text is fake-bold.
     */
    protected View createKeyItem(String symbol, String keyValue, int textColor, int backgroundRes, int textSize) {
        TextView keyView = new TextView(getContext());
        keyView.setText(symbol);
        keyView.setTextColor(textColor);
        keyView.setBackgroundResource(backgroundRes);
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        TextPaint textPaint = keyView.getPaint();
        textPaint.setFakeBoldText(true);
        keyView.setGravity(Gravity.CENTER);

        RelativeLayout keylayout = new RelativeLayout(getContext());
        keylayout.addView(keyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        keylayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick(keyValue);
            }
        });

        return keylayout;
    }

    /**
     * Only image keys made by createImgKeyItem check this flag.
     */
    private boolean saveCheckedStatus;

    public void setSaveCheckedStatus(boolean status) {
        saveCheckedStatus = status;
    }

    protected View createImgKeyItem(final String keyValue, int imgResource, int backgroudResource) {
        ImageView keyImg = new ImageView(getContext());
        keyImg.setImageResource(imgResource);
        keyImg.setBackgroundResource(backgroudResource);
        keyImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        keyImg.setTag(keyValue);

        RelativeLayout keylayout = new RelativeLayout(getContext());
        keylayout.addView(keyImg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        keylayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveCheckedStatus) {
                    // v is the clicked wrapper, so the clicked key becomes the only selected
                    // child, and all other keys, text keys included, are deselected.
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        child.setSelected(child == v);
                    }
                }
                preformKeyClick(keyValue);
            }
        });
        return keylayout;
    }

    protected View createKeyItem(String symbol, String keyValue, int backgroundRes, int textSize) {
        // Uses the default opaque dark-grey text colour shared by the other text-key overloads.
        return createKeyItem(symbol, keyValue, 0xff4c4c4c, backgroundRes, textSize);
    }

    protected View createDelCell() {
        ImageView delSign = new ImageView(getContext());
        delSign.setBackgroundResource(R.drawable.keyboard_delete_selector);
        delSign.setImageResource(R.drawable.keyboard_del_selector);
        delSign.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        delSign.setTag("delete");
        // The image fills the wrapper and takes its own clicks, so the wrapper's listener catches
        // only taps on its padding. Each tap therefore sends one "delete".
        delSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("delete");
            }
        });
        RelativeLayout dellayout = new RelativeLayout(getContext());
        dellayout.addView(delSign, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dellayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("delete");
            }
        });
        return dellayout;
    }

    protected View createXCell() {
        ImageView xChar = new ImageView(getContext());
        xChar.setBackgroundResource(R.drawable.keyboard_delete_selector);
        xChar.setImageResource(R.drawable.keyboard_ic_x);
        xChar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Like the delete cell, but it sends "x". The y and z cells follow the same pattern.
        xChar.setTag("x");
        xChar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("x");
            }
        });
        RelativeLayout dellayout = new RelativeLayout(getContext());
        dellayout.addView(xChar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dellayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("x");
            }
        });
        return dellayout;
    }

    protected View createYCell() {
        ImageView yChar = new ImageView(getContext());
        yChar.setBackgroundResource(R.drawable.keyboard_delete_selector);
        yChar.setImageResource(R.drawable.keyboard_ic_y);
        yChar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        yChar.setTag("y");
        yChar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("y");
            }
        });
        RelativeLayout dellayout = new RelativeLayout(getContext());
        dellayout.addView(yChar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dellayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("y");
            }
        });
        return dellayout;
    }

    protected View createZCell() {
        ImageView zChar = new ImageView(getContext());
        zChar.setBackgroundResource(R.drawable.keyboard_delete_selector);
        zChar.setImageResource(R.drawable.keyboard_ic_z);
        zChar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        zChar.setTag("z");
        zChar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("z");
            }
        });
        RelativeLayout dellayout = new RelativeLayout(getContext());
        dellayout.addView(zChar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dellayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("z");
            }
        });
        return dellayout;
    }

    /**
     * Sends the superscript-two character "²" and, unlike the x, y and z cells, uses the normal
     * key background.
     */
    protected View createSquareCell() {
        ImageView squareKey = new ImageView(getContext());
        squareKey.setBackgroundResource(R.drawable.keyboard_selector);
        squareKey.setImageResource(R.drawable.keyboard_ic_square);
        squareKey.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        squareKey.setTag("²");
        squareKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("²");
            }
        });
        RelativeLayout dellayout = new RelativeLayout(getContext());
        dellayout.addView(squareKey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dellayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preformKeyClick("²");
            }
        });
        return dellayout;
    }

    protected View createKeyItem(String keyValue, int textSize) {
        // Both shorter overloads use the normal key background and default colour. This one also
        // uses the value as the visible label.
        return createKeyItem(keyValue, keyValue, 0xff4c4c4c, R.drawable.keyboard_selector, textSize);
    }

    protected View createKeyItem(String symbol, String keyValue, int textSize) {
        return createKeyItem(symbol, keyValue, 0xff4c4c4c, R.drawable.keyboard_selector, textSize);
    }

    /**
     * In fixed-width mode, the height is the column width times the ratio. Otherwise it is
     * 335/1333 of the screen height shared among the rows. For example, with a height of 1920 and
     * 4 rows: 1920 * 335 / 1333 ≈ 482.5, divided by 4 ≈ 120.6, truncated to 120.
     */
    public int getRowHeight() {
        int height = 335;
        if (mLandscapeRatio > 0 && mLandscapeWidth > 0) {
            return (int) (getRowWidth() * mLandscapeRatio);
        }
        return (int) (getResources().getDisplayMetrics().heightPixels * height / 1333.0f / getRowCount());
    }

    public int getRowWidth() {
        int width;
        if (mLandscapeRatio > 0 && mLandscapeWidth > 0) {
            width = mLandscapeWidth;
        } else {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // The width less the gaps between columns, split evenly. For example, 1080 px with 3
        // columns and a 30 px gap gives (1080 - 60) / 3 = 340.
        return (int) ((width * 1.0f - (getColumnCount() - 1) * mHorizontalDistance) / getColumnCount());
    }

    public void preformKeyClick(String symbol) {
        // The sound plays even when no listener is set.
        mAudioService.playSound("", "music/button_click.mp3", false);
        if (mKeyDownListener != null) {
            mKeyDownListener.onKeyDown(symbol);
        }
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener keyDownListener) {
        this.mKeyDownListener = keyDownListener;
    }

    /**
     * True only for ORIENTATION_LANDSCAPE. The sizing methods do not call it and depend only on
     * the landscape fields.
     */
    public boolean isScreenLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView() {
        // The grid itself is the keyboard view, so no wrapper is created.
        return this;
    }
}
