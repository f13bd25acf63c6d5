/*
 * Keeps a SKU's raw JSON and its productId, which is empty when the key is absent; malformed JSON
 * makes the constructor throw JSONException.
 */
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
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
