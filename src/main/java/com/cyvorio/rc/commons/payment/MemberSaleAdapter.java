/*
 * Binds each member product to one item of the sale list, using the dialog_member_sale_item
 * layout. Texts come from productDescGroup by position, with index 0 for the tag and index 4 for
 * the discount tip, and prices are shown as whole numbers. isSelected picks the highlighted or the
 * grey colour set, and isDefSelected then restyles the tag on top of it.
 */
package com.cyvorio.rc.commons.payment;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.OnlineMemberSalePageInfo;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseQuickAdapter;
import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.BaseViewHolder;

class MemberSaleAdapter extends BaseQuickAdapter<OnlineMemberSalePageInfo.MemberProductInfo, BaseViewHolder> {
    private Fragment mFragment;
    public MemberSaleAdapter(Fragment fragment) {
        super(R.layout.dialog_member_sale_item);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineMemberSalePageInfo.MemberProductInfo item) {
        LinearLayout parentLayout = helper.getView(R.id.ll_item_bg);
        TextView tvDiscountTip = helper.getView(R.id.tv_item_discount);
        // Checking the size first keeps get(4) in range; a list of four or fewer entries, or an
        // empty fifth entry, hides the tip.
        if (item.productDescGroup.size() >= 5
                && !TextUtils.isEmpty(item.productDescGroup.get(4) )) {
            tvDiscountTip.setText(item.productDescGroup.get(4));
            tvDiscountTip.setVisibility(View.VISIBLE);
        } else {
            tvDiscountTip.setVisibility(View.GONE);
        }
        TextView tvTag = helper.getView(R.id.tv_item_tag);
        tvTag.setVisibility(item.isPromotion ? View.VISIBLE : View.GONE);
        // The tag's visibility ends up decided here: it shows only when the first entry holds
        // text.
        if (item.productDescGroup.size() >= 1
                && !TextUtils.isEmpty(item.productDescGroup.get(0))) {
            tvTag.setText(item.productDescGroup.get(0));
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        TextView tvName = helper.getView(R.id.tv_item_name);
        tvName.setText(item.title);
        TextView tvPriceLogo = helper.getView(R.id.tv_item_price_logo);
        TextView tvPrice = helper.getView(R.id.tv_item_price);
        // intValue truncates, so a discount price of 29.9 shows as 29; the original price below is
        // cut the same way.
        tvPrice.setText(Double.valueOf(item.discountPrice).intValue() + "");
        TextView tvPriceOrigin = helper.getView(R.id.tv_item_price_origin);
        // showOriginPrice must be exactly 1 to show the struck-through original price.
        tvPriceOrigin.setVisibility(item.showOriginPrice == 1 ? View.VISIBLE : View.GONE);
        tvPriceOrigin.setText("原价" + Double.valueOf(item.originPrice).intValue());
        TextPaint originTextPaint = tvPriceOrigin.getPaint();
        // setFlags replaces the paint's whole flag set with the strike-through flag rather than
        // adding it to the flags already set.
        originTextPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Every colour and background is set in both branches, since recycled rows otherwise keep
        // whatever the previous item applied.
        if (item.isSelected) {
            tvTag.setBackgroundResource(R.drawable.corner_10_bottom_ff6e45);
            tvTag.setTextColor(Color.parseColor("#FFFFFF"));
            parentLayout.setBackgroundResource(R.drawable.bg_corner_10_fff8f5_stroke_1_ff6e45);
            tvName.setTextColor(Color.parseColor("#3A4961"));
            tvPrice.setTextColor(Color.parseColor("#FF6E45"));
            tvPriceLogo.setTextColor(Color.parseColor("#FF6E45"));
        } else {
            tvTag.setBackgroundResource(R.color.transparent);
            tvTag.setTextColor(Color.parseColor("#A2B1BF"));
            parentLayout.setBackgroundResource(R.drawable.bg_corner_10_stroke_1_e6eaed);
            tvName.setTextColor(Color.parseColor("#A2B1BF"));
            tvPrice.setTextColor(Color.parseColor("#A2B1BF"));
            tvPriceLogo.setTextColor(Color.parseColor("#A2B1BF"));
        }
        // This runs after the selection styling, so a default-selected item always gets the
        // ten_years_bg tag with white text. Its tag then wraps its text and is centred; every
        // other tag spans the full width.
        if (item.isDefSelected) {
            tvTag.setBackgroundResource(R.drawable.ten_years_bg);
            tvTag.setTextColor(Color.parseColor("#FFFFFF"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvTag.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            tvTag.setLayoutParams(layoutParams);
        }
    }
}
