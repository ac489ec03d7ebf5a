package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game SDK's payment server (com.evdavan.pay): creates and records orders (signed
 * with the app's key from data/gamesdk.json), pages a user's records, answers the user's balance
 * and serves the pay page. Billing: no order is ever paid; the pay page shows
 * "未支付" and the WeChat plugin's config names a signature no installed app has (sent with its
 * Last-Modified date; a request carrying that date as If-Modified-Since is answered 304).
 */
public class PayService implements Service {
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private long nextOrderId = 880001;
    /** When the WeChat plugin's config file last changed. */
    private static final String CONFIG_MODIFIED = "Mon, 05 Jan 2026 08:00:00 GMT";

    @Override
    public String[] hosts() {
        return new String[]{"pay.gamesdk.example", "safestatic.example"};
    }

    @Override
    public Response handle(Request req) throws Exception {
        if ("safestatic.example".equals(req.host())) {
            if (!"/v2/wxPay/wxPay.json".equals(req.path())) return null;
            // a static file: a request with its Last-Modified date is answered "not modified"
            if (CONFIG_MODIFIED.equals(req.header("If-Modified-Since"))) return Response.status(304, "");
            return Response.json(Json.map("pluginSignatureHash", "0000000000000000", "pluginVersion", "1",
                    "fileHash", "", "downloadUrl", "https://safestatic.example/v2/wxPay/WeChatPayPlugin.apk"))
                    .header("Last-Modified", CONFIG_MODIFIED);
        }
        switch (req.path()) {
            case "/m/newApi/createOrder":
                return createOrder(req);
            case "/m/newApi/queryOrders":
                return queryOrders(req);
            case "/m/newApi/queryVersion":
                return user(req) == null ? invalidToken() : ok(balance(user(req)));
            case "/m/charge/order":
            case "/m/charge/index":
                return Response.bytes("text/html; charset=utf-8", page(req).getBytes("UTF-8"));
            default:
                return null;
        }
    }

    private static String user(Request req) {
        String id = Accounts.userForToken(req.param("token"));
        return id != null && id.equals(req.param("userId")) ? id : null;
    }

    private Response createOrder(Request req) throws Exception {
        String userId = user(req);
        if (userId == null) return invalidToken();
        if (!signed(req, "deviceType", "systemType", "plugin", "sdkVersion")) return fail("签名错误");
        int amount;
        try {
            amount = Integer.parseInt(req.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return fail("订单金额无效");
        String appOrder = req.param("appOrder");
        if (appOrder == null || appOrder.isEmpty()) return fail("订单号不能为空");
        synchronized (orders) {
            for (Map<String, Object> o : orders) {
                if (appOrder.equals(o.get("appOrder")) && req.param("appId") != null && req.param("appId").equals(o.get("appId"))) {
                    return fail("订单号重复");
                }
            }
            long orderId = nextOrderId++;
            Map<String, Object> order = Json.map("id", String.valueOf(orderId), "userId", Integer.parseInt(userId),
                    "appId", req.param("appId"), "appOrder", appOrder, "amount", amount, "realAmount", 0,
                    "description", req.param("desc") == null ? "" : req.param("desc"), "ext", req.param("ext"),
                    "createTime", System.currentTimeMillis(), "chargeTime", 0, "callbackTime", 0,
                    "payType", 0, "payTypeName", "", "payStatus", 0, "chargeStatus", 0, "appName", "示例游戏");
            orders.add(0, order);
            return ok(Json.map("orderId", orderId));
        }
    }

    /** The user's balance in cents (seeded in data/gamesdk.json), 0 when none. */
    private static int balance(String userId) {
        Object balance = Accounts.user(userId).get("balance");
        return balance == null ? 0 : ((Number) balance).intValue();
    }

    /**
     * Whether the request's sign is the md5 of its other values, sorted by name, and the app's key;
     * the names given are added after signing and left out.
     */
    private boolean signed(Request req, String... unsigned) {
        String key = GameSdkSocialService.Forms.appKey(req.params());
        return key != null && GameSdkSocialService.Forms.sign(req.params(), key, unsigned).equals(req.param("sign"));
    }

    private Response queryOrders(Request req) {
        String userId = user(req);
        if (userId == null) return invalidToken();
        int pageNo = Math.max(1, parse(req.param("pageNo"), 1));
        int pageSize = Math.max(1, parse(req.param("pageSize"), 10));
        List<Object> mine = new ArrayList<>();
        synchronized (orders) {
            for (Map<String, Object> o : orders) {
                if (String.valueOf(o.get("userId")).equals(userId)) mine.add(o);
            }
        }
        int from = Math.min(mine.size(), (pageNo - 1) * pageSize);
        int to = Math.min(mine.size(), from + pageSize);
        return ok(Json.map("count", mine.size(), "list", new ArrayList<>(mine.subList(from, to))));
    }

    /** The pay page: it never reports success. */
    private static String page(Request req) {
        String orderId = req.param("orderId");
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                + "<section class=\"notice fail\">订单 " + (orderId == null ? "" : orderId)
                + " 未支付：支付渠道在此环境中不可用。</section></body></html>";
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static Response ok(Object result) {
        return Response.json(Json.map("code", 0, "message", "ok", "result", result));
    }

    private static Response fail(String message) {
        return Response.json(Json.map("code", 1, "message", message));
    }

    private static Response invalidToken() {
        return Response.json(Json.map("code", 10004, "message", "token无效"));
    }
}
