/*
 * A bottom-sliding dialog that offers to redeem a product with study cards, priced by whether a
 * limited-time discount applies and whether the user is a VIP. The caller fills it through
 * setDataInfo after the views exist, and can supply a confirm listener and event-log info. Tapping
 * an exchange button logs an event, opens a StudyCardUseConfirmDialog with the card count to spend
 * and the title, and dismisses this dialog. dismiss also closes any confirmation dialog it
 * created, and an inner handler holds only a weak reference to the dialog and is cleared on pause.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.HorizontalLineTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用学习卡兑换的弹窗
 */
public class StudyCardExchangeDialog extends FrameDialog implements View.OnClickListener {
    /**
     *     传递进来的productid
     */
    private String productId;
    /**
     *  标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subTitle;
    /**
     * 兑换课程需要的学习卡
     */
    private int mNeedStudyCardNum;
    /**
     *  入口Intent页面的数据
     */
    public static final String BUNDLE_ARGS_NEEDED_STUDY_CARD = "bundel_args_needed_study_card";
    public static final String BUNDLE_ARGS_PRODUCTID = "bundel_args_productid";

    /**
     * Action code passed to uMengCount when an exchange button is tapped; it is the only action
     * that logs an event.
     */
    public static final int TO_EXCHANGE_ACTION = 1;

    /**
     * 学习卡服务
     */
    private CardService mCardService;

    /**
     * Bound once in findViewById from the layout that onCreateView inflates, so setDataInfo must
     * not be called before onCreateView.
     */
    private TextView mTvTitle, mTvSubTitle, mTvDiscountPrice, mTvToBuyVip,
            mTvToExchange, mTvSingleBtn, mTvStudyCardNum, mDiscountDesc;
    private HorizontalLineTextView mTvOriginPrice;
    private ImageView mDiscountDescIcon;
    private RelativeLayout mParentView, mContentView;
    private LinearLayout mDoubleBtn;
    private int studyCardNum;  //用户拥有学习卡的数量
    /**
     * Display prices, shown after a "￥" prefix and never parsed.
     */
    private String discountPrice;
    private String couponPrice;
    private String cardDiscountPrice;
    /**
     * Card prices are strings that must hold integers: setDataInfo and jumpExchangeConfirmDialog
     * parse them with Integer.parseInt.
     */
    private String cardCouponPrice;
    private String cardVipPrice;
    private String vipPrice;
    private boolean isVip;
    /**
     * Chooses the coupon card price over the discount or VIP card price, both in setDataInfo and
     * when an exchange button is tapped.
     */
    private boolean withDiscount;

    private ModuleManager mModuleManager;
    private StudyCardUseConfirmDialog exerciseBaseDialog;
    private StudyCardUseConfirmDialog.OnViewClickListener mExchangeListener;
    private String mSkuValue;
    /**
     * Stays 0 until setEventLogInfo is called; 1001 to 1007 select an event id in uMengCount and
     * 1001 to 1004 select friend ids in getFriendIds.
     */
    private int moduleType;
    private long couponExpiredTime;

    /**
     * Only message code the handler reacts to; others pass through to Handler's default handling.
     */
    public static final int MSG_COUNT_DOWN = 17;

    /**
     * Created with the dialog, so it is bound to the looper of the thread that builds the dialog.
     */
    private ActionHandler actionHandler = new ActionHandler(this);
    /**
     * Static and holding a WeakReference, so queued messages do not keep a dismissed dialog from
     * being garbage-collected.
     */
    private static class ActionHandler extends Handler {
        private WeakReference<StudyCardExchangeDialog> mFragment;

        private ActionHandler(StudyCardExchangeDialog fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_COUNT_DOWN) {

                if (mFragment == null) {
                    return;
                }

                // The dialog may already be collected when a delayed message arrives; the message
                // is then dropped.
                if (mFragment.get() == null) {
                    return;
                }

                mFragment.get().updateTime();
            }
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);

        // Looks the card service up by name through the host activity, so the dialog must be
        // attached to an activity by this point.
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_dialog_exchange_layout, null);
        findViewById(view);
        // Fetched after the views are bound; onClick needs it for the buy-VIP button.
        mModuleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        return view;
    }

    public void findViewById(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvSubTitle = (TextView) view.findViewById(R.id.sub_title);
        mTvDiscountPrice = (TextView) view.findViewById(R.id.discount_price_text);
        mTvOriginPrice = (HorizontalLineTextView) view.findViewById(R.id.origin_price_text);
        mTvToBuyVip = (TextView) view.findViewById(R.id.to_buy_vip);
        mTvToExchange = (TextView) view.findViewById(R.id.to_exchange);
        mDoubleBtn = (LinearLayout) view.findViewById(R.id.double_btn_layout);
        mTvSingleBtn = (TextView) view.findViewById(R.id.single_btn);
        mParentView = (RelativeLayout) view.findViewById(R.id.parent_view);
        mContentView = (RelativeLayout) view.findViewById(R.id.content_view);
        mDiscountDesc = view.findViewById(R.id.discount_desc);
        mDiscountDescIcon = view.findViewById(R.id.discount_desc_icon);
        // Sets the color of the line drawn across the original price text.
        mTvOriginPrice.setLineColor(getActivityIn().getResources().getColor(R.color.color_b6c6d4));
        mTvToBuyVip.setOnClickListener(this);
        mTvToExchange.setOnClickListener(this);
        mTvSingleBtn.setOnClickListener(this);
        mParentView.setOnClickListener(this);
        // content_view has a listener but no branch in onClick, so taps inside the card are
        // consumed there and do not reach parent_view, whose tap dismisses the dialog.
        mContentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_buy_vip) {
            mModuleManager.showModule(this, "module_id_cyvorio_main", "vipCenter", null);
        } else if (id == R.id.to_exchange) {
            // The double-button layout is the non-VIP layout, so its exchange price is the coupon
            // card price or the ordinary discount card price.
            jumpExchangeConfirmDialog(withDiscount ? cardCouponPrice : cardDiscountPrice);
            dismiss();
        } else if (id == R.id.single_btn) {
            // The single button is the VIP layout, so it falls back to the VIP card price when
            // there is no discount.
            jumpExchangeConfirmDialog(withDiscount ? cardCouponPrice : cardVipPrice);
            dismiss();
        } else if (id == R.id.parent_view) {
            dismiss();
        }
    }

    /**
     * 设置页面数据
     * @param title 标题
     * @param subTitle 副标题
     * @param studyCardCount 用户拥有学习卡数量
     * @param productId 商品ID
     * @param discountPrice 需花费金额
     * @param couponPrice 需花费优惠券金额
     * @param vipPrice 需花费VIP金额
     * @param cardDiscountPrice 需花费学习卡数量
     * @param cardCouponPrice 需花费优惠券学习卡数量
     * @param cardVipPrice 需花费VIP学习卡数量
     * @param isVip 是否为VIP
     * @param withDiscount 是否有优惠
     * @param couponExpiredTime 优惠券到期时间
     */
    public void setDataInfo(String title, String subTitle, int studyCardCount,
                            String productId, String discountPrice, String couponPrice,
                            String vipPrice, String cardDiscountPrice, String cardCouponPrice,
                            String cardVipPrice, boolean isVip, boolean withDiscount, long couponExpiredTime) {
        this.title = title;
        this.subTitle = subTitle;
        studyCardNum = studyCardCount;
        this.productId = productId;
        this.discountPrice = discountPrice;
        this.couponPrice = couponPrice;
        this.vipPrice = vipPrice;
        this.isVip = isVip;
        this.withDiscount = withDiscount;
        this.couponExpiredTime = couponExpiredTime;

        this.cardDiscountPrice = cardDiscountPrice;
        this.cardCouponPrice = cardCouponPrice;
        this.cardVipPrice = cardVipPrice;

        // The title is set before the try block, so it shows even if a price string fails to
        // parse.
        mTvTitle.setText(this.title);

        // A non-integer card price throws NumberFormatException, which is caught and dropped: the
        // remaining view updates and mNeedStudyCardNum for that branch are skipped, and no error
        // is shown.
        try {
            if (this.withDiscount) {
                // Prices and buttons change only when the user holds enough cards; otherwise the
                // layout's defaults stay and only mNeedStudyCardNum is set.
                if (studyCardCount >= Integer.parseInt(cardCouponPrice)) {
                    mTvSubTitle.setText("限时特惠价");
                    mTvDiscountPrice.setText("￥" + couponPrice);
                    mTvOriginPrice.setText("(原价：" + discountPrice + ")");
                    // VIPs get one exchange button; non-VIPs get a pair whose left button offers
                    // VIP membership.
                    if (isVip) {
                        mTvSingleBtn.setVisibility(View.VISIBLE);
                        mDoubleBtn.setVisibility(View.GONE);
                        mTvSingleBtn.setText(getPriceTextWithImg("兑换x" + cardCouponPrice + "张", 2));
                        mTvSingleBtn.setBackgroundResource(R.drawable.bg_corner_22_329eff);
                    } else {
                        mTvSingleBtn.setVisibility(View.GONE);
                        mDoubleBtn.setVisibility(View.VISIBLE);
                        mTvToBuyVip.setText("开通超级会员");
                        mTvToExchange.setText(getPriceTextWithImg("兑换x" + cardCouponPrice + "张", 2));
                    }
                }
                // Set whether or not the user has enough cards, so it always records the price
                // needed under the chosen pricing.
                mNeedStudyCardNum = Integer.parseInt(cardCouponPrice);
            } else if (isVip) {
                if (studyCardCount >= Integer.parseInt(cardVipPrice)) {
                    mTvSubTitle.setText("超级会员价");
                    mDoubleBtn.setVisibility(View.GONE);
                    mTvSingleBtn.setVisibility(View.VISIBLE);
                    mTvDiscountPrice.setText("￥" + vipPrice);
                    mTvOriginPrice.setText("(原价：" + discountPrice + ")");
                    mTvSingleBtn.setText(getPriceTextWithImg("兑换x" + cardVipPrice + "张", 2));
                    mTvSingleBtn.setBackgroundResource(R.drawable.bg_corner_22_329eff);
                }
                mNeedStudyCardNum = Integer.parseInt(cardVipPrice);
            } else {
                // Example: cardDiscountPrice "3" and 5 cards owned shows the "原价" price, hides the
                // struck-out original and labels the buttons "超级会员x{cardVipPrice}张" and "兑换x3张".
                // With 2 cards the views stay as they are and mNeedStudyCardNum becomes 3.
                if (studyCardCount >= Integer.parseInt(cardDiscountPrice)) {
                    mTvSubTitle.setText("原价");
                    mTvDiscountPrice.setText("￥" + discountPrice);
                    mTvOriginPrice.setVisibility(View.GONE);
                    mDoubleBtn.setVisibility(View.VISIBLE);
                    mTvSingleBtn.setVisibility(View.GONE);
                    mTvToBuyVip.setText(getPriceTextWithImg("超级会员x" + cardVipPrice + "张", 4));
                    mTvToExchange.setText(getPriceTextWithImg("兑换x" + cardDiscountPrice + "张", 2));
                }
                mNeedStudyCardNum = Integer.parseInt(cardDiscountPrice);
            }
        } catch (NumberFormatException e) {

        }

    }

    /**
     * Same pricing logic as the overload above, but it leaves couponExpiredTime unchanged and
     * hides the discount description and its icon first.
     */
    public void setDataInfo(String title, String subTitle, int studyCardCount,
                            String productId, String discountPrice, String couponPrice,
                            String vipPrice, String cardDiscountPrice, String cardCouponPrice,
                            String cardVipPrice, boolean isVip, boolean withDiscount) {
        this.title = title;
        this.subTitle = subTitle;
        studyCardNum = studyCardCount;
        this.productId = productId;
        this.discountPrice = discountPrice;
        this.couponPrice = couponPrice;
        this.vipPrice = vipPrice;
        this.isVip = isVip;
        this.withDiscount = withDiscount;

        this.cardDiscountPrice = cardDiscountPrice;
        this.cardCouponPrice = cardCouponPrice;
        this.cardVipPrice = cardVipPrice;

        mTvTitle.setText(this.title);

        // Hidden before the try block, so they stay hidden even if parsing fails.
        mDiscountDesc.setVisibility(View.GONE);
        mDiscountDescIcon.setVisibility(View.GONE);

        try {
            if (this.withDiscount) {
                if (studyCardCount >= Integer.parseInt(cardCouponPrice)) {
                    mTvSubTitle.setText("限时特惠价");
                    mTvDiscountPrice.setText("￥" + couponPrice);
                    mTvOriginPrice.setText("(原价：" + discountPrice + ")");
                    if (isVip) {
                        mTvSingleBtn.setVisibility(View.VISIBLE);
                        mDoubleBtn.setVisibility(View.GONE);
                        mTvSingleBtn.setText(getPriceTextWithImg("兑换x" + cardCouponPrice + "张", 2));
                        mTvSingleBtn.setBackgroundResource(R.drawable.bg_corner_22_329eff);
                    } else {
                        mTvSingleBtn.setVisibility(View.GONE);
                        mDoubleBtn.setVisibility(View.VISIBLE);
                        mTvToBuyVip.setText("开通超级会员");
                        mTvToExchange.setText(getPriceTextWithImg("兑换x" + cardCouponPrice + "张", 2));
                    }
                }
                mNeedStudyCardNum = Integer.parseInt(cardCouponPrice);
            } else if (isVip) {
                if (studyCardCount >= Integer.parseInt(cardVipPrice)) {
                    mTvSubTitle.setText("超级会员价");
                    mDoubleBtn.setVisibility(View.GONE);
                    mTvSingleBtn.setVisibility(View.VISIBLE);
                    mTvDiscountPrice.setText("￥" + vipPrice);
                    mTvOriginPrice.setText("(原价：" + discountPrice + ")");
                    mTvSingleBtn.setText(getPriceTextWithImg("兑换x" + cardVipPrice + "张", 2));
                    mTvSingleBtn.setBackgroundResource(R.drawable.bg_corner_22_329eff);
                }
                mNeedStudyCardNum = Integer.parseInt(cardVipPrice);
            } else {
                if (studyCardCount >= Integer.parseInt(cardDiscountPrice)) {
                    mTvSubTitle.setText("原价");
                    mTvDiscountPrice.setText("￥" + discountPrice);
                    mTvOriginPrice.setVisibility(View.GONE);
                    mDoubleBtn.setVisibility(View.VISIBLE);
                    mTvSingleBtn.setVisibility(View.GONE);
                    mTvToBuyVip.setText(getPriceTextWithImg("超级会员x" + cardVipPrice + "张", 4));
                    mTvToExchange.setText(getPriceTextWithImg("兑换x" + cardDiscountPrice + "张", 2));
                }
                mNeedStudyCardNum = Integer.parseInt(cardDiscountPrice);
            }
        } catch (NumberFormatException e) {

        }

    }
    /**
     * 获取限时特惠价样式
     */
    private SpannableString getOriginPriceSpan(String string) {
        SpannableString spannableString = new SpannableString(string);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffb41e"));
        // The span ends at length - 1, so the last character keeps its normal color; for "12.9元"
        // only "12.9" is colored.
        spannableString.setSpan(colorSpan, 0, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * 获取倒计时字段样式
     */
    private SpannableString getCountDownSpan(String string) {
        SpannableString spannableString = new SpannableString(string);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff6d45"));
        // Colors from index 6 to the end, so the string must have at least 6 characters or setSpan
        // throws IndexOutOfBoundsException.
        spannableString.setSpan(colorSpan, 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * 获取限时折扣字段样式
     */
    private SpannableString getDiscountDescSpan(String string) {
        SpannableString spannableString = new SpannableString(string);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffb41e"));
        // Colors index 7 up to but not including the last character; the string must have at least
        // 8 characters for a non-empty span.
        spannableString.setSpan(colorSpan, 7, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * 获取限时折扣价字段样式
     */
    private SpannableString getDiscountSpan(String string) {
        SpannableString spannableString = new SpannableString(string);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffb41e"));
        // Leaves the last four characters unstyled; for "29.9元/节课" only "29.9" turns colored and
        // 25dp tall. Strings shorter than 4 characters give a negative end and setSpan throws.
        spannableString.setSpan(colorSpan, 0, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(UIUtils.dip2px(25));
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }
    /**
     * 兑换确认按钮监听
     *
     * @param listener
     */
    public void setExchangeListener(StudyCardUseConfirmDialog.OnViewClickListener listener) {
        // Passed on unchanged to each confirmation dialog that jumpExchangeConfirmDialog creates,
        // so it must be set before an exchange button is tapped.
        mExchangeListener = listener;
    }


    @Override
    public void dismiss() {
        // Closes the confirmation dialog created by jumpExchangeConfirmDialog, if any, before
        // closing this one.
        if (exerciseBaseDialog != null) {
            exerciseBaseDialog.dismiss();
        }
        super.dismiss();
    }

    private void jumpExchangeConfirmDialog(String cancelNum) {
        // The event is logged before the confirmation dialog is created, so it is recorded even if
        // creating the dialog fails.
        uMengCount(TO_EXCHANGE_ACTION);

        exerciseBaseDialog = (StudyCardUseConfirmDialog) FrameDialog.createCenterDialog(getActivity(), StudyCardUseConfirmDialog.class, 0);
        // cancelNum is the card count to spend; parseInt here is not wrapped in a try block, so a
        // non-integer price throws out of onClick.
        exerciseBaseDialog.setData(Integer.parseInt(cancelNum), title, mExchangeListener);
        exerciseBaseDialog.show(this);
    }



    /**
     * Replaces the single character at index center with the study-card icon. In "兑换x3张" with
     * center 2 the "x" becomes the icon, and in "超级会员x5张" center 4 hits the "x".
     */
    private SpannableString getPriceTextWithImg(String text, int center) {
        SpannableString spannableString = new SpannableString(text);
        ImageSpan imageSpan = new ImageSpan(getActivityIn(), R.drawable.study_card_exercise_middle);
        spannableString.setSpan(imageSpan, center, center + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void updateTime() {
    }

    /**
     * 设置友盟埋点需要的信息
     * @param moduleType
     * @param sku
     */
    public void setEventLogInfo(int moduleType, String sku) {
        // Both values are read later by uMengCount and getFriendIds, so call this before the user
        // taps an exchange button.
        this.moduleType = moduleType;
        mSkuValue = sku;
    }

    /**
     * 通知已兑换
     */
    private void notifyUpdateStudyCardNum() {
        // 通知课程包页面更新用户学习卡数量
        Bundle bundle = new Bundle();
        // Only module type 1001 sends the pay-result action to its friend fragment; other types
        // build the bundle and send nothing.
        if (moduleType == 1001) {
            bundle.putString("friend_action", "com.cyvorio.rc.action_web_pay_result");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // Maps module types 1001 to 1003 to a single friend fragment id each; 1004 returns null,
        // and any other type falls back to the base class.
        if (moduleType == 1001) {
            return new String[]{"studyCardAndMoneyExercisePayPageFragment"};
        } else if (moduleType == 1002) {
            return new String[]{"studyCardAndMoneyExerciseChinesePayPageFragment"};
        } else if (moduleType == 1003) {
            return new String[]{"studyCardAndMoneyExerciseEnglishPayPageFragment"};
        } else if (moduleType == 1004) {
            return null;
        }
        return super.getFriendIds(bundle);
    }

    private void uMengCount(int action, Object... values) {

        // 1， 兑换

        if (moduleType < 0) {
            return;
        }

        // The map carries only the sku set by setEventLogInfo, which may be null if that method
        // was never called.
        Map<String, String> countIds = new HashMap<>();
        countIds.put("sku", mSkuValue);

        if (action == TO_EXCHANGE_ACTION) {
            // Each module type 1001 to 1007 logs its own event id; any other non-negative type,
            // including the default 0, logs nothing.
            switch (moduleType) {
                case 1001:
                    BoxLogUtils.onEvent("cp0x", countIds, false);
                    break;
                case 1002:
                    BoxLogUtils.onEvent("cp1w", countIds, false);
                    break;
                case 1003:
                    BoxLogUtils.onEvent("cp2c", countIds, false);
                    break;
                case 1004:
                    BoxLogUtils.onEvent("cp3e", countIds, false);
                    break;
                case 1005:
                    BoxLogUtils.onEvent("cp3w", countIds, false);
                    break;
                case 1006:
                    BoxLogUtils.onEvent("cp32", countIds, false);
                    break;
                case 1007:
                    BoxLogUtils.onEvent("cp2q", countIds, false);
                    break;
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (actionHandler != null) {
            // Drops every pending message and callback, so no countdown message is delivered while
            // the dialog is paused.
            actionHandler.removeCallbacksAndMessages(null);
        }
    }
}
