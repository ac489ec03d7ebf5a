package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game SDK's account-centre calls on user.gamesdk.example (gifts and red
 * packets, promotion codes, phone and e-mail binding with codes, passwords, ID number check,
 * devices, third-party binds, tasks and score, system sessions and messages, whether a promotion code may still be entered) and for
 * the SDK's forum module on bbs.gamesdk.example (/api/gamesdk/index.php?module=...: log-in, thread
 * lists, threads and replies, new threads, favourites, search, thread types, profiles, uploads).
 * A gift is handed out once per player; a phone or e-mail that another account holds cannot be
 * bound; a thread needs a title. Seed: data/gamesdk_centre.json.
 */
public class GameSdkCentreService implements Service {
    private final Map<Long, Map<String, Object>> gifts = new LinkedHashMap<>();
    /** gift id -> user id -> code */
    private final Map<Long, Map<String, String>> exchanged = new HashMap<>();
    private final Map<String, Double> redPackets = new HashMap<>();
    private final Set<String> promotionCodes = new HashSet<>();
    private final Set<String> promoted = new HashSet<>();
    private final Map<String, List<Map<String, Object>>> devices = new HashMap<>();
    private final Map<String, Set<String>> binds = new HashMap<>();
    private final Map<Integer, Map<String, Object>> forums = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> threads = new LinkedHashMap<>();
    /** user id -> favourite thread ids */
    private final Map<String, List<Integer>> favourites = new HashMap<>();
    /** system session type (1 notices, 2 payments, 3 activities) -> name and messages */
    private final Map<Integer, Map<String, Object>> systemSessions = new LinkedHashMap<>();
    private double startRedPackets;
    private int nextId = 1;

    public GameSdkCentreService() {
        JsonElement data = Data.load("gamesdk_centre");
        if (data == null) return;
        JsonObject root = data.getAsJsonObject();
        for (JsonElement g : root.getAsJsonArray("gifts")) {
            Map<String, Object> gift = Json.GSON.fromJson(g, LinkedHashMap.class);
            gifts.put(((Number) gift.get("id")).longValue(), gift);
        }
        startRedPackets = root.get("redPackets").getAsDouble();
        for (JsonElement c : root.getAsJsonArray("promotionCodes")) promotionCodes.add(c.getAsString());
        for (JsonElement ss : root.getAsJsonArray("systemSessions")) {
            Map<String, Object> session = Json.GSON.fromJson(ss, LinkedHashMap.class);
            systemSessions.put(((Number) session.get("type")).intValue(), session);
        }
        // the threads' authors are the social service's players, which may not be made yet
        GameSdkSocialService.registerPlayers(Data.load("gamesdk_social").getAsJsonObject());
        for (JsonElement f : root.getAsJsonArray("forums")) {
            JsonObject fo = f.getAsJsonObject();
            int fid = fo.get("fid").getAsInt();
            forums.put(fid, Json.map("fid", fid, "name", fo.get("name").getAsString(),
                    "types", Json.GSON.fromJson(fo.get("types"), List.class)));
            for (JsonElement t : fo.getAsJsonArray("threads")) {
                JsonObject to = t.getAsJsonObject();
                String author = Accounts.find(to.get("author").getAsString());
                newThread(fid, author == null ? "10001" : author, to.get("subject").getAsString(),
                        to.get("message").getAsString(), to.get("stick").getAsInt());
            }
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"user.gamesdk.example", "bbs.gamesdk.example"};
    }

    @Override
    public Response handle(Request req) throws Exception {
        if ("bbs.gamesdk.example".equalsIgnoreCase(req.host())) {
            return "/api/gamesdk/index.php".equals(req.path()) ? forum(req) : null;
        }
        String path = req.path();
        if (!path.startsWith("/m/newApi/")) return null;
        String call = path.substring("/m/newApi/".length());
        switch (call) {
            case "getAllValidGiftBags": case "getGiftBag": case "exchangeGiftCode": case "getUserRedPacketRecord":
            case "bindPromotionCode": case "sendPhoneCaptcha": case "checkPhoneCaptcha": case "checkPhoneCaptchaAndBind":
            case "bindPhone": case "unbindPhone": case "sendEmailCaptcha": case "checkEmailCaptcha":
            case "checkEmailCaptchaAndBind": case "unbindEmail": case "updatePwd": case "createNewPassword":
            case "checkIdNumber": case "getOnLineDevices": case "offLineOneDevice": case "queryBindRelation":
            case "unBindRelation": case "getUserScoreView": case "getUserTaskInfoView": case "getAllMsg":
            case "getLatestMsg": case "isNewAppUser": case "getNewTipMsgNew": case "getSystemSessions":
                break;
            default:
                return null;
        }
        Map<String, String> p = GameSdkSocialService.Forms.params(req);
        if (p == null) return fail(10002, "签名错误");
        String uid = Accounts.userForToken(p.get("token"));
        if (uid == null || !uid.equals(p.get("userId"))) return fail(10004, "本次登录失效，请重新登录！");
        Map<String, Object> user = Accounts.user(uid);
        switch (call) {
            // ---- gifts ----
            case "getAllValidGiftBags": {
                List<Object> list = new ArrayList<>();
                for (Long id : gifts.keySet()) list.add(giftJson(uid, id));
                return ok(list);
            }
            case "getGiftBag": {
                long id = parseLong(p.get("giftBagId"));
                if (!gifts.containsKey(id)) return fail(1, "礼包不存在");
                return ok(giftJson(uid, id));
            }
            case "exchangeGiftCode": {
                long id = parseLong(p.get("giftBagId"));
                Map<String, Object> gift = gifts.get(id);
                if (gift == null) return fail(1, "礼包不存在");
                Map<String, String> byUser = exchanged.computeIfAbsent(id, k -> new HashMap<>());
                if (byUser.containsKey(uid)) return fail(1, "您已领取过该礼包，礼包码：" + byUser.get(uid));
                @SuppressWarnings("unchecked")
                List<String> codes = (List<String>) gift.get("codes");
                if (codes.size() <= byUser.size()) return fail(1, "礼包已被领完");
                double need = ((Number) gift.get("needRedEnvelope")).doubleValue();
                if (redPackets(uid) < need) return fail(1, "红包余额不足");
                redPackets.put(uid, redPackets(uid) - need);
                String code = codes.get(byUser.size());
                byUser.put(uid, code);
                return ok(code);
            }
            case "getUserRedPacketRecord": {
                List<Object> list = new ArrayList<>();
                list.add(Json.map("type", 1, "subType", 0, "giftId", 0, "content", "注册奖励", "value", startRedPackets,
                        "time", System.currentTimeMillis(), "marked", false));
                for (Map.Entry<Long, Map<String, String>> e : exchanged.entrySet()) {
                    if (e.getValue().containsKey(uid)) {
                        Map<String, Object> gift = gifts.get(e.getKey());
                        list.add(Json.map("type", 0, "subType", 1, "giftId", e.getKey(), "content", gift.get("title"),
                                "value", -((Number) gift.get("needRedEnvelope")).doubleValue(), "time", System.currentTimeMillis(), "marked", false));
                    }
                }
                return ok(list);
            }
            case "bindPromotionCode": {
                String code = str(p.get("code")).trim();
                if (!promotionCodes.contains(code)) return fail(1, "推广码无效");
                if (!promoted.add(uid)) return fail(1, "您已填写过推广码");
                return ok(null);
            }
            // ---- phone and e-mail ----
            case "sendPhoneCaptcha": {
                String phone = str(p.get("cellphone"));
                if (!phone.matches("1\\d{10}")) return fail(1, "手机号格式不正确");
                String holder = Accounts.find(phone);
                if (holder != null && !holder.equals(uid)) return fail(1, "该手机号已被其他账号绑定");
                Accounts.issueCode(phone);
                return ok(null);
            }
            case "checkPhoneCaptcha":
                if (!Accounts.checkCode(str(p.get("cellphone")), str(p.get("captcha")))) return fail(1, "验证码错误");
                return ok(null);
            case "checkPhoneCaptchaAndBind":
            case "bindPhone": {
                String phone = str(p.containsKey("newCellphone") ? p.get("newCellphone") : p.get("cellphone"));
                String holder = Accounts.find(phone);
                if (holder != null && !holder.equals(uid)) return fail(1, "该手机号已被其他账号绑定");
                if (p.containsKey("captcha") && !Accounts.checkCode(phone, str(p.get("captcha")))) return fail(1, "验证码错误");
                user.put("phone", phone);
                return ok(null);
            }
            case "unbindPhone":
                if (str(user.get("email")).isEmpty()) return fail(1, "请先绑定邮箱，再解除手机绑定");
                user.put("phone", "");
                return ok(null);
            case "sendEmailCaptcha": {
                String email = str(p.get("email"));
                if (!email.contains("@")) return fail(1, "邮箱格式不正确");
                String holder = Accounts.find(email);
                if (holder != null && !holder.equals(uid)) return fail(1, "该邮箱已被其他账号绑定");
                Accounts.issueCode(email);
                return ok(null);
            }
            case "checkEmailCaptcha":
                if (!Accounts.checkCode(str(p.get("email")), str(p.get("captcha")))) return fail(1, "验证码错误");
                return ok(null);
            case "checkEmailCaptchaAndBind": {
                String email = str(p.get("newEmail"));
                String holder = Accounts.find(email);
                if (holder != null && !holder.equals(uid)) return fail(1, "该邮箱已被其他账号绑定");
                if (!Accounts.checkCode(email, str(p.get("captcha")))) return fail(1, "验证码错误");
                user.put("email", email);
                return ok(null);
            }
            case "unbindEmail":
                if (str(user.get("phone")).isEmpty()) return fail(1, "请先绑定手机，再解除邮箱绑定");
                user.put("email", "");
                return ok(null);
            // ---- passwords and identity ----
            case "updatePwd":
                if (!Accounts.checkPassword(uid, str(p.get("oldPwd")))) return fail(1, "原密码错误");
                if (str(p.get("newPwd")).length() < 6) return fail(1, "密码长度至少6位");
                Accounts.setPassword(uid, p.get("newPwd"));
                return ok(Accounts.issueToken(uid));
            case "createNewPassword":
                if (str(p.get("newPwd")).length() < 6) return fail(1, "密码长度至少6位");
                Accounts.setPassword(uid, p.get("newPwd"));
                return ok(null);
            case "checkIdNumber":
                if (str(user.get("idNumber")).isEmpty()) return fail(1, "尚未实名认证");
                if (!str(user.get("idNumber")).equalsIgnoreCase(str(p.get("idNumber")))) return fail(1, "身份证号码不正确");
                return ok(null);
            // ---- devices and binds ----
            case "getOnLineDevices":
                return ok(devices(uid, p));
            case "offLineOneDevice": {
                List<Map<String, Object>> list = devices(uid, p);
                boolean removed = list.removeIf(d -> str(d.get("deviceId")).equals(p.get("offLineDeviceId"))
                        && !str(d.get("deviceId")).equals(p.get("deviceId")));
                if (!removed) return fail(1, "不能下线当前设备");
                return ok(null);
            }
            case "queryBindRelation": {
                Set<String> b = binds.computeIfAbsent(uid, k -> new HashSet<>());
                return ok(Json.map("sina", b.contains("2"), "sina_name", "", "qq", b.contains("0"), "qq_name", ""));
            }
            case "unBindRelation":
                binds.computeIfAbsent(uid, k -> new HashSet<>()).remove(str(p.get("type")));
                return ok(null);
            // ---- tasks, score, messages, account ----
            case "getUserScoreView":
                return ok(Json.map("userId", Long.parseLong(uid), "growValue", 120, "redPacket", redPackets(uid), "loginDays", 3,
                        "currGradeName", "新手", "currGradeValue", 100, "nextGradeGrowValue", 300));
            case "getUserTaskInfoView": {
                List<Object> list = new ArrayList<>();
                list.add(Json.map("id", 1, "taskName", "每日登录", "taskType", 1, "taskCid", 1, "taskCName", "日常任务",
                        "growValue", 10, "redPacket", 1, "finishedTime", System.currentTimeMillis(), "finished", true));
                list.add(Json.map("id", 2, "taskName", "绑定手机", "taskType", 2, "taskCid", 2, "taskCName", "成长任务",
                        "growValue", 50, "redPacket", 5, "finishedTime", 0, "finished", !str(user.get("phone")).isEmpty()));
                return ok(list);
            }
            case "getSystemSessions": {
                List<Object> list = new ArrayList<>();
                String[] seen = {"", p.get("sysMsgId"), p.get("appMsgId"), p.get("userMsgId")};
                for (Map.Entry<Integer, Map<String, Object>> e : systemSessions.entrySet()) {
                    List<Map<String, Object>> messages = systemMessages(e.getKey());
                    boolean fresh = !messages.isEmpty() && ((Number) messages.get(0).get("id")).longValue() > parseLong(seen[e.getKey()]);
                    list.add(Json.map("type", e.getKey(), "icon", "", "name", e.getValue().get("name"), "sys_isHasNew", fresh, "msgList", messages));
                }
                return ok(list);
            }
            case "getAllMsg": {
                List<Map<String, Object>> messages = systemMessages((int) parseLong(p.get("type")));
                int size = (int) parseLong(p.get("pageSize")), from = ((int) parseLong(p.get("pageNo")) - 1) * size;
                return ok(messages.subList(Math.min(from, messages.size()), Math.min(from + size, messages.size())));
            }
            case "getLatestMsg":
                return ok(new ArrayList<>());
            case "getNewTipMsgNew":
                return ok(null);
            case "isNewAppUser":
                if (promoted.contains(uid)) return fail(1, "您已填写过推广码");
                return ok(true);
            default:
                return null;
        }
    }

    // ---- forum ----

    private Response forum(Request req) {
        Map<String, String> p = req.params();
        String module = str(p.get("module"));
        String uid = Accounts.userForToken(p.get("access_token"));
        if (uid != null && !uid.equals(p.get("user_id"))) uid = null;
        switch (module) {
            case "login": {
                if (uid == null) return forumFail(10004, "请先登录");
                List<Object> subforums = new ArrayList<>();
                for (Map<String, Object> f : forums.values()) subforums.add(Json.map("fid", f.get("fid"), "name", f.get("name")));
                Integer first = forums.keySet().iterator().next();
                Integer last = new ArrayList<>(forums.keySet()).get(forums.size() - 1);
                return forumOk(Json.map("icon", "", "fid", first, "appfid", first, "customer_fid", last,
                        "updatejs", false, "updatejspath", "", "subforums", subforums));
            }
            case "forumdisplayflow": {
                int fid = (int) parseLong(p.get("fid"));
                Map<String, Object> forum = forums.get(fid);
                if (forum == null) return forumFail(1, "版块不存在");
                boolean stick = "1".equals(p.get("stick"));
                List<Object> list = new ArrayList<>();
                int sticks = 0;
                for (Map<String, Object> t : threads.values()) {
                    if (((Number) t.get("fid")).intValue() != fid) continue;
                    if (((Number) t.get("displayorder")).intValue() > 0) sticks++;
                    if (p.get("stick") != null && stick != (((Number) t.get("displayorder")).intValue() > 0)) continue;
                    list.add(themeJson(t));
                }
                return forumOk(Json.map("appfid", fid, "fname", forum.get("name"), "forumId", fid, "thread_count", list.size(),
                        "today_post_count", 0, "post_count", list.size(), "tpp", 20, "total_count", list.size(),
                        "stick_count", sticks, "downoffset", 0, "thread_list", list));
            }
            case "viewthreadflow": {
                Map<String, Object> t = threads.get((int) parseLong(p.get("tid")));
                if (t == null) return forumFail(1, "帖子不存在或已被删除");
                @SuppressWarnings("unchecked")
                List<Object> posts = (List<Object>) t.get("posts");
                return forumOk(Json.map("fid", t.get("fid"), "fname", forums.get(((Number) t.get("fid")).intValue()).get("name"),
                        "replie_count", posts.size() - 1, "subject", t.get("subject"),
                        "is_favoutite", uid != null && favourites.getOrDefault(uid, new ArrayList<>()).contains(t.get("tid")) ? 1 : 0,
                        "ppp", 20, "postlist", posts));
            }
            case "getthreadtype": {
                Map<String, Object> forum = forums.get((int) parseLong(p.get("fid")));
                return forumOk(Json.map("types", forum == null ? new ArrayList<>() : forum.get("types")));
            }
            case "search": {
                String text = str(p.get("text")).trim();
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> t : threads.values()) {
                    if (!text.isEmpty() && str(t.get("subject")).contains(text)) list.add(themeJson(t));
                }
                return forumOk(Json.map("thread_list", list, "total_count", list.size(), "tpp", 20));
            }
            case "profile": {
                Map<String, Object> u = Accounts.user(str(p.get("uid")));
                if (u == null) return forumFail(1, "用户不存在");
                return forumOk(Json.map("userid", Long.parseLong(str(p.get("uid"))), "nickname", u.get("nickname"),
                        "avatar_url", u.get("avatar"), "group_title", "玩家", "reg_time", 0, "online_time", 0,
                        "last_visit_time", 0, "last_post_time", 0, "credits", 0, "extcredits", 0));
            }
            default:
                break;
        }
        if (uid == null) return forumFail(10004, "请先登录");
        switch (module) {
            case "newthread": {
                int fid = (int) parseLong(p.get("fid"));
                if (!forums.containsKey(fid)) return forumFail(1, "版块不存在");
                if (str(p.get("subject")).trim().isEmpty()) return forumFail(1, "请输入标题");
                if (str(p.get("message")).trim().isEmpty()) return forumFail(1, "请输入内容");
                Map<String, Object> t = newThread(fid, uid, p.get("subject").trim(), p.get("message"), 0);
                return forumOk(Json.map("tid", t.get("tid")));
            }
            case "sendreply": {
                Map<String, Object> t = threads.get((int) parseLong(p.get("tid")));
                if (t == null) return forumFail(1, "帖子不存在或已被删除");
                if (str(p.get("message")).trim().isEmpty()) return forumFail(1, "请输入回复内容");
                return forumOk(addPost(t, uid, p.get("message")));
            }
            case "favthread": {
                int tid = (int) parseLong(p.get("tid"));
                if (!threads.containsKey(tid)) return forumFail(1, "帖子不存在或已被删除");
                List<Integer> favs = favourites.computeIfAbsent(uid, k -> new ArrayList<>());
                if ("1".equals(p.get("favorite")) || "true".equals(p.get("favorite"))) {
                    if (favs.contains(tid)) return forumFail(1, "您已收藏过该帖子");
                    favs.add(tid);
                } else if (!favs.remove(Integer.valueOf(tid))) {
                    return forumFail(1, "您没有收藏该帖子");
                }
                return forumOk(null);
            }
            case "myfavthreadflow": {
                List<Object> list = new ArrayList<>();
                for (Integer tid : favourites.getOrDefault(uid, new ArrayList<>())) {
                    Map<String, Object> t = threads.get(tid);
                    list.add(Json.map("favid", tid, "tid", tid, "subject", t.get("subject"), "author", t.get("author"),
                            "dbdateline", t.get("dbdateline"), "replies", t.get("replies")));
                }
                return forumOk(Json.map("thread_list", list, "total_count", list.size(), "tpp", 20));
            }
            case "mythreadflow": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> t : threads.values()) {
                    if (uid.equals(str(t.get("authorid")))) list.add(themeJson(t));
                }
                return forumOk(Json.map("thread_list", list, "total_count", list.size(), "tpp", 20));
            }
            case "forumupload":
                if (req.file("Filedata") == null) return forumFail(1, "请选择图片");
                return forumOk(Json.map("aid", nextId++));
            default:
                return null;
        }
    }

    private Map<String, Object> newThread(int fid, String author, String subject, String message, int stick) {
        int tid = nextId++;
        Map<String, Object> u = Accounts.user(author);
        Map<String, Object> t = Json.map("tid", tid, "fid", fid, "subject", subject,
                "author", u == null ? "" : u.get("nickname"), "authorid", author,
                "dbdateline", System.currentTimeMillis() / 1000, "dblastpost", System.currentTimeMillis() / 1000,
                "replies", 0, "displayorder", stick, "highlight", 0, "posts", new ArrayList<Object>());
        threads.put(tid, t);
        addPost(t, author, message);
        t.put("replies", 0);
        return t;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> addPost(Map<String, Object> t, String author, String message) {
        List<Object> posts = (List<Object>) t.get("posts");
        Map<String, Object> u = Accounts.user(author);
        Map<String, Object> post = Json.map("pid", nextId++, "tid", t.get("tid"), "author", u == null ? "" : u.get("nickname"),
                "authorid", Long.parseLong(author), "message", message, "number", posts.size() + 1,
                "dbdateline", System.currentTimeMillis() / 1000, "avatarurl", u == null ? "" : u.get("avatar"),
                "authortitle", "玩家", "attachments", new ArrayList<>());
        posts.add(post);
        t.put("replies", posts.size() - 1);
        t.put("dblastpost", System.currentTimeMillis() / 1000);
        return post;
    }

    private static Map<String, Object> themeJson(Map<String, Object> t) {
        return Json.map("tid", t.get("tid"), "subject", t.get("subject"), "author", t.get("author"),
                "dbdateline", t.get("dbdateline"), "dblastpost", t.get("dblastpost"), "replies", t.get("replies"),
                "displayorder", t.get("displayorder"), "highlight", t.get("highlight"));
    }

    private Map<String, Object> giftJson(String uid, long id) {
        Map<String, Object> gift = gifts.get(id);
        String code = exchanged.getOrDefault(id, new HashMap<>()).get(uid);
        return Json.map("id", id, "title", gift.get("title"), "content", gift.get("content"), "imageUrl", "",
                "startTime", gift.get("startTime"), "endTime", gift.get("endTime"), "levelMin", gift.get("levelMin"),
                "levelMax", gift.get("levelMax"), "needRedEnvelope", gift.get("needRedEnvelope"),
                "exchangeCode", code == null ? "" : code, "exchangeTime", 0, "exchanged", code != null);
    }

    /** The system messages of a session type, newest first. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> systemMessages(int type) {
        Map<String, Object> session = systemSessions.get(type);
        return session == null ? new ArrayList<>() : (List<Map<String, Object>>) session.get("msgList");
    }

    private double redPackets(String uid) {
        return redPackets.computeIfAbsent(uid, k -> startRedPackets);
    }

    private List<Map<String, Object>> devices(String uid, Map<String, String> p) {
        List<Map<String, Object>> list = devices.computeIfAbsent(uid, k -> {
            List<Map<String, Object>> l = new ArrayList<>();
            l.add(Json.map("deviceId", "pc-browser-1", "name", "电脑浏览器", "type", 4, "lastLoginTime", System.currentTimeMillis() - 86400000L));
            return l;
        });
        String current = str(p.get("deviceId"));
        boolean known = false;
        for (Map<String, Object> d : list) known |= current.equals(d.get("deviceId"));
        if (!known && !current.isEmpty()) {
            list.add(0, Json.map("deviceId", current, "name", str(p.get("deviceName")).isEmpty() ? "本机" : p.get("deviceName"),
                    "type", 2, "lastLoginTime", System.currentTimeMillis()));
        }
        return list;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(str(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Response ok(Object result) {
        return Response.json(Json.map("code", 0, "message", "ok", "result", result));
    }

    private static Response fail(int code, String message) {
        return Response.json(Json.map("code", code, "message", message));
    }

    private static Response forumOk(Object content) {
        return Response.json(Json.map("code", 0, "content", content));
    }

    private static Response forumFail(int code, String message) {
        return Response.json(Json.map("code", code, "content", message));
    }
}
