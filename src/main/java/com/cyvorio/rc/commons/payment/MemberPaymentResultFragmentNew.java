/*
 * Shows the outcome of a member payment and reports it to other screens. onCreateImpl reads the
 * arguments, which carry the raw result JSON, the product and the source. Once the view exists,
 * paymentResult treats status "99999" as success. setResult then fills the title, description and
 * icon, logs the outcome and requests a payment-result ad, whose reply arrives in onGet. Success
 * and failure are broadcast through notifyFriendsDataChange to the pages getFriendIds names.
 * Closing through finish hands mPayStatus and the arguments back to the shared
 * MemberPaymentResultService.
 */
package com.cyvorio.rc.commons.payment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.MemberPaymentResultService;
import com.cyvorio.rc.commons.services.card.OnlineNoviceGiftInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Scene("MemberPaymentResultFragmentNew")
public class MemberPaymentResultFragmentNew extends BaseUIFragment<PaymentUIFragmentHelper> implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; each onCreateImpl replaces it with the service it
     * looks up, and finish reads whatever it holds at that moment.
     */
    public static MemberPaymentResultService resultService = null;//充值结果service

    private String mPayResult;
    private int mPayWay;
    private int mFrom;
    private String mTitle;
    /**
     * Stays false unless the result JSON carries status "99999"; setResult picks the success or
     * failure layout from it, and finish passes it to the result service.
     */
    private boolean mPayStatus = false;
    private String mPaymentChannel;
    private String mProductId;
    private String mGroupSaleProductId;
    private OnlineNoviceGiftInfo mCardInfo;

    public static final int ACTION_LOAD_AD_INFO = 0x01;
    private CardService mCardService;
    @AttachViewStrId("img_back")
    private View mBackImg;
    @AttachViewStrId("tv_back")
    private TextView mBackTv;

    //卡片信息
    @AttachViewStrId("tv_pay_title")
    private TextView mPayTitleTv;
    @AttachViewStrId("tv_pay_desc")
    private TextView mPayDescTv;
    @AttachViewStrId("tv_study_card_remain")
    private TextView mStudyCardNumTv;
    /**
     * Read from the arguments and left at 0 when there are none; values 1 and 2 make
     * notifyPaySuccess and notifyPayFail send the smooth-VIP events even when mFrom is neither 112
     * nor 113.
     */
    private int mPayForSmoothVipType = 0;
    @AttachViewStrId("rl_charge_study_card")
    private RelativeLayout mRlChargeStudyCard;
    @AttachViewStrId("tv_pay_result")
    private TextView mPayResultTv;
    @AttachViewStrId("tv_pay_result_desc")
    private TextView mPayResultDesc;
    @AttachViewStrId("img_pay_result")
    private ImageView mPayResultImg;
    @AttachViewStrId("iv_ad")
    private ImageView mIvAd; // 支付成功弹广告

    @AttachViewStrId("tv_pay_result_tip")
    private TextView mTvPayResultTip;
    @AttachViewStrId("tv_payment_result_next_action")
    private TextView mTvNextAction;
    @AttachViewStrId("tv_product_title")
    private TextView mTvProductTitle;
    @AttachViewStrId("payment_result_study_card_num_tip")
    private TextView mTvStudyCardNumTip;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        if (getArguments() != null) {
            mPayResult = getArguments().getString("payment_result");
            mPayWay = getArguments().getInt("pay_way");
            mTitle = getArguments().getString("payment_exchange_product_name");
            mFrom = getArguments().getInt("payment_come_from");
            mPaymentChannel = getArguments().getString("payment_channel");
            mProductId = getArguments().getString("payment_exchage_product_id");
            mGroupSaleProductId = getArguments().getString("group_sale_product_id");
            // Source 23 passes a multi-line product name; each newline becomes "、" so that
            // setResult shows the names as one list, e.g. "A\nB" becomes "A、B".
            if (mFrom == 23) {
                if (mTitle.contains("\n")) {
                    mTitle = mTitle.replace("\n", "、");
                }
            }
            mPayForSmoothVipType = getArguments().getInt("payment_for_smooth_vip_type");
        }
        // This key spelling ("knownbox") differs from the "com.cyvorio.card" key above. It must
        // match the key the service is registered under, or the lookup returns null and finish()
        // skips the callback.
        resultService = (MemberPaymentResultService) getSystemService("com.knownbox.member_payment_result_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.payment_result_fragment_new, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mBackImg.setOnClickListener(this);
        mBackTv.setOnClickListener(this);
        // paymentResult runs here rather than in onCreateImpl because setResult writes to the
        // attached view fields, which are only usable once the layout exists.
        paymentResult();
    }

    private void paymentResult() {
        try {
            // If mPayResult is not valid JSON, the exception is only printed and setResult is
            // skipped, so the layout keeps its default texts and no ad is requested.
            JSONObject object = new JSONObject(mPayResult);
            String status = object.optString("status");
            if ("99999".equals(status)) {
                mPayStatus = true;
                // The key ends in the user's token, so each user keeps their own last successful
                // channel; it is stored before setResult runs.
                AppPreferences.setStringValue("last_success_payment_channel" + Utils.getToken(), mPaymentChannel);
                notifyPaySuccess();
            }
            setResult();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setResult() {
        // Every call starts an ad request, and the reply is handled in onGet under
        // ACTION_LOAD_AD_INFO.
        loadData(ACTION_LOAD_AD_INFO, 2);
        if (mPayStatus) {
            // Key 1 logs the jg01 success event; gioLog gets false, so isStudyCard would be "0".
            uMengCount(1);
            gioLog(false);
            //支付成功
            mPayTitleTv.setText("支付成功");
            mPayDescTv.setText("成功开通" + mTitle);
            mStudyCardNumTv.setVisibility(View.GONE);
            mPayResultImg.setImageResource(R.drawable.icon_pay_success);
            mPayResultTv.setText("支付成功");
            mPayResultDesc.setVisibility(View.GONE);
        } else {
            //支付失败
            mPayTitleTv.setText("支付失败");
            mPayDescTv.setText("支付遇到问题，重新支付试试吧");
            mPayDescTv.setTextColor(Color.parseColor("#cccccc"));
            mPayResultTv.setTextColor(Color.parseColor("#4f6171"));
            mStudyCardNumTv.setVisibility(View.GONE);

            mPayResultImg.setImageResource(R.drawable.icon_pay_fail);
            mPayResultTv.setText("支付失败");
            mPayResultDesc.setVisibility(View.GONE);
            // Failure sends the smooth-VIP fail event only when its condition holds, but always
            // sends the generic pay-fail action together with the source.
            notifyPayFail();
            notifyStudyCardPayResult("com.cyvorio.rc.action_pay_fail");
        }
    }

    /**
     * Sends the given action along with mFrom under payment_come_from.
     */
    private void notifyStudyCardPayResult(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", action);
        bundle.putInt("payment_come_from", mFrom);
        notifyFriendsDataChange(bundle);
    }

    /**
     * Sources 112 and 113, or smooth-VIP types 1 and 2, get action_smooth_vip_pay_success; any
     * other combination sends nothing.
     */
    private void notifyPaySuccess() {
        if (mFrom == 112
                || mFrom == 113
                || mPayForSmoothVipType == 1
                || mPayForSmoothVipType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "action_smooth_vip_pay_success");
            notifyFriendsDataChange(bundle);
        }
    }

    /**
     * Uses the same condition as notifyPaySuccess but sends action_smooth_vip_pay_fail; unlike it,
     * this method is public.
     */
    public void notifyPayFail() {
        if (mFrom == 112
                || mFrom == 113
                || mPayForSmoothVipType == 1
                || mPayForSmoothVipType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("friend_action", "action_smooth_vip_pay_fail");
            notifyFriendsDataChange(bundle);
        }
    }

    /**
     * Runs the request for each loadData action: 0 fetches the study-card gift info,
     * ACTION_LOAD_AD_INFO fetches the ad for the result page, and any other action goes to the
     * base class. The returned object reaches onGet with the same action.
     */
    @Override
    public BaseObject onProcess(int action, int state, Object... datas) {
        if (action == 0) {
            // 学习卡信息
            String url = CommonOnlineServices.getNoviceGiftInfoUrl(1);
            return new DataAcquirer<OnlineNoviceGiftInfo>().get(url, new OnlineNoviceGiftInfo());
        } else if (action == ACTION_LOAD_AD_INFO) {
            String url = CommonOnlineServices.getAdForPayResult();
            return new DataAcquirer<OnlineAdInfo>().get(url, new OnlineAdInfo());
        }
        return super.onProcess(action, state, datas);
    }

    @Override
    public void onGet(int action, int state, BaseObject baseObject, Object... datas) {
        super.onGet(action, state, baseObject, datas);
        if (action == 0) {
            mCardInfo = (OnlineNoviceGiftInfo) baseObject;
            if (mCardService != null) {
                // parseInt throws NumberFormatException if studyCards is not a plain integer; the
                // count and the pop flag are stored only when the card service was found.
                mCardService.setStudyCardCount(Integer.parseInt(mCardInfo.studyCards));
                if (mCardInfo.pop != null) {
                    AppPreferences.setBoolean(CommonDialogUtils.IS_SCAN_ACTIVITY + BaseApp.getUserInfo().token, mCardInfo.pop.isShow);
                }
            }

            // Redraws the result with the new data; because setResult calls loadData and logs or
            // broadcasts the outcome, this also requests the ad again and repeats those events.
            setResult();
        } else if (action == ACTION_LOAD_AD_INFO) {
            OnlineAdInfo onlineAdInfo = (OnlineAdInfo) baseObject;
            // Only the first entry is shown; an empty or missing list leaves the ad view as it
            // was.
            if (onlineAdInfo.popwindowBeanList != null && onlineAdInfo.popwindowBeanList.size() > 0) {
                mIvAd.setVisibility(View.VISIBLE);
                final OnlineAdInfo.PopwindowBean popwindowBean = onlineAdInfo.popwindowBeanList.get(0);
                HashMap<String, String> adMap = new HashMap<>();
                // Event "2" is logged when the ad is shown and "1" when it is tapped, both under
                // adxszf with the ad id.
                adMap.put("event", "2");
                adMap.put("adId", popwindowBean.popwindowID + "");
                BoxLogUtils.onEvent("adxszf", adMap, true);

                ImageFetcher.getImageFetcher().loadImage(popwindowBean.pic, mIvAd, 0);
                mIvAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> adMap = new HashMap<>();
                        adMap.put("event", "1");
                        adMap.put("adId", popwindowBean.popwindowID + "");
                        BoxLogUtils.onEvent("adxszf", adMap, true);
                        WebUtils.handleUrl(MemberPaymentResultFragmentNew.this, popwindowBean.url);
                        // The "3.13_" plus ad id value becomes pageChannel the next time gioLog
                        // reads payment_channel_log.
                        AppPreferences.setStringValue("payment_channel_log", "3.13_" + popwindowBean.popwindowID);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Sent whenever the fragment is destroyed, whatever the payment outcome.
        Bundle bundle = new Bundle();
        bundle.putString("friend_action", "com.cyvorio.rc.action_close_reading_payment");
        notifyFriendsDataChange(bundle);
    }

    @Override
    public String[] getFriendIds(Bundle friendEvent) {
        // Receivers are named only for sources 112 and 113; every other source returns null.
        if (mFrom == 113 || mFrom == 112) {
            return new String[]{"MainTeachingFragment", "web", "BukeListeningHomeFragment", "courseDetail",
                    "exerciseSecondaryHomePage", "exerciseChineseSecondaryHomePage", "exerciseEnglishSecondaryHomePage",
                    "exerciseMap", "studyCardPaymentFragment", "exercisePayPage",
                    "studyCardAndMoneyExercisePayPageFragment", "studyCardAndMoneyExerciseChinesePayPageFragment",
                    "studyCardAndMoneyExerciseEnglishPayPageFragment", "PaymentStudyCardFragment", "ReadingBookRack",
                    "ReadingPayment", "StudyCardReadingPayment", "PaymentStudyCardFragment", "ReadingSwitchPaymentDialog",
                    "StudyCardReadingSwitchPaymentDialog", "StudyCardAndMoneyReadingSwitchPaymentDialog",
                    "freePracticeFragment", "paymentPKFragment", "mainAbility", "AbilityVipFragment", "dotReadPayment",
                    "myDotReadBook"};
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back || id == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The callback runs after the base finish and gets the same argument bundle the fragment
        // was opened with, together with mPayStatus.
        super.finish();
        if (resultService != null) {
            resultService.finish(this, mPayStatus, getArguments());
        }
    }

    private void uMengCount(int key, Object... values) {
        HashMap<String, String> paymentCount = new HashMap<>();
        switch (key) {
            case 1: // 支付成功
                // pay_way 0 is logged as method "2" and any other value as "1"; source is the
                // product id, which may be null.
                if (mPayWay == 0) {
                    paymentCount.put("method", "2");
                } else {
                    paymentCount.put("method", "1");
                }
                paymentCount.put("source", mProductId);
                BoxLogUtils.onEvent("jg01", paymentCount, false);
                break;
            // Key 2 logs jg02 with the same method and source fields.
            case 2: // 支付失败
                if (mPayWay == 0) {
                    paymentCount.put("method", "2");
                } else {
                    paymentCount.put("method", "1");
                }
                paymentCount.put("source", mProductId);
                BoxLogUtils.onEvent("jg02", paymentCount, false);
                break;
        }
    }

    private void gioLog(boolean isStudyCard) {
        JSONObject object = new JSONObject();
        try {
            String productId = mProductId;
            // When payment_exchage_product_id is missing or empty, the productID argument is used,
            // and an empty string if that is absent too.
            if (TextUtils.isEmpty(productId)) {
                productId = getArguments().getString("productID", "");
            }

            // A group-sale id other than empty or "0" is appended: product "101" with group sale
            // "7" gives "101_7", while "0" leaves "101".
            if (!TextUtils.isEmpty(mGroupSaleProductId) && !TextUtils.equals(mGroupSaleProductId, "0")) {
                productId = productId + "_" + mGroupSaleProductId;
            }

            object.put("productId", productId);
            object.put("pageChannel", AppPreferences.getStringValue("payment_channel_log"));
            object.put("isStudyCard", isStudyCard ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
