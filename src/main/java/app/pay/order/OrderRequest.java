/*
 * Builds the order-request parameter string from the device ID, app channel and service content,
 * passing the fixed values "1", "5" and "CN" to OrderAsync.buildOrderParams alongside the caller's
 * arguments.
 */
package app.pay.order;

import android.app.Activity;

import lib.common.app.util.AppUtils;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;

public class OrderRequest {
    public static String createOrder(final Activity activity, String cbId, String orderKey, String appKey, MMCPayController.ServiceContent serviceContent, String flag, String prizeId, int teleProId) {
        String deviceID = AppUtils.getDeviceId(activity);

        String chl = AppUtils.getChannel(activity);
        return OrderAsync.buildOrderParams("1", orderKey, appKey, serviceContent.getContent(), chl, "5", cbId, deviceID, "CN", flag, prizeId, teleProId).toString();
    }
}
