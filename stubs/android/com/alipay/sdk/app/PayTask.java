// Stand-in for the Alipay SDK's payment: no billing here, so every payment ends unpaid (cancelled, status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The answer is never paid (9000): the buyer is reported as having cancelled. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
