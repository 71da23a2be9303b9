/*
 * Base for keyboards built in code: subclasses make their keys with the helpers here, and every
 * key sends its value through performKeyClick to the single KeyDownListener. Image keys report the
 * value given to them, text cells the character they show, and the delete cell reports KEY_DEL.
 * The listener is held until release clears it, after which presses do nothing. getView returns
 * the view itself for IKeyBoardView callers.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * 自绘键盘的基类: 数字图片、删除键, 按键经 performKeyClick 交给监听
 */
public class KeyBoardView extends FrameLayout implements IKeyBoardView {

    /**
     * Indexes 0 to 13 match the resources keyboard_0 to keyboard_13, so subclasses pick a key
     * image with mNumsDrawable[n].
     */
    protected int[] mNumsDrawable = {R.drawable.keyboard_0, R.drawable.keyboard_1, R.drawable.keyboard_2,
            R.drawable.keyboard_3, R.drawable.keyboard_4, R.drawable.keyboard_5, R.drawable.keyboard_6,
            R.drawable.keyboard_7, R.drawable.keyboard_8, R.drawable.keyboard_9, R.drawable.keyboard_10,
            R.drawable.keyboard_11, R.drawable.keyboard_12, R.drawable.keyboard_13};

    protected IKeyBoardView.KeyDownListener mKeyDownListener;

    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 图片按键, 图片以键值为tag
    protected View createImgKeyItem(final String value, int imgRes, int bgRes) {
        ImageView img = new ImageView(getContext());
        img.setImageResource(imgRes);
        img.setBackgroundResource(bgRes);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setTag(value);
        // The click listener sits on the wrapping layout, so the whole cell is tappable, while the
        // tag stays on the inner ImageView; a lookup by tag must search inside the returned
        // layout.
        RelativeLayout layout = new RelativeLayout(getContext());
        // The image fills the cell's width and wraps its height.
        layout.addView(img, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(value);
            }
        });
        return layout;
    }

    protected View createCell(final char key) {
        // One-character text key that reports its character as a string: key '7' sends "7".
        TextView cell = new TextView(getContext());
        cell.setText(String.valueOf(key));
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.keyboard_selector);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(String.valueOf(key));
            }
        });
        return cell;
    }

    protected View createDelCell() {
        ImageView del = new ImageView(getContext());
        // The tag is only for lookups; the click itself sends KEY_DEL.
        del.setTag("del");
        del.setBackgroundResource(R.drawable.keyboard_delete_selector);
        del.setImageResource(R.drawable.keyboard_del_selector);
        del.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(KEY_DEL);
            }
        });
        return del;
    }

    /**
     * Every key ends up here; with no listener set, or after release, presses are dropped.
     */
    protected void performKeyClick(String tag) {
        if (mKeyDownListener != null) {
            mKeyDownListener.onKeyDown(tag);
        }
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {
        mKeyDownListener = listener;
    }

    public IKeyBoardView.KeyDownListener getKeyDownListener() {
        return mKeyDownListener;
    }

    public void release() {
        mKeyDownListener = null;
    }

    @Override
    public View getView() {
        return this;
    }
}
