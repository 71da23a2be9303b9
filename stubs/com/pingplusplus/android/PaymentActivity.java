// Stand-in for the Ping++ payment SDK's PaymentActivity: the payment always comes back unpaid ("fail"),
// unless a test sets another answer with setResultForTest.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    private static String sResult = "fail";
    private static String sErrorMsg = "channel_unavailable";

    /** Tests only: the pay_result and error_msg the next payment returns. */
    public static void setResultForTest(String result, String errorMsg) {
        sResult = result;
        sErrorMsg = errorMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", sResult);
        data.putExtra("error_msg", sErrorMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
