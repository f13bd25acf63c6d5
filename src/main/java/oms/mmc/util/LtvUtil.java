package oms.mmc.util;

import android.content.Context;

import lib.common.app.util.AppUtils;
import oms.mmc.tools.OnlineData;

/**
 * The ids sign-ups and logins are attributed with (LTV): the visitor is this device; the product is
 * the online parameter "product_id" (empty when the server sets none).
 */
public class LtvUtil {

    public static class Holder {
        public static final LtvUtil INSTANCE = new LtvUtil();
    }

    public String getVisitorId(Context context) {
        return AppUtils.getDeviceId(context);
    }

    public String getProductId(Context context) {
        return OnlineData.getInstance().getValue(context, "product_id", "");
    }
}
