package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.config.SdkConfig;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics log server (clientlog.example) of the dfga SDK.
 * GET /getconfig?tid=&aid=  the upload interval (seconds) and piece size for a task;
 * POST /rc                  a gzip JSON batch {"device":{..},"events":[..]}, headers ts and
 *                           key = sha1(ts + SdkConfig.privateKey + gzip length); kept when the key matches.
 * For tests (http): /admin/events (events kept so far, JSON list), /admin/failNext (the next
 * upload answers a failure), /admin/reset.
 */
public class DfgaService implements Service {
    private final List<JsonElement> events = new ArrayList<>();
    private final List<JsonElement> devices = new ArrayList<>();
    private int failNext;

    @Override
    public String[] hosts() {
        return new String[]{"clientlog.example"};
    }

    @Override
    public synchronized Response handle(Request req) throws Exception {
        switch (req.path()) {
            case "/getconfig":
                if (req.param("tid") == null || req.param("aid") == null) {
                    return Response.json(Json.map("Result", 0, "msg", "missing tid or aid"));
                }
                return Response.json(Json.map("Result", 1, "msg", "ok", "data",
                        Json.map("aid", req.param("aid"), "sendinterval", 300, "piecesize", 4,
                                "tid", Integer.parseInt(req.param("tid")))));
            case "/rc":
                return upload(req);
            case "/admin/events":
                return Response.json(events);
            case "/admin/failNext":
                failNext++;
                return Response.text("ok");
            case "/admin/reset":
                events.clear();
                devices.clear();
                failNext = 0;
                return Response.text("ok");
            default:
                return null;
        }
    }

    private Response upload(Request req) throws Exception {
        String ts = req.header("ts");
        String length = req.header("content-length");
        if (ts == null || length == null || !sha1(ts + SdkConfig.privateKey + length.trim()).equals(req.header("key"))) {
            return Response.json(Json.map("Result", 0, "msg", "bad key"));
        }
        if (failNext > 0) {
            failNext--;
            return Response.json(Json.map("Result", 0, "msg", "server busy"));
        }
        JsonObject batch = new JsonParser().parse(req.bodyText()).getAsJsonObject();
        if (batch.has("device")) {
            devices.add(batch.get("device"));
        }
        JsonArray list = batch.has("events") ? batch.getAsJsonArray("events") : new JsonArray();
        for (JsonElement e : list) {
            events.add(e);
        }
        return Response.json(Json.map("Result", 1, "msg", "ok"));
    }

    private static String sha1(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes())) {
            sb.append(String.format("%02x", b & 255));
        }
        return sb.toString();
    }
}
