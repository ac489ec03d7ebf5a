package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Stand-in for the Tiger app's shop server, https://shop-api.example/app/... (module.shop.net.ShopDownloader),
 * seeded from data/shop.json. Every call is a form POST carrying version, osType, appId, time and,
 * when logged in, userId and token, signed with sign = md5 of all other parameters sorted by key
 * as k1=v1&amp;k2=v2 (BaseDownloader.getShopAuthorization). A wrong sign gets 10002, a call that needs
 * a user without a valid userId/token gets 10000. Replies are {code, msg, result}.
 * <p>
 * State changes with the calls: favourites, game subscriptions, replenish reminders, stock (an
 * order or a won draw takes it), tickets (a draw costs the price), orders and the user's address.
 * Tickets and red packets are the user's balances in {@link Accounts}, which the me tab reports too.
 * Times are server seconds; a stopTime of -1 means no end. Orders are not paid here: billing answers unpaid, so buy/order, buy/entOrder and buy/uniOrder
 * make an order with status 1 (unpaid, continuePay) and answer {userTicketNum, order}. A won draw
 * makes an order with status 8 for goods that need an address or a game role (completed through
 * winning/shippingInfo or winning/gameAccount, then status 3), else status 3 with its key.
 * storeHome sends the Date header the app sets its server clock from.
 * Tests: http://stand-in.example/admin/shop/product?productId= (the product as stored).
 */
public class ShopService implements Service {
    static final int OK = 0;
    static final int FAILED = 1;
    static final int NEED_LOGIN = 10000;
    static final int PARAMETER_ERROR = 10001;
    static final int SIGN_ERROR = 10002;
    static final int CAPTCHA_ERROR = 10006;
    static final int INSUFFICIENT_TICKETS = 20001;
    static final int NO_PRODUCT = 30001;
    static final int INSUFFICIENT_PRODUCT = 30002;
    static final int ADD_FAV_REPEATLY = 30003;
    static final int INSUFFICIENT_KEY = 31003;
    static final int NO_ORDER = 40002;
    static final int COUNT_OVER_ONE_LIMIT = 40011;

    private static final String PREFIX = "/app/";

    private final JsonObject data;
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private final Map<Long, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, Set<Long>> favourites = new HashMap<>();
    private final Map<String, Map<Long, String>> favDates = new HashMap<>();
    private final Map<String, Set<Long>> subscriptions = new HashMap<>();
    private final Map<String, Set<Long>> reminders = new HashMap<>();
    private final Map<String, Integer> tickets = Accounts.TICKETS;
    private final Map<String, Double> redPackets = Accounts.RED_PACKETS;
    private final Map<String, Map<String, Object>> addresses = new HashMap<>();
    private final Map<String, Integer> draws = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Set<String> captchaTickets = new HashSet<>();
    private int nextOrder = 1;

    public ShopService() {
        data = Data.load("shop").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("startTime", at(p, "startIn"));
            p.addProperty("stopTime", p.get("stopIn").isJsonNull() ? -1 : at(p, "stopIn"));
            p.addProperty("replenishmentTime", at(p, "replenishIn"));
            products.put(p.get("productId").getAsLong(), p);
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"shop-api.example", "stand-in.example"};
    }

    @Override
    public Response handle(Request req) {
        if ("stand-in.example".equals(req.host())) {
            if (!"/admin/shop/product".equals(req.path())) return null;
            JsonObject p = products.get(num(req.param("productId")));
            return p == null ? Response.status(404, "no such product") : Response.json(p.toString());
        }
        if (!req.path().startsWith(PREFIX)) return null;
        String path = req.path().substring(PREFIX.length());
        synchronized (this) {
            if (!signOk(req)) return fail(SIGN_ERROR, "签名错误");
            String user = Accounts.userForToken(req.param("token"));
            if (user != null && !user.equals(req.param("userId"))) user = null;
            switch (path) {
                case "storeHome":
                    return storeHome(user).header("Date", httpDate());
                case "homeMenu":
                    return ok(Json.GSON.toJsonTree(data.getAsJsonArray("menus"))).header("Date", httpDate());
                case "homeProducts":
                    return homeProducts(req);
                case "productList":
                    return productList(req);
                case "search":
                    return search(req);
                case "product/detail":
                    return detail(req, user);
                case "regions":
                    return regions();
                case "getCaptchaParams":
                    return captcha();
                case "hasNew":
                    return ok(Json.map("hasNew", num(req.param("updateTime")) < startSeconds ? 1 : 0));
                case "gameServers":
                    JsonElement servers = data.getAsJsonObject("gameServers").get(req.param("gameId"));
                    return ok(servers == null ? new JsonArray() : servers);
                default:
                    break;
            }
            if (!known(path)) return null;
            if (user == null) return fail(NEED_LOGIN, "请先登录");
            switch (path) {
                case "product/addFav":
                    return addFav(req, user);
                case "product/cancelFav":
                    set(favourites, user).remove(num(req.param("productId")));
                    return ok("");
                case "user/favorites":
                    return favourites(req, user);
                case "product/replenishRemind":
                    if (product(req) == null) return fail(NO_PRODUCT, "商品不存在");
                    set(reminders, user).add(num(req.param("productId")));
                    return ok(null);
                case "product/freeKeyCode":
                    return freeKey(req);
                case "product/luckyDraw":
                    return luckyDraw(req, user);
                case "buy/check":
                    return buyCheck(req, user);
                case "buy/order":
                case "buy/entOrder":
                case "buy/uniOrder":
                    return order(req, user);
                case "winning/shippingInfo":
                case "winning/gameAccount":
                    return complete(req, user, path.endsWith("shippingInfo"));
                case "user/orders":
                    return myOrders(req, user);
                case "user/orderDetail":
                    return orderDetail(req, user);
                case "gameSubscription":
                    return subscribe(req, user);
                case "gameSubscribedList":
                    return subscribedList(user);
                case "getUserScore":
                    return userScore(user);
                case "redPacketExchange":
                    return redPacketExchange(req, user);
                default:
                    return null;
            }
        }
    }

    private static boolean known(String path) {
        switch (path) {
            case "product/addFav": case "product/cancelFav": case "user/favorites": case "product/replenishRemind":
            case "product/freeKeyCode": case "product/luckyDraw": case "buy/check": case "buy/order":
            case "buy/entOrder": case "buy/uniOrder": case "winning/shippingInfo": case "winning/gameAccount":
            case "user/orders": case "user/orderDetail": case "gameSubscription": case "gameSubscribedList":
            case "getUserScore": case "redPacketExchange":
                return true;
            default:
                return false;
        }
    }

    // ---- catalogue

    private Response storeHome(String user) {
        List<Object> banner = new ArrayList<>();
        for (JsonElement b : data.getAsJsonArray("banner")) banner.add(b);
        List<Object> act = new ArrayList<>();
        List<Object> around = new ArrayList<>();
        for (JsonObject p : products.values()) {
            String section = str(p, "section");
            if ("act".equals(section)) act.add(item(p));
            if ("around".equals(section)) around.add(item(p));
        }
        List<Object> gameList = new ArrayList<>();
        List<Object> subscribeGames = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            gameList.add(Json.map("gameId", str(g, "gameId"), "gameName", str(g, "gameName")));
            subscribeGames.add(game(g, user));
        }
        long giftCate = data.get("giftCateId").getAsLong();
        List<Object> list = Json.list(
                Json.map("sectionType", 1, "sectionContent", Json.map("cateId", data.get("actCateId").getAsLong(),
                        "cateName", "限时抢购", "products", act)),
                Json.map("sectionType", 2, "sectionContent", Json.map("cateId", giftCate, "cateName", "游戏礼包",
                        "gameList", gameList, "subscribeGames", subscribeGames)),
                Json.map("sectionType", 3, "sectionContent", Json.map("cateId", data.get("aroundCateId").getAsLong(),
                        "cateName", "周边", "products", around)));
        return ok(Json.map("banner", banner, "list", list));
    }

    private Map<String, Object> game(JsonObject g, String user) {
        long id = g.get("gameId").getAsLong();
        return Json.map("gameId", id, "gameName", str(g, "gameName"), "gameIcon", str(g, "gameIcon"),
                "subscribed", user != null && set(subscriptions, user).contains(id) ? 1 : 0,
                "cateId", data.get("giftCateId").getAsLong());
    }

    private Response homeProducts(Request req) {
        long cateId = num(req.param("cateId"));
        List<JsonObject> in = inCategory(cateId, 0, 0);
        if (cateId == data.get("actCateId").getAsLong()) return ok(page(in, 1, 1000));
        Map<Long, List<Object>> bySub = new LinkedHashMap<>();
        Map<Long, String> names = new HashMap<>();
        for (JsonObject p : in) {
            long sub = p.get("subCateId").getAsLong();
            bySub.computeIfAbsent(sub, k -> new ArrayList<>()).add(item(p));
            names.put(sub, str(p, "subclassName"));
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, List<Object>> e : bySub.entrySet()) {
            items.add(Json.map("subCateId", e.getKey(), "subCateName", names.get(e.getKey()), "gameId", -1,
                    "gameName", "", "items", e.getValue()));
        }
        return ok(Json.map("itemTotal", items.size(), "items", items));
    }

    private Response productList(Request req) {
        long subCateId = num(req.param("subCateId"));
        List<JsonObject> in = inCategory(num(req.param("cateId")), subCateId, num(req.param("gameId")));
        Map<String, Object> r = page(in, (int) Math.max(1, num(req.param("page"))), (int) Math.max(1, num(req.param("count"))));
        if (!in.isEmpty()) {
            r.put("categoryName", str(in.get(0), "categoryName"));
            if (subCateId != 0) r.put("subclassName", str(in.get(0), "subclassName"));
        }
        return ok(r);
    }

    private Response search(Request req) {
        String keyword = req.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) return fail(PARAMETER_ERROR, "请输入搜索关键字");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : inCategory(num(req.param("cateId")), 0, 0)) {
            if (str(p, "name").contains(keyword.trim()) || str(p, "gameName").contains(keyword.trim())) found.add(p);
        }
        return ok(page(found, (int) Math.max(1, num(req.param("page"))), (int) Math.max(1, num(req.param("count")))));
    }

    private List<JsonObject> inCategory(long cateId, long subCateId, long gameId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (cateId != 0 && p.get("categoryId").getAsLong() != cateId) continue;
            if (subCateId != 0 && p.get("subCateId").getAsLong() != subCateId) continue;
            if (gameId != 0 && p.get("gameId").getAsLong() != gameId) continue;
            out.add(p);
        }
        return out;
    }

    private Map<String, Object> page(List<JsonObject> all, int page, int count) {
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) items.add(item(all.get(i)));
        return Json.map("itemTotal", all.size(), "items", items);
    }

    /** A product as list entries show it (home.bean.ProductBean). */
    private Map<String, Object> item(JsonObject p) {
        return Json.map("productId", p.get("productId").getAsLong(), "name", str(p, "name"), "icon", str(p, "icon"),
                "price", p.get("price").getAsInt(), "remainCount", p.get("remainCount").getAsInt(),
                "snapUp", p.get("snapUp").getAsInt(), "getWay", p.get("getWay").getAsInt(),
                "startTime", p.get("startTime").getAsLong(), "stopTime", p.get("stopTime").getAsLong(),
                "status", status(p), "tag", str(p, "subclassName"), "gameId", p.get("gameId").getAsLong());
    }

    private Response detail(Request req, String user) {
        JsonObject p = product(req);
        if (p == null) return fail(NO_PRODUCT, "商品不存在");
        long id = p.get("productId").getAsLong();
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"productId", "categoryId", "subCateId", "gameId", "categoryName", "subclassName",
                "name", "images", "price", "remainCount", "maxPurchaseNum", "startTime", "stopTime", "replenishmentTime",
                "getWay", "distType", "snapUp", "saledCount", "description", "freeKeyCode", "captchaDisplay", "gameName"}) {
            r.put(k, p.get(k));
        }
        r.put("status", status(p));
        r.put("collected", user != null && set(favourites, user).contains(id) ? 1 : 0);
        r.put("replenishRemind", user != null && set(reminders, user).contains(id) ? 1 : 0);
        List<Object> guess = new ArrayList<>();
        for (JsonObject o : products.values()) {
            if (o.get("productId").getAsLong() == id || guess.size() >= 4) continue;
            guess.add(Json.map("productId", o.get("productId").getAsLong(), "name", str(o, "name"), "icon", str(o, "icon"),
                    "price", o.get("price").getAsInt(), "remainCount", o.get("remainCount").getAsInt(),
                    "snapUp", o.get("snapUp").getAsInt(), "getWay", o.get("getWay").getAsInt()));
        }
        r.put("guess", guess);
        return ok(r);
    }

    /** 0 not started yet, 1 on sale, 3 ended (by the server clock). */
    private int status(JsonObject p) {
        long now = now();
        if (p.get("startTime").getAsLong() > now) return 0;
        long stop = p.get("stopTime").getAsLong();
        return stop > 0 && stop < now ? 3 : 1;
    }

    private Response regions() {
        try (java.io.InputStream in = ShopService.class.getResourceAsStream("/shop/regions.json")) {
            java.io.InputStream src = in != null ? in
                    : new java.io.FileInputStream("src/main/assets/shop/regions.json");
            byte[] b = src.readAllBytes();
            src.close();
            return Response.json(new String(b, java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            return fail(FAILED, "地区数据不可用");
        }
    }

    private Response captcha() {
        String ticket = "cap-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        captchaTickets.add(ticket);
        return ok(Json.map("appId", "shop-captcha", "capTicket", ticket));
    }

    // ---- favourites, reminders, subscriptions

    private Response addFav(Request req, String user) {
        JsonObject p = product(req);
        if (p == null) return fail(NO_PRODUCT, "商品不存在");
        long id = p.get("productId").getAsLong();
        if (!set(favourites, user).add(id)) return fail(ADD_FAV_REPEATLY, "已收藏过该商品");
        favDates.computeIfAbsent(user, k -> new HashMap<>()).put(id, date(now()));
        return ok("");
    }

    private Response favourites(Request req, String user) {
        List<Long> ids = new ArrayList<>(set(favourites, user));
        int offset = (int) num(req.param("offset"));
        int count = (int) Math.max(1, num(req.param("count")));
        List<Object> items = new ArrayList<>();
        for (int i = offset; i < ids.size() && i < offset + count; i++) {
            JsonObject p = products.get(ids.get(i));
            int status = status(p);
            long left = status == 0 ? p.get("startTime").getAsLong() - now()
                    : p.get("stopTime").getAsLong() > 0 ? p.get("stopTime").getAsLong() - now() : 0;
            items.add(Json.map("productId", ids.get(i), "name", str(p, "name"), "icon", str(p, "icon"),
                    "price", p.get("price").getAsInt(), "remainCount", p.get("remainCount").getAsInt(), "status", status,
                    "leftTime", Math.max(0, left), "createTime", favDates.get(user).get(ids.get(i)), "platformId", 0));
        }
        return ok(Json.map("itemTotal", ids.size(), "items", items));
    }

    private Response subscribe(Request req, String user) {
        long gameId = num(req.param("gameId"));
        if (findGame(gameId) == null) return fail(PARAMETER_ERROR, "游戏不存在");
        if ("1".equals(req.param("subscribe"))) {
            set(subscriptions, user).add(gameId);
        } else {
            set(subscriptions, user).remove(gameId);
        }
        return ok(null);
    }

    private Response subscribedList(String user) {
        List<Object> list = new ArrayList<>();
        for (Long id : set(subscriptions, user)) list.add(game(findGame(id), user));
        return ok(Json.map("cateId", data.get("giftCateId").getAsLong(), "subscribedList", list));
    }

    private JsonObject findGame(long gameId) {
        for (JsonElement e : data.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("gameId").getAsLong() == gameId) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- keys, draws and orders

    private Response freeKey(Request req) {
        JsonObject p = product(req);
        if (p == null) return fail(NO_PRODUCT, "商品不存在");
        JsonArray keys = data.getAsJsonObject("freeKeys").getAsJsonArray(p.get("productId").getAsString());
        if (p.get("freeKeyCode").getAsInt() == 0 || keys == null || keys.size() == 0) {
            return fail(INSUFFICIENT_KEY, "暂无可淘的号");
        }
        String key = keys.remove(0).getAsString();
        return ok(Json.map("keyCode", key, "returnNum", keys.size()));
    }

    /** The sale window, stock and per-order limit of a purchase of count items; null when it may go ahead. */
    private Response saleCheck(JsonObject p, int count) {
        if (p == null) return fail(NO_PRODUCT, "商品不存在");
        int status = status(p);
        if (status == 0) return fail(FAILED, "活动尚未开始");
        if (status == 3) return fail(FAILED, "活动已结束");
        if (count < 1) return fail(PARAMETER_ERROR, "数量错误");
        if (p.get("remainCount").getAsInt() < count) return fail(INSUFFICIENT_PRODUCT, "商品库存不足");
        if (count > p.get("maxPurchaseNum").getAsInt()) return fail(COUNT_OVER_ONE_LIMIT, "已达限购数量");
        return null;
    }

    private Response buyCheck(Request req, String user) {
        JsonObject p = product(req);
        Response refused = saleCheck(p, (int) num(req.param("count")));
        if (refused != null) return refused;
        if (empty(Accounts.user(user).get("phone"))) return fail(23001, "请先绑定手机");
        return ok(p.get("distType").getAsInt() == 3 ? addresses.get(user) : null);
    }

    private Response order(Request req, String user) {
        JsonObject p = product(req);
        int count = (int) num(req.param("count"));
        Response refused = saleCheck(p, count);
        if (refused != null) return refused;
        if (p.get("captchaDisplay").getAsInt() != 0
                && (!captchaTickets.remove(String.valueOf(req.param("capTicket"))) || empty(req.param("secCode")))) {
            return fail(CAPTCHA_ERROR, "验证码校验失败，请重新提交");
        }
        int distType = p.get("distType").getAsInt();
        if (distType == 3) {
            if (empty(req.param("address")) || empty(req.param("name")) || empty(req.param("phone"))) {
                return fail(PARAMETER_ERROR, "请填写收货信息");
            }
            addresses.put(user, address(req));
        }
        if (distType == 4 && (empty(req.param("serverId")) || empty(req.param("roleName")))) {
            return fail(PARAMETER_ERROR, "请填写角色信息");
        }
        p.addProperty("remainCount", p.get("remainCount").getAsInt() - count);
        Map<String, Object> order = newOrder(user, p, count, 1);
        if (distType == 3) order.put("shippingInfo", addresses.get(user));
        // Billing answers unpaid: the order waits for a payment that does not come here.
        return ok(Json.map("userTicketNum", tickets(user), "order", view(order)));
    }

    private Response luckyDraw(Request req, String user) {
        JsonObject p = product(req);
        Response refused = saleCheck(p, 1);
        if (refused != null) return refused;
        if (p.get("getWay").getAsInt() == 0) return fail(PARAMETER_ERROR, "该商品不能抽奖");
        int price = p.get("price").getAsInt();
        if (tickets(user) < price) return fail(INSUFFICIENT_TICKETS, "老虎券不足");
        tickets.put(user, tickets(user) - price);
        String key = user + "/" + p.get("productId").getAsLong();
        int n = draws.merge(key, 1, Integer::sum);
        // Every second draw of a user on a product wins.
        if (n % 2 == 1) return ok(Json.map("isWin", 0));
        p.addProperty("remainCount", p.get("remainCount").getAsInt() - 1);
        int distType = p.get("distType").getAsInt();
        Map<String, Object> order = newOrder(user, p, 1, distType == 3 || distType == 4 ? 8 : 3);
        return ok(Json.map("isWin", 1, "order", view(order)));
    }

    private Response complete(Request req, String user, boolean shipping) {
        Map<String, Object> order = findOrder(user, req.param("orderNo"));
        if (order == null) return fail(NO_ORDER, "此订单不存在");
        if (((Number) order.get("status")).intValue() != 8) return fail(40005, "此订单状态不是待领取");
        if (shipping) {
            if (empty(req.param("address")) || empty(req.param("name")) || empty(req.param("phone"))) {
                return fail(PARAMETER_ERROR, "请填写收货信息");
            }
            addresses.put(user, address(req));
            order.put("shippingInfo", addresses.get(user));
        } else if (empty(req.param("serverId")) || empty(req.param("roleName"))) {
            return fail(PARAMETER_ERROR, "请填写角色信息");
        }
        order.put("status", 3);
        order.put("editInfo", 0);
        return ok(view(order));
    }

    private Map<String, Object> newOrder(String user, JsonObject p, int count, int status) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("user", user);
        o.put("orderNo", String.format(Locale.US, "T%d%04d", startSeconds, nextOrder++));
        o.put("status", status);
        o.put("distType", p.get("distType").getAsInt());
        o.put("productId", p.get("productId").getAsLong());
        o.put("productName", str(p, "name"));
        o.put("productNumber", count);
        o.put("payAmount", p.get("price").getAsInt() * count);
        o.put("icon", str(p, "icon"));
        o.put("gameId", p.get("gameId").getAsLong());
        o.put("categoryName", str(p, "categoryName"));
        o.put("subclassName", str(p, "subclassName"));
        o.put("createTime", date(now()));
        o.put("continuePay", status == 1 ? 1 : 0);
        o.put("editInfo", status == 8 ? 1 : 0);
        List<Object> sent = new ArrayList<>();
        JsonArray keys = p.has("keys") ? p.getAsJsonArray("keys") : null;
        if (status == 3 && keys != null && keys.size() > 0) {
            sent.add(Json.map("keyCode", keys.remove(0).getAsString()));
        }
        o.put("productSentLog", sent);
        orders.add(0, o);
        return o;
    }

    /** An order as the app reads it (no owner). */
    private static Map<String, Object> view(Map<String, Object> order) {
        Map<String, Object> v = new LinkedHashMap<>(order);
        v.remove("user");
        return v;
    }

    private Map<String, Object> findOrder(String user, String orderNo) {
        for (Map<String, Object> o : orders) {
            if (o.get("user").equals(user) && o.get("orderNo").equals(orderNo)) return o;
        }
        return null;
    }

    private Response myOrders(Request req, String user) {
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> o : orders) if (o.get("user").equals(user)) mine.add(view(o));
        int page = (int) Math.max(1, num(req.param("page")));
        int count = (int) Math.max(1, num(req.param("count")));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * count; i < mine.size() && i < page * count; i++) items.add(mine.get(i));
        return ok(Json.map("itemTotal", mine.size(), "items", items, "shippingInfo", addresses.get(user)));
    }

    private Response orderDetail(Request req, String user) {
        Map<String, Object> o = findOrder(user, req.param("orderNo"));
        if (o == null) return fail(NO_ORDER, "此订单不存在");
        JsonObject d = data.getAsJsonObject("orderDetail");
        return ok(Json.map("orderNo", o.get("orderNo"), "title", str(d, "title"), "content", str(d, "content")));
    }

    // ---- tickets and red packets

    private int tickets(String user) {
        return tickets.computeIfAbsent(user, k -> data.get("tickets").getAsInt());
    }

    private Response userScore(String user) {
        double red = redPackets.computeIfAbsent(user, k -> data.get("redPacket").getAsDouble());
        return ok(Json.map("userId", Long.parseLong(user), "growValue", 1200, "redPacket", red, "loginDays", 12,
                "currGradeName", str(data, "currGradeName"), "currGradeValue", data.get("currGradeValue").getAsInt(),
                "nextGradeGrowValue", 2000, "redPacketExchangeRate", data.get("redPacketExchangeRate").getAsDouble()));
    }

    private Response redPacketExchange(Request req, String user) {
        double red = redPackets.computeIfAbsent(user, k -> data.get("redPacket").getAsDouble());
        long n = num(req.param("redPacketNum"));
        if (n <= 0) return fail(PARAMETER_ERROR, "请输入正确的红包数量");
        if (n > red) return fail(FAILED, "红包余额不足");
        redPackets.put(user, red - n);
        int got = (int) (n * data.get("redPacketExchangeRate").getAsDouble());
        tickets.put(user, tickets(user) + got);
        return ok(Json.map("ticketNum", got));
    }

    // ---- helpers

    private static Map<String, Object> address(Request req) {
        return Json.map("province", (int) num(req.param("province")), "city", (int) num(req.param("city")),
                "district", (int) num(req.param("district")), "address", req.param("address"), "zip", req.param("zip"),
                "name", req.param("name"), "phone", req.param("phone"));
    }

    private JsonObject product(Request req) {
        return products.get(num(req.param("productId")));
    }

    /**
     * The sign the app makes: md5 of the parameters sent except sign, sorted by key, as k=v joined
     * by &amp;.
     */
    static boolean signOk(Request req) {
        Map<String, String> p = new TreeMap<>(req.params());
        String sign = p.remove("sign");
        if (sign == null) return false;
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return CoreService.md5(s.toString()).equalsIgnoreCase(sign);
    }

    private long at(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? startSeconds + p.get(key).getAsLong() : 0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return f.format(new Date(seconds * 1000));
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static <K> Set<Long> set(Map<K, Set<Long>> m, K user) {
        return m.computeIfAbsent(user, k -> new java.util.LinkedHashSet<>());
    }

    private static long num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty() || "null".equals(o);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Response ok(Object result) {
        return Response.json(Json.map("code", OK, "msg", "success", "result", result));
    }

    private static Response fail(int code, String msg) {
        return Response.json(Json.map("code", code, "msg", msg, "result", null));
    }
}
