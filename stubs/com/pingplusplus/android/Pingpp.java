// Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp): no payment channel here, nothing is signed.
package com.pingplusplus.android;

import android.app.Activity;
import android.util.Log;

public class Pingpp {

    /**
     * 代扣签约: 这里没有支付渠道, 不签约; 结果仍以服务端验证为准
     */
    public static void signAgreement(Activity activity, String agreement) {
        Log.w("Pingpp", "signAgreement: no payment channel in this build");
    }
}
