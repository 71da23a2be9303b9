/*
 * Contract with a single call that receives the fragment, a success flag and a bundle once a
 * payment result is known.
 */
package com.cyvorio.rc.commons.services;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public interface MemberPaymentResultService {
    String SERVICE_NAME = "com.knownbox.member_payment_result_service";

    void finish(BaseUIFragment fragment, boolean success, Bundle bundle);
}
