// Stand-in API server for the app's hosts (api.example, generalapi.fortune.example, api.position.example,
// activity.promo.example, android.fortune.example): one answer (status, type, bytes).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The answer envelope every JSON endpoint uses: success is HTTP 200 with {code: OK, msg, data};
 * an error is a 4xx/5xx status with {code, msg} (LoginUtils.parseApiResponse reads code, then
 * tips / msg / message).
 */
public final class ServerAnswer {

    /** The envelope's code for a success. */
    public static final int OK = 200;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    ServerAnswer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    static ServerAnswer json(int status, JsonElement json) {
        return new ServerAnswer(status, "application/json; charset=utf-8",
                GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** HTTP 200 {code: OK, msg: "success", data}. */
    static ServerAnswer ok(JsonElement data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", OK);
        root.addProperty("msg", "success");
        root.add("data", data == null ? JsonNull.INSTANCE : data);
        return json(200, root);
    }

    /** An error: the HTTP status and {code, msg}. */
    static ServerAnswer error(int status, int code, String msg) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        return json(status, root);
    }

    static ServerAnswer png(byte[] bytes) {
        return new ServerAnswer(200, "image/png", bytes);
    }
}
