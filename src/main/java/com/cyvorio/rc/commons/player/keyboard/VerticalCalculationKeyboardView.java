/*
 * Builds a keypad for written column arithmetic: a digit area holding 1–9 in three rows plus a
 * bottom row of #, 0 and ., beside a narrow column with a slash key above a delete key. Every key
 * reports a fixed string through performKeyClick, which passes it to the key-down listener and
 * plays a click sound. No entry history or selection is kept here. setSlashCellState lets callers
 * toggle the slash key's picture from outside; it changes only the image and sends no key event.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class VerticalCalculationKeyboardView extends KeyBoardView {

    private Context mContext;

    /**
     * Fetched once in the constructor. Every forwarded key plays its click sound through it.
     */
    private AudioServiceGraded mAudioService;

    /**
     * 竖式键盘中的斜杠
     */
    private RelativeLayout mSlashCell;

    /**
     * Unlike the other keypads it takes no key list, because its keys are fixed.
     */
    protected VerticalCalculationKeyboardView(Context context) {
        super(context);
        this.mContext = context;
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        init();
    }

    private void init() {
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);

        View heightLine = new View(mContext);
        FrameLayout.LayoutParams lineLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        heightLine.setBackgroundColor(0xffedeff1);
        heightLine.setLayoutParams(lineLp);
        rootView.addView(heightLine);
        LinearLayout lineOne = new LinearLayout(mContext);
        lineOne.setOrientation(LinearLayout.HORIZONTAL);
        // Padding sits above and below the key area, while side padding is set on each row.
        lineOne.setPadding(0, UIUtils.dip2px(2.5f), 0, UIUtils.dip2px(5));


        LinearLayout numCol = new LinearLayout(mContext);
        numCol.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 4, against opCol's weight 1, gives the digit area four fifths of the
        // row, e.g. 400 of 500 px.
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        linParams.weight = 4;
        numCol.setLayoutParams(linParams);

        LinearLayout numLine1 = new LinearLayout(mContext);
        numLine1.setOrientation(LinearLayout.HORIZONTAL);
        numLine1.setPadding(UIUtils.dip2px(2.5f), 0, UIUtils.dip2px(2.5f), 0);
        // Rows are filled with 1–3, 4–6 and 7–9, and each digit's image is looked up by its value
        // in mNumsDrawable.
        for (int i = 1; i < 4; i++) {
            View child = createStatusCell(i + "", mNumsDrawable[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            child.setLayoutParams(lp);
            numLine1.addView(child);
        }
        // Height 0 with weight 1 on each of the four rows splits numCol's height into equal
        // quarters.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        lp.weight = 1;
        numCol.addView(numLine1, lp);
        LinearLayout numLine2 = new LinearLayout(mContext);
        numLine2.setOrientation(LinearLayout.HORIZONTAL);
        numLine2.setPadding(UIUtils.dip2px(2.5f), 0, UIUtils.dip2px(2.5f), 0);
        for (int i = 4; i < 7; i++) {
            View child = createStatusCell(i + "", mNumsDrawable[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.weight = 1;
            child.setLayoutParams(lp2);
            numLine2.addView(child);
        }
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        lp3.weight = 1;
        numCol.addView(numLine2, lp3);

        LinearLayout numLine3 = new LinearLayout(mContext);
        numLine3.setOrientation(LinearLayout.HORIZONTAL);
        numLine3.setPadding(UIUtils.dip2px(2.5f), 0, UIUtils.dip2px(2.5f), 0);
        for (int i = 7; i < 10; i++) {
            View child = createStatusCell(i + "", mNumsDrawable[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp4.weight = 1;
            child.setLayoutParams(lp4);
            numLine3.addView(child);
        }
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        lp5.weight = 1;
        numCol.addView(numLine3, lp5);

        LinearLayout numLine4 = new LinearLayout(mContext);
        numLine4.setOrientation(LinearLayout.HORIZONTAL);
        numLine4.setPadding(UIUtils.dip2px(2.5f), 0, UIUtils.dip2px(2.5f), 0);

        // The same weight-1 params object is set on all three cells of this row, which gives them
        // equal widths.
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp6.weight = 1;
        // # and . use their own images and the delete-style background instead of the digit focus
        // background. Their tags are exactly what the listener receives.
        View pointView = createStatusCell("#", R.drawable.keyboard_num_point, R.drawable.keyboard_delete_selector);
        pointView.setLayoutParams(lp6);
        numLine4.addView(pointView);
        View zero = createStatusCell("0", mNumsDrawable[0], R.drawable.keyboard_focused);
        zero.setLayoutParams(lp6);
        numLine4.addView(zero);
        View borrowPoint = createStatusCell(".", R.drawable.keyboard_borrow_point,
                R.drawable.keyboard_delete_selector);
        borrowPoint.setLayoutParams(lp6);
        numLine4.addView(borrowPoint);

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        lp7.weight = 1;
        numCol.addView(numLine4, lp7);

        lineOne.addView(numCol);

        LinearLayout opCol = new LinearLayout(mContext);
        opCol.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 gives this column the remaining fifth of the row next to numCol.
        LinearLayout.LayoutParams opParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        opParams.weight = 1;
        opCol.setPadding(0, 0, UIUtils.dip2px(2.5f), 0);
        opCol.setLayoutParams(opParams);

        // Kept in mSlashCell so setSlashCellState can later swap its image.
        mSlashCell = createSlashCell();
        LinearLayout.LayoutParams opCol1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        // Slash and delete each take half of the column height, so each spans two digit rows.
        opCol1.weight = 1;
        mSlashCell.setLayoutParams(opCol1);
        opCol.addView(mSlashCell);

        View delView = createDelCell();
        LinearLayout.LayoutParams opCol2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        opCol2.weight = 1;
        delView.setLayoutParams(opCol2);

        opCol.addView(delView);

        lineOne.addView(opCol);

        LinearLayout.LayoutParams lineOneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.addView(lineOne, lineOneParams);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The key area has a fixed height of 210 dp, which the weighted rows and the two column
        // halves share.
        addView(rootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(210)));
    }

    @Override
    protected View createDelCell() {
        // Unlike the 24-point keypad, this delete cell carries no tag and sends delete directly.
        ImageView delbtn = new ImageView(getContext());
        delbtn.setBackgroundResource(R.drawable.keyboard_delete_selector);
        delbtn.setImageResource(R.drawable.keyboard_del_selector);
        delbtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Both the image and its wrapping layout send delete, so a tap counts whether it lands on
        // the image or on the wrapper around it.
        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick("delete");
            }
        });
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.addView(delbtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick("delete");
            }
        });
        return rl;
    }

    protected View createStatusCell(final String key, int image, int id) {
        ImageView img = new ImageView(getContext());
        img.setImageResource(image);
        img.setBackgroundResource(id);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        final RelativeLayout cellLayout = new RelativeLayout(getContext());
        // The tag equals the key string, which is also what a click sends.
        cellLayout.setTag(key);
        cellLayout.addView(img,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The press goes straight to performKeyClick with no selected state or repeat check, so
        // the same digit can be sent any number of times.
        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick(key);
            }
        });
        return cellLayout;
    }

    /**
     * 产生斜杠按键
     */
    private RelativeLayout createSlashCell() {
        ImageView delbtn = new ImageView(getContext());
        delbtn.setBackgroundResource(R.drawable.keyboard_delete_selector);
        delbtn.setImageResource(R.drawable.keyboard_slash);
        delbtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Sends stroke from the image and from the wrapper alike, the same way createDelCell
        // handles delete.
        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick("stroke");
            }
        });
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.addView(delbtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performKeyClick("stroke");
            }
        });
        return rl;
    }

    /**
     * 修改斜杠的状态
     *
     * @param type 状态 true(划上) false(不划上)
     */
    public void setSlashCellState(boolean type) {
        if (mSlashCell != null) {
            // Child 0 is the ImageView added first in createSlashCell. Only its picture changes,
            // and no key event is sent.
            ImageView imgView = (ImageView) mSlashCell.getChildAt(0);
            if (type) {
                imgView.setImageResource(R.drawable.keyboard_slash_cancel);
            } else {
                imgView.setImageResource(R.drawable.keyboard_slash);
            }
        }
    }

    @Override
    protected void performKeyClick(String tag) {
        // Without a listener the press is dropped, sound included. The parent's performKeyClick is
        // never called.
        if (mKeyDownListener != null) {
            mKeyDownListener.onKeyDown(tag);
            mAudioService.playSound("", "music/button_click_new.mp3", false);
        }
    }

    @Override
    public IKeyBoardView.KeyDownListener getKeyDownListener() {
        return super.getKeyDownListener();
    }

    @Override
    public View getView() {
        return this;
    }
}
