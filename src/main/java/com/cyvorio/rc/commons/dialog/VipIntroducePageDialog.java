/*
 * A dialog that shows an offer built from OnlineSmoothVipIntroduceInfo. onCreateView inflates the
 * layout and caches its views, setSmoothVipIntroduceInfo fills the titles, the buy label and four
 * benefit rows, and onViewCreatedImpl wires clicks and logging. Three controls report to one
 * VipIntroducePageDialogBtnListener: close dismisses and then calls onCloseBtn, the buy button
 * logs a click and then calls onVipBuyBtn, and the underlined text calls onOriginBuyBtn without
 * dismissing. A non-empty pageChannelId is logged through MemberLogUtils when the view is created
 * and on each buy click, so it must be set before the view is created.
 */
package com.cyvorio.rc.commons.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineSmoothVipIntroduceInfo;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.widgets.FakeTextView;
import com.cyvorio.rc.commons.xutils.FrameDialog;

@Scene("VipIntroducePageDialog")
public class VipIntroducePageDialog extends FrameDialog {
    private ImageView ivClose;
    private TextView tvOriginBuyBtn;
    private FakeTextView
            tvVipBuyBtn,
            tvTitleDialog,
            tvTitleRightContent,
            tvLeftTitle;
    private TextView
            tvContent1,
            tvContent2,
            tvContent3,
            tvContent4;
    private LinearLayout layoutContent1,
            layoutContent2,
            layoutContent3,
            layoutContent4;
    private ImageView
            ivContent1,
            ivContent2,
            ivContent3,
            ivContent4;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private OnlineSmoothVipIntroduceInfo onlineSmoothVipIntroduceInfo;
    /**
     * Null or empty turns off both logging calls.
     */
    private String pageChannelId;

    public void setPageChannelId(String pageChannelId) {
        this.pageChannelId = pageChannelId;
    }

    /**
     * Read inside each click handler, so it must be set before any control is tapped.
     */
    VipIntroducePageDialogBtnListener vipIntroducePageDialogBtnListener;

    public interface VipIntroducePageDialogBtnListener {
        void onVipBuyBtn();

        void onOriginBuyBtn();

        void onCloseBtn();
    }

    /**
     * All views are looked up here rather than in onViewCreatedImpl, so setSmoothVipIntroduceInfo
     * only needs onCreateView to have run.
     */
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_vip_introduce_page, null);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        tvTitleDialog = (FakeTextView) view.findViewById(R.id.tv_title_dialog);
        tvTitleRightContent = (FakeTextView) view.findViewById(R.id.tv_title_right_content);
        tvLeftTitle = (FakeTextView) view.findViewById(R.id.tv_left_title);

        layoutContent1 = (LinearLayout) view.findViewById(R.id.layout_content_1);
        ivContent1 = (ImageView) view.findViewById(R.id.iv_content_1);
        tvContent1 = (TextView) view.findViewById(R.id.tv_content_1);
        line1 = (View) view.findViewById(R.id.line_1);

        layoutContent2 = (LinearLayout) view.findViewById(R.id.layout_content_2);
        ivContent2 = (ImageView) view.findViewById(R.id.iv_content_2);
        tvContent2 = (TextView) view.findViewById(R.id.tv_content_2);
        line2 = (View) view.findViewById(R.id.line_2);

        layoutContent3 = (LinearLayout) view.findViewById(R.id.layout_content_3);
        ivContent3 = (ImageView) view.findViewById(R.id.iv_content_3);
        tvContent3 = (TextView) view.findViewById(R.id.tv_content_3);
        line3 = (View) view.findViewById(R.id.line_3);

        layoutContent4 = (LinearLayout) view.findViewById(R.id.layout_content_4);
        ivContent4 = (ImageView) view.findViewById(R.id.iv_content_4);
        tvContent4 = (TextView) view.findViewById(R.id.tv_content_4);
        line4 = (View) view.findViewById(R.id.line_4);

        tvVipBuyBtn = (FakeTextView) view.findViewById(R.id.tv_vip_buy_btn);
        tvOriginBuyBtn = (TextView) view.findViewById(R.id.tv_origin_buy_btn);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (getRootView() != null) {
            getRootView().setBackgroundColor(getResources().getColor(R.color.color_black_60));
        }

        if (!TextUtils.isEmpty(pageChannelId)) {
            MemberLogUtils.logEntryShow(pageChannelId);
        }

        // setFlags replaces the whole flag set with underline alone, which is why anti-aliasing is
        // switched back on next.
        tvOriginBuyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvOriginBuyBtn.getPaint().setAntiAlias(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs after dismissal has been
                // requested.
                dismiss();
                vipIntroducePageDialogBtnListener.onCloseBtn();
            }
        });
        tvVipBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(pageChannelId)) {
                    MemberLogUtils.logEntryClick(pageChannelId);
                }
                vipIntroducePageDialogBtnListener.onVipBuyBtn();
            }
        });
        tvOriginBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipIntroducePageDialogBtnListener.onOriginBuyBtn();
            }
        });
    }

    /**
     * Writes into the cached views, so onCreateView must have run already. The info must be
     * non-null, and its courseInfoList must hold at least four entries because indexes 0 to 3 are
     * read; any extra entries are ignored.
     */
    public void setSmoothVipIntroduceInfo(OnlineSmoothVipIntroduceInfo onlineSmoothVipIntroduceInfo) {
        this.onlineSmoothVipIntroduceInfo = onlineSmoothVipIntroduceInfo;
        tvLeftTitle.setText("购买" + onlineSmoothVipIntroduceInfo.title);
        tvOriginBuyBtn.setText(onlineSmoothVipIntroduceInfo.productDesc);

        // needUpgrade 0 picks one pair of texts for the two title views; any other value, such as
        // 1, picks the other pair.
        if (onlineSmoothVipIntroduceInfo.needUpgrade == 0) {
            tvTitleDialog.setText("开通会员 畅学好内容");
            tvTitleRightContent.setText("开通会员");
        } else {
            tvTitleDialog.setText("升级会员 畅学好内容");
            tvTitleRightContent.setText("升级会员");
        }

        // When needUpgrade is 0, a non-zero promotionPrice is joined into the buy label between a
        // fixed prefix and suffix (for example, 6 places "6" in that gap), and 0 gives a plain
        // label. When an upgrade is needed, the price is not used.
        if (onlineSmoothVipIntroduceInfo.needUpgrade == 0) {
            if (onlineSmoothVipIntroduceInfo.promotionPrice != 0) {
                tvVipBuyBtn.setText("首月仅" + onlineSmoothVipIntroduceInfo.promotionPrice + "元，立即开通");
            } else {
                tvVipBuyBtn.setText("立即开通");
            }
        } else {
            tvVipBuyBtn.setText("立即升级");
        }

        setLeftContent(onlineSmoothVipIntroduceInfo.courseInfoList.get(0), layoutContent1, ivContent1, tvContent1, line1);
        setLeftContent(onlineSmoothVipIntroduceInfo.courseInfoList.get(1), layoutContent2, ivContent2, tvContent2, line2);
        setLeftContent(onlineSmoothVipIntroduceInfo.courseInfoList.get(2), layoutContent3, ivContent3, tvContent3, line3);
        setLeftContent(onlineSmoothVipIntroduceInfo.courseInfoList.get(3), layoutContent4, ivContent4, tvContent4, line4);
    }

    /**
     * Fills one benefit row. The title text is always set. A locked row gets the lighter text
     * color, the grey check icon and a visible line sized to the row; an unlocked row gets the
     * darker color, the dark check icon and a hidden line.
     */
    private void setLeftContent(OnlineSmoothVipIntroduceInfo.CourseInfo courseInfo, final LinearLayout layoutContent, ImageView iv, TextView tvContent, final View line) {
        tvContent.setText(courseInfo.title);
        // The width is set from a global layout listener because the row's measured width is 0
        // before it is first measured. The listener is never removed, so each later layout pass
        // sets the line to the row's current width again.
        if (courseInfo.isLock) {
            (line).getViewTreeObserver()
                    .addOnGlobalLayoutListener(new
                                                       ViewTreeObserver.OnGlobalLayoutListener() {
                                                           @Override
                                                           public void onGlobalLayout() {
                                                               int width = layoutContent.getMeasuredWidth();
                                                               ViewGroup.LayoutParams layoutParams = line.
                                                                       getLayoutParams();
                                                               layoutParams.width = width;
                                                               line.setLayoutParams(layoutParams);
                                                           }
                                                       });
            tvContent.setTextColor(Color.parseColor("#bec0c2"));
            iv.setImageResource(R.drawable.icon_vip_pop_equitycheck_grey);
            line.setVisibility(View.VISIBLE);
        } else {
            tvContent.setTextColor(Color.parseColor("#919294"));
            iv.setImageResource(R.drawable.icon_vip_pop_equitycheck_dark);
            line.setVisibility(View.GONE);
        }
    }

    public void setVipIntroducePageDialogBtnListener(VipIntroducePageDialogBtnListener listener) {
        vipIntroducePageDialogBtnListener = listener;
    }
}
