/*
 * Models a membership sale page built from a response's "data" object: membership cards, product
 * bundles, a membership flag, a user id, an activity banner and A/B test info. parse fills the two
 * lists first. It then marks the bundle at indexSelected as both selected and default, so the page
 * opens with that bundle chosen. Each nested class reads its own JSON object.
 */
package com.cyvorio.rc.commons.bean.payment;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMemberSalePageInfo extends BaseObject implements Serializable {
	/**
	 * 会员卡列表
	 */
	public ArrayList<MemberCardInfo> memberCardList = new ArrayList<MemberCardInfo>();
	/**
	 * 套卡列表
	 */
	public ArrayList<MemberProductInfo> memberProductInfos = new ArrayList<MemberProductInfo>();
	/**
	 * 当前id是否是会员
	 */
	public boolean isMember;
	/**
	 * 会员活动信息，带tag显示
	 */
	public MemeberActInfo memeberActInfo;

	public ABTestInfo abTestInfo;

	/**
	 * 当前账号的userID
	 */
	public String userId;
	/**
	 * 默认选中的套卡下标
	 */
	public int indexSelected;


	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		JSONObject data = json.optJSONObject("data");
		// Integer flags treat 1 as true. Any other value, including an absent key, gives false.
		int temp = data.optInt("isMember");
		isMember = (1 == temp);
		userId = data.optString("userId");
		indexSelected = data.optInt("indexSelected");
		// A list is cleared only when its key is present, so a later parse without that key keeps
		// the earlier entries.
		if (data.has("memberCardList")) {
			memberCardList.clear();
			JSONArray array = data.optJSONArray("memberCardList");
			for (int i = 0; i < array.length(); i++) {
				memberCardList.add(new MemberCardInfo(array.optJSONObject(i)));
			}
		}

		if (data.has("memberProductList")) {
			memberProductInfos.clear();
			JSONArray jsonArray = data.optJSONArray("memberProductList");
			for (int i = 0; i < jsonArray.length(); i++) {
				memberProductInfos.add(new MemberProductInfo(jsonArray.optJSONObject(i)));
			}
			// The index is applied only inside the list bounds. With 3 bundles, an indexSelected
			// of 3 or -1 selects nothing. An absent value gives 0, which selects the first bundle.
			if(memberProductInfos.size()>indexSelected && indexSelected>=0){
				memberProductInfos.get(indexSelected).isSelected = true;
				memberProductInfos.get(indexSelected).isDefSelected = true;
			}
		}
		
		if (data.has("memberActInfo")) {
			memeberActInfo = new MemeberActInfo(data.optJSONObject("memberActInfo"));
		}

		// abTestInfo stays null unless the key exists. If the value is not an object,
		// optJSONObject gives null, which ABTestInfo accepts.
		if(data.has("abTestInfo")){
			abTestInfo = new ABTestInfo(data.optJSONObject("abTestInfo"));
		}
	}

	public class MemeberActInfo {
		public String id;
		public boolean isShow;
		public String tag;
		public String desc;
		public String buttonName;
		public String jumpUrl;

		public MemeberActInfo(JSONObject json) {
			id = json.optString("id");
			int temp = json.optInt("isShow");
			isShow = (1 == temp);
			tag = json.optString("tag");
			desc = json.optString("desc");
			buttonName = json.optString("buttonName");
			jumpUrl = json.optString("jumpUrl");
		}
	}

	public static class MemberCardInfo implements Serializable {
		public String id;
		public int type;
		public String title;

		public MemberCardInfo(JSONObject json) {
			if (null != json) {
				id = json.optString("id");
				type = json.optInt("type");
				title = json.optString("title");
			}
		}
	}
	/**
	 * 套卡
	 */
	public static class MemberProductInfo implements Serializable {
		public String productId;
		public String title;
		public int productType;
		public boolean isPureSign;
		public double originPrice;
		public double discountPrice;
		public boolean isPromotion;
		public int showOriginPrice;
		public boolean isSelected;//是否选中
		/**
		 * 是否为默认选项
		 */
		public boolean isDefSelected;
		/**
		 * 套卡的优惠信息
		 */
		public ArrayList<String> productDescGroup = new ArrayList<String>();

		public MemberProductInfo(JSONObject json) {
			if (null != json) {
				productId = json.optString("productId");
				title = json.optString("title");
				productType = json.optInt("productType");
				showOriginPrice = json.optInt("showOriginPrice");
				// optDouble returns NaN when a price is absent or not numeric, so an unset price
				// reads as NaN rather than 0.
				originPrice = json.optDouble("originPrice");
				discountPrice = json.optDouble("discountPrice");
				int temp = json.optInt("isPureSign");
				isPureSign = (1 == temp);
				temp = json.optInt("isPromotion");
				isPromotion = (1 == temp);
				// Descriptions come from the key "productDesc" and replace the list only when that
				// array exists.
				JSONArray array = json.optJSONArray("productDesc");
				if(null!=array){
					productDescGroup.clear();
					for (int i = 0; i < array.length(); i++) {
						productDescGroup.add(array.optString(i));
					}
				}
			}
		}
	}

}
