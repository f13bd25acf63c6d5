// Stand-in for the pay SDK's pay screen oms.mmc.pay.MMCPayActivity (billing): it tells that payment isn't
// available here and ends with RESULT_CANCELED, never paid.
package oms.mmc.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import oms.mmc.R;

/**
 * Pay screen a web page's order opens (payType 1). The order arrives in the extras "orderId",
 * "packageId" and "payData".
 */
public class MMCPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.com_velviria_pay_unavailable_title);
        setContentView(R.layout.com_velviria_pay_unavailable);
        setResult(RESULT_CANCELED);
        findViewById(R.id.com_velviria_pay_unavailable_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
