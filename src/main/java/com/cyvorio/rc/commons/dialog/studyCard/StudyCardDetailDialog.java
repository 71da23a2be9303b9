/*
 * Shows a dialog with the user's study card balance. Depending on a per-user VIP flag, it offers
 * either a VIP recharge button or non-VIP buttons to open membership or buy cards directly.
 * onCreateImpl looks up services, onCreateView binds views and attaches click handlers, and
 * onViewCreatedImpl loads the card service and fills the views. The card service's observer reruns
 * refreshView on every card count change until onDestroyImpl unregisters it. Each display and
 * click sends analytics events chosen by the caller's source type, and an optional
 * OnBtnClickListener replaces the built-in navigation for the buttons.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.HashMap;

@Scene("studyCardDetailDialog")
public class StudyCardDetailDialog extends FrameDialog {

    /**
     * Total study card count, written by refreshView from mCardService.
     */
    private TextView mStudyCardNumTv;

    /**
     * Line stating how many of the cards were given free; hidden when that count is zero or below.
     */
    private TextView mGivenStudyCardTv;

    /**
     * Recharge button shown only when the VIP flag is true.
     */
    private TextView mVipChargeStudyCardTv;

    /**
     * Kept as a field so onDestroyImpl can unregister the same instance that initData registered.
     */
    protected CardInfoUpdateListener mCardInfoUpdateListener;

    private CardService mCardService;

    /**
     * When non-null, receives the button clicks in place of the dialog's own navigation.
     */
    private OnBtnClickListener mOnBtnClickLisetener;

    /**
     * Container for the non-VIP actions (open membership and direct purchase), visible only when
     * the VIP flag is false.
     */
    private LinearLayout mNotVipView;
    private TextView mChargeStudyCardTv;
    private TextView mOpenVipTv;
    private TextView mStudyCardChargeTipTv;

    private View mCloseBtn;

    private TextView mStudyCardUseTipTv;


    /**
     * The only named source type; types 1001 to 1006 are used as bare numbers, and any other value
     * makes uMengCount send nothing.
     */
    public static final int FROM_TYPE_GRADED = 1007;

    private UmengService mUmengService;

    private ModuleManager mModuleManager;

    /**
     * Source type that picks which analytics events fire; left at 0 unless setFromType is called,
     * and 0 matches no case.
     */
    private int mFromType;

    /**
     * Services are looked up by name here, before any view exists, because the click handlers and
     * refreshView call them.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mUmengService = ((UmengService) this
                .getSystemService("service_umeng"));
        mModuleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
    }

    @Override
    public View onCreateView() {
        // Only binds views and attaches listeners; no data is shown yet because mCardService is
        // assigned later, in initData.
        View view = View.inflate(getActivityIn(), R.layout.study_card_detail_dialog, null);
        mStudyCardNumTv = (TextView) view.findViewById(R.id.tv_study_card_num);
        mGivenStudyCardTv = (TextView) view.findViewById(R.id.tv_given_study_card_num);
        mVipChargeStudyCardTv = (TextView) view.findViewById(R.id.tv_vip_charge_study_card);
        mNotVipView = (LinearLayout) view.findViewById(R.id.ll_not_vip);
        mOpenVipTv = (TextView) view.findViewById(R.id.tv_open_vip);
        mChargeStudyCardTv = (TextView) view.findViewById(R.id.tv_charge_study_card);
        mCloseBtn = view.findViewById(R.id.img_close);
        mStudyCardUseTipTv = (TextView) view.findViewById(R.id.tv_study_card_use_tip);
        initListener();
        return view;
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // initData must come first: refreshView reads mCardService, which stays null until
        // initData assigns it.
        initData();
        refreshView();
    }

    /**
     * Product id handed to the payment scene; it keeps its default unless setProductId is called
     * before a purchase click.
     */
    private String mPorductId = "1";

    /**
     * Call before the view is created, since refreshView sends the load events for this type as
     * soon as the view exists.
     */
    public void setFromType(int type) {
        mFromType = type;
    }

    public void setProductId(String id) {
        mPorductId = id;
    }

    /**
     * Every button handler sends its analytics event first, then defers to mOnBtnClickLisetener if
     * one is set, else navigates itself.
     */
    private void initListener() {
        //关闭按钮
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //会员用户
        mVipChargeStudyCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uMengCount(3);
                if (null != mOnBtnClickLisetener) {
                    mOnBtnClickLisetener.OnChargeStudyCardClick();
                } else {
                    Bundle bundle = new Bundle();
                    // The id travels under this exact key string, so whatever reads the bundle
                    // must use the identical spelling.
                    bundle.putString("bundel_args_productid", mPorductId);
                    // VIP recharge opens the payment fragment through ModuleManager in the main
                    // module, whereas the non-VIP purchase button uses showScene directly.
                    mModuleManager.showModule(StudyCardDetailDialog.this, "module_id_cyvorio_main", "studyCardPaymentFragment", bundle);
                }
            }
        });
        //非会员 //开通会员
        mOpenVipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uMengCount(6);
                if (null != mOnBtnClickLisetener) {
                    mOnBtnClickLisetener.OnOpenVipClick();
                } else {
                    // The VIP center is opened with no arguments, so the product id does not reach
                    // it.
                    mModuleManager.showModule(StudyCardDetailDialog.this, "module_id_cyvorio_main", "vipCenter", null);
                }
            }
        });
        //非会员 //直接购买
        mChargeStudyCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uMengCount(5);
                if (null != mOnBtnClickLisetener) {
                    // Both recharge buttons call this same listener method, so a listener cannot
                    // tell the VIP and non-VIP purchase paths apart.
                    mOnBtnClickLisetener.OnChargeStudyCardClick();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundel_args_productid", mPorductId);
                    try {
                        // If the scene is not found, the exception is only printed, and the click
                        // has no visible effect beyond the analytics event already sent.
                        getUIFragmentHelper().showScene("studyCardPaymentFragment", bundle);
                    } catch (SceneNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void initData() {

        // Taken from the activity, unlike the services in onCreateImpl, which come from the
        // dialog's own getSystemService.
        mCardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
        mCardInfoUpdateListener = new CardInfoUpdateListener() {
            @Override
            public void OnStudyCardCountUpdated() {
                // Each count update redraws the dialog, and through refreshView it also sends the
                // load analytics events again.
                refreshView();
            }
        };
        // The listener is registered here and removed in onDestroyImpl.
        mCardService.getObserver().addCardInfoUpdateListener(mCardInfoUpdateListener);
    }

    /**
     * Runs once after view creation and again on every card count update. Each time it rewrites
     * the counts, switches between the VIP and non-VIP layouts, and sends event 1 plus event 2 or
     * 4.
     */
    private void refreshView() {
        if (null != mStudyCardNumTv) {
            mStudyCardNumTv.setText("" + mCardService.getStudyCardCount());
        }
        if (null != mGivenStudyCardTv) {
            // The given count is wrapped in fixed text; for example, a given count of 3 gives
            // （含3张赠送卡）.
            mGivenStudyCardTv.setText("（含" + mCardService.getStudyCardGivenCount() + "张赠送卡）");
        }
        // A given count of 0 or less hides this line; 1 or more shows it.
        if (mCardService.getStudyCardGivenCount() <= 0) {
            mGivenStudyCardTv.setVisibility(View.GONE);
        } else {
            mGivenStudyCardTv.setVisibility(View.VISIBLE);
        }
        AppPreferences.getInstance();
        // The VIP flag is stored per user under "sp_is_vip" followed by the current user's token;
        // a missing entry counts as non-VIP.
        boolean isVip = AppPreferences.getBoolean("sp_is_vip" + BaseApp.getUserInfo().token, false);
        // VIP users see only the recharge button and the short tip; non-VIP users get the
        // open-membership and buy buttons and a longer tip naming both ways to get cards.
        if (isVip) {
            mVipChargeStudyCardTv.setVisibility(View.VISIBLE);
            mNotVipView.setVisibility(View.GONE);
            mStudyCardUseTipTv.setText("学习卡可以解锁地图包和自学功能");
        } else {
            mVipChargeStudyCardTv.setVisibility(View.GONE);
            mNotVipView.setVisibility(View.VISIBLE);
            mStudyCardUseTipTv.setText("学习卡可以解锁地图包和自学功能开通会员或直接充值均可获得学习卡");
        }
        // Event 1 is sent for every display regardless of VIP state, then 2 for VIP or 4 for
        // non-VIP.
        uMengCount(1);
        uMengCount((isVip ? 2 : 4));
    }

    public void setListener(OnBtnClickListener listener) {
        mOnBtnClickLisetener = listener;
    }

    /**
     * Implement to replace the built-in navigation; OnChargeStudyCardClick covers both the VIP
     * recharge and the non-VIP direct purchase button.
     */
    public interface OnBtnClickListener {
        void OnChargeStudyCardClick();

        void OnOpenVipClick();
    }

    /**
     * Maps the source type to a string code: 1004 gives "7" and FROM_TYPE_GRADED gives "10". Both
     * 1003 and 1006 give "5", and any unlisted type gives an empty string.
     */
    private String getEventBundleValue() {
        String value = "";
        switch (mFromType) {
            case 1001:
                value = "2";
                break;
            case 1002:
                value = "3";
                break;
            case 1003:
                value = "5";
                break;
            case 1004:
                value = "7";
                break;
            case 1005:
                value = "6";
                break;
            case 1006:
                value = "5";
                break;
            case FROM_TYPE_GRADED:
                value = "10";
                break;
        }
        return value;
    }

    @Override
    public void onDestroyImpl() {
        // Both fields stay null if the dialog is destroyed before onViewCreatedImpl ran initData,
        // so removal is skipped in that case.
        if (null != mCardService && null != mCardInfoUpdateListener) {
            mCardService.getObserver().removeCardInfoUpdateListener(mCardInfoUpdateListener);
        }
        super.onDestroyImpl();
    }

    /**
     * umengIndex picks the action and mFromType picks the source. Types 1001 to 1003 send only an
     * event through mUmengService, while 1004 to 1007 also send a BoxLogUtils code. Any unlisted
     * index or type sends nothing.
     */
    private void uMengCount(int umengIndex, Object... args) {
        // Logs the source type and index at debug level before dispatching.
        LogUtil.d("tom.zhao", "mFromType" + mFromType + "umengIndex" + umengIndex);
        int fromType = mFromType;
        switch (umengIndex) {
            //进入页面的数量统计
            case 1:
                // For example, mFromType 1005 with index 1 sends
                // b_study_pay_card_ver_card_amount_load and the BoxLogUtils code cp3z.
                switch (fromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_amount_load");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_amount_load");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_amount_load");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_amount_load");
                        BoxLogUtils.onEvent("cp3h", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_amount_load");
                        BoxLogUtils.onEvent("cp3z", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_amount_load");
                        BoxLogUtils.onEvent("cp35", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_amount_load");
                        BoxLogUtils.onEvent("cp2t", null, false);
                        break;
                }
                break;
            //会员进入页面的数量统计
            case 2:
                // Sent from refreshView when the VIP flag is true, so it repeats on each card
                // count update.
                switch (fromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_vip_load");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.onEvent("cp3i", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.onEvent("cp40", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_vip_load");
                        BoxLogUtils.onEvent("cp36", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_vip_load");
                        // From index 2 on, the graded source passes an empty map as the
                        // BoxLogUtils parameter where the other sources pass null.
                        BoxLogUtils.onEvent("cp2u", new HashMap<String, String>(), false);
                        break;
                }
                break;
            //会员点击充值的数量统计
            case 3:
                // Sent from the VIP recharge click, before the listener is called or the payment
                // module is opened.
                switch (fromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchineseh_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_vip_pay_click");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.onEvent("cp3j", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.onEvent("cp41", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.onEvent("cp37", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_vip_pay_click");
                        BoxLogUtils.onEvent("cp2v", new HashMap<String, String>(), false);
                        break;
                }
                break;
            //非会员进入页面时的数量统计
            case 4:
                // Sent from refreshView when the VIP flag is false, so it also repeats on each
                // card count update.
                switch (fromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_nor_load");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.onEvent("cp3k", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.onEvent("cp42", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.onEvent("cp38", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_nor_load");
                        BoxLogUtils.onEvent("cp2w", new HashMap<String, String>(), false);
                        break;
                }
                break;
            case 5:
                //非会员点击直接充值次数
                switch (fromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_nor_pay_click");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.onEvent("cp3l", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.onEvent("cp43", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.onEvent("cp39", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_nor_pay_click");
                        BoxLogUtils.onEvent("cp2x", new HashMap<String, String>(), false);
                        break;
                }
                break;
            case 6:
                //非会员点击开通会员次数
                switch (fromType) {
                    case 1001:
                        mUmengService.onEvent("b_syncmath_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1002:
                        mUmengService.onEvent("b_syncchinese_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1003:
                        mUmengService.onEvent("b_syncenglish_pay_card_ver_card_popup_nor_vip_click");
                        break;
                    case 1004:
                        mUmengService.onEvent("b_phrase_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.onEvent("cp3m", null, false);
                        break;
                    case 1005:
                        mUmengService.onEvent("b_study_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.onEvent("cp44", null, false);
                        break;
                    case 1006:
                        mUmengService.onEvent("b_head_pay_card_ver_card_popup_nor_vip_click");
                        // Each source has its own BoxLogUtils code per action, so adding a source
                        // type means adding a case here in all six action switches.
                        BoxLogUtils.onEvent("cp3a", null, false);
                        break;
                    case FROM_TYPE_GRADED:
                        mUmengService.onEvent("b_book_pay_card_ver_card_popup_nor_vip_click");
                        BoxLogUtils.onEvent("cp2y", new HashMap<String, String>(), false);
                        break;
                }
                break;
        }
    }
}
