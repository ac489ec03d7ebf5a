package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app shop server's start-up ad that the Tiger app's splash ad screen
 * (module.welcome) asks for: POST https://appserver.appshop.example/recommend/boot_adv {width,
 * height, lastTime}. The ad shown is the first seeded ad of data/welcome.json whose startTime is
 * past and whose endTime is not; isChanged is 1 when an ad started, changed or ended after the
 * lastTime the app sends (seconds), with no ad shown an empty imgUrl. Answers zlib JSON {code, msg,
 * result: {isChanged, imgUrl, type, tid, url, productId, cateId, subCateId, gameId}} as the shop
 * Result reads it. Every request must carry the app server's common parameters; a logged-in one a
 * valid token and c_sign ({@link CoreService#signedUser}).
 */
public class WelcomeService implements Service {
    /** shop Result: SHOP_API_ERROR_NEED_LOGIN */
    static final int NEED_LOGIN = 10000;
    /** shop Result: SHOP_API_ERROR_PARAMETER_ERROR */
    static final int PARAMETER_ERROR = 10001;
    private static final String[] COMMON = {"c_version", "c_os_type", "c_app_id", "c_channel_id", "c_device_id"};
    private static final String[] TIMES = {"startTime", "updateTime", "endTime"};

    private final JsonArray ads;

    public WelcomeService() {
        JsonElement data = Data.load("welcome");
        ads = data == null ? new JsonArray() : data.getAsJsonObject().getAsJsonArray("boot_adv");
    }

    @Override
    public String[] hosts() {
        return new String[]{"appserver.appshop.example"};
    }

    @Override
    public Response handle(Request req) {
        if (!"/recommend/boot_adv".equals(req.path())) return null;
        for (String name : COMMON) {
            if (req.param(name) == null || req.param(name).isEmpty()) return result(PARAMETER_ERROR, "缺少参数" + name, null);
        }
        if (req.param("c_token") != null && CoreService.signedUser(req) == null) {
            return result(NEED_LOGIN, "登录已失效，请重新登录", null);
        }
        long now = System.currentTimeMillis() / 1000, last;
        try {
            last = Long.parseLong(String.valueOf(req.param("lastTime")));
        } catch (NumberFormatException e) {
            return result(PARAMETER_ERROR, "缺少参数lastTime", null);
        }
        JsonObject shown = null;
        int changed = 0;
        for (JsonElement e : ads) {
            JsonObject ad = e.getAsJsonObject();
            for (String t : TIMES) {
                if (ad.get(t).getAsLong() > last && ad.get(t).getAsLong() <= now) changed = 1;
            }
            if (shown == null && ad.get("startTime").getAsLong() <= now && ad.get("endTime").getAsLong() > now) {
                shown = ad.deepCopy();
                for (String t : TIMES) shown.remove(t);
            }
        }
        if (shown == null) shown = new JsonObject();
        if (!shown.has("imgUrl")) shown.addProperty("imgUrl", "");
        shown.addProperty("isChanged", changed);
        return result(0, "success", shown);
    }

    private static Response result(int code, String msg, Object result) {
        return Response.zlib(Json.map("code", code, "msg", msg, "result", result));
    }
}
