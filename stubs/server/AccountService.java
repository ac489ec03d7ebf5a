package server;

import com.google.gson.JsonElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Tiger app's account part:
 * <ul>
 * <li>the user centre (https://user.account.example/m/newApi/...): login with the registered
 * password, user info, user-name check, register, codes without login (issued and checked through
 * {@link Accounts}), password reset by phone or e-mail (only after that target's code was checked),
 * real-name data (getUserIdentification, checkIdNumber, saveUserIdentification). Replies are
 * {code, message, result}; a logged-in call must carry a valid token and sign
 * ({@link CoreService#signedUser});</li>
 * <li>third-party login (/m/newThird/...): the web-login URL templates; the account page logs in
 * with user name and password and redirects to http://user.portal.example/m/home with the user;
 * QQ and Weibo sign-in (and qqNativeLogin) answer that they are not available;</li>
 * <li>the app upgrade (https://api.host.example/data/app/client/android/phoneversion.json and the
 * APK it names), seeded from data/account.json. Tests change the offered version with
 * http://stand-in.example/admin/account/upgrade?code=&amp;minCode=&amp;badCode=.</li>
 * </ul>
 */
public class AccountService implements Service {
    static final int PARAMETER_ERROR = 100001;
    static final int USERNAME_TAKEN = 10008;
    static final int WRONG_CODE = 10010;
    static final int WRONG_PASSWORD = 10011;
    static final int IDENTIFICATION_NOTEXIST = 12004;

    private static final String ACCOUNT_HOST = "user.account.example";
    private static final String PORTAL_RESULT = "http://user.portal.example/m/home";
    private static final String APK_PATH = "/data/app/client/android/tigergame.apk";

    /** Phones / e-mails whose code was checked: a password may be reset for them once. */
    private final Set<String> verified = new HashSet<>();
    private final Map<String, Object> upgrade = new LinkedHashMap<>();
    private final byte[] apk;

    public AccountService() {
        JsonElement data = Data.load("account");
        if (data != null) {
            upgrade.putAll(Json.GSON.<Map<String, Object>>fromJson(data.getAsJsonObject().get("upgrade"), LinkedHashMap.class));
        }
        for (Map.Entry<String, Object> e : upgrade.entrySet()) {
            if (e.getValue() instanceof Number) e.setValue(((Number) e.getValue()).longValue());
        }
        int size = upgrade.containsKey("size") ? ((Number) upgrade.remove("size")).intValue() : 64 * 1024;
        apk = new byte[size];
        for (int i = 0; i < size; i++) apk[i] = (byte) (i * 31);
    }

    @Override
    public String[] hosts() {
        return new String[]{ACCOUNT_HOST, "api.host.example", "stand-in.example"};
    }

    @Override
    public synchronized Response handle(Request req) {
        String path = req.path();
        if ("stand-in.example".equals(req.host())) {
            if (!"/admin/account/upgrade".equals(path)) return null;
            for (String key : new String[]{"code", "minCode"}) {
                if (req.param(key) != null) upgrade.put(key, Integer.parseInt(req.param(key)));
            }
            if (req.param("badCode") != null) upgrade.put("badCode", req.param("badCode"));
            return Response.json(upgrade);
        }
        if ("api.host.example".equals(req.host())) {
            if ("/data/app/client/android/phoneversion.json".equals(path)) return Response.json(upgrade);
            if (APK_PATH.equals(path)) return Response.bytes("application/vnd.android.package-archive", apk);
            return null;
        }
        if (path.startsWith("/m/newThird/")) return third(req, path.substring("/m/newThird/".length()));
        if (!path.startsWith("/m/newApi/")) return null;
        Map<String, String> p = req.params();
        switch (path.substring("/m/newApi/".length())) {
            case "login": {
                String id = Accounts.login(p.get("username"), p.get("password"));
                if (id == null) {
                    return CoreService.result(WRONG_PASSWORD, Accounts.find(p.get("username")) == null ? "账号不存在" : "密码错误", null);
                }
                return CoreService.result(0, "success", loggedIn(id));
            }
            case "checkRegisterUsername":
                if (empty(p.get("username"))) return CoreService.result(PARAMETER_ERROR, "请输入手机号", null);
                return Accounts.find(p.get("username")) == null ? ok(null) : CoreService.result(USERNAME_TAKEN, "该手机号已注册", null);
            case "sendPhoneCaptchaWithOutLogin":
                return sendCode(p.get("cellphone"));
            case "sendEmailCaptchaWithOutLogin":
                return sendCode(p.get("email"));
            case "checkPhoneCaptchaWithOutLogin":
                return checkCode(p.get("cellphone"), p.get("captcha"));
            case "checkEmailCaptchaWithOutLogin":
                return checkCode(p.get("email"), p.get("captcha"));
            case "register": {
                if (!verified.contains(p.get("cellphone"))) {
                    return CoreService.result(WRONG_CODE, "请先验证手机号", null);
                }
                if (empty(p.get("nickname"))) return CoreService.result(PARAMETER_ERROR, "昵称不能为空", null);
                String id;
                try {
                    id = Accounts.register(p.get("username"), p.get("password"), p.get("cellphone"), null);
                } catch (IllegalArgumentException e) {
                    return CoreService.result(USERNAME_TAKEN, e.getMessage(), null);
                }
                verified.remove(p.get("cellphone"));
                Accounts.user(id).put("nickname", p.get("nickname"));
                return CoreService.result(0, "success", loggedIn(id));
            }
            case "updatePwdByPhone":
                return reset(p.get("cellphone"), p.get("newPwd"));
            case "updatePwdByEmail":
                return reset(p.get("email"), p.get("newPwd"));
            default:
                break;
        }
        // the calls of a logged-in user
        String userId = CoreService.signedUser(req);
        switch (path.substring("/m/newApi/".length())) {
            case "getUserInfo":
            case "getUserIdentification":
            case "checkIdNumber":
            case "saveUserIdentification":
                if (userId == null) return CoreService.result(CoreService.NEED_LOGIN, "登录已失效，请重新登录", null);
                break;
            default:
                return null;
        }
        Map<String, Object> user = Accounts.user(userId);
        switch (path.substring("/m/newApi/".length())) {
            case "getUserInfo":
                return ok(loggedIn(userId));
            case "getUserIdentification":
                if (user.get("idNumber") == null) return CoreService.result(IDENTIFICATION_NOTEXIST, "尚未实名认证", null);
                return ok(identification(userId));
            case "checkIdNumber":
                return p.get("idNumber") != null && p.get("idNumber").equalsIgnoreCase((String) user.get("idNumber"))
                        ? ok(0) : CoreService.result(PARAMETER_ERROR, "身份证号码不正确", null);
            default: { // saveUserIdentification
                String idNumber = p.get("idNumber");
                boolean needCheck = "1".equals(p.get("needCheck"));
                if (empty(p.get("realName"))) {
                    // only the "check" switch of a saved identification changes
                    if (user.get("idNumber") == null || idNumber == null || !idNumber.equalsIgnoreCase((String) user.get("idNumber"))) {
                        return CoreService.result(PARAMETER_ERROR, "身份证号码不正确", null);
                    }
                } else {
                    if (!validIdNumber(idNumber)) return CoreService.result(PARAMETER_ERROR, "身份证号码格式错误", null);
                    user.put("idNumber", idNumber.toUpperCase());
                    user.put("realName", p.get("realName"));
                    user.put("identificationTime", System.currentTimeMillis());
                }
                user.put("needCheck", needCheck);
                return ok(identification(userId));
            }
        }
    }

    private Response third(Request req, String what) {
        switch (what) {
            case "getWebViewUrl": {
                String base = "https://" + ACCOUNT_HOST + "/m/newThird/";
                return ok(Json.map(
                        "qqUrl", base + "qq?redirect=%s", "qqLoginRedi", PORTAL_RESULT,
                        "sinaUrl", base + "sina?redirect=%s&device=%s", "sinaLoginRedi", PORTAL_RESULT,
                        "pwUrl", base + "account?redirect=%s&device=%s", "pwLoginRedi", PORTAL_RESULT));
            }
            case "qq":
            case "sina":
                return redirect(req.param("redirect"), "error=1&msg=" + enc(("qq".equals(what) ? "QQ" : "新浪微博") + "登录暂不可用"));
            case "account": {
                if ("GET".equals(req.method())) {
                    return Response.bytes("text/html; charset=utf-8", ("<html><body><form method='post'>"
                            + "<input type='hidden' name='redirect' value='" + req.param("redirect") + "'/>"
                            + "<input name='username'/><input name='password' type='password'/>"
                            + "<button type='submit'>登录</button></form></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                String id = Accounts.login(req.param("username"), req.param("password"));
                if (id == null) return redirect(req.param("redirect"), "error=1&msg=" + enc("账号或密码错误"));
                Map<String, Object> u = Accounts.user(id);
                return redirect(req.param("redirect"), "error=0&userId=" + id + "&username=" + enc(u.get("username"))
                        + "&nickname=" + enc(u.get("nickname")) + "&token=" + Accounts.issueToken(id) + "&isActive=true");
            }
            case "qqNativeLogin":
                return CoreService.result(PARAMETER_ERROR, "QQ登录暂不可用", null);
            default:
                return null;
        }
    }

    private Response sendCode(String target) {
        if (empty(target)) return CoreService.result(PARAMETER_ERROR, "请输入手机号或邮箱", null);
        verified.remove(target);
        Accounts.issueCode(target);
        return ok(null);
    }

    private Response checkCode(String target, String code) {
        if (!Accounts.checkCode(target, code)) return CoreService.result(WRONG_CODE, "验证码错误", null);
        verified.add(target);
        return ok(null);
    }

    private Response reset(String target, String newPwd) {
        if (!verified.contains(target)) return CoreService.result(WRONG_CODE, "请先验证", null);
        String id = Accounts.find(target);
        if (id == null) return CoreService.result(PARAMETER_ERROR, "账号不存在", null);
        if (empty(newPwd)) return CoreService.result(PARAMETER_ERROR, "密码不能为空", null);
        Accounts.setPassword(id, newPwd);
        verified.remove(target);
        return ok(CoreService.userBean(id));
    }

    private static Map<String, Object> loggedIn(String id) {
        Map<String, Object> bean = CoreService.userBean(id);
        bean.put("token", Accounts.issueToken(id));
        return bean;
    }

    private static Map<String, Object> identification(String id) {
        Map<String, Object> u = Accounts.user(id);
        String contact = !empty((String) u.get("phone")) ? CoreService.maskPhone((String) u.get("phone"))
                : CoreService.maskEmail((String) u.get("email"));
        return Json.map("userId", Long.parseLong(id), "idNumber", u.get("idNumber"), "realName", u.get("realName"),
                "createTime", u.get("identificationTime"), "contactInfo", empty(contact) ? null : contact,
                "needCheck", Boolean.TRUE.equals(u.get("needCheck")));
    }

    /** 18 characters, a valid date of birth and the ISO 7064 check character. */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static Response redirect(String to, String query) {
        String base = empty(to) ? PORTAL_RESULT : to;
        return Response.status(302, "Found").header("Location", base + (base.contains("?") ? "&" : "?") + query);
    }

    private static Response ok(Object result) {
        return CoreService.result(0, "success", result);
    }

    private static String enc(Object s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
