package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the own push SDK's server (http://pushapi.example, com.tortatix.push.api.ApiUrls).
 * Every reply is {code (1 = ok), result}:
 * <ul>
 * <li>/app/activate/check (auth): ok for a request naming the package;</li>
 * <li>/app/cert/pull: the channel certificate {xmAppId, xmAppKey};</li>
 * <li>/app/info/pull: {pushAppId, pushAppKey} for an appId and appKey;</li>
 * <li>/app/activate/sync, /app/upload/deviceInfo, /app/state/update: ok;</li>
 * <li>/callback/msg/receipt and /callback/msg/click: ok for a request with a msgId, else code 0.</li>
 * </ul>
 * Tests: http://stand-in.example/admin/push/calls?path=... gives the requests' parameters to that
 * path; /admin/push/fail?path=...&amp;n=... makes the next n requests to it fail with HTTP 503 (a
 * network failure to the app).
 */
public class PushService implements Service {
    private static final String HOST = "pushapi.example";

    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();

    @Override
    public String[] hosts() {
        return new String[]{HOST, "stand-in.example"};
    }

    @Override
    public synchronized Response handle(Request req) {
        String path = req.path();
        if ("stand-in.example".equals(req.host())) {
            if ("/admin/push/calls".equals(path)) {
                List<Map<String, String>> list = calls.get(req.param("path"));
                return Response.json(list == null ? new ArrayList<>() : list);
            }
            if ("/admin/push/fail".equals(path)) {
                failures.put(req.param("path"), Integer.parseInt(req.param("n")));
                return Response.json(Json.map("code", 1));
            }
            return null;
        }
        if (!HOST.equals(req.host())) return null;
        calls.computeIfAbsent(path, k -> new ArrayList<>()).add(new LinkedHashMap<>(req.params()));
        Integer fail = failures.get(path);
        if (fail != null && fail > 0) {
            failures.put(path, fail - 1);
            return Response.status(503, "Service Unavailable");
        }
        switch (path) {
            case "/app/activate/check":
                return req.param("packageName") == null ? result(0, "no package") : result(1, "ok");
            case "/app/cert/pull":
                return result(1, Json.map("xmAppId", "2882303761517000000", "xmAppKey", "5601700000000"));
            case "/app/info/pull":
                if (req.param("appId") == null || req.param("appKey") == null) return result(0, null);
                return result(1, Json.map("pushAppId", "push-" + req.param("appId"), "pushAppKey", "key-" + req.param("appKey")));
            case "/app/activate/sync":
                return result(1, Json.map());
            case "/app/upload/deviceInfo":
            case "/app/state/update":
                return result(1, "ok");
            case "/callback/msg/receipt":
            case "/callback/msg/click":
                return req.param("msgId") == null ? result(0, "no msgId") : result(1, "ok");
            default:
                return null;
        }
    }

    private static Response result(int code, Object result) {
        return Response.json(Json.map("code", code, "result", result));
    }
}
