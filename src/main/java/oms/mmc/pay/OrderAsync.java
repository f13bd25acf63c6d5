package oms.mmc.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order requests of the pay server: the order's parameters and the parsing of its answers.
 * An answer is {"code", "msg", "data"}: it succeeded when it carries data (what the request asked for);
 * a failed one has only code and msg.
 */
public class OrderAsync {

    public static class Result {
        public final boolean success;
        public final String data;

        public Result(boolean success, String data) {
            this.success = success;
            this.data = data;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static Result parseResult(String json) {
        try {
            JSONObject root = new JSONObject(json);
            return new Result(!root.isNull("data"), root.optString("data"));
        } catch (Exception e) {
            return errorResult();
        }
    }

    public static Result errorResult() {
        return new Result(false, null);
    }

    /**
     * The parameters of an order, as one JSON object.
     */
    public static JSONObject buildOrderParams(String version, String orderKey, String appKey, String content,
                                              String channel, String payType, String cbId, String deviceId,
                                              String area, String sourceInfoId, String prizeId, int promotionAbility) {
        JSONObject params = new JSONObject();
        try {
            params.put("version", version);
            params.put("order_key", orderKey);
            params.put("app_key", appKey);
            params.put("content", content);
            params.put("channel", channel);
            params.put("pay_type", payType);
            params.put("cb_id", cbId);
            params.put("device_id", deviceId);
            params.put("area", area);
            params.put("source_info_id", sourceInfoId);
            params.put("prize_id", prizeId);
            params.put("promotion_ability", promotionAbility);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
