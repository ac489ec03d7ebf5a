package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for what the Tiger app's me tab (module.person, module.welfare) calls:
 * <ul>
 * <li>app server http://api.example: /user_api/get_user_personal_center (shop Result; a user with
 * an ID number on file must confirm it (needcheck) before changing a binding; tickets and red
 * packets are the user's balances in {@link Accounts}; the new notices and messages are those the
 * user has not listed yet), sign_info,
 * user_sign_in (captcha ticket of the game captcha, data/home.json, and a code; once a day),
 * collect_award, get_user_prize, userinfo, set_push_switch (common Result {code,msg,result:{content}});
 * zlib JSON, signed as {@link CoreService#signedUser} checks;</li>
 * <li>user centre https://user.account.example/m/newApi/: phone and e-mail codes and binding,
 * changeNickName, uploadHeadImg, checkQR/bindQR (scan to log in on a PC: a code
 * "tigerqr:login:..." is a PC login, "tigerqr:pay:..." another kind, anything else unknown),
 * updatePwd, online devices;</li>
 * <li>https://user.service.example/m/pm/getAllMsgNew: platform messages;</li>
 * <li>http://bbs.forum.example/api/app/index.php?module=mynotification / viewnotification: forum
 * notices (asked as type 2) and gift codes (type 1: the notices of type "giftcode");</li>
 * <li>the welfare screens: http://appserver.portal.example/cms_api/get_welfare_list (an app's welfares),
 * /user_api/get_lottery (three draws a welfare, every second one wins; a won prize joins the
 * user's welfares), /user_api/batch_delete_my_welfares, and
 * http://bbs.portal.example/api/portalapp/index.php?module=viewwelfare (a welfare's key);</li>
 * <li>the older status editor: http://appserver.app.example/user_api/userinfo saves the signature.</li>
 * </ul>
 * Users, tokens, codes and balances live in {@link Accounts}; sign-ins and prizes here, seeded from
 * data/person.json (also the me tab's users: signedDays are the first days of this month signed).
 */
public class PersonService implements Service {
    /** shop Result: log in again. */
    static final int SHOP_NEED_LOGIN = 10000;
    /** common Result / UserResult: log in again. */
    static final int NEED_LOGIN = 100000;
    /** forum result: log in again. */
    static final int FORUM_NEED_LOGIN = 100101;
    /** user_sign_in: the captcha must be passed again. */
    static final int CAPTCHA_AGAIN = 100012;
    /** user_sign_in: already signed in today. */
    static final int SIGNED_TODAY = 100008;
    /** user_sign_in: every day of the month is signed. */
    static final int SIGN_FULL = 100015;
    /** checkQR/bindQR: the code is unknown or used. */
    static final int QR_INVALID = 102;

    private final JsonObject seed;
    private final String captchaTicket;
    private final int startTickets;
    private final double startRedPacket;
    private final Map<String, Set<LocalDate>> signs = new HashMap<>();
    private final Map<String, Integer> tickets = Accounts.TICKETS;
    private final Map<String, Set<Integer>> collected = new HashMap<>();
    private final Map<String, List<Object>> prizes = new HashMap<>();
    private final Set<String> usedQr = new HashSet<>();
    /** uid + "/" + kind of notices the user has listed: "1" gift codes, "2" forum notices, "platform" messages. */
    private final Set<String> read = new HashSet<>();
    private final Map<String, List<Map<String, Object>>> devices = new HashMap<>();
    private final Map<String, Integer> draws = new HashMap<>();

    public PersonService() {
        JsonElement data = Data.load("person");
        seed = data == null ? new JsonObject() : data.getAsJsonObject();
        JsonElement home = Data.load("home");
        String ticket = null;
        try {
            ticket = home.getAsJsonObject().getAsJsonObject("captcha").get("cap_ticket").getAsString();
        } catch (Exception ignored) {
        }
        captchaTicket = ticket;
        JsonElement shop = Data.load("shop");
        int start = 0;
        double red = 0;
        try {
            start = shop.getAsJsonObject().get("tickets").getAsInt();
            red = shop.getAsJsonObject().get("redPacket").getAsDouble();
        } catch (Exception ignored) {
        }
        startTickets = start;
        startRedPacket = red;
        // the me tab's seeded users (data/person.json users), each with the state it starts in
        for (JsonElement u : seed.getAsJsonArray("users")) {
            Map<String, Object> user = Json.GSON.fromJson(u, LinkedHashMap.class);
            String id = Accounts.register((String) user.remove("username"), (String) user.remove("password"),
                    (String) user.remove("phone"), (String) user.remove("email"));
            Accounts.user(id).putAll(user);
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"api.example", "user.account.example", "user.service.example", "bbs.forum.example",
                "appserver.portal.example", "bbs.portal.example", "appserver.app.example"};
    }

    @Override
    public synchronized Response handle(Request req) throws Exception {
        Response screens = welfareScreens(req);
        if (screens != null) return screens;
        switch (req.host()) {
            case "api.example":
                return appServer(req);
            case "user.account.example":
                return req.path().startsWith("/m/newApi/") ? userCentre(req, req.path().substring("/m/newApi/".length())) : null;
            case "user.service.example":
                return "/m/pm/getAllMsgNew".equals(req.path()) ? platformMessages(req) : null;
            case "appserver.portal.example":
                return welfare(req);
            case "bbs.portal.example":
                return welfareDetail(req);
            case "appserver.app.example":
                return statusEdit(req);
            default:
                return forum(req);
        }
    }

    // ---- the older status editor (person/ui/EditStatusActivity): appserver.app.example/user_api/userinfo
    // saves the signature sent (zlib common Result, signed like the app server's calls)

    private Response statusEdit(Request req) {
        if (!"/user_api/userinfo".equals(req.path())) return null;
        String uid = CoreService.signedUser(req);
        if (uid == null) return common(NEED_LOGIN, "登录已失效，请重新登录", null);
        Map<String, Object> user = Accounts.user(uid);
        if (req.param("signature") != null) {
            user.put("sign", req.param("signature"));
        }
        return common(0, "success", Json.map("signature", str(user.get("sign")), "gender", str(user.get("gender"))));
    }

    // ---- app server

    private Response appServer(Request req) {
        String path = req.path();
        if (!path.startsWith("/user_api/")) return null;
        String name = path.substring("/user_api/".length());
        String uid = CoreService.signedUser(req);
        boolean shop = name.equals("get_user_personal_center") || name.equals("set_push_switch");
        switch (name) {
            case "get_user_personal_center":
            case "set_push_switch":
            case "sign_info":
            case "user_sign_in":
            case "collect_award":
            case "get_user_prize":
            case "userinfo":
                break;
            default:
                return null;
        }
        if (uid == null) {
            return shop ? shop(SHOP_NEED_LOGIN, "登录已失效，请重新登录", null) : common(NEED_LOGIN, "登录已失效，请重新登录", null);
        }
        Map<String, Object> user = Accounts.user(uid);
        switch (name) {
            case "get_user_personal_center":
                return shop(0, "success", personalCenter(uid, user));
            case "set_push_switch":
                user.put("push_switch_" + req.param("switch_type"), "1".equals(req.param("switch_status")));
                return shop(0, "success", true);
            case "sign_info":
                return common(0, "success", signInfo(uid));
            case "user_sign_in":
                return signIn(req, uid);
            case "collect_award":
                return collectAward(req, uid);
            case "get_user_prize":
                return common(0, "success", prizes(uid));
            default:
                return common(0, "success", Json.map("signature", str(user.get("sign")), "gender", str(user.get("gender"))));
        }
    }

    private Map<String, Object> personalCenter(String uid, Map<String, Object> user) {
        Map<String, String> sysMsg = new LinkedHashMap<>();
        if (unread(uid, "platform") > 0) sysMsg.put("1", String.valueOf(unread(uid, "platform")));
        // red packets: the shop's balance (a whole number here, as the app reads it)
        return Json.map("uid", uid, "name", user.get("nickname"), "avatar", str(user.get("avatar")), "brand", 0,
                "bbs_level_user", "新手上路", "bbs_credits", 10, "red_packet_num",
                Accounts.RED_PACKETS.computeIfAbsent(uid, k -> startRedPacket).intValue(), "tiger_ticket_count", tickets(uid),
                "can_signed_in", !signs(uid).contains(LocalDate.now()), "accumulated_day", monthSigns(uid),
                "iscertified", user.get("idNumber") != null, "needcheck", user.get("idNumber") != null,
                "mail", str(user.get("email")), "phone", str(user.get("phone")), "show_redpkt_ex", true,
                "push_switch_reply", !Boolean.FALSE.equals(user.get("push_switch_1")),
                "push_switch_filecast", !Boolean.FALSE.equals(user.get("push_switch_2")),
                "adminid", "0", "bbs_new_prompt", unread(uid, "2"), "bbs_new_giftcode", unread(uid, "1"), "sys_msg", sysMsg);
    }

    /** The seeded notices of a kind that are new, while the user has not listed that kind. */
    private int unread(String uid, String kind) {
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("platform".equals(kind) ? "platformMessages" : "forumNotices")) {
            JsonObject m = e.getAsJsonObject();
            String type = !m.has("type") ? "platform" : "giftcode".equals(m.get("type").getAsString()) ? "1" : "2";
            if (type.equals(kind) && m.get("new").getAsString().matches("1|true")) n++;
        }
        return read.contains(uid + "/" + kind) ? 0 : n;
    }

    private Map<String, Object> signInfo(String uid) {
        LocalDate today = LocalDate.now();
        int signed = monthSigns(uid);
        List<Object> awards = new ArrayList<>();
        for (JsonElement a : seed.getAsJsonArray("awards")) {
            JsonObject award = a.getAsJsonObject();
            int day = award.get("day").getAsInt();
            awards.add(Json.map("day", day, "award_count", award.getAsJsonArray("per_award").size(),
                    "received", collected(uid).contains(day), "per_award", award.get("per_award")));
        }
        return Json.map("sign_info", Json.map("accumulated_day", signed, "day_count", today.lengthOfMonth(),
                "month", today.getMonthValue(), "award", awards,
                "award_intro_info", Json.map("intro", seed.get("intro"))));
    }

    private Response signIn(Request req, String uid) {
        if (captchaTicket == null || !captchaTicket.equals(req.param("cap_ticket")) || str(req.param("sec_code")).isEmpty()) {
            return common(CAPTCHA_AGAIN, "验证失败，请重新验证", null);
        }
        LocalDate today = LocalDate.now();
        if (signs(uid).contains(today)) return common(SIGNED_TODAY, "今天已经签到过了", null);
        if (monthSigns(uid) >= today.lengthOfMonth()) return common(SIGN_FULL, "本月签到已满", null);
        signs(uid).add(today);
        int earned = seed.get("signTickets").getAsInt();
        tickets.put(uid, tickets(uid) + earned);
        return common(0, "success", Json.map("ticket_count", earned, "accumulated_day", monthSigns(uid)));
    }

    private Response collectAward(Request req, String uid) {
        int days;
        try {
            days = Integer.parseInt(req.param("days"));
        } catch (Exception e) {
            return common(1, "参数错误", null);
        }
        for (JsonElement a : seed.getAsJsonArray("awards")) {
            JsonObject award = a.getAsJsonObject();
            if (award.get("day").getAsInt() != days) continue;
            for (JsonElement p : award.getAsJsonArray("per_award")) {
                JsonObject per = p.getAsJsonObject();
                if (!per.get("award_id").getAsString().equals(req.param("award_id"))) continue;
                if (monthSigns(uid) < days) return common(1, "签到天数不足，暂不能领取", null);
                if (!collected(uid).add(days)) return common(1, "奖励已领取", null);
                if (per.get("award_type").getAsInt() == 3) {
                    tickets.put(uid, tickets(uid) + per.get("ticket_count").getAsInt());
                } else {
                    prizes(uid).add(0, Json.map("welfare_id", 600 + days, "name", per.get("award_title").getAsString(),
                            "icon", "", "keycode", "SIGN-" + days + "-" + uid, "exchange_instruction", per.get("award_detail").getAsString()));
                }
                return common(0, "success", Json.map());
            }
        }
        return common(1, "奖励不存在", null);
    }

    private Set<LocalDate> signs(String uid) {
        return signs.computeIfAbsent(uid, k -> {
            // a seeded user may have signed the first days of this month (signedDays, data/person.json)
            Set<LocalDate> days = new HashSet<>();
            Object seeded = Accounts.user(k).get("signedDays");
            for (int d = 1; seeded != null && d <= ((Number) seeded).intValue(); d++) days.add(LocalDate.now().withDayOfMonth(d));
            return days;
        });
    }

    private int monthSigns(String uid) {
        LocalDate today = LocalDate.now();
        int n = 0;
        for (LocalDate d : signs(uid)) if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) n++;
        return n;
    }

    /** A user starts with the shop's starting balance (data/shop.json), so both tabs agree. */
    private int tickets(String uid) {
        return tickets.computeIfAbsent(uid, k -> startTickets);
    }

    private Set<Integer> collected(String uid) {
        return collected.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private List<Object> prizes(String uid) {
        return prizes.computeIfAbsent(uid, k -> {
            List<Object> list = new ArrayList<>();
            for (JsonElement p : seed.getAsJsonArray("prizes")) list.add(p);
            return list;
        });
    }

    // ---- user centre

    private Response userCentre(Request req, String name) {
        switch (name) {
            case "sendPhoneCaptcha": case "sendEmailCaptcha": case "checkPhoneCaptcha": case "checkEmailCaptcha":
            case "checkPhoneCaptchaAndBind": case "checkEmailCaptchaAndBind": case "changeNickName": case "uploadHeadImg":
            case "checkQR": case "bindQR": case "updatePwd": case "getOnLineDevices": case "offLineOneDevice":
                break;
            default:
                return null;
        }
        String uid = CoreService.signedUser(req);
        if (uid == null) return CoreService.result(NEED_LOGIN, "登录已失效，请重新登录", null);
        Map<String, Object> user = Accounts.user(uid);
        switch (name) {
            case "sendPhoneCaptcha":
                if (!str(req.param("cellphone")).matches("1\\d{10}")) return CoreService.result(1, "手机号格式不正确", null);
                Accounts.issueCode(req.param("cellphone"));
                return CoreService.result(0, "success", 0);
            case "sendEmailCaptcha":
                if (!str(req.param("email")).contains("@")) return CoreService.result(1, "邮箱格式不正确", null);
                Accounts.issueCode(req.param("email"));
                return CoreService.result(0, "success", 0);
            case "checkPhoneCaptcha":
                return checkOld(req.param("cellphone"), user.get("phone"), req.param("captcha"));
            case "checkEmailCaptcha":
                return checkOld(req.param("email"), user.get("email"), req.param("captcha"));
            case "checkPhoneCaptchaAndBind":
                return bind(user, "phone", req.param("newCellphone"), req.param("oldCellphone"), req.param("captcha"));
            case "checkEmailCaptchaAndBind":
                return bind(user, "email", req.param("newEmail"), req.param("oldEmail"), req.param("captcha"));
            case "changeNickName":
                String nickname = str(req.param("nickname")).trim();
                if (nickname.isEmpty()) return CoreService.result(1, "昵称不能为空", null);
                user.put("nickname", nickname);
                return CoreService.result(0, "success", 0);
            case "uploadHeadImg":
                if (req.file("avatar") == null) return CoreService.result(1, "请选择头像", null);
                String avatar = "http://img.account.example/avatar/" + uid + "/" + System.currentTimeMillis() + ".jpg";
                PictureService.keep(avatar, req.file("avatar"));
                user.put("avatar", avatar);
                return CoreService.result(0, "success", avatar);
            case "checkQR":
                return checkQr(str(req.param("qr")));
            case "bindQR":
                if (!str(req.param("qr")).startsWith("tigerqr:login:") || !usedQr.add(req.param("qr"))) {
                    return CoreService.result(QR_INVALID, "二维码已经失效", null);
                }
                user.put("pcLogin", req.param("qr"));
                return CoreService.result(0, "success", 0);
            case "updatePwd":
                if (!Accounts.checkPassword(uid, req.param("oldPwd"))) return CoreService.result(1, "原密码错误", "");
                if (str(req.param("newPwd")).length() < 6) return CoreService.result(1, "密码至少6位", "");
                Accounts.setPassword(uid, req.param("newPwd"));
                return CoreService.result(0, "success", "");
            case "getOnLineDevices":
                return CoreService.result(0, "success", devices(uid, req.param("deviceId")));
            default:
                devices(uid, null).removeIf(d -> String.valueOf(d.get("deviceId")).equals(req.param("offLineDeviceId")));
                return CoreService.result(0, "success", 0);
        }
    }

    private Response checkOld(String target, Object bound, String captcha) {
        if (target == null || !target.equals(bound)) return CoreService.result(1, "与绑定的账号不一致", 0);
        return Accounts.checkCode(target, captcha) ? CoreService.result(0, "success", 0) : CoreService.result(1, "验证码错误", 0);
    }

    private Response bind(Map<String, Object> user, String field, String target, String old, String captcha) {
        if (!str(user.get(field)).isEmpty() && !str(user.get(field)).equals(old)) {
            return CoreService.result(1, "与绑定的账号不一致", 0);
        }
        if (!Accounts.checkCode(target, captcha)) return CoreService.result(1, "验证码错误", 0);
        String other = Accounts.find(target);
        if (other != null && Accounts.user(other) != user) {
            return CoreService.result(1, "该账号已被其他用户绑定", 0);
        }
        user.put(field, target);
        return CoreService.result(0, "success", 0);
    }

    private Response checkQr(String qr) {
        if (qr.startsWith("tigerqr:login:")) {
            return usedQr.contains(qr) ? CoreService.result(QR_INVALID, "二维码已经失效", Json.map("qrType", 0))
                    : CoreService.result(0, "success", Json.map("qrType", 0));
        }
        if (qr.startsWith("tigerqr:pay:")) return CoreService.result(0, "success", Json.map("qrType", 1));
        return CoreService.result(QR_INVALID, "二维码已经失效", null);
    }

    /** The user's devices: a PC seen before, and the device asking (deviceId) once it has asked. */
    private List<Map<String, Object>> devices(String uid, String deviceId) {
        List<Map<String, Object>> list = devices.computeIfAbsent(uid, k -> {
            List<Map<String, Object>> seeded = new ArrayList<>();
            seeded.add(Json.map("deviceId", "pc-1", "deviceName", "Windows PC", "deviceType", "PC", "current", false));
            return seeded;
        });
        if (deviceId != null && list.stream().noneMatch(d -> deviceId.equals(d.get("deviceId")))) {
            list.add(0, Json.map("deviceId", deviceId, "deviceName", "Android 手机", "deviceType", "Android", "osType", 2));
        }
        return list;
    }

    // ---- platform messages

    private Response platformMessages(Request req) {
        String uid = CoreService.signedUser(req);
        if (uid == null) return CoreService.result(NEED_LOGIN, "登录已失效，请重新登录", null);
        int page = parse(req.param("pageNo"), 1);
        int size = Math.max(1, parse(req.param("pageSize"), 20));
        List<Object> fresh = new ArrayList<>();
        List<Object> normal = new ArrayList<>();
        for (JsonElement m : seed.getAsJsonArray("platformMessages")) {
            Map<?, ?> msg = Json.GSON.fromJson(m, LinkedHashMap.class);
            Map<String, Object> out = Json.map("title", msg.get("title"), "content", msg.get("content"),
                    "createTime", ((Number) msg.get("createTime")).longValue());
            (Boolean.TRUE.equals(msg.get("new")) && !read.contains(uid + "/platform") ? fresh : normal).add(out);
        }
        read.add(uid + "/platform");
        int from = Math.min(normal.size(), (page - 1) * size);
        return CoreService.result(0, "success", Json.map("newMsg", page == 1 ? fresh : new ArrayList<>(),
                "normalMsg", normal.subList(from, Math.min(normal.size(), from + size))));
    }

    // ---- forum notices

    private Response forum(Request req) {
        if (!"/api/app/index.php".equals(req.path())) return null;
        String module = req.param("module");
        if (!"mynotification".equals(module) && !"viewnotification".equals(module)) return null;
        String uid = req.param("token") == null ? null : Accounts.userForToken(req.param("token"));
        if (uid == null) return Response.json(Json.map("code", FORUM_NEED_LOGIN, "msg", "请先登录"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement n : seed.getAsJsonArray("forumNotices")) {
            JsonObject notice = n.getAsJsonObject();
            if ("viewnotification".equals(module)) {
                if (notice.get("id").getAsString().equals(req.param("id"))) return forumOk(notice, null);
                continue;
            }
            String type = req.param("type");
            if (type != null && !type.equals("giftcode".equals(notice.get("type").getAsString()) ? "1" : "2")) continue;
            if (read.contains(uid + "/" + type)) {
                notice = notice.deepCopy();
                notice.addProperty("new", "0");
            }
            list.add(notice);
        }
        if ("viewnotification".equals(module)) return Response.json(Json.map("code", 1, "msg", "提醒不存在"));
        read.add(uid + "/" + req.param("type"));
        // newest first; the page is what follows last_id
        String lastId = str(req.param("last_id"));
        int from = 0;
        if (!lastId.isEmpty() && !"0".equals(lastId)) {
            for (int i = 0; i < list.size(); i++) {
                if (lastId.equals(list.get(i).get("id").getAsString())) from = i + 1;
            }
            if (from == 0) from = list.size();
        }
        List<JsonObject> page = list.subList(from, Math.min(list.size(), from + 10));
        String last = page.isEmpty() ? lastId : page.get(page.size() - 1).get("id").getAsString();
        return forumOk(Json.map("appfid", 0, "sum", String.valueOf(list.size()),
                "left", String.valueOf(list.size() - from - page.size()), "last_id", last, "show_list", page), last);
    }

    private static Response forumOk(Object content, String downOffset) {
        return Response.json(Json.map("code", 0, "msg", "", "result", Json.map("content", content, "down_offset", downOffset)));
    }

    // ---- welfare

    private Response welfare(Request req) {
        String path = req.path();
        if ("/cms_api/get_welfare_list".equals(path)) {
            JsonArray all = new JsonArray();
            for (JsonElement w : seed.getAsJsonArray("welfares")) {
                if (w.getAsJsonObject().get("app_id").getAsString().equals(req.param("app_id"))) all.add(w);
            }
            int from = Math.max(0, parse(req.param("down_offset"), 0));
            int limit = Math.max(1, parse(req.param("limit"), 20));
            List<Object> page = new ArrayList<>();
            for (int i = from; i < Math.min(all.size(), from + limit); i++) page.add(all.get(i));
            int next = from + page.size();
            return Response.zlib(Json.map("code", 0, "msg", "success",
                    "result", Json.map("content", page, "down_offset", next < all.size() ? String.valueOf(next) : "")));
        }
        if (!"/user_api/get_lottery".equals(path) && !"/user_api/batch_delete_my_welfares".equals(path)) return null;
        String uid = CoreService.signedUser(req);
        if (uid == null) return common(NEED_LOGIN, "登录已失效，请重新登录", null);
        if ("/user_api/get_lottery".equals(path)) {
            JsonObject welfare = welfareById(req.param("welfare_id"));
            if (welfare == null) return common(1, "福利不存在", null);
            int n = draws.merge(uid + "/" + req.param("welfare_id"), 1, Integer::sum);
            if (n > 3) return common(1, "抽奖次数已用完", null);
            boolean win = n % 2 == 0;
            if (win) {
                prizes(uid).add(0, Json.map("welfare_id", Long.parseLong(req.param("welfare_id")), "name",
                        welfare.get("name").getAsString(), "icon", "", "keycode", "LOT-" + req.param("welfare_id") + "-" + uid,
                        "exchange_instruction", "联系客服领取"));
            }
            return common(0, "success", Json.map("status", win, "lottery_left", 3 - n));
        }
        int removed = 0;
        for (String id : str(req.param("ids")).split(",")) {
            for (java.util.Iterator<Object> it = prizes(uid).iterator(); it.hasNext(); ) {
                if (id.trim().equals(prizeId(it.next()))) {
                    it.remove();
                    removed++;
                }
            }
        }
        return common(0, "success", removed);
    }

    private Response welfareDetail(Request req) {
        if (!"/api/portalapp/index.php".equals(req.path()) || !"viewwelfare".equals(req.param("module"))) return null;
        String uid = req.param("token") == null ? null : Accounts.userForToken(req.param("token"));
        String id = str(req.param("welfare_id"));
        String key = "";
        if (uid != null) {
            for (Object p : prizes(uid)) {
                if (id.equals(prizeId(p))) key = Json.GSON.toJsonTree(p).getAsJsonObject().get("keycode").getAsString();
            }
        }
        JsonObject welfare = welfareById(id);
        if (welfare == null && key.isEmpty()) return Response.json(Json.map("code", 1, "msg", "福利不存在"));
        Map<String, Object> detail = Json.map("welfare_id", id, "self_card_key", key);
        if (welfare != null) {
            detail.put("name", welfare.get("name").getAsString());
            detail.put("welfare_type", welfare.get("welfare_type").getAsInt());
            detail.put("left", welfare.get("left").getAsInt());
        }
        detail.putAll(welfareScreenDetail(id, uid));
        return forumOk(detail, null);
    }

    // ---- the older welfare screens (welfare/ui: ExchangeWelfareActivity, GoodsActivity)

    /** Per welfare: game, description, times, winners, area servers, taohao state (data/welfareui.json). */
    private JsonObject screenDetails;
    /** welfare id -> how many were exchanged here. */
    private final Map<String, Integer> exchanged = new HashMap<>();
    /** welfare id -> how many spare keys were handed out. */
    private final Map<String, Integer> taohaos = new HashMap<>();

    private JsonObject screenDetail(String id) {
        if (screenDetails == null) {
            JsonElement data = Data.load("welfareui");
            screenDetails = data == null ? new JsonObject() : data.getAsJsonObject().getAsJsonObject("details");
        }
        JsonObject d = screenDetails.getAsJsonObject(id);
        return d == null ? new JsonObject() : d;
    }

    /** What the detail adds for the older screens: price, times, what is left, the user's own state. */
    private Map<String, Object> welfareScreenDetail(String id, String uid) {
        Map<String, Object> more = new LinkedHashMap<>();
        JsonObject welfare = welfareById(id);
        if (welfare == null) return more;
        JsonObject screen = screenDetail(id);
        for (Map.Entry<String, JsonElement> e : screen.entrySet()) more.put(e.getKey(), e.getValue());
        for (String k : new String[]{"is_over", "exchange_price", "pic_url"}) more.put(k, welfare.get(k));
        int left = welfareLeft(welfare);
        more.put("left", left);
        long end = screen.has("exchange_end_time") ? screen.get("exchange_end_time").getAsLong() : 0;
        more.put("exchange_left_time", Math.max(0, end - System.currentTimeMillis() / 1000));
        boolean won = uid != null && hasPrize(uid, id);
        more.put("has_won", won ? 1 : 0);
        return more;
    }

    private int welfareLeft(JsonObject welfare) {
        return welfare.get("left").getAsInt() - exchanged.getOrDefault(welfare.get("welfare_id").getAsString(), 0);
    }

    private boolean hasPrize(String uid, String id) {
        for (Object p : prizes(uid)) {
            if (id.equals(prizeId(p))) return true;
        }
        return false;
    }

    /**
     * http://appserver.portal.example/user_api/check_lottery (may the user draw: not when the
     * welfare is won already, and three draws a welfare), and on http://bbs.portal.example/api/portalapp/index.php
     * module=exchangewelfare (tickets for a key that joins the user's welfares) and module=taohao
     * (a spare key of a welfare whose taohao_state is 1).
     */
    private Response welfareScreens(Request req) {
        boolean check = "appserver.portal.example".equals(req.host()) && "/user_api/check_lottery".equals(req.path());
        boolean bbs = "bbs.portal.example".equals(req.host()) && "/api/portalapp/index.php".equals(req.path());
        String module = str(req.param("module"));
        if (!check && !(bbs && (module.equals("exchangewelfare") || module.equals("taohao")))) return null;
        String id = str(req.param("welfare_id"));
        JsonObject welfare = welfareById(id);
        if (check) {
            String uid = CoreService.signedUser(req);
            if (uid == null) return common(NEED_LOGIN, "登录已失效，请重新登录", null);
            if (welfare == null) return common(1, "福利不存在", null);
            int used = draws.getOrDefault(uid + "/" + id, 0);
            return common(0, "success", Json.map("lottery", !hasPrize(uid, id), "lottery_left", Math.max(0, 3 - used)));
        }
        String uid = req.param("token") == null ? null : Accounts.userForToken(req.param("token"));
        if (uid == null) return Response.json(Json.map("code", FORUM_NEED_LOGIN, "msg", "请先登录"));
        if (welfare == null) return Response.json(Json.map("code", 1, "msg", "福利不存在"));
        if (module.equals("taohao")) {
            JsonObject screen = screenDetail(id);
            if (!screen.has("taohao_state") || screen.get("taohao_state").getAsInt() != 1) {
                return Response.json(Json.map("code", 1, "msg", "该福利不能淘号"));
            }
            int n = taohaos.merge(id, 1, Integer::sum);
            return forumOk(Json.map("cur_taohao_count", String.valueOf(n), "taohao_code", "TH-" + id + "-" + n), null);
        }
        if (welfare.get("is_over").getAsBoolean() || welfareLeft(welfare) <= 0) {
            return Response.json(Json.map("code", 1, "msg", "福利已兑换完"));
        }
        if (hasPrize(uid, id)) return Response.json(Json.map("code", 1, "msg", "你已兑换过该福利"));
        int price = welfare.get("exchange_price").getAsInt();
        if (tickets(uid) < price) return Response.json(Json.map("code", 1, "msg", "虎券不足"));
        if (welfare.get("welfare_type").getAsInt() == 3 && str(req.param("role_name")).isEmpty()) {
            return Response.json(Json.map("code", 1, "msg", "请填写游戏角色"));
        }
        tickets.put(uid, tickets(uid) - price);
        exchanged.merge(id, 1, Integer::sum);
        String key = "EX-" + id + "-" + uid;
        prizes(uid).add(0, Json.map("welfare_id", Long.parseLong(id), "name", welfare.get("name").getAsString(), "icon", "",
                "keycode", key, "exchange_instruction", "进入游戏后在礼包中心输入卡号领取"));
        return forumOk(Json.map("welfare_left", welfareLeft(welfare), "appfid", 0, "self_card_key", key), null);
    }

    private JsonObject welfareById(String id) {
        for (JsonElement w : seed.getAsJsonArray("welfares")) {
            if (w.getAsJsonObject().get("welfare_id").getAsString().equals(id)) return w.getAsJsonObject();
        }
        return null;
    }

    private static String prizeId(Object prize) {
        return Json.GSON.toJsonTree(prize).getAsJsonObject().get("welfare_id").getAsString();
    }

    // ---- answers

    private static Response shop(int code, String msg, Object result) {
        return Response.zlib(Json.map("code", code, "msg", msg, "result", result));
    }

    private static Response common(int code, String msg, Object content) {
        return Response.zlib(Json.map("code", code, "msg", msg, "result", Json.map("content", content)));
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
