package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for what the Tiger app's core (common.AccountManager, common.net) calls on the user
 * centre: POST https://user.account.example/m/newApi/sdkValidate, the login token check after start
 * and login (the user's fields as UserBean and CheckTokenBean read them; an invalid token gets 100000). Also the signature checks every logged-in request carries, for other services:
 * {@link #signedUser(Request)}.
 * <p>
 * Signatures (the app's BaseDownloader makes them; md5 as 32 hex digits):
 * user centre "/newApi/" paths: sign = md5 of the parameters except sign, sorted by key, as
 * k1=v1&amp;k2=v2... (values not URL-encoded); other user-centre paths: sign = md5(userId + appId + token + t);
 * app server: c_sign = md5(c_user_id + c_app_id + c_token + c_time).
 */
public class CoreService implements Service {
    /** UserResult's API_ERROR_NEED_LOGIN: the app reads it as "log in again". */
    public static final int NEED_LOGIN = 100000;
    /** UserResult's API_ERROR_PARAMETER_ERROR. */
    public static final int PARAMETER_ERROR = 100001;

    @Override
    public String[] hosts() {
        return new String[]{"user.account.example"};
    }

    @Override
    public Response handle(Request req) {
        if (!"/m/newApi/sdkValidate".equals(req.path())) return null;
        String userId = Accounts.userForToken(req.param("token"));
        if (userId == null || !userId.equals(req.param("userId"))) {
            return result(NEED_LOGIN, "登录已失效，请重新登录", null);
        }
        if (!signOk(req)) return result(PARAMETER_ERROR, "签名错误", null);
        Map<String, Object> u = Accounts.user(userId);
        Map<String, Object> r = userBean(userId);
        r.put("showCellphone", maskPhone((String) u.get("phone")));
        r.put("showEmail", maskEmail((String) u.get("email")));
        return result(0, "success", r);
    }

    /** The user as the app's person.bean.UserBean reads it (no token). */
    public static Map<String, Object> userBean(String userId) {
        Map<String, Object> u = Accounts.user(userId);
        return Json.map("userId", Long.parseLong(userId), "username", u.get("username"), "nickname", u.get("nickname"),
                "cellphone", u.get("phone"), "email", u.get("email"), "headImg", u.get("avatar"),
                "havePwd", true, "tempUser", false, "isActive", true);
    }

    /** The user centre's reply: {code, message, result}. */
    public static Response result(int code, String message, Object result) {
        return Response.json(Json.map("code", code, "message", message, "result", result));
    }

    /**
     * The user id of a logged-in request whose token is valid, names that user and carries a right
     * signature (user centre: userId/token/t/sign; app server: c_user_id/c_token/c_time/c_sign); else null.
     */
    public static String signedUser(Request req) {
        boolean app = req.param("c_token") != null;
        String userId = Accounts.userForToken(req.param(app ? "c_token" : "token"));
        if (userId == null || !userId.equals(req.param(app ? "c_user_id" : "userId"))) return null;
        return signOk(req) ? userId : null;
    }

    /** Whether the request's sign (or c_sign) is the one the app makes for its parameters. */
    public static boolean signOk(Request req) {
        Map<String, String> p = req.params();
        if (p.containsKey("c_sign")) {
            return md5(p.get("c_user_id") + p.get("c_app_id") + p.get("c_token") + p.get("c_time")).equalsIgnoreCase(p.get("c_sign"));
        }
        String sign = p.get("sign");
        if (sign == null) return false;
        if (!req.path().contains("/newApi/")) {
            return md5(p.get("userId") + p.get("appId") + p.get("token") + p.get("t")).equalsIgnoreCase(sign);
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(s.toString()).equalsIgnoreCase(sign);
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 13800000000 -> 138********; empty when none. */
    static String maskPhone(String phone) {
        return phone == null || phone.length() < 3 ? "" : phone.substring(0, 3) + "********";
    }

    /** tester@example.com -> te****@example.com; empty when none. */
    static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        return at < 1 ? "" : email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }
}
