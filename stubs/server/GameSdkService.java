package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game SDK's user server (user.gamesdk.example): app info and config (the app's
 * customer service switch, the notice for an SDK version, the web-login templates of
 * user.account.example), register, secure login with the registered password, verification codes,
 * password reset (only after that phone's or e-mail's code was checked), the token checks that
 * sdkValidate reads (0 ok, 10004 invalid token, 12002 a phone must be bound first, 12004 real name
 * first), the session check (logout: the notice page of the channel), real-name config, nickname and
 * avatar edits, account activation. Users and tokens live in {@link Accounts}; the apps (id and
 * key) and notices in data/gamesdk.json. Requests are signed with the app key; encrypted ones carry
 * the form AES-encrypted with the key's last 16 characters. Third-party sign-in is not available here.
 */
public class GameSdkService implements Service {
    private static final String PREFIX = "/m/";
    private final Map<Integer, Map<String, Object>> apps = new HashMap<>();
    private final Map<String, Integer> activationCodes = new HashMap<>();
    /** Phones / e-mails whose code was checked: a password may be reset for them once. */
    private final Set<String> verified = new HashSet<>();
    /** The notice page of a channel (by id) whose players' sessions are checked. */
    private Map<String, Object> channelNotices = new HashMap<>();
    /** The message shown at start to games with an SDK version (by version). */
    private Map<String, Object> versionNotices = new HashMap<>();

    public GameSdkService() {
        JsonElement data = Data.load("gamesdk");
        if (data == null) return;
        JsonObject root = data.getAsJsonObject();
        for (JsonElement app : root.getAsJsonArray("apps")) {
            Map<String, Object> a = Json.GSON.fromJson(app, LinkedHashMap.class);
            apps.put(((Number) a.get("appId")).intValue(), a);
        }
        channelNotices = Json.GSON.fromJson(root.get("channelNotices"), LinkedHashMap.class);
        versionNotices = Json.GSON.fromJson(root.get("versionNotices"), LinkedHashMap.class);
        for (JsonElement u : root.getAsJsonArray("users")) {
            Map<String, Object> user = Json.GSON.fromJson(u, LinkedHashMap.class);
            String name = String.valueOf(user.remove("username"));
            String password = String.valueOf(user.remove("password"));
            String id = Accounts.find(name);
            if (id == null) {
                id = Accounts.register(name, password, str(user.remove("phone")), str(user.remove("email")));
            }
            Accounts.user(id).putAll(user);
        }
        activationCodes.put("ACT-2024", 1);
    }

    @Override
    public String[] hosts() {
        return new String[]{"user.gamesdk.example"};
    }

    @Override
    public Response handle(Request req) throws Exception {
        if (!req.path().startsWith(PREFIX)) return null;
        Map<String, String> p = params(req);
        if (p == null) return fail(10002, "签名错误");
        switch (req.path().substring(PREFIX.length())) {
            case "newThird/getWebViewUrl": {
                String base = "https://user.account.example/m/newThird/", home = "https://" + req.host() + "/m/home";
                return ok(Json.map("qqUrl", base + "qq?redirect=%s", "qqLoginRedi", home, "qqBindRedi", home, "qqCompRedi", home,
                        "sinaUrl", base + "sina?redirect=%s&device=%s", "sinaLoginRedi", home, "sinaBindRedi", home,
                        "sinaCompRedi", home, "sinaGetFansRedi", home,
                        "pwUrl", base + "account?redirect=%s&device=%s", "pwLoginRedi", home, "pwCompRedi", home));
            }
            case "newApi/getAppVersionFlag":
                return versionNotices.containsKey(p.get("version")) ? ok(versionNotices.get(p.get("version"))) : fail(1, "暂无消息");
            case "newApi/getGameWebsite":
                return ok("http://m.game-portal.example/m/game/" + p.get("appId"));
            case "getKefuSwitch":
                return ok(app(p) == null ? 0 : ((Number) app(p).get("kefuSwitch")).intValue());
            case "getRealNameConfig":
                return ok(Json.map("enforce", app(p) != null && Boolean.TRUE.equals(app(p).get("realNameEnforced")),
                        "tips", "根据国家规定，游戏用户需进行实名认证"));
            case "newApi/register":
                return register(p);
            case "newApi/secureLogin":
                return secureLogin(p);
            case "newApi/checkRegisterUsername":
                return Accounts.find(p.get("username")) == null ? ok(null) : fail(10008, "账号已存在");
            case "newApi/sendPhoneCaptchaWithOutLogin":
                Accounts.issueCode(p.get("cellphone"));
                return ok(null);
            case "newApi/checkPhoneCaptchaWithOutLogin":
                return checkCode(p.get("cellphone"), p.get("captcha"));
            case "newApi/sendEmailCaptchaWithOutLogin":
                Accounts.issueCode(p.get("email"));
                return ok(null);
            case "newApi/checkEmailCaptchaWithOutLogin":
                return checkCode(p.get("email"), p.get("captcha"));
            case "newApi/updatePwdByPhone":
                return resetPassword(p.get("cellphone"), p.get("newPwd"));
            case "newApi/updatePwdByEmail":
                return resetPassword(p.get("email"), p.get("newPwd"));
            default:
                break;
        }
        // the calls of a logged-in user
        String uid = Accounts.userForToken(p.get("token"));
        if (uid == null || !uid.equals(p.get("userId"))) return fail(10004, "本次登录失效，请重新登录！");
        Map<String, Object> user = Accounts.user(uid);
        switch (req.path().substring(PREFIX.length())) {
            case "newApi/getUserInfo":
                return ok(account(uid, p.get("token")));
            case "newApi/sdkValidate":
                return validate(p, user);
            case "newApi/changeNickName":
                if (str(p.get("nickname")).isEmpty()) return fail(1, "昵称不能为空");
                user.put("nickname", p.get("nickname"));
                return ok(null);
            case "newApi/uploadHeadImg":
                if (req.file("avatar") == null) return fail(1, "请选择头像");
                String avatar = "http://img.gamesdk.example/avatar/" + uid + "/" + System.currentTimeMillis() + ".jpg";
                PictureService.keep(avatar, req.file("avatar"));
                user.put("avatar", avatar);
                return ok(avatar);
            case "newApi/completeUserInfo":
                if (!str(p.get("password")).isEmpty()) Accounts.setPassword(uid, p.get("password"));
                if (!str(p.get("nickname")).isEmpty()) user.put("nickname", p.get("nickname"));
                return ok(null);
            case "newApi/saveUserIdentification":
                user.put("idNumber", p.get("idNumber"));
                user.put("realName", p.get("realName"));
                user.put("needCheck", "true".equals(p.get("needCheck")));
                return ok(Json.map("userId", Long.parseLong(uid), "idNumber", p.get("idNumber"), "realName", p.get("realName"),
                        "needCheck", user.get("needCheck")));
            case "newApi/activeGame":
                if (!activationCodes.containsKey(str(p.get("code")))) return fail(1, "激活码无效");
                user.put("active", true);
                return ok(null);
            case "newApi/logout":
                return channelNotices.containsKey(p.get("channelId")) ? ok(channelNotices.get(p.get("channelId"))) : fail(1, "暂无公告");
            default:
                return null;
        }
    }

    private Map<String, Object> app(Map<String, String> p) {
        try {
            return apps.get(Integer.parseInt(p.get("appId")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The request's parameters, decrypted when they came encrypted; null when the signature of a
     * known app does not match.
     */
    private Map<String, String> params(Request req) throws Exception {
        return GameSdkSocialService.Forms.params(req);
    }

    private Response register(Map<String, String> p) {
        try {
            String uid = Accounts.register(p.get("username"), p.get("password"),
                    p.get("username").matches("1\\d{10}") ? p.get("username") : "",
                    p.get("username").contains("@") ? p.get("username") : "");
            if (!str(p.get("nickname")).isEmpty()) Accounts.user(uid).put("nickname", p.get("nickname"));
            return ok(account(uid, Accounts.issueToken(uid)));
        } catch (IllegalArgumentException e) {
            return fail(1, e.getMessage());
        }
    }

    private Response secureLogin(Map<String, String> p) throws Exception {
        Map<String, Object> app = app(p);
        if (app == null) return fail(1, "应用不存在");
        String username = aes(Cipher.DECRYPT_MODE, key16(app), Base64.getDecoder().decode(p.get("username")));
        String password = aes(Cipher.DECRYPT_MODE, key16(app), Base64.getDecoder().decode(p.get("password")));
        String uid = Accounts.login(username, password);
        if (uid == null) return fail(1, "用户名或密码错误");
        return ok(account(uid, Accounts.issueToken(uid)));
    }

    private Response checkCode(String target, String code) {
        if (!Accounts.checkCode(target, code)) return fail(1, "验证码错误");
        verified.add(target);
        return ok(null);
    }

    private Response resetPassword(String target, String newPwd) {
        if (!verified.contains(target)) return fail(1, "请先验证");
        String uid = Accounts.find(target);
        if (uid == null) return fail(1, "账号不存在");
        if (str(newPwd).length() < 6) return fail(1, "密码长度至少6位");
        Accounts.setPassword(uid, newPwd);
        verified.remove(target);
        return ok(account(uid, Accounts.issueToken(uid)));
    }

    /**
     * 0: the login may go on; 12002: a phone must be bound first (source says how: -1 register);
     * 12004: the app wants the real name first.
     */
    private Response validate(Map<String, String> p, Map<String, Object> user) {
        String phone = str(user.get("phone"));
        String email = str(user.get("email"));
        Map<String, Object> extra = Json.map("showCellphone", mask(phone), "showEmail", email,
                "source", user.get("platform") == null ? 0 : ((Number) user.get("platform")).intValue());
        if (phone.isEmpty() && email.isEmpty()) {
            return Response.json(Json.map("code", 12002, "message", "请先绑定手机", "result", extra));
        }
        Map<String, Object> app = app(p);
        if (app != null && Boolean.TRUE.equals(app.get("realNameEnforced")) && str(user.get("idNumber")).isEmpty()) {
            return Response.json(Json.map("code", 12004, "message", "请先实名认证", "result", extra));
        }
        return ok(extra);
    }

    private static Map<String, Object> account(String uid, String token) {
        Map<String, Object> u = Accounts.user(uid);
        Map<String, Object> identification = str(u.get("idNumber")).isEmpty() ? null
                : Json.map("userId", Long.parseLong(uid), "idNumber", u.get("idNumber"), "realName", u.get("realName"),
                        "needCheck", Boolean.TRUE.equals(u.get("needCheck")));
        return Json.map("userId", Long.parseLong(uid), "token", token, "username", u.get("username"),
                "nickname", u.get("nickname"), "avatar", u.get("avatar"), "phone", u.get("phone"), "email", u.get("email"),
                "sex", u.get("gender"), "platform", u.get("platform") == null ? 0 : u.get("platform"), "hasPwd", true,
                "secureScore", "60", "active", !Boolean.FALSE.equals(u.get("active")), "identification", identification,
                "idNumber", u.get("idNumber"), "bindInfo", Json.map("sina", false, "qq", false));
    }

    private static String mask(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String key16(Map<String, Object> app) {
        String key = String.valueOf(app.get("appKey"));
        return key.substring(key.length() - 16);
    }

    private static String aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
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
}
