package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app-server paths the Tiger core's AppServerDownloader calls itself:
 * POST http://api.host.example/task/share {shareType} (tickets for sharing: {count}, added to the
 * user's balance in {@link Accounts}) and
 * /task/count {type, name} (usage counters). Answers are zlib JSON {code, msg, result} as the shop
 * Result reads them. Every request must carry the app server's common parameters; a logged-in one
 * (c_token present) must also carry a valid token and the c_sign the app makes
 * ({@link CoreService#signedUser}).
 */
public class CoreAppService implements Service {
    /** shop Result: SHOP_API_ERROR_NEED_LOGIN */
    static final int NEED_LOGIN = 10000;
    /** shop Result: SHOP_API_ERROR_PARAMETER_ERROR */
    static final int PARAMETER_ERROR = 10001;
    /** Tickets the first share of a user earns; later shares earn none. */
    static final int SHARE_TICKETS = 10;

    private static final String[] COMMON = {"c_version", "c_os_type", "c_app_id", "c_channel_id", "c_device_id"};

    private final Map<String, Integer> shares = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    @Override
    public String[] hosts() {
        return new String[]{"api.host.example"};
    }

    @Override
    public synchronized Response handle(Request req) {
        String path = req.path();
        if (!"/task/share".equals(path) && !"/task/count".equals(path)) return null;
        for (String name : COMMON) {
            if (req.param(name) == null || req.param(name).isEmpty()) return result(PARAMETER_ERROR, "缺少参数" + name, null);
        }
        String userId = null;
        if (req.param("c_token") != null) {
            userId = CoreService.signedUser(req);
            if (userId == null) return result(NEED_LOGIN, "登录已失效，请重新登录", null);
        }
        if ("/task/share".equals(path)) {
            if (req.param("shareType") == null) return result(PARAMETER_ERROR, "缺少参数shareType", null);
            int earned = 0;
            if (userId != null && shares.merge(userId, 1, Integer::sum) == 1) earned = SHARE_TICKETS;
            // the tickets join the user's balance, which starts at the shop's (data/shop.json)
            if (earned > 0) Accounts.TICKETS.put(userId, Accounts.TICKETS.getOrDefault(userId,
                    Data.load("shop").getAsJsonObject().get("tickets").getAsInt()) + earned);
            return result(0, "success", Json.map("count", earned));
        }
        String key = req.param("type") + "/" + req.param("name");
        return result(0, "success", Json.map("count", counts.merge(key, 1, Integer::sum)));
    }

    static Response result(int code, String msg, Object result) {
        return Response.zlib(Json.map("code", code, "msg", msg, "result", result));
    }
}
