/*
 * Turns one HTTP reply into an order result in onSuccess or onError, then in onFinish parses that
 * result's data into a ProductInfo for the wrapped listener. onFinish reads orderResult, so one of
 * the other two callbacks must have set it first. An unsuccessful result or any parse failure ends
 * in the listener's onError with a fixed message.
 */
package app.pay.async;

import lib.common.http.callback.PicVerifyListener;
import lib.common.http.callback.error.PicVerifyError;

import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.model.ProductInfo;

import org.json.JSONObject;

public final class ProductInfoCallback extends PicVerifyListener {

    public final ProductInfo.InfoInterface callback;
    public OrderAsync.Result orderResult;

    public ProductInfoCallback(ProductInfo.InfoInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object object) {
        String json = (String) object;
        orderResult = OrderAsync.parseResult(json);
    }

    @Override
    public void onError(PicVerifyError code) {
        orderResult = OrderAsync.errorResult();
    }

    @Override
    public void onFinish() {
        if (callback == null) return;

        if (orderResult.isSuccess()) {
            ProductInfo info = null;
            // getString throws when product_name, product_content or price_original is missing,
            // which clears info and falls through to onError; the optString fields fall back to
            // defaults instead.
            try {
                JSONObject json = new JSONObject(orderResult.data);
                info = new ProductInfo();
                info.productName = json.getString("product_name");
                info.productContent = json.getString("product_content");
                info.productNum = json.optString("product_num");
                info.priceOriginal = json.getString("price_original");
                info.priceDiscount = json.optString("price_discount");
                info.serverId = json.optString("server_id");
            } catch (Exception e) {
                e.printStackTrace();
                info = null;
            }
            if (info != null) {
                callback.onSuccess(info);
                return;
            }
        }
        callback.onError("网络错误，请重试");
    }
}
