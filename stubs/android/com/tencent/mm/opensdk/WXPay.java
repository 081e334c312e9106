// Stand-in for the WeChat payment SDK (billing): no billing here, so every payment answers unpaid (cancelled).
package com.tencent.mm.opensdk;

import android.content.Context;

public class WXPay {

    /** The payment's answer for the order: 0 paid, -2 cancelled; never paid here. */
    public static int pay(Context context, String order) {
        return -2;
    }
}
