// Stand-in for the UnionPay payment SDK's com.unionpay.UPPayAssistEx: starts the payment screen for a
// transaction number (tn); its result comes back to the activity's onActivityResult with REQUEST_CODE and
// the extra "pay_result" ("success", "fail" or "cancel").
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;
    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    /**
     * Starts payActivity for tn. spId and sysProvider name the merchant's own payment plug-in (null for
     * none); mode is "00" for production, "01" for the test environment.
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(EXTRA_TN, tn);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
