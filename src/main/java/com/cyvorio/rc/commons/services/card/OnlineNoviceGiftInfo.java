/*
 * Turns a JSON response into flat public fields describing gift and study-card state, an optional
 * product offer and an optional pop-up. parse reads everything from the nested "data" object. It
 * copies flags and counts directly and hands the "product" and "pop" sub-objects to the
 * ProductBean and Pop constructors.
 */
package com.cyvorio.rc.commons.services.card;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineNoviceGiftInfo extends BaseObject implements Serializable {

    public boolean isShowReceiveStudyCard;
    public boolean isShowNoviceGiftPacks;
    public String studyCards;
    public String cardGiveNum;
    public String cardBuyNum;
    public boolean newActivity;

    public Pop pop;

    public ProductBean product;

    public static class ProductBean {

        public boolean withDiscount;
        public AwardBean award;
        public String productDesc;
        public String productId;
        public String title;
        public String subTitle;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;

        public static class AwardBean {
            public int day;
            public int count;
            public AwardBean(JSONObject data){
                day = data.optInt("day");
                count = data.optInt("count");
            }
        }

        public ProductBean(JSONObject data){
            productId = data.optString("productId");
            // Every field except productId stays at its default (null or false) when productId is
            // empty or missing, so an empty productId means no usable offer.
            if(!TextUtils.isEmpty(productId)){
                title = data.optString("title");
                subTitle = data.optString("subTitle");
                productDesc = data.optString("productDesc");
                // withDiscount is false only for the exact string "0"; a missing key gives an
                // empty string and therefore true.
                withDiscount = !"0".equals(data.optString("withDiscount"));
                vipPrice = data.optString("vipPrice");
                couponPrice = data.optString("couponPrice");
                applePrice = data.optString("applePrice");
                discountPrice = data.optString("discountPrice");
                JSONObject awardList = data.optJSONObject("awardList");
                if(awardList != null){
                    award = new AwardBean(awardList);
                }
            }
        }
    }

    /**
     * Pop is an inner, non-static class, so each instance is tied to an enclosing
     * OnlineNoviceGiftInfo.
     */
    public class Pop{
        public boolean isShow;
        public String backgroud;
        public String title;
        public String text;
        public String buttonText;
        public int redirectType;
        public String nativeRedirect;
        public String h5Redirect;
        public String unityRedirect;

        public Pop(JSONObject data){
            // isShow needs the value "1"; a numeric 1 is also read as "1" by optString.
            isShow = "1".equals(data.optString("isShow"));
            backgroud = data.optString("backgroud");
            title = data.optString("title");
            text = data.optString("text");
            buttonText = data.optString("buttonText");
            redirectType = data.optInt("redirectType");
            nativeRedirect = data.optString("nativeRedirect");
            h5Redirect = data.optString("h5Redirect");
            unityRedirect = data.optString("unityRedirect");
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jData = jsonObject.optJSONObject("data");
        // Without a "data" object the method returns before touching any field, so values from an
        // earlier parse stay in place.
        if(jData == null){
            return;
        }
        // Each flag is true only for an integer value of exactly 1; 0, any other number or a
        // missing key gives false.
        isShowReceiveStudyCard = jData.optInt("isShowReceiveStudyCard") == 1;
        isShowNoviceGiftPacks = jData.optInt("isShowNoviceGiftPacks") == 1;
        newActivity = jData.optInt("newActivity") == 1;
        // These counts stay raw strings; a missing key becomes an empty string, not null.
        studyCards = jData.optString("studyCards");
        cardGiveNum = jData.optString("cardGiveNum");
        cardBuyNum = jData.optString("cardBuyNum");
        JSONObject jProduct = jData.optJSONObject("product");
        // product is reset to null when absent, whereas pop is only replaced when its key exists
        // and otherwise keeps its previous value.
        product = jProduct == null ? null : new ProductBean(jProduct);
        if(jData.has("pop")){
            pop = new Pop(jData.optJSONObject("pop"));
        }
    }
}
