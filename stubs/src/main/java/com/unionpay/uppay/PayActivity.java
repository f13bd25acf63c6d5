// Stand-in for the UnionPay payment SDK's com.unionpay.uppay.PayActivity: a billing stand-in that never takes
// money. It closes at once with RESULT_OK and "pay_result" = "fail" for a missing transaction number, else
// "cancel" (no bank card can be paid with here), so the order stays unpaid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    public static final String EXTRA_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra(UPPayAssistEx.EXTRA_TN);
        Intent result = new Intent();
        result.putExtra(EXTRA_PAY_RESULT, tn == null || tn.length() == 0 ? "fail" : "cancel");
        setResult(RESULT_OK, result);
        finish();
    }
}
