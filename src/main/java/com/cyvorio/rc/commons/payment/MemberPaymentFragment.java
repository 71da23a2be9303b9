/*
 * Runs a membership purchase by posting a charge request, handing the returned charge to the
 * payment SDK (or signing an agreement), then polling a verify endpoint and pushing a result
 * fragment that carries a JSON status. Requests are built in onProcess, and their responses are
 * routed in onGet and handlePaymentResult. Pay types 1 and 2 use LivingPaymentResultInfo; other
 * types use PaymentResultInfo. Verification is retried through getVerifyInfo on a 2-second delay
 * inside a 60-second window from mStartTime, and a fallback status is reported once the retries
 * run out. jump2PaymentResult sets mPayStatus, which decides the OnPayCallBackListener method that
 * finish and the result fragment's panel callback invoke.
 */
package com.cyvorio.rc.commons.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.payment.LivingPaymentResultInfo;
import com.cyvorio.rc.commons.bean.payment.PaymentResultInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network step is started with loadData, and its action code comes back to onProcess, onGet
 * and onFail, which branch on it together with mPayForSmoothVipType.
 */
public class MemberPaymentFragment extends BaseUIFragment<PaymentUIFragmentHelper> {

    /**
     * Action codes shared by loadData, onProcess, onGet and onFail; charge must run before verify
     * because verify reuses fields of the charge response.
     */
    private static final int ACTION_LOAD_CHARGE = 1;
    private static final int ACTION_LOAD_VERIFY = 2;
    /**
     * Request code for PaymentActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Milliseconds that getVerifyInfo waits before each verification attempt.
     */
    private static final int DELAY_TIME = 2000;
    /**
     * Upper bound for verifyCount; since the counter starts at 1, getVerifyInfo allows two delayed
     * reloads (1→2, 2→3), and the third scheduled run gives up with the fallback status.
     */
    private static final int VERIFY_COUNT = 3;

    // 支付渠道
    private String mPaymentChannel;
    // 产品ID
    private String mProductID;
    private int mComeFrom;
    /**
     * Request and response holder for the pay-type-0 path; it is created in onViewCreatedImpl
     * before the first load.
     */
    private PaymentResultInfo resultInfo;
    // 开始时间
    private long mStartTime;
    // 来自哪个产品
    private String mProductFrom = "1";
    // 充值Id
    private String mChargeId;
    // 验证次数
    private int verifyCount = 1;
    // 订单号
    private String mOrderId;
    // 临时订单号，未进行订单创建流程时的临时订单号
    private String mTempFakeOrderId;
    // 总金额
    private String mTotalPrice;
    // 是否可以返回
    private boolean mCanBack = false;
    // 是否支付成功
    private boolean mPayStatus;
    // 支付类型  0：常规 1：在线直播  2、代扣协议
    private int mPayForSmoothVipType;
    // 团购营销活动ID
    private String mGroupSaleProductId;
    // 在线直播支付
    private LivingPaymentResultInfo livingPaymentResultInfo;

    /**
     * May stay null; each place that calls it checks for null first.
     */
    private OnPayCallBackListener mOnPayCallBackListener;

    /**
     * Which method fires depends on mPayStatus, which jump2PaymentResult sets to true only for the
     * status "99999".
     */
    public interface OnPayCallBackListener {
        void onBuyMemberSuccess();

        void onBuyMemberFail();
    }

    /**
     * Reads every payment parameter from the arguments without a null check, so the fragment must
     * be created with arguments; a missing pay type reads as 0 and selects the PaymentResultInfo
     * path.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        mPaymentChannel = getArguments().getString("payment_channel");
        mProductID = getArguments().getString("productID");
        mComeFrom = getArguments().getInt("payment_come_from");
        mOrderId = getArguments().getString("payment_order_id");
        mTotalPrice = getArguments().getString("product_price");
        mPayForSmoothVipType = getArguments().getInt("payment_for_smooth_vip_type");
        mGroupSaleProductId = getArguments().getString("group_sale_product_id");
        // Runs after mOrderId and mTotalPrice are read, because umengEvent puts both into the
        // event map.
        umengEvent(mOrderId, mProductID, "__submit_payment");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.parent_layout_payment, null);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must exist before loadData, because the pay-type-0 branch of onProcess writes into it.
        resultInfo = new PaymentResultInfo();
        // The page number is passed through unchanged; the code uses 1 for the charge load and 2
        // for verify loads.
        loadData(ACTION_LOAD_CHARGE, 1);
    }

    /**
     * For pay types 1 and 2 the response is stored in livingPaymentResultInfo, so the later verify
     * request can send its mResult (and mBillId for agreements); the verify response is parsed
     * back into that same object.
     */
    @Override
    public BaseObject onProcess(int action, int pageNo, Object... objects) {
        String[] dataInfo = new String[0];
        if (action == ACTION_LOAD_CHARGE) {
            // Type 1 uses the order endpoints and type 2 the agreement endpoints; both send
            // product, group-sale and channel values.
            if (mPayForSmoothVipType == 1) {
                String[] data = CommonOnlineServices.getPaymentChargeInfoUrlWithNoEncrypt(mProductID, mGroupSaleProductId, mPaymentChannel, "/pay/common/order-add-pay-obj");
                return livingPaymentResultInfo = new DataAcquirer<LivingPaymentResultInfo>().post(data[0], data[1], new LivingPaymentResultInfo());
            } else if (mPayForSmoothVipType == 2) {
                // 代扣协议
                String[] data = CommonOnlineServices.getPaymentChargeInfoUrlWithNoEncrypt(mProductID, mGroupSaleProductId, mPaymentChannel, "/pay/common/create-agreement");
                return livingPaymentResultInfo = new DataAcquirer<LivingPaymentResultInfo>().post(data[0], data[1], new LivingPaymentResultInfo());
            }
        } else if (action == ACTION_LOAD_VERIFY) {
            if (mPayForSmoothVipType == 1) {
                // Depends on the charge response already held in livingPaymentResultInfo, so a
                // verify load cannot come first.
                String[] data = CommonOnlineServices.getPaymentVerifyStatusUrlWithNoEncrypt(mProductID, mGroupSaleProductId, livingPaymentResultInfo.mResult, "/pay/common/order-verify");
                return livingPaymentResultInfo = new DataAcquirer<LivingPaymentResultInfo>().post(data[0], data[1], livingPaymentResultInfo);
            } else if (mPayForSmoothVipType == 2) {
                // 代扣协议
                String[] data = CommonOnlineServices.getAgreementVerifyStatusUrlWithNoEncrypt(mProductID, livingPaymentResultInfo.mResult, livingPaymentResultInfo.mBillId, "/pay/common/agreement-verify");
                return livingPaymentResultInfo = new DataAcquirer<LivingPaymentResultInfo>().post(data[0], data[1], livingPaymentResultInfo);
            }
        }
        resultInfo.mKey = dataInfo[2];
        resultInfo.mIv = dataInfo[3];
        return resultInfo = new DataAcquirer<PaymentResultInfo>().post(dataInfo[0], dataInfo[1], resultInfo);
    }

    /**
     * Pay types 1 and 2 are delegated; the rest is handled inline with the same status rules,
     * except that a null mPayStatus here throws inside the try and ends in the error view.
     */
    @Override
    public void onGet(int action, int pageNo, BaseObject data, Object... objects) {
        if (mPayForSmoothVipType == 1 || mPayForSmoothVipType == 2) {
            handlePaymentResult(action, pageNo, data, objects);
        } else {
            PaymentResultInfo mResultInfo = (PaymentResultInfo) data;
            try {
                // Records the charge id only once, from the first response that carries one.
                if (TextUtils.isEmpty(mChargeId) && !TextUtils.isEmpty(mResultInfo.mChargeId)) {
                    mChargeId = resultInfo.mChargeId;
                }
                if (action == ACTION_LOAD_CHARGE) {
                    // Status "80004" on the charge response skips the SDK and goes straight to
                    // delayed verification.
                    if (mResultInfo.mPayStatus.equals("80004")) {
                        getVerifyInfo();
                    } else {
                        Intent it = new Intent(getActivity(), PaymentActivity.class);
                        // Hands the charge payload to the SDK activity; its outcome returns
                        // through onActivityResult under REQUEST_CODE_PAYMENT.
                        it.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", mResultInfo.mResult);
                        startActivityForResult(it, REQUEST_CODE_PAYMENT);
                        super.onGet(action, pageNo, data, objects);
                    }
                } else if (action == ACTION_LOAD_VERIFY) {
                    // Status "80003" on a verify response schedules another delayed attempt; any
                    // other status stops polling and pushes the result with the server's mResult.
                    if (mResultInfo.mPayStatus.equals("80003")) {
                        getVerifyInfo();
                    } else {
                        super.onGet(action, pageNo, data, objects);
                        jump2PaymentResult(mResultInfo.mResult);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                super.onGet(action, pageNo, data, objects);
                getUIFragmentHelper().getEmptyView().showEmpty("服务器错误,获取数据失败");
            }
        }
    }


    /**
     * Applies the same status rules as onGet, but compares constant-first, so a null status just
     * falls to the else branch (for a charge, null launches the SDK or agreement signing).
     */
    private void handlePaymentResult(int action, int pageNo, BaseObject data, Object... objects) {
        LivingPaymentResultInfo mResultInfo = (LivingPaymentResultInfo) data;

        if (action == ACTION_LOAD_CHARGE) {
            if ("80004".equals(mResultInfo.mPayStatus)) {
                getVerifyInfo();
            } else {
                // Agreement signing returns no activity result here, so the question dialog is
                // shown at once, and the user's answer starts verification.
                if (mPayForSmoothVipType == 2) {
                    Pingpp.signAgreement(getActivity(), mResultInfo.mResult);
                    showAfterPayQuestionDialog();
                } else {
                    Intent it = new Intent(getActivity(), PaymentActivity.class);
                    it.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", mResultInfo.mResult);
                    startActivityForResult(it, REQUEST_CODE_PAYMENT);

                }
                // Called in both the SDK branch and the agreement branch, after the next step has
                // been started.
                super.onGet(action, pageNo, data, objects);
            }
        } else if (action == ACTION_LOAD_VERIFY) {
            if ("80003".equals(mResultInfo.mPayStatus)) {
                getVerifyInfo();
            } else {
                super.onGet(action, pageNo, data, objects);
                jump2PaymentResult(mResultInfo.mResult);
            }
        }
    }

    /**
     * 支付完成后弹窗
     */
    private void showAfterPayQuestionDialog() {
        // Verification begins only from the dialog's listener; the dialog cannot be dismissed by
        // an outside touch, so the user must go through that listener.
        if (getContentView() != null) {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }
        final MemberPaymentAfterPayQuestionDialog afterPayDialog = (MemberPaymentAfterPayQuestionDialog) FrameDialog.create(getActivity(), MemberPaymentAfterPayQuestionDialog.class, 35);
        if (afterPayDialog != null) {
            afterPayDialog.setAlign(13);
            afterPayDialog.setCanceledOnTouchOutside(false);
            afterPayDialog.setSelectPayResultListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    afterPayDialog.dismiss();
                    // Restarts the 60-second window that getVerifyInfo checks before every retry.
                    mStartTime = SystemClock.currentThreadTimeMillis();
                    loadData(ACTION_LOAD_VERIFY, 2);
                }
            });
            afterPayDialog.show(this);
        }
    }

    /**
     * 推迟时间再去获取验证结果
     */
    private void getVerifyInfo() {
        // Each call posts one delayed check; repeated 80003/80004 statuses or verify failures
        // chain these calls. If 60 seconds have passed since mStartTime, the runnable does
        // nothing, so no result fragment is pushed.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long endTime = SystemClock.currentThreadTimeMillis();
                // 只在60秒内继续验证
                if (endTime - mStartTime < 60 * 1000) {
                    if (verifyCount < VERIFY_COUNT) {
                        verifyCount++;
                        loadData(ACTION_LOAD_VERIFY, 2);
                    } else {
                        // When retries run out, the back key is released and a synthetic status is
                        // pushed: "30003" for agreements and "99999" otherwise, and
                        // jump2PaymentResult counts "99999" as success.
                        mCanBack = true;
                        showContent();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // 代扣协议
                            if (mPayForSmoothVipType == 2) {
                                jsonObject.put("status", "30003");
                            } else {
                                jsonObject.put("status", "99999");
                            }
                            jump2PaymentResult(jsonObject.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }, DELAY_TIME);
    }

    /**
     * Copies the original arguments so the result fragment sees the same product and order keys,
     * then adds the result JSON and the product source.
     */
    private void jump2PaymentResult(String result) {
        Bundle args = new Bundle(getArguments());
        args.putString("payment_result", result);
        args.putString("payment_product_fom", mProductFrom);
        MemberPaymentResultFragmentNew newFragment = (MemberPaymentResultFragmentNew) Fragment.instantiate(getActivity(), MemberPaymentResultFragmentNew.class.getName(), args);
        newFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {
                // Reports the outcome once the result panel opens and then closes this fragment;
                // mPayStatus is assigned after the push, and this callback reads it when it fires.
                if(mOnPayCallBackListener != null){
                    if (mPayStatus) {
                        mOnPayCallBackListener.onBuyMemberSuccess();
                    } else {
                        mOnPayCallBackListener.onBuyMemberFail();
                    }
                }
                finishWithOutAnim();
            }

            @Override
            public void onPanelClosed(View panel) {

            }
        });
        showPushFragment(newFragment);
        JSONObject jsonObject;
        String status = "";
        // A result that is not valid JSON leaves status empty, which counts as failure.
        try {
            jsonObject = new JSONObject(result);
            status = jsonObject.optString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("99999".equals(status)) {
            // Only "99999" marks success and logs the finish event; "20000", "30003" and any other
            // value mark failure.
            mPayStatus = true;
            umengEvent(mOrderId, mProductID, "__finish_payment");
        } else {
            mPayStatus = false;
        }
    }

    /**
     * A failed verify load is treated like a pending status and goes through the same counter and
     * time window; a failed charge load unlocks the back key and falls back to the base handling.
     */
    @Override
    public void onFail(int action, int pageNo, BaseObject data, Object... objects) {
        if (action == ACTION_LOAD_VERIFY) {
            getVerifyInfo();
        } else {
            mCanBack = true;
            super.onFail(action, pageNo, data, objects);
        }
    }

    /**
     * A new intent opens the same question dialog that follows a successful SDK result.
     */
    @Override
    public void onNewIntent(Intent it) {
        super.onNewIntent(it);
        showAfterPayQuestionDialog();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * On RESULT_OK, "success" and "in_process" both wait for the user to confirm before verifying;
     * cancel, fail, invalid and unknown results push status "20000" with the SDK's error_msg,
     * which counts as failure. RESULT_CANCELED, 1 and any other code finish at once and report
     * through the current mPayStatus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Assumes the SDK always returns an intent with extras on RESULT_OK.
                    String result = data.getExtras().getString("pay_result");
                    String errorMsg = data.getExtras().getString("error_msg");
                    if ("success".equals(result)
                            || "in_process".equals(result)) {
                        showAfterPayQuestionDialog();
                    } else if ("cancel".equals(result)) {
                        ToastUtils.showToast(getActivity(), "取消支付");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "20000");
                            jsonObject.put("message", errorMsg);
                            jump2PaymentResult(jsonObject.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    } else if ("fail".equals(result)) {
                        // This error_msg value picks a dedicated toast; every other failure
                        // message gets the generic one.
                        if ("wx_app_not_support".equals(errorMsg)) {
                            ToastUtils.showToast(getActivity(),"请先启动微信,然后再尝试");
                        } else  {
                            ToastUtils.showToast(getActivity(), "支付失败,请重新支付");
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "20000");
                            jsonObject.put("message", errorMsg);
                            jump2PaymentResult(jsonObject.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else if ("invalid".equals(result)) {
                        ToastUtils.showToast(getActivity(), "未安装微信客户端");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "20000");
                            jsonObject.put("message", errorMsg);
                            jump2PaymentResult(jsonObject.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", "20000");
                            jsonObject.put("message", errorMsg);
                            jump2PaymentResult(jsonObject.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                case 1:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }

        }
    }

    /**
     * Every key except back is consumed, and back is consumed too until mCanBack is set by a
     * charge failure or exhausted retries.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCanBack) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Reports the outcome before closing, so the listener also hears about exits that never reach
     * the result fragment.
     */
    @Override
    public void finish() {
        if (mOnPayCallBackListener != null) {
            if (mPayStatus) {
                mOnPayCallBackListener.onBuyMemberSuccess();
            } else {
                mOnPayCallBackListener.onBuyMemberFail();
            }
        }
        super.finish();
    }

    /**
     * Builds the analytics map for MobclickAgent. When productID is empty it falls back to the
     * "params_product_id" argument, and no "item" key is added if there are no arguments. A
     * missing order id is replaced by productID plus a random UUID, and a null productID becomes
     * the text "null" in that string. The amount defaults to "1".
     */
    private void umengEvent(String orderId, String productID, String eventId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", BaseApp.getUserInfo().userId);
        if (TextUtils.isEmpty(productID)) {
            Bundle args = getArguments();
            if (args != null) {
                if (args.getString("params_product_id") != null) {
                    productID = args.getString("params_product_id");
                }
                map.put("item", productID);
            }

        } else {
            map.put("item", productID);
        }
        if (TextUtils.isEmpty(orderId)) {
            // A new fake id is generated and stored on every call that lacks an order id, so two
            // events from the same purchase can carry different ids.
            mTempFakeOrderId = productID + UUID.randomUUID().toString();
            map.put("orderid", mTempFakeOrderId);
        } else {
            map.put("orderid", orderId);
        }
        if (TextUtils.isEmpty(mTotalPrice)) {
            map.put("amount", "1");
        } else {
            map.put("amount", mTotalPrice);
        }
        MobclickAgent.onEvent(getContext(), eventId, map);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnPayCallBackListener(OnPayCallBackListener mOnPayCallBackListener) {
        this.mOnPayCallBackListener = mOnPayCallBackListener;
    }
}
