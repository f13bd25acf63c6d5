package app.pay.order;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String productId;
    public final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optLong("price_amount_micros");
        o.optString("price_currency_code");
        o.optString("title");
        o.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
