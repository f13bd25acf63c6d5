package com.linghit.pay;

import oms.mmc.pay.MMCPayActivity;

/**
 * Pay screen a web page's order opens for every payType but 1. Billing stand-in like
 * MMCPayActivity: payment isn't available here, so it ends unpaid.
 */
public class PayActivity extends MMCPayActivity {
}
