// Stand-in for the pay SDK's pay screen com.linghit.pay.PayActivity (billing): like MMCPayActivity, it
// ends unpaid.
package com.linghit.pay;

import oms.mmc.pay.MMCPayActivity;

/**
 * Pay screen a web page's order opens for every payType but 1.
 */
public class PayActivity extends MMCPayActivity {
}
