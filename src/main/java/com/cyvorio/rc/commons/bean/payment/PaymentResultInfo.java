/*
 * Decodes an encrypted payment response. The "resp" field is Base64-decoded, then AES-decrypted
 * with the key and IV held in mKey and mIv. The resulting JSON gives the charge id, the status and
 * the gift section id.
 */
package com.cyvorio.rc.commons.bean.payment;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.security.Base64;
import com.cyvorio.rc.commons.xutils.AESUtils;

import org.json.JSONObject;

public class PaymentResultInfo extends BaseObject {

	public String mResult;

	public String mChargeId;

	public String mPayStatus;
	
	public String mSectionId;
	
	public String mKey;
	
	public String mIv;

	public static final String PAY_ERROR_BILL_ERROR = "80001";
	
	public static final String PAY_ERROR_BUY_FAILED = "80002";
	
	public static final String PAY_ERROR_VERIFY_FAILED = "80003";
	
	public static final String PAY_ERROR_HAVE_ALREADY_BUY = "80004";
	
	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		try {
			// mKey and mIv must be assigned before parse runs, and their default-charset bytes
			// serve as the key and IV. Any failure is printed and leaves the later fields unset.
			mResult = AESUtils.decrypt(mKey.getBytes(), mIv.getBytes(), Base64.decode(json.optString("resp")));
			
			JSONObject jsonObject = new JSONObject(mResult);
			mChargeId = jsonObject.optString("id");
			mPayStatus = jsonObject.optString("status");
			JSONObject objGift = jsonObject.optJSONObject("gift");
			if(objGift != null) {
				mSectionId = objGift.optString("sectionID");				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
