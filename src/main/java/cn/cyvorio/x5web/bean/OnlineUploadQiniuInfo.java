/*
 * Parses an upload-credential response into the inherited token, expiry and host fields, and
 * accepts a response as valid only when its "code" is "0" or "success".
 */
package cn.cyvorio.x5web.bean;

import com.cyvorio.base.online.OnlineUploadInfo;

import org.json.JSONObject;

public class OnlineUploadQiniuInfo extends OnlineUploadInfo {

    public String mKey;

    public String mIv;

    @Override
    public void parse(JSONObject jsonData) {
        try {
            // A response without a "data" object is read from its top level. Missing keys give an
            // empty string or 0 through optString and optLong.
            JSONObject body = jsonData.has("data") ? jsonData.optJSONObject("data") : jsonData;
            this.mToken = body.optString("uploadToken");
            this.mExpiredTime = body.optLong("expireAt");
            this.mDomain = body.optString("host");

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected boolean isDataValid(JSONObject jsonObject) {
        String code = jsonObject.optString("code");
        return ("0".equals(code) || "success".equals(code)) ? true : false;
    }

    private String mResult;
}
