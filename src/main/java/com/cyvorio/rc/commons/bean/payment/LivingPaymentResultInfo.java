/*
 * Parses a payment result response whose "data" field comes in one of two shapes. Both shapes lead
 * to the same inner payment JSON, which supplies the charge id, the status, the bill id and an
 * optional gift section id. Any parse error is printed, and fields assigned before the error keep
 * their values.
 */
package com.cyvorio.rc.commons.bean.payment;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class LivingPaymentResultInfo extends BaseObject {

    public String mResult;

    public String mChargeId;

    public String mPayStatus;

    public String mBillId;

    public String mSectionId;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        try {
            JSONObject data = json.optJSONObject("data");

            // 返回结构有两种情况,分别兼容:
            // data为对象且含billId时, 支付信息在agreementObj字符串中;
            // 否则data本身为支付信息的JSON字符串
            if (data != null && data.has("billId")) {
                mBillId = data.optString("billId");
                mResult = data.optString("agreementObj");

                // mResult holds JSON text. If agreementObj is missing, optString gives an empty
                // string, the JSONObject constructor throws, and the catch below handles it.
                JSONObject jsonObject = new JSONObject(mResult);
                mChargeId = jsonObject.optString("id");
                mPayStatus = jsonObject.optString("status");
                JSONObject objGift = jsonObject.optJSONObject("gift");
                if (objGift != null) {
                    mSectionId = objGift.optString("sectionID");
                }

            } else {
                // When data is an object without billId, optString returns that object's JSON
                // text, so both response shapes reach the same parsing steps.
                mResult = json.optString("data");

                JSONObject jsonObject = new JSONObject(mResult);
                mChargeId = jsonObject.optString("id");
                mPayStatus = jsonObject.optString("status");
                mBillId = jsonObject.optString("billId");

                JSONObject objGift = jsonObject.optJSONObject("gift");
                if (objGift != null) {
                    mSectionId = objGift.optString("sectionID");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
