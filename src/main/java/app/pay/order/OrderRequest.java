package app.pay.order;

import android.app.Activity;

import app.core.pay.channel.ChannelInfo;
import app.core.pay.util.AppUtils;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;

public class OrderRequest {
    public static String createOrder(final Activity activity, String cbId, String orderKey, String appKey, MMCPayController.ServiceContent serviceContent, String flag, String prizeId, int teleProId) {
        String deviceID = AppUtils.getDeviceId(activity);

        String chl = ChannelInfo.getChannel(activity);
        return OrderAsync.buildOrderParams("1", orderKey, appKey, serviceContent.getContent(), chl, "5", cbId, deviceID, "CN", flag, prizeId, teleProId).toString();
    }
}
