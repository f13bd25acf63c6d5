/*
 * Checks a signed order reply from the server, decodes it and starts UnionPay payment, and
 * separately builds the request parameters for such an order. verifyOrder expects JSON with
 * content and sign; content must pass SignVerifier, is Base64-decoded as UTF-8 JSON and yields tn,
 * mode and orderId. The order callbacks are notified before handler.startPay opens the payment
 * screen.
 */
package app.pay.unionpay;

import android.app.Activity;
import android.text.TextUtils;

import mob.commons.util.LazyUtilsKt;

import app.core.pay.Base64Codec;
import app.core.pay.SignVerifier;
import lib.common.app.util.AppUtils;
import lib.base.log.AppLog;

import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;

import org.json.JSONObject;

public class UnionPayVerifier {

    /**
     * 订单验证、并获取返回值
     *
     * @param activity 支付界面
     * @param handler  支付处理
     * @param dataSign 服务器返回的签名后的数据
     * @param payType  支付类型
     * @param list     支付的回调
     */
    public static void verifyOrder(Activity activity, UnionPayHandler handler, String dataSign, int payType, List<MMCPayController.OnOrderCallBack> list) {
        try {
            JSONObject json = new JSONObject(dataSign);
            String dataContent = json.getString("content");
            String dataSignValue = json.getString("sign");
            // A signature mismatch only logs and returns, so neither the callbacks nor the handler
            // hear about it.
            if (!SignVerifier.verify(dataContent, dataSignValue)) {
                // 验证失败
                AppLog.print("UnionPayVerifier", "[UnionPay] verify error!" + dataSign);
                return;
            }
            dataContent = new String(Base64Codec.decode(dataContent), "UTF-8");
            AppLog.log("UnionPayVerifier", "[UnionPay][Normal] 订单内容 ===> " + dataContent, null);

            JSONObject contentJson = new JSONObject(dataContent);

            String tn = contentJson.optString("tn");
            String mode = contentJson.optString("mode");
            String orderId = contentJson.optString("orderId");
            // Without an orderId nothing is notified or launched.
            if(TextUtils.isEmpty(orderId)) return;

            LazyUtilsKt.notifyOrderCallbacks(list, orderId, payType);

            handler.startPay(activity, tn, mode, orderId);

        } catch (Throwable throwable) {
            // Any failure, including missing keys or bad JSON, reaches the caller as the original
            // throwable, not wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * 请求数据
     *
     * @param context               Context
     * @param serviceContent        服务内容
     * @return 订单数据
     */
    public static String buildOrderRequest(final Activity context, String cbId, String orderKey, String key, MMCPayController.ServiceContent serviceContent, String sourceInfoId, String promotionPlanCode, int promotionAbility) {
        String id = AppUtils.getDeviceId(context);
        String channel = AppUtils.getChannel(context);
        // Same parameter layout as OrderRequest.createOrder, but with "7" where that passes "5".
        return OrderAsync.buildOrderParams("1", orderKey, key, serviceContent.getContent(), channel, "7", cbId, id, "CN", sourceInfoId, promotionPlanCode, promotionAbility).toString();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T lets the compiler treat this throw as unchecked; at run time the original
        // throwable is thrown unchanged.
        throw (T) thrown;
    }
}
