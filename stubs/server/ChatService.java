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

/**
 * Stand-in for the Tiger app's chat and friends servers: the /m/pm/ (conversations, messages,
 * members, images) and /m/friends/ (friends, requests, search, chat blacklist, contacts and Weibo
 * fans) APIs on the four hosts the chat code names, and the person-info call
 * (appserver.service.example/user_api/get_user_friend_info). State is in memory, seeded from
 * data/chat.json: a sent message, an accepted request or a renamed chat shows in later calls.
 * Replies are the user centre's {code, message, result}; a request without a valid token and sign
 * gets 100000 (log in again).
 */
public class ChatService implements Service {
    /** getPm: no conversation between these users yet. */
    private static final int NO_CHAT = 11101;
    /** startPm / addMember: some invitees put the sender on their chat blacklist (result: their ids). */
    private static final int IN_BLACKLIST = 90000;
    private static final int TEXT = 0;
    private static final int IMAGE = 2;
    private static final int NOTICE = 3;

    private final Map<String, Set<String>> friends = new HashMap<>();
    /** invitee -> inviter -> message */
    private final Map<String, Map<String, String>> invites = new HashMap<>();
    /** user -> users on the user's chat blacklist */
    private final Map<String, Set<String>> blackList = new HashMap<>();
    private final Map<String, List<String>> weiboFans = new HashMap<>();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    /** user -> chat -> last message id read */
    private final Map<String, Map<Long, Long>> read = new HashMap<>();
    private long nextChatId = 1;
    private long nextMsgId = 1;
    private long clock;

    private static final class Chat {
        long id;
        int type;
        String author;
        String subject;
        long startTime;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final class Msg {
        long id;
        long chatId;
        String author;
        int type;
        String message;
        long time;
        String media;
    }

    public ChatService() {
        JsonElement data = Data.load("chat");
        if (data == null) return;
        JsonObject root = data.getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            Map<String, Object> u = Json.GSON.fromJson(e, LinkedHashMap.class);
            String name = String.valueOf(u.remove("username"));
            String password = String.valueOf(u.remove("password"));
            String id = Accounts.find(name);
            if (id == null) {
                try {
                    id = Accounts.register(name, password, (String) u.get("phone"), (String) u.get("email"));
                } catch (IllegalArgumentException taken) {
                    id = Accounts.register(name, password, null, null);
                }
            }
            u.remove("phone");
            u.remove("email");
            Accounts.user(id).putAll(u);
        }
        for (JsonElement e : root.getAsJsonArray("friends")) {
            JsonArray a = e.getAsJsonArray();
            befriend(uid(a.get(0).getAsString()), uid(a.get(1).getAsString()));
        }
        for (JsonElement e : root.getAsJsonArray("invites")) {
            JsonObject o = e.getAsJsonObject();
            inv(uid(o.get("to").getAsString())).put(uid(o.get("from").getAsString()), o.get("message").getAsString());
        }
        for (JsonElement e : root.getAsJsonArray("chatBlackList")) {
            JsonArray a = e.getAsJsonArray();
            black(uid(a.get(0).getAsString())).add(uid(a.get(1).getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("weiboFans").entrySet()) {
            List<String> fans = new ArrayList<>();
            for (JsonElement f : e.getValue().getAsJsonArray()) fans.add(uid(f.getAsString()));
            weiboFans.put(uid(e.getKey()), fans);
        }
        for (JsonElement e : root.getAsJsonArray("chats")) {
            JsonObject o = e.getAsJsonObject();
            List<String> members = new ArrayList<>();
            for (JsonElement m : o.getAsJsonArray("members")) members.add(uid(m.getAsString()));
            Chat chat = newChat(members.get(0), members);
            if (o.has("subject")) chat.subject = o.get("subject").getAsString();
            for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonArray a = m.getAsJsonArray();
                addMessage(chat, uid(a.get(0).getAsString()), TEXT, a.get(1).getAsString(), null);
            }
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{"user.service.example", "user.chatservice.example", "user.appserver.example",
                "user.chat-service.example", "appserver.service.example"};
    }

    @Override
    public synchronized Response handle(Request req) {
        String path = req.path();
        if ("/user_api/get_user_friend_info".equals(path)) return personInfo(req);
        boolean pm = path.startsWith("/m/pm/");
        if (!pm && !path.startsWith("/m/friends/")) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (pm && !PM.contains(name) || !pm && !FRIENDS.contains(name)) return null;
        String me = signedUser(req);
        if (me == null) return CoreService.result(CoreService.NEED_LOGIN, "登录已失效，请重新登录", null);
        try {
            return pm ? pm(req, name, me) : friendsApi(req, name, me);
        } catch (IllegalArgumentException e) {
            return CoreService.result(CoreService.PARAMETER_ERROR, e.getMessage(), null);
        }
    }

    private static final Set<String> PM = new LinkedHashSet<>(java.util.Arrays.asList("getPmLists", "getPm", "startPm",
            "hasNewPm", "getListMessages", "getListMembers", "sendPm", "modifySubject", "addMember", "quitPmList",
            "getListMessagesAfterPmid", "getPmMultiBytes", "sendMediaPm", "startMediaPm"));
    private static final Set<String> FRIENDS = new LinkedHashSet<>(java.util.Arrays.asList("getFriendsList",
            "inviteFriend", "showUserInfo", "getInviterCount", "getInviterList", "handleInvite", "removeFriends",
            "findUser", "uploadFans", "getFans", "handleUserChatBlackList", "getUserChatBlackList", "uploadContacts"));

    private Response pm(Request req, String name, String me) {
        switch (name) {
            case "getPmLists": {
                List<Object> list = new ArrayList<>();
                for (Chat chat : chats.values()) {
                    if (chat.members.contains(me)) list.add(chatBean(chat, me));
                }
                return ok(list);
            }
            case "hasNewPm": {
                for (Chat chat : chats.values()) {
                    if (chat.members.contains(me) && newCount(chat, me) > 0) return ok(true);
                }
                return ok(false);
            }
            case "getPm": {
                List<String> uids = uids(req, me);
                Chat chat = uids.size() == 2 ? privateChat(uids.get(0), uids.get(1)) : null;
                return chat == null ? CoreService.result(NO_CHAT, "还没有会话", null) : ok(chatBean(chat, me));
            }
            case "startPm":
            case "startMediaPm": {
                List<String> uids = uids(req, me);
                if (uids.size() < 2) throw new IllegalArgumentException("请选择聊天对象");
                List<Long> blocking = blocking(uids, me);
                if (!blocking.isEmpty()) return CoreService.result(IN_BLACKLIST, "对方已把你加入黑名单", blocking);
                Chat chat = uids.size() == 2 ? privateChat(uids.get(0), uids.get(1)) : null;
                if (chat == null) chat = newChat(me, uids);
                if ("startPm".equals(name)) {
                    addMessage(chat, me, TEXT, required(req, "message"), null);
                } else {
                    addMessage(chat, me, IMAGE, "", image(req));
                }
                return ok(chatBean(chat, me));
            }
            case "getListMembers": {
                Chat chat = memberChat(req, me);
                List<Object> list = new ArrayList<>();
                for (String uid : chat.members) list.add(member(uid));
                return ok(list);
            }
            case "getListMessages": {
                Chat chat = memberChat(req, me);
                long before = num(req.param("pMid"));
                int size = (int) Math.max(1, num(req.param("pageSize")));
                List<Object> list = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0 && list.size() < size; i--) {
                    Msg m = messages.get(i);
                    if (m.chatId == chat.id && (before == 0 || m.id < before)) list.add(messageBean(m));
                }
                markRead(chat, me);
                return ok(list);
            }
            case "getListMessagesAfterPmid": {
                Chat chat = memberChat(req, me);
                long after = num(req.param("pMid"));
                List<Object> list = new ArrayList<>();
                for (Msg m : messages) {
                    if (m.chatId == chat.id && m.id > after) list.add(messageBean(m));
                }
                markRead(chat, me);
                return ok(list);
            }
            case "getPmMultiBytes": {
                memberChat(req, me);
                long id = num(req.param("pMid"));
                for (Msg m : messages) {
                    if (m.id == id && m.media != null) return ok(m.media);
                }
                throw new IllegalArgumentException("图片不存在");
            }
            case "sendPm":
            case "sendMediaPm": {
                Chat chat = memberChat(req, me);
                List<Long> blocking = blocking(new ArrayList<>(chat.members), me);
                if (chat.type == 1 && !blocking.isEmpty()) {
                    return CoreService.result(IN_BLACKLIST, "对方已把你加入黑名单", blocking);
                }
                Msg m = "sendPm".equals(name) ? addMessage(chat, me, TEXT, required(req, "message"), null)
                        : addMessage(chat, me, IMAGE, "", image(req));
                return ok(messageBean(m));
            }
            case "modifySubject": {
                Chat chat = memberChat(req, me);
                String subject = required(req, "subject").trim();
                if (subject.isEmpty()) throw new IllegalArgumentException("群聊名称不能为空");
                chat.subject = subject;
                addMessage(chat, me, NOTICE, nickname(me) + "修改群名为“" + subject + "”", null);
                return ok(null);
            }
            case "addMember": {
                Chat chat = memberChat(req, me);
                List<String> added = new ArrayList<>();
                for (String uid : uids(req, null)) {
                    if (!chat.members.contains(uid)) added.add(uid);
                }
                if (added.isEmpty()) throw new IllegalArgumentException("请选择要添加的好友");
                List<Long> blocking = blocking(added, me);
                if (!blocking.isEmpty()) return CoreService.result(IN_BLACKLIST, "对方已把你加入黑名单", blocking);
                if (chat.type == 1) {
                    List<String> all = new ArrayList<>(chat.members);
                    all.addAll(added);
                    chat = newChat(me, all);
                } else {
                    chat.members.addAll(added);
                }
                StringBuilder names = new StringBuilder();
                for (String uid : added) names.append(names.length() == 0 ? "" : "、").append(nickname(uid));
                addMessage(chat, me, NOTICE, nickname(me) + "邀请" + names + "加入了群聊", null);
                return ok(chatBean(chat, me));
            }
            case "quitPmList": {
                Chat chat = memberChat(req, me);
                if (chat.type == 1) throw new IllegalArgumentException("单聊不能退出");
                chat.members.remove(me);
                addMessage(chat, me, NOTICE, nickname(me) + "退出了群聊", null);
                return ok(null);
            }
            default:
                return null;
        }
    }

    private Response friendsApi(Request req, String name, String me) {
        switch (name) {
            case "getFriendsList": {
                List<Object> list = new ArrayList<>();
                for (String uid : set(friends, me)) list.add(friendInfo(uid, me));
                return ok(list);
            }
            case "showUserInfo": {
                String uid = required(req, "dispUserId");
                if (Accounts.user(uid) == null) throw new IllegalArgumentException("用户不存在");
                return ok(friendInfo(uid, me));
            }
            case "inviteFriend": {
                String uid = required(req, "inviteeUserId");
                if (Accounts.user(uid) == null || uid.equals(me)) throw new IllegalArgumentException("不能添加该用户");
                if (set(friends, me).contains(uid)) return CoreService.result(0, "你们已经是好友了", null);
                if (inv(me).remove(uid) != null) {
                    befriend(me, uid);
                    return CoreService.result(0, "已添加为好友", null);
                }
                String message = req.param("inviteMsg");
                inv(uid).put(me, message == null ? "" : message);
                return CoreService.result(0, "好友申请已发送", null);
            }
            case "getInviterCount":
                return ok(String.valueOf(inv(me).size()));
            case "getInviterList": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : inv(me).entrySet()) {
                    list.add(Json.map("userId", e.getKey(), "nickname", nickname(e.getKey()),
                            "headImg", avatar(e.getKey()), "inviteMsg", e.getValue()));
                }
                return ok(list);
            }
            case "handleInvite": {
                String uid = required(req, "inviterUserId");
                if (inv(me).remove(uid) == null) throw new IllegalArgumentException("邀请已失效");
                if ("true".equals(req.param("isAccept"))) befriend(me, uid);
                return ok(friendInfo(uid, me));
            }
            case "removeFriends": {
                String uid = required(req, "friendsId");
                set(friends, me).remove(uid);
                set(friends, uid).remove(me);
                return ok(null);
            }
            case "findUser": {
                String account = required(req, "account").trim();
                List<Object> list = new ArrayList<>();
                for (String uid : allUsers()) {
                    Map<String, Object> u = Accounts.user(uid);
                    boolean match = "0".equals(req.param("source"))
                            ? String.valueOf(u.get("nickname")).contains(account) || account.equals(u.get("username"))
                            : account.equals(u.get("phone")) || account.equals(u.get("email"));
                    if (match && !uid.equals(me)) list.add(friendInfo(uid, me));
                }
                return ok(list);
            }
            case "uploadFans":
            case "getFans": {
                List<Object> list = new ArrayList<>();
                List<String> fans = weiboFans.get(me);
                if (fans != null) {
                    for (String uid : fans) {
                        Map<String, Object> f = friendInfo(uid, me);
                        f.put("source", 4);
                        f.put("sourceMsg", "微博好友");
                        list.add(f);
                    }
                }
                return ok(list);
            }
            case "handleUserChatBlackList": {
                String uid = required(req, "chatBlackUid");
                if ("1".equals(req.param("handleType"))) {
                    black(me).add(uid);
                } else if ("2".equals(req.param("handleType"))) {
                    black(me).remove(uid);
                } else {
                    throw new IllegalArgumentException("操作类型错误");
                }
                return ok(null);
            }
            case "getUserChatBlackList": {
                List<Object> list = new ArrayList<>();
                for (String uid : black(me)) {
                    list.add(Json.map("blackUserId", uid, "blackUserNickname", nickname(uid), "blackUserHeadImg", avatar(uid)));
                }
                return ok(list);
            }
            case "uploadContacts": {
                byte[] file = req.file("avatar");
                if (file == null) throw new IllegalArgumentException("通讯录文件为空");
                List<Object> list = new ArrayList<>();
                for (String line : new String(file, StandardCharsets.UTF_8).split("\n")) {
                    int comma = line.lastIndexOf(',');
                    if (comma < 0) continue;
                    String uid = Accounts.find(line.substring(comma + 1).trim());
                    if (uid == null || uid.equals(me)) continue;
                    Map<String, Object> f = friendInfo(uid, me);
                    f.put("source", 3);
                    f.put("sourceMsg", "通讯录好友：" + line.substring(0, comma));
                    list.add(f);
                }
                return ok(list);
            }
            default:
                return null;
        }
    }

    /** The app server's person-info call ({code, msg, result} with the user's public fields). */
    private Response personInfo(Request req) {
        String uid = req.param("operation_user_id");
        Map<String, Object> u = Accounts.user(uid);
        if (u == null) return Response.json(Json.map("code", 1, "msg", "用户不存在", "result", null));
        String me = signedUser(req);
        Map<String, Object> info = Json.map("uid", Long.parseLong(uid), "avatar_url", u.get("avatar"),
                "nick_name", u.get("nickname"), "status", u.get("sign"), "gender", u.get("gender"));
        return Response.json(Json.map("code", 0, "msg", "success", "result", Json.map(
                "has_followed", me != null && set(friends, me).contains(uid),
                "follows_number", set(friends, uid).size(), "followed_number", set(friends, uid).size(),
                "user_info", info)));
    }

    // ---- state helpers ----

    private Chat newChat(String author, List<String> members) {
        Chat chat = new Chat();
        chat.id = nextChatId++;
        chat.type = members.size() == 2 ? 1 : 2;
        chat.author = author;
        chat.startTime = tick();
        chat.members.addAll(members);
        if (chat.type == 2) chat.subject = members.stream().map(ChatService::nickname)
                .collect(java.util.stream.Collectors.joining("、"));
        chats.put(chat.id, chat);
        return chat;
    }

    private Chat privateChat(String a, String b) {
        for (Chat chat : chats.values()) {
            if (chat.type == 1 && chat.members.contains(a) && chat.members.contains(b)) return chat;
        }
        return null;
    }

    private Chat memberChat(Request req, String me) {
        Chat chat = chats.get(num(req.param("pLid")));
        if (chat == null || !chat.members.contains(me)) throw new IllegalArgumentException("你不在该会话中");
        return chat;
    }

    private Msg addMessage(Chat chat, String author, int type, String text, String media) {
        Msg m = new Msg();
        m.id = nextMsgId++;
        m.chatId = chat.id;
        m.author = author;
        m.type = type;
        m.message = text;
        m.time = tick();
        m.media = media;
        messages.add(m);
        read(author).put(chat.id, m.id);
        return m;
    }

    private void markRead(Chat chat, String me) {
        long last = 0;
        for (Msg m : messages) {
            if (m.chatId == chat.id) last = m.id;
        }
        read(me).put(chat.id, last);
    }

    private int newCount(Chat chat, String me) {
        Long seen = read(me).get(chat.id);
        int n = 0;
        for (Msg m : messages) {
            if (m.chatId == chat.id && m.id > (seen == null ? 0 : seen)) n++;
        }
        return n;
    }

    /** Ids of the users among uids who have me on their chat blacklist. */
    private List<Long> blocking(List<String> uids, String me) {
        List<Long> ids = new ArrayList<>();
        for (String uid : uids) {
            if (!uid.equals(me) && black(uid).contains(me)) ids.add(Long.parseLong(uid));
        }
        return ids;
    }

    private void befriend(String a, String b) {
        if (a == null || b == null) return;
        set(friends, a).add(b);
        set(friends, b).add(a);
    }

    private Map<Long, Long> read(String uid) {
        Map<Long, Long> r = read.get(uid);
        if (r == null) read.put(uid, r = new HashMap<>());
        return r;
    }

    private Set<String> black(String uid) {
        Set<String> s = blackList.get(uid);
        if (s == null) blackList.put(uid, s = new LinkedHashSet<>());
        return s;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null) map.put(key, s = new LinkedHashSet<>());
        return s;
    }

    private Map<String, String> inv(String key) {
        Map<String, String> m = invites.get(key);
        if (m == null) invites.put(key, m = new LinkedHashMap<>());
        return m;
    }

    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    // ---- JSON as the app's beans read it ----

    private Map<String, Object> chatBean(Chat chat, String me) {
        Map<String, Object> bean = Json.map("pLid", chat.id, "authorId", Long.parseLong(chat.author), "pType", chat.type,
                "subject", chat.subject, "members", chat.members.size(), "startTime", chat.startTime,
                "newCount", newCount(chat, me), "isGs", false);
        bean.put("isNew", newCount(chat, me) > 0);
        if (chat.type == 1) {
            for (String uid : chat.members) {
                if (uid.equals(me)) continue;
                bean.put("toUserId", Long.parseLong(uid));
                bean.put("toUserHeadImg", avatar(uid));
                bean.put("toUserNickname", nickname(uid));
                bean.put("friends", set(friends, me).contains(uid));
            }
        } else {
            bean.put("friends", true);
        }
        Msg last = null;
        for (Msg m : messages) {
            if (m.chatId == chat.id) last = m;
        }
        if (last != null) bean.put("lastMsgView", messageBean(last));
        return bean;
    }

    private Map<String, Object> messageBean(Msg m) {
        Map<String, Object> bean = Json.map("pMid", m.id, "pLid", m.chatId, "nickname", nickname(m.author),
                "source", "", "type", m.type, "voiceSec", 0, "headImg", avatar(m.author),
                "authorId", Long.parseLong(m.author), "message", m.message, "createTime", m.time);
        return bean;
    }

    private Map<String, Object> member(String uid) {
        return Json.map("userId", Long.parseLong(uid), "nickname", nickname(uid), "headImg", avatar(uid));
    }

    private Map<String, Object> friendInfo(String uid, String me) {
        Map<String, Object> u = Accounts.user(uid);
        Map<String, String> mine = invites.get(uid);
        return Json.map("userId", Long.parseLong(uid), "nickname", u.get("nickname"), "headImg", u.get("avatar"),
                "isFriends", set(friends, me).contains(uid), "source", 0, "sourceMsg", "",
                "isInGame", false, "isInvited", mine != null && mine.containsKey(me), "status", u.get("sign"),
                "gameRecordList", new ArrayList<>(), "userChatBlackFlag", black(me).contains(uid));
    }

    // ---- request helpers ----

    /** The signed-in user: token of the user named, and the sign of the older or of the /newApi/ form. */
    private static String signedUser(Request req) {
        String userId = Accounts.userForToken(req.param("token"));
        if (userId == null || !userId.equals(req.param("userId"))) return null;
        if (CoreService.signOk(req)) return userId;
        Map<String, String> p = req.params();
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return CoreService.md5(s.toString()).equalsIgnoreCase(p.get("sign")) ? userId : null;
    }

    /** The uids parameter (comma separated, known users), with me added when me is not null. */
    private static List<String> uids(Request req, String me) {
        List<String> uids = new ArrayList<>();
        for (String uid : required(req, "uids").split(",")) {
            uid = uid.trim();
            if (uid.isEmpty()) continue;
            if (Accounts.user(uid) == null) throw new IllegalArgumentException("用户不存在");
            if (!uids.contains(uid)) uids.add(uid);
        }
        if (me != null && !uids.contains(me)) uids.add(me);
        return uids;
    }

    private static String image(Request req) {
        byte[] pic = req.file("pic");
        if (pic == null || pic.length == 0) throw new IllegalArgumentException("图片为空");
        return Base64.getEncoder().encodeToString(pic);
    }

    private static String required(Request req, String name) {
        String v = req.param(name);
        if (v == null) throw new IllegalArgumentException("缺少参数" + name);
        return v;
    }

    private static long num(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数错误");
        }
    }

    private static List<String> allUsers() {
        List<String> ids = new ArrayList<>();
        for (long id = 10001; Accounts.user(String.valueOf(id)) != null; id++) ids.add(String.valueOf(id));
        return ids;
    }

    private static String uid(String username) {
        String id = Accounts.find(username);
        if (id == null) throw new IllegalStateException("chat seed names an unknown user " + username);
        return id;
    }

    private static String nickname(String uid) {
        Map<String, Object> u = Accounts.user(uid);
        return u == null ? "" : String.valueOf(u.get("nickname"));
    }

    private static String avatar(String uid) {
        Map<String, Object> u = Accounts.user(uid);
        return u == null ? "" : String.valueOf(u.get("avatar"));
    }

    private static Response ok(Object result) {
        return CoreService.result(0, "success", result);
    }
}
