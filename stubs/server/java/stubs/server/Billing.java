// Stand-in API server for the app's hosts (api.example, generalapi.fortune.example, api.position.example,
// activity.promo.example, android.fortune.example): VIP products, orders, VIP status and prizes.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders are created unpaid; nothing here pays them. Only {@link #markPaid} (the test helper that
 * stands for the payment service's confirmation) turns an order paid, and a paid VIP product extends
 * the buyer's VIP period by the product's days. Nobody is VIP by default.
 * <p>
 * With the private key stubs/server/data/pay-private-key.pem (PEM PKCS#8 RSA; app.core.pay.SignVerifier
 * holds its public key) a new order carries pay_data {content: base64({orderId (and orderid), tn, mode, amount,
 * subject}), sign: base64(SHA256withRSA(content's UTF-8 bytes))}, as UnionPayVerifier.verifyOrder reads it.
 */
final class Billing {

    static final int NO_PRODUCT = 404010;

    private final ApiServer server;
    private final PrivateKey payKey;
    /** Orders by id, in creation order. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Order id → buyer's user id. */
    final Map<String, String> buyers = new LinkedHashMap<>();
    private int nextOrder = 1;

    Billing(ApiServer server, String privateKeyPem) {
        this.server = server;
        this.payKey = privateKeyPem == null ? null : readKey(privateKeyPem);
    }

    private static PrivateKey readKey(String pem) {
        try {
            String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        } catch (Exception e) {
            throw new IllegalStateException("pay private key unreadable", e);
        }
    }

    /** {content, sign} over text, or null without a key. */
    JsonObject signed(String text) {
        if (payKey == null) {
            return null;
        }
        try {
            String content = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(payKey);
            s.update(content.getBytes(StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            o.addProperty("content", content);
            o.addProperty("sign", Base64.getEncoder().encodeToString(s.sign()));
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject product(String id) {
        for (JsonElement e : server.content.data().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return Accounts.dateTime(System.currentTimeMillis());
    }

    /** A new unpaid order (OrderEntity's shape) of a product for a user. */
    JsonObject newOrder(Accounts.User user, String productId, String channel) {
        JsonObject p = product(productId);
        if (p == null) {
            throw new IllegalArgumentException("no product " + productId);
        }
        String id = String.format("%s%06d", "BR", nextOrder++);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("record_id", String.valueOf(System.currentTimeMillis()) + nextOrder);
        o.addProperty("app_id", "belrera");
        o.addProperty("channel", channel);
        o.addProperty("subject", p.get("name").getAsString());
        o.addProperty("description", p.get("description").getAsString());
        JsonObject module = new JsonObject();
        module.addProperty("id", "vip");
        module.addProperty("name", "vip");
        module.addProperty("title", "会员");
        module.addProperty("created_at", now());
        module.addProperty("updated_at", now());
        o.add("module", module);
        JsonObject item = new JsonObject();
        item.addProperty("id", p.get("id").getAsString());
        item.addProperty("name", p.get("name").getAsString());
        item.addProperty("description", p.get("description").getAsString());
        item.addProperty("amount", p.get("amount").getAsDouble());
        item.addProperty("original_amount", p.get("original_amount").getAsDouble());
        item.addProperty("currency", p.get("currency").getAsString());
        item.addProperty("price_adjustment", false);
        item.addProperty("created_at", now());
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject products = new JsonObject();
        products.add("list", list);
        o.add("products", products);
        o.addProperty("original_amount", p.get("original_amount").getAsDouble());
        o.addProperty("amount", p.get("amount").getAsDouble());
        o.addProperty("currency", p.get("currency").getAsString());
        o.addProperty("status", "unpaid");
        o.addProperty("created_at", now());
        o.addProperty("updated_at", now());
        o.addProperty("expired_at", Accounts.dateTime(System.currentTimeMillis() + 30 * 60 * 1000L));
        orders.put(id, o);
        buyers.put(id, user.id);
        return o;
    }

    void markPaid(String orderId) {
        JsonObject o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if ("paid".equals(o.get("status").getAsString())) {
            return;
        }
        o.addProperty("status", "paid");
        o.addProperty("paid_at", now());
        o.addProperty("updated_at", now());
        Accounts.User user = server.accounts.users.get(buyers.get(orderId));
        JsonObject p = product(o.getAsJsonObject("products").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString());
        long now = System.currentTimeMillis();
        long from = user.isVip(now) ? user.vipEnd : now;
        if (!user.isVip(now)) {
            user.vipStart = now;
        }
        user.vipEnd = from + p.get("days").getAsLong() * 24 * 60 * 60 * 1000L;
    }

    /** POST /auth/order (token): the user's orders, newest first (OrderEntity's shape). */
    ServerAnswer orders(ServerRequest r, Accounts.User user) {
        List<JsonObject> mine = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : orders.entrySet()) {
            if (user.id.equals(buyers.get(e.getKey()))) {
                mine.add(0, e.getValue());
            }
        }
        JsonArray out = new JsonArray();
        mine.forEach(out::add);
        return ServerAnswer.ok(out);
    }

    /** GET /auth/vip/products: the VIP products. */
    ServerAnswer products(ServerRequest r) {
        return ServerAnswer.ok(server.content.data().getAsJsonArray("products").deepCopy());
    }

    /** GET /auth/vip/product: product_id → the product as ProductInfoCallback reads it. */
    ServerAnswer productInfo(ServerRequest r) {
        JsonObject p = product(r.param("product_id", ""));
        if (p == null) {
            return ServerAnswer.error(404, NO_PRODUCT, "商品不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("product_name", p.get("name").getAsString());
        info.addProperty("product_content", p.get("description").getAsString());
        info.addProperty("price_original", p.get("original_amount").getAsString());
        info.addProperty("price_discount", p.get("amount").getAsString());
        info.addProperty("server_id", p.get("id").getAsString());
        return ServerAnswer.ok(info);
    }

    /**
     * POST /auth/vip/order (token): order = the order params (OrderAsync.buildOrderParams' JSON: content is the
     * product id; channel, device_id) → the unpaid order, with signed pay data when a key is set.
     */
    ServerAnswer createOrder(ServerRequest r, Accounts.User user) {
        JsonObject params;
        try {
            params = JsonParser.parseString(r.param("order", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return ServerAnswer.error(400, 400, "订单参数错误");
        }
        String productId = params.has("content") ? params.get("content").getAsString() : null;
        if (productId == null || product(productId) == null) {
            return ServerAnswer.error(404, NO_PRODUCT, "商品不存在");
        }
        if (!params.has("device_id") || params.get("device_id").getAsString().isEmpty()) {
            return ServerAnswer.error(400, 400, "缺少参数device_id");
        }
        JsonObject order = newOrder(user, productId, params.has("channel") ? params.get("channel").getAsString() : "app");
        JsonObject out = order.deepCopy();
        JsonObject pay = new JsonObject();
        pay.addProperty("orderId", order.get("id").getAsString());
        pay.addProperty("orderid", order.get("id").getAsString());
        pay.addProperty("tn", order.get("record_id").getAsString());
        pay.addProperty("mode", "01");
        pay.addProperty("amount", order.get("amount").getAsDouble());
        pay.addProperty("subject", order.get("subject").getAsString());
        JsonObject signed = signed(ServerAnswer.GSON.toJson(pay));
        if (signed != null) {
            out.add("pay_data", signed);
        }
        return ServerAnswer.ok(out);
    }

    /** GET /auth/vip/status (token): VipInfoEntity's data {vip_status, vip_info}. */
    ServerAnswer vipStatus(ServerRequest r, Accounts.User user) {
        JsonObject data = new JsonObject();
        long now = System.currentTimeMillis();
        data.addProperty("vip_status", user.isVip(now));
        if (user.vipEnd > 0) {
            JsonObject info = new JsonObject();
            info.addProperty("id", Integer.parseInt(user.id));
            info.addProperty("user_id", user.id);
            info.addProperty("start_date", user.vipStart / 1000);
            info.addProperty("end_date", user.vipEnd / 1000);
            info.addProperty("created_at", Accounts.dateTime(user.vipStart));
            info.addProperty("updated_at", Accounts.dateTime(user.vipEnd));
            data.add("vip_info", info);
        }
        return ServerAnswer.ok(data);
    }

    /**
     * GET /auth/prize (token): the user's prizes (PrizeEntity's fields). Each prize of the data file is
     * the user's from registration for its days: prizestatus 0 (usable) until then, 2 (expired) after.
     */
    ServerAnswer prizes(ServerRequest r, Accounts.User user) {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : server.content.data().getAsJsonArray("prizes")) {
            JsonObject p = e.getAsJsonObject();
            String rule = p.get("prize_rule_id").getAsString();
            long overTime = user.registerTime * 1000 + p.get("days").getAsLong() * 24 * 3600 * 1000L;
            JsonObject prize = new JsonObject();
            prize.addProperty("prizeid", user.id + "-" + rule);
            prize.addProperty("prizeruleid", rule);
            prize.addProperty("prizename", p.get("prize_name").getAsString());
            prize.addProperty("type", p.get("type").getAsString());
            prize.addProperty("num", p.get("num").getAsFloat());
            prize.addProperty("code", user.id + rule.toUpperCase());
            prize.addProperty("overtime", Accounts.dateTime(overTime));
            prize.addProperty("totallimit", p.get("total_limit").getAsInt());
            prize.addProperty("currentlimit", 0);
            prize.addProperty("prizestatus", overTime > now ? 0 : 2);
            prize.addProperty("productid_android", p.get("product_id_android").getAsString());
            prize.addProperty("curl", "");
            prize.addProperty("extra", "");
            out.add(prize);
        }
        return ServerAnswer.ok(out);
    }
}
