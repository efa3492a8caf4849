// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), called by alipay.AlipayHelper.
// There is no payment service behind it: every order is answered as not paid, cancelled by the
// user (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK's call, so callers run it off the UI thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        return result;
    }
}
