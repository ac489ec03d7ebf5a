package server;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the users, login tokens and verification codes that all services share, in
 * memory, seeded from data/accounts.json (the test user tester / secret123), and the users'
 * balances that several services report (tickets, red packets).
 */
public final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Map<String, Object>> USERS = new LinkedHashMap<>();
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    /** user id -> tickets and red packets: the shop, the me tab and the share reward keep them here. */
    static final Map<String, Integer> TICKETS = new HashMap<>();
    static final Map<String, Double> RED_PACKETS = new HashMap<>();
    private static int nextId;

    static {
        reset();
    }

    private Accounts() {
    }

    /** Back to the seeded users; tokens and codes are dropped. */
    public static synchronized void reset() {
        USERS.clear();
        PASSWORDS.clear();
        TOKENS.clear();
        CODES.clear();
        TICKETS.clear();
        RED_PACKETS.clear();
        nextId = 10001;
        JsonElement seed = Data.load("accounts");
        if (seed == null) return;
        List<Map<String, Object>> users = Json.GSON.fromJson(seed, new TypeToken<List<LinkedHashMap<String, Object>>>() {
        }.getType());
        for (Map<String, Object> u : users) {
            String password = String.valueOf(u.remove("password"));
            String id = register(str(u.get("username")), password, str(u.get("phone")), str(u.get("email")));
            for (Map.Entry<String, Object> e : u.entrySet()) {
                if (!"uid".equals(e.getKey())) USERS.get(id).put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * A new user; returns its user id. Throws IllegalArgumentException with a message the app can
     * show when the name, phone or email is taken or the name/password is empty.
     */
    public static synchronized String register(String username, String password, String phone, String email) {
        if (empty(username) || empty(password)) throw new IllegalArgumentException("用户名或密码不能为空");
        if (find(username) != null) throw new IllegalArgumentException("用户名已存在");
        if (!empty(phone) && find(phone) != null) throw new IllegalArgumentException("手机号已被使用");
        if (!empty(email) && find(email) != null) throw new IllegalArgumentException("邮箱已被使用");
        String id = String.valueOf(nextId++);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", id);
        u.put("username", username);
        u.put("nickname", username);
        u.put("avatar", "");
        u.put("phone", phone == null ? "" : phone);
        u.put("email", email == null ? "" : email);
        u.put("gender", "0");
        u.put("sign", "");
        USERS.put(id, u);
        PASSWORDS.put(id, password);
        return id;
    }

    /** The user id for a user name, phone or email and its password, or null. */
    public static synchronized String login(String username, String password) {
        String id = find(username);
        return id != null && password != null && password.equals(PASSWORDS.get(id)) ? id : null;
    }

    /** The user id whose user name, phone or email this is, or null. */
    public static synchronized String find(String nameOrPhoneOrEmail) {
        if (empty(nameOrPhoneOrEmail)) return null;
        for (Map<String, Object> u : USERS.values()) {
            if (nameOrPhoneOrEmail.equals(u.get("username")) || nameOrPhoneOrEmail.equals(u.get("phone"))
                    || nameOrPhoneOrEmail.equals(u.get("email"))) return (String) u.get("uid");
        }
        return null;
    }

    public static synchronized boolean checkPassword(String userId, String password) {
        return password != null && password.equals(PASSWORDS.get(userId));
    }

    public static synchronized void setPassword(String userId, String password) {
        if (USERS.containsKey(userId)) PASSWORDS.put(userId, password);
    }

    /** A new login token for the user. */
    public static synchronized String issueToken(String userId) {
        String token = hex(16);
        TOKENS.put(token, userId);
        return token;
    }

    /** The user id the token was issued to, or null (unknown or revoked). */
    public static synchronized String userForToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    public static synchronized void revokeToken(String token) {
        if (token != null) TOKENS.remove(token);
    }

    /** The user's fields (uid, username, nickname, avatar, phone, email, gender, sign, ...), mutable; or null. */
    public static synchronized Map<String, Object> user(String userId) {
        return userId == null ? null : USERS.get(userId);
    }

    /** A new 6-digit code for a phone or email (logged; tests read it at /admin/lastCode). */
    public static synchronized String issueCode(String target) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(target, code);
        System.err.println("code for " + target + ": " + code);
        return code;
    }

    /** Whether this is the last code issued for the target (it stays valid until a new one is issued). */
    public static synchronized boolean checkCode(String target, String code) {
        return target != null && code != null && code.equals(CODES.get(target));
    }

    public static synchronized String lastCode(String target) {
        return CODES.get(target);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }
}
