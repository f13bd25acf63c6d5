// Stand-in API server for the app's hosts (api.example, generalapi.fortune.example, api.position.example,
// activity.promo.example, android.fortune.example): the content endpoints (search, hot tags, talk topics,
// case articles, images, online parameters, region, clipboard codes, device check, update check).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers from the data file (stubs/server/data/content.json) and the state kept here: how often
 * each tag was searched (hot tags), the clipboard codes issued, the devices checked.
 * <p>
 * Search: keyword mode matches a dialog whose tag equals the keyword or whose title or lines
 * contain it; talk mode scores every dialog by the two-character pieces it shares with the text sent
 * (a tag found in the text counts two) and returns those that share any, best first. A page holds "size"
 * (default 10) results; a caller that is not a VIP gets the first {@link #FREE_PAGES} page(s) only,
 * a later page is refused with {@link #VIP_REQUIRED}.
 */
final class Content {

    static final int DEFAULT_PAGE_SIZE = 10;
    static final int FREE_PAGES = 1;
    static final int VIP_REQUIRED = 403001;
    static final int NOT_FOUND = 404001;
    static final int BAD_CODE = 404002;

    private final ApiServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Integer> tagSearches = new LinkedHashMap<>();
    /** Clipboard codes issued: code → {action, value}. */
    final Map<String, JsonObject> promoCodes = new LinkedHashMap<>();
    /** Devices that passed the debug check: device id → first check time (ms). */
    final Map<String, Long> devices = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();

    Content(ApiServer server, String json) {
        this.server = server;
        this.data = JsonParser.parseString(json).getAsJsonObject();
    }

    JsonObject data() {
        return data;
    }

    // ---- search ----

    private List<JsonObject> dialogs() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("dialogs")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<String> tags(JsonObject dialog) {
        List<String> tags = new ArrayList<>();
        for (JsonElement t : dialog.getAsJsonArray("tags")) {
            tags.add(t.getAsString());
        }
        return tags;
    }

    private static String text(JsonObject dialog) {
        StringBuilder sb = new StringBuilder(dialog.get("title").getAsString());
        for (JsonElement line : dialog.getAsJsonArray("content")) {
            sb.append('\n').append(line.getAsJsonObject().get("content").getAsString());
        }
        return sb.toString();
    }

    /** The pieces talk mode compares: every two-character piece of the text (punctuation and spaces dropped). */
    private static Set<String> pieces(String text) {
        Set<String> set = new HashSet<>();
        String clean = text.replaceAll("[\\s\\p{Punct}，。！？、；：“”‘’…～]", "");
        for (int i = 0; i < clean.length(); i++) {
            if (i + 1 < clean.length()) {
                set.add(clean.substring(i, i + 2));
            }
        }
        return set;
    }

    private static int score(Set<String> query, String text) {
        int score = 0;
        Set<String> target = pieces(text);
        for (String p : query) {
            if (target.contains(p)) {
                score++;
            }
        }
        return score;
    }

    List<JsonObject> find(String keyword, boolean talkMode) {
        List<JsonObject> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String k = keyword.trim();
        if (!talkMode) {
            for (JsonObject d : dialogs()) {
                if (tags(d).contains(k) || text(d).contains(k)) {
                    found.add(d);
                }
            }
            return found;
        }
        Set<String> query = pieces(k);
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonObject d : dialogs()) {
            int s = score(query, text(d)) + (tags(d).stream().anyMatch(k::contains) ? 2 : 0);
            if (s > 0) {
                scores.put(d, s);
            }
        }
        scores.entrySet().stream()
                .sorted(Map.Entry.<JsonObject, Integer>comparingByValue().reversed())
                .forEach(e -> found.add(e.getKey()));
        return found;
    }

    static boolean talkMode(ServerRequest r) {
        String mode = r.param("mode", r.param("type", ""));
        return "talk".equals(mode) || "true".equals(r.param("is_talk")) || "1".equals(r.param("is_talk"));
    }

    /**
     * GET /app/search: keyword, mode (keyword|talk), page (1-based), size →
     * {total, page, size, has_more, data: [{id, title, tags, content: [{type, content}]}]}.
     */
    ServerAnswer search(ServerRequest r, Accounts.User user) {
        String keyword = r.param("keyword", r.param("content", ""));
        boolean talk = talkMode(r);
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("size", DEFAULT_PAGE_SIZE));
        boolean vip = user != null && user.isVip(System.currentTimeMillis());
        if (page > FREE_PAGES && !vip) {
            return ServerAnswer.error(403, VIP_REQUIRED, "开通会员查看更多回复");
        }
        List<JsonObject> found = find(keyword, talk);
        if (!talk && page == 1) {
            for (JsonObject d : dialogs()) {
                if (tags(d).contains(keyword.trim())) {
                    tagSearches.merge(keyword.trim(), 1, Integer::sum);
                    break;
                }
            }
        }
        return ServerAnswer.ok(page(found, page, size, d -> d.deepCopy()));
    }

    interface Shape {
        JsonObject of(JsonObject item);
    }

    static JsonObject page(List<JsonObject> all, int page, int size, Shape shape) {
        JsonArray items = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(shape.of(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("page", page);
        o.addProperty("size", size);
        o.addProperty("has_more", from + size < all.size());
        o.add("data", items);
        return o;
    }

    /** GET /app/search/tags [size]: tags, most searched first, then by how many dialogs carry them. */
    ServerAnswer hotTags(ServerRequest r) {
        Map<String, Integer> carried = new LinkedHashMap<>();
        for (JsonObject d : dialogs()) {
            for (String t : tags(d)) {
                carried.merge(t, 1, Integer::sum);
            }
        }
        List<String> tags = new ArrayList<>(carried.keySet());
        tags.sort(Comparator.<String>comparingInt(t -> -tagSearches.getOrDefault(t, 0))
                .thenComparingInt(t -> -carried.get(t)));
        int size = r.intParam("size", 12);
        JsonArray out = new JsonArray();
        for (String t : tags.subList(0, Math.min(size, tags.size()))) {
            out.add(t);
        }
        return ServerAnswer.ok(out);
    }

    /** GET /app/talk/list [page, size]: {total, page, size, has_more, data: [{id, title, desc, keyword, count}]}. */
    ServerAnswer talkList(ServerRequest r) {
        List<JsonObject> talks = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("talks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("count", find(t.get("keyword").getAsString(), false).size());
            talks.add(t);
        }
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("size", 20));
        return ServerAnswer.ok(page(talks, page, size, t -> t));
    }

    // ---- cases and articles ----

    private List<JsonObject> articles(String tab) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("cases").getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (tab == null || tab.equals(a.get("tab").getAsString())) {
                list.add(a);
            }
        }
        return list;
    }

    private JsonObject articleJson(JsonObject a) {
        int id = a.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("tab", a.get("tab").getAsString());
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("num", a.get("reads").getAsString());
        o.addProperty("cover", server.baseUrl() + ApiServer.IMAGE_FILES + "cover/" + id + ".png");
        o.addProperty("image", server.baseUrl() + ApiServer.IMAGE_FILES + "article/" + id + ".png");
        return o;
    }

    /** GET /app/case/list: tab, page, size → {total, page, size, has_more, data: [{id, tab, title, num, cover, image}]}. */
    ServerAnswer caseList(ServerRequest r) {
        String tab = r.param("tab");
        if (tab == null || tab.isEmpty()) {
            return ServerAnswer.error(400, 400, "缺少参数tab");
        }
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("size", DEFAULT_PAGE_SIZE));
        return ServerAnswer.ok(page(articles(tab), page, size, this::articleJson));
    }

    /** GET /files/image/{cover|article}/{id}.png: a placeholder in the article's colour with its id drawn. */
    ServerAnswer image(ServerRequest r) {
        String name = r.path.substring(ApiServer.IMAGE_FILES.length());
        byte[] cached = images.get(name);
        if (cached != null) {
            return ServerAnswer.png(cached);
        }
        String[] parts = name.replace(".png", "").split("/");
        if (parts.length != 2) {
            return ServerAnswer.error(404, NOT_FOUND, "图片不存在");
        }
        int id = Accounts.parseInt(parts[1], -1);
        for (JsonObject a : articles(null)) {
            if (a.get("id").getAsInt() == id) {
                int colour = Integer.parseInt(a.get("color").getAsString().substring(1), 16);
                Png png;
                if ("cover".equals(parts[0])) {
                    png = new Png(240, 160, colour);
                    png.drawDigits(String.valueOf(id), 6, 0xFFFFFF);
                } else if ("article".equals(parts[0])) {
                    png = new Png(720, 1600, 0xFFFFFF);
                    png.fillRect(0, 0, 720, 360, colour);
                    for (int y = 440; y < 1560; y += 80) {
                        png.fillRect(60, y, y % 240 == 200 ? 420 : 600, 28, 0xDDDDDD);
                    }
                    png.drawDigits(String.valueOf(id), 12, 0xFFFFFF, 0, 0, 720, 360);
                } else {
                    return ServerAnswer.error(404, NOT_FOUND, "图片不存在");
                }
                byte[] bytes = png.encode();
                images.put(name, bytes);
                return ServerAnswer.png(bytes);
            }
        }
        return ServerAnswer.error(404, NOT_FOUND, "图片不存在");
    }

    // ---- other hosts ----

    /** GET /app/parameter?appid=: {appid, params: {name: value}}. */
    ServerAnswer parameters(ServerRequest r) {
        String appId = r.param("appid");
        if (appId == null || appId.isEmpty()) {
            return ServerAnswer.error(400, 400, "缺少参数appid");
        }
        JsonObject o = new JsonObject();
        o.addProperty("appid", appId);
        o.add("params", data.getAsJsonObject("parameters").deepCopy());
        return ServerAnswer.ok(o);
    }

    /** GET /v3/position.json: the caller's region {country_code, region_code} (the server's region setting, "CN" by default). */
    ServerAnswer position(ServerRequest r) {
        JsonObject o = new JsonObject();
        o.addProperty("country_code", server.region());
        o.addProperty("region_code", server.region());
        return ServerAnswer.ok(o);
    }

    String issuePromoCode(String action, String value) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder("$");
        for (int i = 0; i < 12; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        sb.append('$');
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        o.addProperty("value", value);
        promoCodes.put(sb.toString(), o);
        return sb.toString();
    }

    /** GET /password/analysis?code=$…$: {code, action, value} for an issued code, else 404. */
    ServerAnswer passwordAnalysis(ServerRequest r) {
        String code = r.param("code");
        if (code == null || !code.matches("\\$[A-Za-z0-9]{12}\\$")) {
            return ServerAnswer.error(400, BAD_CODE, "口令格式不正确");
        }
        JsonObject found = promoCodes.get(code);
        if (found == null) {
            return ServerAnswer.error(404, BAD_CODE, "口令不存在或已失效");
        }
        JsonObject o = found.deepCopy();
        o.addProperty("code", code);
        return ServerAnswer.ok(o);
    }

    /** GET /api/check?device=: records the device; {device, isAdd: true, first_check (ms), checks}. */
    ServerAnswer deviceCheck(ServerRequest r) {
        String device = r.param("device");
        if (device == null || device.isEmpty()) {
            return ServerAnswer.error(400, 400, "缺少参数device");
        }
        long first = devices.computeIfAbsent(device, d -> System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("device", device);
        o.addProperty("isAdd", true);
        o.addProperty("first_check", first);
        return ServerAnswer.ok(o);
    }

    /** GET /app/update: version_code (the app's) → {has_update, version_code, version_name, content, url, force}. */
    ServerAnswer update(ServerRequest r) {
        JsonObject latest = data.getAsJsonObject("update");
        int current = r.intParam("version_code", 0);
        JsonObject o = latest.deepCopy();
        o.addProperty("has_update", latest.get("version_code").getAsInt() > current);
        o.addProperty("url", server.baseUrl() + "/files/app/belrera-" + latest.get("version_name").getAsString() + ".apk");
        return ServerAnswer.ok(o);
    }
}
