package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the network diagnosis's ops server (Tiger module.netcheck, NetOpsDownloader):
 * http://ops.example/ops/api/... (game/online, server/all, server/query, cfg/sdk, cfg/gameUpdate,
 * cfg/gamePing, order/add, dc/add, gameUpdate/compare, gameUpdate/data; orders and reports for
 * tests), replies
 * {code, message, result}; the check url /ops/check and the client files /ops/client/1..3.
 * Also the discover tab's subscriptions on http://appserver.example/cms_api/: get_subscription_list,
 * get_subscription_detail {sub_id="a,b",down_offset,limit}, search {key,down_offset,limit},
 * get_app_news_list {app_id,down_offset,limit} (that app's news); zlib JSON {code,msg,result:{content,down_offset}}.
 * And the older friends module's http://appserver.sample.example/user_api/get_user_follows,
 * get_user_fans {operation_user_id,down_offset,limit} and user_follow {operation_user_id,
 * operation 1/0} for the signed-in user; 10001 (tester) follows 10002 and 10003, 10002 follows 10001.
 * Every host it hands out for DNS, ping, traceroute and telnet is the loopback: the SDK domain is
 * "localhost" and the game server's ip:port is a loopback socket this service opens, which
 * accepts and closes connections.
 */
public class ScreensService implements Service {
    static final String HOST = "ops.example";
    /** The app server's subscription paths (the rest of the host is HomeService's). */
    static final String APP_HOST = "appserver.example";
    /** The older friends module's follows and fans. */
    static final String FRIENDS_HOST = "appserver.sample.example";
    /** Names of the users the friends lists show. */
    private static final Map<String, String> NAMES = Map.of("10001", "测试玩家", "10002", "小明", "10003", "小红");
    /** Who follows whom: user id to the ids it follows. */
    private final Map<String, java.util.Set<String>> follows = new LinkedHashMap<>();
    /** order/add, getOnlineGame: the game is not known. */
    static final int GAME_MISSING = 100;

    private final String gameServer;
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();

    public ScreensService() {
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        int port = 0;
        try {
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            port = socket.getLocalPort();
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket s = socket.accept()) {
                        s.getOutputStream().write("ok\r\n".getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "screens-game-server");
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            System.err.println("ScreensService: no game server socket: " + e);
        }
        gameServer = loopback + ":" + port;
    }

    @Override
    public String[] hosts() {
        return new String[]{HOST, APP_HOST, FRIENDS_HOST};
    }

    @Override
    public synchronized Response handle(Request req) throws Exception {
        String path = req.path();
        if (FRIENDS_HOST.equals(req.host())) {
            return friends(req, path);
        }
        if (APP_HOST.equals(req.host())) {
            return subscriptions(req, path);
        }
        if ("/ops/check".equals(path)) {
            return Response.text("ok");
        }
        if (path.startsWith("/ops/client/")) {
            return Response.bytes("application/octet-stream",
                    ("client file " + path.substring("/ops/client/".length())).getBytes(StandardCharsets.UTF_8));
        }
        if (!path.startsWith("/ops/api/")) {
            return null;
        }
        switch (path.substring("/ops/api/".length())) {
            case "game/online":
                return ok(Json.list(game(1, "测试游戏", 11), game(2, "另一个游戏", 12)));
            case "server/all":
                return known(req) ? ok(servers(req, null)) : reply(GAME_MISSING, "游戏不存在", null);
            case "server/query":
                return known(req) ? ok(servers(req, req.param("serverName"))) : reply(GAME_MISSING, "游戏不存在", null);
            case "cfg/sdk":
                return ok(Json.map("id", intParam(req, "sdkId"), "sdkName", "sdk", "checkUrl", "http://" + HOST + "/ops/check",
                        "domain", "localhost", "dns", "localhost", "createTime", 0, "updateTime", 0));
            case "cfg/gameUpdate": {
                int gameId = intParam(req, "gameId");
                return ok(Json.map("id", gameId, "gameId", gameId, "domain", "localhost", "serverUrl", "http://" + HOST + "/ops/check",
                        "clientUrl1", "http://" + HOST + "/ops/client/1", "clientUrl2", "http://" + HOST + "/ops/client/2",
                        "clientUrl3", "http://" + HOST + "/ops/client/3", "createTime", 0, "updateTime", 0));
            }
            case "cfg/gamePing": {
                int gameId = intParam(req, "gameId");
                return ok(Json.map("id", gameId, "gameId", gameId, "times", 4, "maxDelay", 500, "avgDelay", 300,
                        "amplitude", 200, "droppedOut", 50, "createTime", 0, "updateTime", 0));
            }
            case "order/add": {
                if (req.param("phoneNumber") == null || req.param("gameId") == null || req.param("gameId").isEmpty()) {
                    return reply(1, "参数错误", null);
                }
                Map<String, Object> order = new LinkedHashMap<>(req.params());
                orders.add(order);
                return ok(orders.size());
            }
            case "dc/add":
            case "gameUpdate/data":
                reports.add(req.params());
                return ok(null);
            case "gameUpdate/compare":
                return req.param("clientMd51") != null && !req.param("clientMd51").isEmpty()
                        ? ok(null) : reply(1, "文件校验不一致", null);
            case "orders":
                return ok(orders);
            case "reports":
                return ok(reports);
            default:
                return null;
        }
    }

    private Response subscriptions(Request req, String path) {
        switch (path) {
            case "/cms_api/get_subscription_list":
                return content(Json.list(subscription("1", "角色扮演", "热门角色扮演游戏"), subscription("2", "休闲益智", "轻松一刻")), "");
            case "/cms_api/get_subscription_detail": {
                List<Object> games = new ArrayList<>();
                String subIds = req.param("sub_id") == null ? "" : req.param("sub_id");
                for (String subId : subIds.split(",")) {
                    if ("1".equals(subId)) {
                        games.add(appGame("1001", "测试游戏", "角色扮演"));
                    } else if ("2".equals(subId)) {
                        games.add(appGame("1002", "另一个游戏", "休闲益智"));
                    }
                }
                return page(games, req);
            }
            case "/cms_api/search": {
                List<Object> games = new ArrayList<>();
                String key = req.param("key") == null ? "" : req.param("key");
                for (Map<String, Object> game : List.of(appGame("1001", "测试游戏", "角色扮演"), appGame("1002", "另一个游戏", "休闲益智"))) {
                    if (!key.isEmpty() && ((String) game.get("app_name")).contains(key)) {
                        games.add(game);
                    }
                }
                return page(games, req);
            }
            case "/cms_api/get_app_news_list": {
                List<Object> news = new ArrayList<>();
                for (Map<String, Object> item : List.of(
                        Json.map("app_id", "1001", "avatar", "", "author", "小编", "title", "开服公告", "digest", "新服今日开启",
                                "post_time", "1700000000", "url", "http://" + APP_HOST + "/article/1", "tag_title", "公告"),
                        Json.map("app_id", "1002", "avatar", "", "author", "小编", "title", "新版本上线", "digest", "新版本今日更新",
                                "post_time", "1700086400", "url", "http://" + APP_HOST + "/article/2", "tag_title", "更新"))) {
                    if (item.get("app_id").equals(req.param("app_id"))) {
                        news.add(item);
                    }
                }
                return page(news, req);
            }
            default:
                return null;
        }
    }

    private Response friends(Request req, String path) {
        if (follows.isEmpty()) {
            follows.put("10001", new java.util.LinkedHashSet<>(List.of("10002", "10003")));
            follows.put("10002", new java.util.LinkedHashSet<>(List.of("10001")));
        }
        String user = req.param("operation_user_id");
        switch (path) {
            case "/user_api/get_user_follows":
            case "/user_api/get_user_fans": {
                boolean fans = path.endsWith("fans");
                List<Object> list = new ArrayList<>();
                for (String other : NAMES.keySet().stream().sorted().toList()) {
                    boolean iFollow = follows.getOrDefault(user, java.util.Set.of()).contains(other);
                    boolean followsMe = follows.getOrDefault(other, java.util.Set.of()).contains(user);
                    if (fans ? followsMe : iFollow) {
                        list.add(Json.map("user_id", other, "avatar_url", "", "nick_name", NAMES.get(other),
                                "i_follow", iFollow ? 1 : 0, "follow_me", followsMe ? 1 : 0));
                    }
                }
                return page(list, req);
            }
            case "/user_api/user_follow": {
                String me = CoreService.signedUser(req);
                if (me == null) {
                    return Response.zlib(Json.map("code", 100000, "msg", "请先登录"));
                }
                java.util.Set<String> mine = follows.computeIfAbsent(me, k -> new java.util.LinkedHashSet<>());
                boolean changed = "1".equals(req.param("operation")) ? mine.add(user) : mine.remove(user);
                return content(Json.map("result", changed), "");
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> subscription(String id, String name, String digest) {
        return Json.map("sub_id", id, "sub_avatar", "", "sub_name", name, "sub_digest", digest);
    }

    private static Map<String, Object> appGame(String id, String name, String category) {
        return Json.map("app_id", id, "head_pic", "", "price", "0", "icon", "", "app_name", name, "subscription", category,
                "digest", name + "简介", "update_time", "1700000000", "category", category,
                "download_url", "http://" + APP_HOST + "/download/" + id + ".apk", "app_html_url", "http://" + APP_HOST + "/article/" + id);
    }

    /** One page of the list from down_offset, limit rows. */
    private static Response page(List<Object> all, Request req) {
        int from = Math.max(0, intParam(req, "down_offset"));
        int limit = req.param("limit") == null ? 10 : intParam(req, "limit");
        List<Object> out = new ArrayList<>();
        for (int i = from; i < all.size() && out.size() < limit; i++) {
            out.add(all.get(i));
        }
        return content(out, String.valueOf(from + out.size()));
    }

    private static Response content(Object content, String downOffset) {
        return Response.zlib(Json.map("code", 0, "msg", "", "result", Json.map("content", content, "down_offset", downOffset)));
    }

    private static boolean known(Request req) {
        int id = intParam(req, "gameId");
        return id == 1 || id == 2;
    }

    private List<Object> servers(Request req, String name) {
        int gameId = intParam(req, "gameId");
        List<Object> list = new ArrayList<>();
        for (String server : new String[]{"一区", "二区"}) {
            if (name == null || server.contains(name)) {
                list.add(Json.map("id", gameId * 10 + list.size() + 1, "gameId", gameId, "serverName", server,
                        "sysType", 1, "ipPort", gameServer, "createTime", 0, "updateTime", 0));
            }
        }
        return list;
    }

    private static Map<String, Object> game(int id, String name, int sdkId) {
        return Json.map("id", id, "gameName", name, "flag", "1", "sdkId", sdkId, "createTime", 0);
    }

    private static int intParam(Request req, String name) {
        try {
            return Integer.parseInt(req.param(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Response ok(Object result) {
        return reply(0, "", result);
    }

    private static Response reply(int code, String message, Object result) {
        return Response.json(Json.map("code", code, "message", message, "result", result));
    }
}
