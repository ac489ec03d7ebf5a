package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game SDK's social calls on user.gamesdk.example: friends and friend requests
 * (/m/friends/*), game invites (/m/gameinvite/*), private and group messages (/m/pm/*, a message
 * to someone who blocked the sender or to a group the sender left is refused), nearby players
 * (/m/lbs/*) and the PC log-in by QR code (/qr/sdkCheckQR, /qrLogin/sdkBindLoginQR: only the
 * codes the SDK's vendor issued; a used one answers 102). Seed: data/gamesdk_social.json
 * (players, friendships, blocks, game invites (inviter, invitee), QR codes waiting for a phone).
 */
public class GameSdkSocialService implements Service {
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** invitee -> inviter -> message */
    private final Map<String, Map<String, String>> requests = new HashMap<>();
    /** invitee -> inviters of game invites */
    private final Map<String, Set<String>> gameInvites = new HashMap<>();
    private final Map<Long, Map<String, Object>> sessions = new LinkedHashMap<>();
    private final Map<String, String> qrCodes = new HashMap<>();
    private final Set<String> confirmedQr = new LinkedHashSet<>();
    private long nextId = 1;

    public GameSdkSocialService() {
        JsonElement data = Data.load("gamesdk_social");
        if (data == null) return;
        JsonObject root = data.getAsJsonObject();
        registerPlayers(root);
        for (JsonElement pair : root.getAsJsonArray("friends")) {
            JsonArray a = pair.getAsJsonArray();
            befriend(Accounts.find(a.get(0).getAsString()), Accounts.find(a.get(1).getAsString()));
        }
        for (JsonElement pair : root.getAsJsonArray("blocks")) {
            JsonArray a = pair.getAsJsonArray();
            set(blocked, Accounts.find(a.get(0).getAsString())).add(Accounts.find(a.get(1).getAsString()));
        }
        for (JsonElement pair : root.getAsJsonArray("gameInvites")) {
            JsonArray a = pair.getAsJsonArray();
            set(gameInvites, Accounts.find(a.get(1).getAsString())).add(Accounts.find(a.get(0).getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("qrCodes").entrySet()) {
            qrCodes.put(e.getKey(), e.getValue().getAsString());
        }
    }

    /** The seeded players (data/gamesdk_social.json users), each registered once. */
    static void registerPlayers(JsonObject root) {
        for (JsonElement u : root.getAsJsonArray("users")) {
            Map<String, Object> user = Json.GSON.fromJson(u, LinkedHashMap.class);
            String name = String.valueOf(user.remove("username"));
            String id = Accounts.find(name);
            if (id == null) {
                id = Accounts.register(name, String.valueOf(user.remove("password")), str(user.remove("phone")), str(user.remove("email")));
            }
            user.remove("password");
            Accounts.user(id).putAll(user);
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"user.gamesdk.example"};
    }

    @Override
    public Response handle(Request req) throws Exception {
        String path = req.path();
        if (!path.startsWith("/m/friends/") && !path.startsWith("/m/gameinvite/") && !path.startsWith("/m/pm/")
                && !path.startsWith("/m/lbs/") && !path.startsWith("/qr/") && !path.startsWith("/qrLogin/")) {
            return null;
        }
        Map<String, String> p = Forms.params(req);
        if (p == null) return fail(10002, "签名错误");
        String uid = Accounts.userForToken(p.get("token"));
        if (uid == null || !uid.equals(p.get("userId"))) return fail(10004, "本次登录失效，请重新登录！");
        switch (path) {
            // ---- friends ----
            case "/m/friends/getFriendsList":
                return ok(friendList(uid));
            case "/m/friends/getFans":
                return ok(friendList(uid));
            case "/m/friends/findUser": {
                String found = Accounts.find(str(p.get("account")));
                if (found == null) {
                    for (Map.Entry<String, Map<String, Object>> e : allUsers().entrySet()) {
                        if (str(e.getValue().get("nickname")).equals(p.get("account"))) found = e.getKey();
                    }
                }
                List<Object> result = new ArrayList<>();
                if (found != null) result.add(friend(uid, found));
                return ok(result);
            }
            case "/m/friends/inviteFriend": {
                String invitee = str(p.get("inviteeUserId"));
                if (Accounts.user(invitee) == null) return fail(1, "该用户不存在");
                if (invitee.equals(uid)) return fail(1, "不能添加自己为好友");
                if (set(friends, uid).contains(invitee)) return fail(1, "你们已经是好友了");
                Map<String, String> pending = requests.computeIfAbsent(invitee, k -> new LinkedHashMap<>());
                if (pending.containsKey(uid)) return fail(1, "已发送过好友请求，请等待对方验证");
                pending.put(uid, str(p.get("inviteMsg")));
                return ok(null);
            }
            case "/m/friends/getInviterList": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : requests.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
                    Map<String, Object> r = friend(uid, e.getKey());
                    r.put("inviteMsg", e.getValue());
                    list.add(r);
                }
                return ok(list);
            }
            case "/m/friends/getInviterCount":
                return ok(requests.getOrDefault(uid, new LinkedHashMap<>()).size());
            case "/m/friends/handleInvite": {
                String inviter = str(p.get("inviterUserId"));
                Map<String, String> pending = requests.getOrDefault(uid, new LinkedHashMap<>());
                if (pending.remove(inviter) == null) return fail(1, "好友请求已失效");
                if ("true".equals(p.get("isAccept")) || "1".equals(p.get("isAccept"))) befriend(uid, inviter);
                return ok(friend(uid, inviter));
            }
            case "/m/friends/removeFriends": {
                String other = str(p.get("friendsId"));
                set(friends, uid).remove(other);
                set(friends, other).remove(uid);
                return ok(null);
            }
            case "/m/friends/showUserInfo":
                if (Accounts.user(str(p.get("dispUserId"))) == null) return fail(1, "该用户不存在");
                return ok(friend(uid, p.get("dispUserId")));
            case "/m/friends/uploadContacts":
                return ok(new ArrayList<>());
            case "/m/gameinvite/activateInviter":
                return ok(null);
            // ---- game invites ----
            case "/m/gameinvite/sendInvite": {
                String invitee = Accounts.find(str(p.get("invitee")));
                if (invitee == null) return fail(1, "该手机号还不是游戏用户");
                set(gameInvites, invitee).add(uid);
                return ok(null);
            }
            case "/m/gameinvite/getInviterCount":
                return ok(set(gameInvites, uid).size());
            case "/m/gameinvite/getInviterList": {
                List<Object> list = new ArrayList<>();
                for (String inviter : set(gameInvites, uid)) {
                    Map<String, Object> u = Accounts.user(inviter);
                    list.add(Json.map("userId", Long.parseLong(inviter), "nickname", u.get("nickname"), "headImg", u.get("avatar"),
                            "gameName", "示例游戏", "gameUrl", "http://m.game-portal.example/m/game/1001", "gameId", 1001));
                }
                return ok(list);
            }
            case "/m/gameinvite/handleInvite":
                if (!set(gameInvites, uid).remove(str(p.get("inviter")))) return fail(1, "邀请已失效");
                return ok(null);
            // ---- messages ----
            case "/m/pm/getPmLists": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> s : sessions.values()) {
                    if (members(s).contains(uid)) list.add(sessionJson(uid, s));
                }
                return ok(list);
            }
            case "/m/pm/startPm":
            case "/m/pm/getPm": {
                List<String> to = uids(p.get("uids"));
                if (to.isEmpty()) return fail(1, "请选择聊天对象");
                for (String other : to) {
                    if (Accounts.user(other) == null) return fail(1, "该用户不存在");
                    if (set(blocked, other).contains(uid)) return fail(1, "对方已将你拉黑，消息无法发送");
                }
                Map<String, Object> s = findOrOpen(uid, to);
                if (p.get("message") != null) addMessage(s, uid, p.get("message"));
                return ok(sessionJson(uid, s));
            }
            case "/m/pm/sendPm": {
                Map<String, Object> s = sessions.get(parseLong(p.get("pLid")));
                if (s == null) return fail(1, "会话不存在");
                if (!members(s).contains(uid)) return fail(1, "你已不在该群聊中，无法发送消息");
                for (String other : members(s)) {
                    if (!other.equals(uid) && set(blocked, other).contains(uid) && members(s).size() == 2) {
                        return fail(1, "对方已将你拉黑，消息无法发送");
                    }
                }
                if (str(p.get("message")).trim().isEmpty()) return fail(1, "消息不能为空");
                return ok(addMessage(s, uid, p.get("message")));
            }
            case "/m/pm/getListMessages": {
                Map<String, Object> s = sessions.get(parseLong(p.get("pLid")));
                if (s == null || !members(s).contains(uid)) return fail(1, "会话不存在");
                return ok(s.get("messages"));
            }
            case "/m/pm/getListMembers": {
                Map<String, Object> s = sessions.get(parseLong(p.get("pLid")));
                if (s == null) return fail(1, "会话不存在");
                List<Object> list = new ArrayList<>();
                for (String m : members(s)) {
                    Map<String, Object> u = Accounts.user(m);
                    list.add(Json.map("userId", Long.parseLong(m), "nickname", u.get("nickname"), "headUrl", u.get("avatar"),
                            "type", 0));
                }
                return ok(list);
            }
            case "/m/pm/addMember": {
                long lid = parseLong(p.get("pLid"));
                Map<String, Object> s = sessions.get(lid);
                List<String> added = uids(p.get("uids"));
                if (s == null) {
                    added.add(0, uid);
                    s = open(uid, added, 2);
                } else {
                    if (!members(s).contains(uid)) return fail(1, "你已不在该群聊中");
                    for (String m : added) if (!members(s).contains(m)) members(s).add(m);
                    if (((Number) s.get("sessionType")).intValue() == 1) s.put("subject", names(members(s)));
                    s.put("sessionType", 2);
                }
                return ok(sessionJson(uid, s));
            }
            case "/m/pm/quitPmList": {
                Map<String, Object> s = sessions.get(parseLong(p.get("pLid")));
                if (s == null || !members(s).remove(uid)) return fail(1, "你已不在该群聊中");
                return ok(null);
            }
            case "/m/pm/deleteAllMsg": {
                Map<String, Object> s = sessions.get(parseLong(p.get("pLid")));
                if (s != null) ((List<?>) s.get("messages")).clear();
                return ok(null);
            }
            case "/m/pm/modifySubject": {
                Map<String, Object> s = sessions.get(parseLong(p.get("pLid")));
                if (s == null || !members(s).contains(uid)) return fail(1, "会话不存在");
                if (str(p.get("subject")).trim().isEmpty()) return fail(1, "群聊名称不能为空");
                s.put("subject", p.get("subject").trim());
                return ok(null);
            }
            case "/m/pm/hasNewPm":
                return ok(false);
            case "/m/pm/sayHi": {
                String to = str(p.get("toUserId"));
                if (Accounts.user(to) == null) return fail(1, "该用户不存在");
                if (set(blocked, to).contains(uid)) return fail(1, "对方已将你拉黑，消息无法发送");
                List<String> list = new ArrayList<>();
                list.add(to);
                addMessage(findOrOpen(uid, list), uid, "你好，我在附近，一起玩吧！");
                return ok(null);
            }
            // ---- nearby ----
            case "/m/lbs/setSex":
                Accounts.user(uid).put("gender", "true".equals(p.get("sex")) ? "1" : "2");
                return ok(null);
            case "/m/lbs/getAroundUsers": {
                Accounts.user(uid).put("lng", parseDouble(p.get("longitude")));
                Accounts.user(uid).put("lat", parseDouble(p.get("latitude")));
                String needSex = str(p.get("needSex"));
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> e : allUsers().entrySet()) {
                    Map<String, Object> u = e.getValue();
                    if (e.getKey().equals(uid) || u.get("lng") == null) continue;
                    if (!needSex.isEmpty() && !"0".equals(needSex) && !needSex.equals(str(u.get("gender")))) continue;
                    double km = distance(parseDouble(p.get("latitude")), parseDouble(p.get("longitude")),
                            ((Number) u.get("lat")).doubleValue(), ((Number) u.get("lng")).doubleValue());
                    list.add(Json.map("userId", Long.parseLong(e.getKey()), "nickname", u.get("nickname"), "headImg", u.get("avatar"),
                            "sex", u.get("gender"), "distance", Math.round(km * 1000)));
                }
                return ok(list);
            }
            // ---- PC log-in by QR code ----
            case "/qr/sdkCheckQR": {
                String game = qrCodes.get(str(p.get("qrValue")));
                if (game == null) return confirmedQr.contains(str(p.get("qrValue"))) ? fail(102, "二维码已失效，请刷新后重新扫描") : fail(101, "无效的二维码");
                return ok(Json.map("gameName", game, "qrType", 0));
            }
            case "/qrLogin/sdkBindLoginQR": {
                String value = str(p.get("qrValue"));
                if (!qrCodes.containsKey(value)) return fail(102, "二维码已失效，请刷新后重新扫描");
                qrCodes.remove(value);
                confirmedQr.add(value);
                return ok(null);
            }
            default:
                return null;
        }
    }

    // ---- state ----

    private void befriend(String a, String b) {
        if (a == null || b == null) return;
        set(friends, a).add(b);
        set(friends, b).add(a);
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private List<Object> friendList(String uid) {
        List<Object> list = new ArrayList<>();
        for (String f : set(friends, uid)) list.add(friend(uid, f));
        return list;
    }

    private Map<String, Object> friend(String uid, String other) {
        Map<String, Object> u = Accounts.user(other);
        return Json.map("userId", Long.parseLong(other), "nickname", u.get("nickname"), "headImg", u.get("avatar"),
                "isFriends", set(friends, uid).contains(other), "status", str(u.get("sign")), "source", 0,
                "sourceMsg", "", "online", false,
                "isInvited", requests.getOrDefault(other, new LinkedHashMap<>()).containsKey(uid));
    }

    private Map<String, Map<String, Object>> allUsers() {
        Map<String, Map<String, Object>> all = new TreeMap<>();
        for (long id = 10001; id < 10001 + 1000; id++) {
            Map<String, Object> u = Accounts.user(String.valueOf(id));
            if (u == null) break;
            all.put(String.valueOf(id), u);
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> s) {
        return (List<String>) s.get("members");
    }

    private Map<String, Object> findOrOpen(String uid, List<String> to) {
        if (to.size() == 1) {
            for (Map<String, Object> s : sessions.values()) {
                List<String> m = members(s);
                if (((Number) s.get("sessionType")).intValue() == 1 && m.size() == 2 && m.contains(uid) && m.contains(to.get(0))) {
                    return s;
                }
            }
        }
        List<String> all = new ArrayList<>();
        all.add(uid);
        all.addAll(to);
        return open(uid, all, to.size() == 1 ? 1 : 2);
    }

    private Map<String, Object> open(String author, List<String> members, int type) {
        long lid = nextId++;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sessionId", lid);
        s.put("sessionType", type);
        s.put("authorId", Long.parseLong(author));
        s.put("subject", type == 2 ? names(members) : "");
        s.put("members", new ArrayList<>(members));
        s.put("messages", new ArrayList<Object>());
        sessions.put(lid, s);
        return s;
    }

    /** A group's subject: its members' nicknames, as ChatService names a new group. */
    private static String names(List<String> members) {
        return members.stream().map(m -> String.valueOf(Accounts.user(m).get("nickname")))
                .collect(java.util.stream.Collectors.joining("、"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> addMessage(Map<String, Object> s, String from, String text) {
        Map<String, Object> u = Accounts.user(from);
        long now = System.currentTimeMillis();
        Map<String, Object> m = Json.map("messageId", nextId++, "sessionId", s.get("sessionId"), "fromUid", Long.parseLong(from),
                "fromUserName", u.get("nickname"), "fromUserHead", u.get("avatar"), "content", text, "messageType", 1,
                "createTime", now, "time", now, "status", 0);
        ((List<Object>) s.get("messages")).add(m);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> sessionJson(String uid, Map<String, Object> s) {
        String other = null;
        for (String m : members(s)) if (!m.equals(uid)) other = m;
        Map<String, Object> u = other == null ? new HashMap<>() : Accounts.user(other);
        List<Object> messages = (List<Object>) s.get("messages");
        return Json.map("sessionId", s.get("sessionId"), "sessionType", s.get("sessionType"), "authorId", s.get("authorId"),
                "subject", s.get("subject"), "toUserId", other == null ? 0 : Long.parseLong(other),
                "toUserName", u.get("nickname"), "toUserHead", u.get("avatar"),
                "lastMessage", messages.isEmpty() ? null : messages.get(messages.size() - 1),
                "gameSale", false, "hasNewMessage", false, "top", false);
    }

    private static List<String> uids(String csv) {
        List<String> list = new ArrayList<>();
        for (String s : str(csv).split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(str(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static Response ok(Object result) {
        return Response.json(Json.map("code", 0, "message", "ok", "result", result));
    }

    static Response fail(int code, String message) {
        return Response.json(Json.map("code", code, "message", message));
    }

    /**
     * The SDK's forms: signed with the app key (md5 of the sorted values and the key), the
     * encrypted ones AES-encrypted under "data" with the key's last 16 characters.
     */
    static final class Forms {
        private Forms() {
        }

        static Map<String, String> params(Request req) throws Exception {
            Map<String, String> p = new HashMap<>(req.params());
            String key = appKey(p);
            if (p.containsKey("data") && key != null) {
                String plain = aes(key.substring(key.length() - 16), Base64.getDecoder().decode(p.get("data")));
                for (String pair : plain.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) p.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
                key = appKey(p);
            }
            if (key != null && p.containsKey("sign") && p.containsKey("deviceId")) {
                if (!sign(p, key, "data", "encrypt").equals(p.get("sign"))) return null;
            }
            return p;
        }

        /** The md5 of the values sorted by name (without sign and the names given), then the app's key. */
        static String sign(Map<String, String> p, String key, String... unsigned) {
            TreeMap<String, String> sorted = new TreeMap<>(p);
            sorted.remove("sign");
            for (String name : unsigned) sorted.remove(name);
            StringBuilder sb = new StringBuilder();
            for (String v : sorted.values()) sb.append(v);
            return CoreService.md5(sb.append(key).toString());
        }

        static String appKey(Map<String, String> p) {
            JsonElement data = Data.load("gamesdk");
            if (data == null || p.get("appId") == null) return null;
            for (JsonElement app : data.getAsJsonObject().getAsJsonArray("apps")) {
                JsonObject a = app.getAsJsonObject();
                if (a.get("appId").getAsString().equals(p.get("appId"))) return a.get("appKey").getAsString();
            }
            return null;
        }

        private static String aes(String key, byte[] data) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        }
    }
}
