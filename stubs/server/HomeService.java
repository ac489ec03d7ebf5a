package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app server's game zone (appserver.example /game/*, /cms_api/*) and its article
 * pages, seeded from data/home.json. Answers are zlib JSON as the app reads them: {code,msg,result}
 * for /game/* and content_update, {code,msg,result:{content,down_offset}} for the cms lists.
 * Tests switch the review flag and take games off sale through
 * http://stand-in.example/admin/home/reviewing?value=0|1 and /admin/home/offsale?game_id=; they read
 * /admin/home/requests?path= (how often a path was asked) and /admin/home/deviceinfo.
 * /cms_api/get_app_list answers the older game list (the signed-in user's played games and the recommended ones).
 */
public class HomeService implements Service {
    /** 游戏已下架 */
    static final int GAME_OFF_SALE = 100016;

    private final JsonObject data;
    private final Set<String> offSale = new HashSet<>();
    private int reviewing;
    private final List<Map<String, String>> deviceInfo = new ArrayList<>();
    private final Map<String, Integer> requests = new java.util.HashMap<>();

    public HomeService() {
        data = Data.load("home").getAsJsonObject();
        for (JsonElement g : data.getAsJsonArray("off_sale")) {
            offSale.add(str(g.getAsJsonObject(), "game_id"));
        }
        reviewing = data.getAsJsonObject("content_update").get("reviewing").getAsInt();
    }

    @Override
    public String[] hosts() {
        return new String[]{"appserver.example", "stand-in.example"};
    }

    @Override
    public Response handle(Request req) throws Exception {
        String path = req.path();
        if ("stand-in.example".equals(req.host())) {
            return admin(req, path);
        }
        requests.merge(path, 1, Integer::sum);
        if (path.startsWith("/article/") || path.startsWith("/wiki/") || path.startsWith("/official/")) {
            return page(path);
        }
        String gameId = req.param("game_id");
        if (path.startsWith("/game/") && offSale.contains(gameId) && !path.equals("/game/deviceinfo")) {
            return fail(GAME_OFF_SALE, "游戏已下架");
        }
        switch (path) {
            case "/game/entrylist":
                return ok(sections());
            case "/game/downinfo":
                JsonElement info = data.getAsJsonObject("downinfo").get(String.valueOf(gameId));
                return info == null ? fail(1, "没有这个游戏") : ok(info);
            case "/game/headerinfo":
                return game(gameId) == null ? fail(1, "没有这个游戏") : ok(Json.map("header_info", header(gameId)));
            case "/game/home":
                if (game(gameId) == null) {
                    return fail(1, "没有这个游戏");
                }
                return ok(Json.map("tags", sent("tags", "game_id", req), "header_info", header(gameId),
                        "list", sent("home_list", "game_id", req), "service_pid", 10));
            case "/game/infolist":
                return ok(page(data.getAsJsonObject("news").getAsJsonArray(String.valueOf(gameId)), req));
            case "/game/strategylist":
                return ok(page(data.getAsJsonObject("strategy").getAsJsonArray(String.valueOf(gameId)), req));
            case "/game/notice":
                return ok(data.getAsJsonObject("notices").get(String.valueOf(gameId)));
            case "/game/globalconfig":
                return ok(data.get("global_config"));
            case "/game/deviceinfo":
                deviceInfo.add(req.params());
                return ok(true);
            case "/game/get_captcha_params":
                return ok(data.get("captcha"));
            case "/game/readcount":
                return ok(1);
            case "/cms_api/content_update":
                JsonObject content = data.getAsJsonObject("content_update").deepCopy();
                content.addProperty("reviewing", reviewing);
                return ok(Json.map("content", content, "down_offset", 0));
            case "/cms_api/get_content_list":
                return contentList(req);
            case "/cms_api/get_app_list":
                return okContent(appList(req), "");
            case "/recommend/news":
                return recommendNews(req);
            case "/cms_api/get_app_detail":
                JsonElement detail = data.getAsJsonObject("game_detail").get(String.valueOf(req.param("app_id")));
                return detail == null ? fail(1, "没有这个游戏") : okContent(detail, "");
            default:
                return null;
        }
    }

    /**
     * The older recommend page: /recommend/news {type 1 activities, 2 news, 3 game materials,
     * offset} answers one page from that offset with the offset after it (the same offset once
     * nothing is left).
     */
    private Response recommendNews(Request req) {
        JsonObject recommend = data.getAsJsonObject("recommend");
        JsonArray items = recommend.getAsJsonObject("news").getAsJsonArray(String.valueOf(req.param("type")));
        int pageSize = recommend.get("page_size").getAsInt();
        int from = parseInt(req.param("offset"), 0);
        JsonArray list = new JsonArray();
        for (int i = from; items != null && i < items.size() && list.size() < pageSize; i++) {
            list.add(items.get(i));
        }
        return ok(Json.map("list", list, "offset", from + list.size()));
    }

    private Response admin(Request req, String path) {
        switch (path) {
            case "/admin/home/reviewing":
                reviewing = Integer.parseInt(req.param("value"));
                return Response.text("ok");
            case "/admin/home/offsale":
                offSale.add(req.param("game_id"));
                return Response.text("ok");
            case "/admin/home/deviceinfo":
                return Response.json(deviceInfo);
            case "/admin/home/requests":
                return Response.text(String.valueOf(requests.getOrDefault(req.param("path"), 0)));
            default:
                return null;
        }
    }

    /** Sections of on-sale games, in the order of the seed. */
    private List<Object> sections() {
        List<Object> out = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Map<String, JsonArray> bySection = new java.util.LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            if (offSale.contains(str(g, "game_id"))) {
                continue;
            }
            String section = str(g, "section");
            g.remove("section");
            if (!bySection.containsKey(section)) {
                names.add(section);
                bySection.put(section, new JsonArray());
            }
            bySection.get(section).add(g);
        }
        for (String name : names) {
            out.add(Json.map("section_name", name, "games", bySection.get(name)));
        }
        return out;
    }

    private JsonObject game(String gameId) {
        for (JsonElement e : data.getAsJsonArray("games")) {
            if (str(e.getAsJsonObject(), "game_id").equals(gameId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> header(String gameId) {
        JsonObject g = game(gameId);
        JsonObject d = data.getAsJsonObject("downinfo").getAsJsonObject(gameId);
        return Json.map("game_name", str(g, "game_name"), "game_icon_url", str(d, "logo_url"),
                "background_url", str(d, "bg_url"), "download_url", str(d, "download_url"),
                "install_flag", "false", "focus", 0, "app_id", gameId, "official_url", str(d, "offical_url"));
    }

    /** Items after the cursor item_id (newest first); an empty cursor starts at the top. */
    private JsonArray page(JsonArray items, Request req) {
        JsonArray out = new JsonArray();
        if (items == null) {
            return out;
        }
        String cursor = req.param("item_id");
        int count = parseInt(req.param("count"), 20);
        boolean started = cursor == null || cursor.isEmpty();
        for (JsonElement e : items) {
            if (started) {
                if (out.size() >= count) {
                    break;
                }
                out.add(e);
            } else if (str(e.getAsJsonObject(), "item_id").equals(cursor)) {
                started = true;
            }
        }
        return out;
    }

    /** The seed list's items whose key (game_id, app_id) is the id the request sends. */
    private JsonArray sent(String list, String key, Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(req.param(key))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The older game list: the games the signed-in user has played (none for a guest) and the recommended ones. */
    private JsonObject appList(Request req) {
        JsonObject list = data.getAsJsonObject("app_list").deepCopy();
        String uid = CoreService.signedUser(req);
        JsonArray plays = new JsonArray();
        for (JsonElement e : list.getAsJsonArray("plays")) {
            if (uid != null && str(e.getAsJsonObject(), "username").equals(Accounts.user(uid).get("username"))) {
                plays.add(e);
            }
        }
        list.add("plays", plays);
        return list;
    }

    /** Articles of an app, paged by down_offset (the index of the next article). */
    private Response contentList(Request req) {
        JsonArray articles = sent("articles", "app_id", req);
        int from = parseInt(req.param("down_offset"), 0);
        int limit = parseInt(req.param("limit"), 10);
        JsonArray out = new JsonArray();
        for (int i = from; i < articles.size() && out.size() < limit; i++) {
            out.add(articles.get(i));
        }
        return okContent(out, String.valueOf(from + out.size()));
    }

    private Response page(String path) {
        String title = path.substring(path.lastIndexOf('/') + 1);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<!-- evdavanBanner start --><div>banner</div><!-- evdavanBanner end -->"
                + "<h1>" + title + "</h1><p>正文内容。</p><img src=\"http://appserver.example/img/" + title + ".png\" />"
                + "<!-- evdavanApp start --><div>app</div><!-- evdavanApp end -->"
                + "</body></html>";
        return Response.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Response ok(Object result) {
        return Response.zlib(Json.map("code", 0, "msg", "", "result", result));
    }

    private static Response okContent(Object content, String downOffset) {
        return Response.zlib(Json.map("code", 0, "msg", "", "result", Json.map("content", content, "down_offset", downOffset)));
    }

    private static Response fail(int code, String msg) {
        return Response.zlib(Json.map("code", code, "msg", msg));
    }

    private static String str(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
