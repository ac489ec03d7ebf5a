package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the forum server bbs.forum.example (api/app/index.php?module=..., as the app's
 * ForumDownloader calls it) and the forum's attachment files. Seeded from data/forum.json; a
 * published thread or reply, a comment, a favourite, a praise and a vote change what later calls
 * return. Modules it does not know answer null, so another service on this host may take them.
 */
public class ForumService implements Service {
    private static final String HOST = "bbs.forum.example";
    private static final String API = "/api/app/index.php";
    private static final String ATTACH_PATH = "/data/attachment/forum/";
    private static final int THREADS_PER_PAGE = 10;
    private static final int POSTS_PER_PAGE = 15;
    private static final int COMMENTS_PER_PAGE = 10;
    /** Code the app reads as "log in again" (common result: 100101 -> 6; shop result: 6). */
    private static final int NEED_LOGIN = 100101;
    private static final int NEED_LOGIN_SHOP = 6;
    private static final int REFUSED = 100001;

    static class Seed {
        List<Forum> forums = new ArrayList<>();
        Map<String, Member> members = new HashMap<>();
        Map<String, String> guestGroup = new HashMap<>();
        Map<String, String> memberGroup = new HashMap<>();
        List<Thread> threads = new ArrayList<>();
        Map<String, List<Integer>> intelligentDay = new HashMap<>();
        Map<String, List<Integer>> intelligentWeek = new HashMap<>();
    }

    static class Forum {
        int fid;
        String name;
        String game;
        String icon;
        String section;
    }

    static class Member {
        String name;
        String avatar;
        String grouplevel;
    }

    static class Thread {
        int tid;
        int fid;
        int authorid;
        String subject;
        String classname;
        long dateline;
        long lastpost;
        int views;
        int displayorder;
        int digest;
        int heats;
        int closed;
        List<Post> posts = new ArrayList<>();
        PollData poll;
    }

    static class Post {
        int pid;
        int authorid;
        String message;
        long dateline;
        int praise;
        Set<String> praisedBy = new HashSet<>();
        List<Integer> aids = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id;
        int authorid;
        String content;
        String post;
        long dateline;
    }

    static class PollData {
        int maxchoices = 1;
        int visible = 1;
        long endtime;
        List<String> options = new ArrayList<>();
        List<Integer> votes = new ArrayList<>();
        List<String> voters = new ArrayList<>();
    }

    static class Favorite {
        int favid;
        String uid;
        int tid;
        long dateline;
    }

    static class Attachment {
        int aid;
        String name;
        byte[] bytes;
    }

    private final Seed seed;
    private final List<Favorite> favorites = new ArrayList<>();
    private final Map<Integer, Attachment> attachments = new HashMap<>();
    private int nextTid;
    private int nextPid;
    private int nextCid;
    private int nextFavid = 1;
    private int nextAid = 1;

    public ForumService() {
        JsonElement data = Data.load("forum");
        seed = data == null ? new Seed() : Json.GSON.fromJson(data, Seed.class);
        for (Thread t : seed.threads) {
            nextTid = Math.max(nextTid, t.tid);
            for (Post p : t.posts) {
                nextPid = Math.max(nextPid, p.pid);
                if (p.praisedBy == null) p.praisedBy = new HashSet<>();
                if (p.aids == null) p.aids = new ArrayList<>();
                if (p.comments == null) p.comments = new ArrayList<>();
                for (Comment c : p.comments) nextCid = Math.max(nextCid, c.id);
            }
            if (t.lastpost == 0) t.lastpost = t.posts.isEmpty() ? t.dateline : t.posts.get(t.posts.size() - 1).dateline;
            if (t.poll != null) {
                if (t.poll.voters == null) t.poll.voters = new ArrayList<>();
                while (t.poll.votes.size() < t.poll.options.size()) t.poll.votes.add(0);
            }
        }
        nextTid++;
        nextPid++;
        nextCid++;
    }

    @Override
    public String[] hosts() {
        return new String[]{HOST};
    }

    @Override
    public synchronized Response handle(Request req) throws Exception {
        if (req.path().startsWith(ATTACH_PATH)) {
            return attachmentFile(req.path().substring(ATTACH_PATH.length()));
        }
        if (!API.equals(req.path()) || req.param("module") == null) {
            return null;
        }
        String uid = req.param("token") == null ? null : Accounts.userForToken(req.param("token"));
        switch (req.param("module")) {
            case "forumdisplay":
                return forumDisplay(req, uid);
            case "newthreadcount":
                return newThreadCount(req);
            case "newthreadlist":
                return newThreadList(req, uid);
            case "intelligentday":
                return intelligent(seed.intelligentDay.get(req.param("fid")));
            case "intelligentweek":
                return intelligent(seed.intelligentWeek.get(req.param("fid")));
            case "viewthread":
                return viewThread(req, uid);
            case "commentlist":
                return commentList(req);
            case "sendreply":
                return sendReply(req, uid);
            case "commentadd":
                return commentAdd(req, uid);
            case "replynotice":
                return replyNotice(req);
            case "newthread":
                return newThread(req, uid);
            case "forumupload":
                return upload(req, uid);
            case "praise":
                return praise(req, uid);
            case "pollvote":
                return pollVote(req, uid);
            case "favthread":
                return favThread(req, uid);
            case "delfav":
                return delFav(req, uid);
            case "myfavthread":
                return myFavorites(req, uid);
            case "mythread":
                return userThreads(req, uid, uid);
            case "userthread":
                return userThreads(req, req.param("uid"), uid);
            case "pollvoters":
                return pollVoters(req);
            case "forumindex":
                return forumIndex();
            case "commonparam":
                return ok(Json.map("max_poll_option", 10, "group", group(uid)), null);
            case "syncnickname":
                return uid == null ? fail(NEED_LOGIN, "请先登录") : ok(Json.map("appfid", ""), null);
            default:
                return null;
        }
    }

    // ---- answers

    private Response forumDisplay(Request req, String uid) {
        int fid = intParam(req, "fid", 0);
        boolean home = "1".equals(req.param("type"));
        final boolean byPostTime = "2".equals(req.param("orderby"));
        List<Thread> list = new ArrayList<>();
        List<Map<String, Object>> top = new ArrayList<>();
        for (Thread t : seed.threads) {
            if (t.fid != fid) continue;
            if (home && t.displayorder > 0) {
                top.add(threadItem(t));
            } else {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<Thread>() {
            @Override
            public int compare(Thread a, Thread b) {
                return Long.compare(byPostTime ? b.dateline : b.lastpost, byPostTime ? a.dateline : a.lastpost);
            }
        });
        int offset = intParam(req, "down_offset", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < list.size() && page.size() < THREADS_PER_PAGE; i++) {
            page.add(threadItem(list.get(i)));
        }
        Forum forum = forum(fid);
        Map<String, Object> content = Json.map("appfid", fid, "forum_name", forum == null ? "" : forum.name,
                "threads", list.size(), "tpp", THREADS_PER_PAGE, "perpage", THREADS_PER_PAGE,
                "forum_threadlist", page, "timestamp", String.valueOf(now()));
        if (home) {
            content.put("top_threadlist", top);
            content.put("intelligent", intelligentList(seed.intelligentDay.get(String.valueOf(fid))));
        }
        return ok(content, String.valueOf(offset + page.size()));
    }

    private Response newThreadCount(Request req) {
        return shopOk(Json.map("thread_count", newerThreads(req).size(), "down_offset", req.param("timestamp")));
    }

    private Response newThreadList(Request req, String uid) {
        List<Thread> newer = newerThreads(req);
        int count = intParam(req, "count", newer.size());
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = 0; i < newer.size() && i < count; i++) page.add(threadItem(newer.get(i)));
        return ok(Json.map("forum_threadlist", page, "timestamp", String.valueOf(now())), "0");
    }

    private List<Thread> newerThreads(Request req) {
        int fid = intParam(req, "fid", 0);
        long since = longParam(req, "timestamp", now());
        List<Thread> newer = new ArrayList<>();
        for (Thread t : seed.threads) {
            if (t.fid == fid && t.dateline > since) newer.add(t);
        }
        Collections.sort(newer, new Comparator<Thread>() {
            @Override
            public int compare(Thread a, Thread b) {
                return Long.compare(b.dateline, a.dateline);
            }
        });
        return newer;
    }

    private Response intelligent(List<Integer> uids) {
        return shopOk(Json.map("list", intelligentList(uids)));
    }

    private List<Map<String, Object>> intelligentList(List<Integer> uids) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (uids == null) return list;
        int rank = 1;
        for (Integer id : uids) {
            String sid = String.valueOf(id);
            list.add(Json.map("uid", id, "name", name(sid), "avatar", avatar(sid), "ranking", rank,
                    "forum_level", grouplevel(sid), "activity", 100 - rank * 7, "grouplevel", grouplevel(sid)));
            rank++;
        }
        return list;
    }

    private Response viewThread(Request req, String uid) {
        Thread t = thread(intParam(req, "tid", 0));
        if (t == null) return fail(REFUSED, "帖子不存在或已被删除");
        int offset = intParam(req, "down_offset", 0);
        if (offset == 0) t.views++;
        int authorFilter = intParam(req, "authorid", 0);
        List<Post> floors = new ArrayList<>();
        for (int i = 1; i < t.posts.size(); i++) {
            Post p = t.posts.get(i);
            if (authorFilter == 0 || p.authorid == authorFilter) floors.add(p);
        }
        if ("2".equals(req.param("ordertype"))) Collections.reverse(floors);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < floors.size() && page.size() < POSTS_PER_PAGE; i++) {
            Post p = floors.get(i);
            page.add(comment(t, p, uid, t.posts.indexOf(p) + 1));
        }
        Post first = t.posts.get(0);
        Map<String, Object> owner = comment(t, first, uid, 1);
        owner.put("subject", t.subject);
        owner.put("views", String.valueOf(t.views));
        owner.put("replies", t.posts.size() - 1);
        owner.put("favid", favorite(uid, t.tid) == null ? 0 : favorite(uid, t.tid).favid);
        owner.put("thread_type", Json.map("closed", t.closed, "digest", t.digest, "displayorder", t.displayorder,
                "heats", t.heats));
        owner.put("tags", new ArrayList<Object>());
        if (t.poll != null) owner.put("poll", poll(t, uid));
        List<Map<String, Object>> wonderful = new ArrayList<>();
        for (int i = 1; i < t.posts.size(); i++) {
            if (t.posts.get(i).praise >= 3) wonderful.add(comment(t, t.posts.get(i), uid, i + 1));
        }
        Forum forum = forum(t.fid);
        Map<String, Object> content = Json.map("appfid", t.fid, "fid", t.fid,
                "share_url", "http://bbs.forum.example/thread-" + t.tid + "-1-1.html",
                "game_name", forum == null ? "" : forum.game, "forum_name", forum == null ? "" : forum.name,
                "ppp", POSTS_PER_PAGE, "owner", owner, "postlist", page, "classname", t.classname,
                "postwonderful", Json.map("showcount", Math.min(2, wonderful.size()), "list", wonderful));
        return ok(content, String.valueOf(offset + page.size()));
    }

    private Response commentList(Request req) {
        Thread t = thread(intParam(req, "tid", 0));
        Post p = t == null ? null : post(t, intParam(req, "pid", 0));
        if (p == null) return shopFail(REFUSED, "楼层不存在");
        int offset = intParam(req, "down_offset", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = offset; i < p.comments.size() && list.size() < COMMENTS_PER_PAGE; i++) {
            list.add(reply(p, p.comments.get(i)));
        }
        return shopOk(Json.map("offset", offset + list.size(), "list", list));
    }

    private Response sendReply(Request req, String uid) {
        if (uid == null) return fail(NEED_LOGIN, "请先登录");
        if (!"1".equals(group(uid).get("allowreply"))) return fail(REFUSED, "您所在的用户组没有回帖权限");
        Thread t = thread(intParam(req, "tid", 0));
        if (t == null) return fail(REFUSED, "帖子不存在或已被删除");
        String message = req.param("message");
        if (message == null || message.trim().isEmpty()) return fail(REFUSED, "回复内容不能为空");
        Post p = newPost(uid, message, req.param("aids"));
        t.posts.add(p);
        t.lastpost = p.dateline;
        List<Object> comments = new ArrayList<>();
        comments.add(comment(t, p, uid, t.posts.size()));
        return ok(Json.map("tid", t.tid, "pid", p.pid, "comments", comments), null);
    }

    private Response commentAdd(Request req, String uid) {
        if (uid == null) return shopFail(NEED_LOGIN_SHOP, "请先登录");
        if (!"1".equals(group(uid).get("allowreply"))) return shopFail(REFUSED, "您所在的用户组没有回帖权限");
        Thread t = thread(intParam(req, "tid", 0));
        Post p = t == null ? null : post(t, intParam(req, "pid", 0));
        if (p == null) return shopFail(REFUSED, "楼层不存在");
        String message = req.param("message");
        if (message == null || message.trim().isEmpty()) return shopFail(REFUSED, "回复内容不能为空");
        Comment c = new Comment();
        c.id = nextCid++;
        c.authorid = Integer.parseInt(uid);
        c.content = message;
        c.post = req.param("author") == null ? "" : req.param("author");
        c.dateline = now();
        p.comments.add(c);
        return shopOk(reply(p, c));
    }

    private Response replyNotice(Request req) {
        Thread t = thread(intParam(req, "tid", 0));
        Post p = t == null ? null : post(t, intParam(req, "pid", 0));
        if (p == null) return fail(REFUSED, "楼层不存在");
        String author = name(String.valueOf(p.authorid));
        String trim = p.message.length() > 40 ? p.message.substring(0, 40) + "..." : p.message;
        return ok(Json.map("appfid", String.valueOf(t.fid), "notice", Json.map("reppid", String.valueOf(p.pid),
                "reppost", String.valueOf(p.pid), "noticetrimstr", "[quote]" + author + ": " + trim + "[/quote]",
                "noticeauthor", author, "noticeauthormsg", trim)), null);
    }

    private Response newThread(Request req, String uid) {
        if (uid == null) return fail(NEED_LOGIN, "请先登录");
        if (!"1".equals(group(uid).get("allowpost"))) return fail(REFUSED, "您所在的用户组没有发帖权限");
        int fid = intParam(req, "fid", 0);
        if (forum(fid) == null) return fail(REFUSED, "版块不存在");
        String subject = req.param("subject");
        String message = req.param("message");
        if (subject == null || subject.trim().isEmpty() || message == null || message.trim().isEmpty()) {
            return fail(REFUSED, "标题或内容不能为空");
        }
        Thread t = new Thread();
        t.tid = nextTid++;
        t.fid = fid;
        t.authorid = Integer.parseInt(uid);
        t.subject = subject;
        t.classname = "";
        Post p = newPost(uid, message, req.param("aids"));
        t.dateline = p.dateline;
        t.lastpost = p.dateline;
        t.posts.add(p);
        if ("1".equals(req.param("special")) && req.param("polloption") != null) {
            PollData poll = new PollData();
            for (String o : req.param("polloption").split(",")) {
                if (!o.trim().isEmpty()) {
                    poll.options.add(o.trim());
                    poll.votes.add(0);
                }
            }
            poll.maxchoices = Math.max(1, intParam(req, "maxchoices", 1));
            poll.visible = intParam(req, "visibilitypoll", 1);
            int days = intParam(req, "expiration", 0);
            poll.endtime = days > 0 ? now() + days * 86400L : 0;
            t.poll = poll;
        }
        seed.threads.add(t);
        return ok(Json.map("appfid", fid, "tid", t.tid, "pid", p.pid), null);
    }

    private Response upload(Request req, String uid) {
        if (uid == null) return shopFail(NEED_LOGIN_SHOP, "请先登录");
        byte[] bytes = req.file("Filedata");
        if (bytes == null || bytes.length == 0) return shopFail(REFUSED, "没有收到图片");
        Attachment a = new Attachment();
        a.aid = nextAid++;
        a.name = req.fileName("Filedata") == null ? a.aid + ".jpg" : req.fileName("Filedata");
        a.bytes = bytes;
        attachments.put(a.aid, a);
        return shopOk(Json.map("appfid", req.param("fid"), "aid", String.valueOf(a.aid)));
    }

    private Response praise(Request req, String uid) {
        if (uid == null) return fail(NEED_LOGIN, "请先登录");
        Thread t = thread(intParam(req, "tid", 0));
        Post p = t == null ? null : post(t, intParam(req, "pid", 0));
        if (p == null) return fail(REFUSED, "楼层不存在");
        if (!p.praisedBy.add(uid)) return fail(REFUSED, "您已经赞过了");
        p.praise++;
        return ok(Json.map("praise", p.praise), null);
    }

    private Response pollVote(Request req, String uid) {
        if (uid == null) return shopFail(NEED_LOGIN_SHOP, "请先登录");
        if (!"1".equals(group(uid).get("allowvote"))) return shopFail(REFUSED, "您所在的用户组没有投票权限");
        Thread t = thread(intParam(req, "tid", 0));
        if (t == null || t.poll == null) return shopFail(REFUSED, "该帖子没有投票");
        PollData poll = t.poll;
        if (poll.voters.contains(uid)) return shopFail(REFUSED, "您已经投过票了");
        if (poll.endtime != 0 && poll.endtime < now()) return shopFail(REFUSED, "投票已经结束");
        String answers = req.param("pollanswers");
        List<Integer> chosen = new ArrayList<>();
        for (String s : answers == null ? new String[0] : answers.split(",")) {
            try {
                int index = Integer.parseInt(s.trim()) - 1;
                if (index >= 0 && index < poll.options.size() && !chosen.contains(index)) chosen.add(index);
            } catch (NumberFormatException ignored) {
            }
        }
        if (chosen.isEmpty()) return shopFail(REFUSED, "请选择投票选项");
        if (chosen.size() > poll.maxchoices) return shopFail(REFUSED, "最多可选" + poll.maxchoices + "项");
        for (Integer index : chosen) poll.votes.set(index, poll.votes.get(index) + 1);
        poll.voters.add(uid);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "投票成功");
        answer.put("result", "ok");
        return Response.json(answer);
    }

    private Response favThread(Request req, String uid) {
        if (uid == null) return fail(NEED_LOGIN, "请先登录");
        Thread t = thread(intParam(req, "tid", 0));
        if (t == null) return fail(REFUSED, "帖子不存在或已被删除");
        Favorite f = favorite(uid, t.tid);
        if (f == null) {
            f = new Favorite();
            f.favid = nextFavid++;
            f.uid = uid;
            f.tid = t.tid;
            f.dateline = now();
            favorites.add(f);
        }
        return ok(Json.map("appfid", t.fid, "favid", f.favid), null);
    }

    private Response delFav(Request req, String uid) {
        if (uid == null) return fail(NEED_LOGIN, "请先登录");
        int favid = intParam(req, "favid", 0);
        for (Favorite f : favorites) {
            if (f.favid == favid && f.uid.equals(uid)) {
                favorites.remove(f);
                return ok(Json.map("appfid", 0, "favid", 0), null);
            }
        }
        return fail(REFUSED, "收藏不存在");
    }

    private Response myFavorites(Request req, String uid) {
        if (uid == null) return fail(NEED_LOGIN, "请先登录");
        Set<String> fids = new HashSet<>();
        String f = req.param("fids");
        if (f != null) for (String s : f.split(",")) if (!s.trim().isEmpty()) fids.add(s.trim());
        List<Favorite> mine = new ArrayList<>();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            Favorite fav = favorites.get(i);
            Thread t = thread(fav.tid);
            if (fav.uid.equals(uid) && t != null && (fids.isEmpty() || fids.contains(String.valueOf(t.fid)))) mine.add(fav);
        }
        int offset = intParam(req, "down_offset", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < mine.size() && page.size() < THREADS_PER_PAGE; i++) {
            Favorite fav = mine.get(i);
            Thread t = thread(fav.tid);
            if ("favorite".equals(req.param("format"))) {
                page.add(Json.map("favid", String.valueOf(fav.favid), "tid", t.tid, "subject", t.subject,
                        "author", name(String.valueOf(t.authorid)), "replies", String.valueOf(t.posts.size() - 1),
                        "dateline", fav.dateline));
            } else {
                page.add(threadItem(t));
                page.get(page.size() - 1).put("favid", String.valueOf(fav.favid));
            }
        }
        if ("favorite".equals(req.param("format"))) {
            Map<String, Object> answer = answer(0, "", page, String.valueOf(offset + page.size()));
            answer.put("total", mine.size());
            return Response.json(answer);
        }
        return Response.json(answer(0, "", Json.map("forum_threadlist", page, "tpp", THREADS_PER_PAGE,
                "perpage", mine.size()), offset + page.size()));
    }

    private Response userThreads(Request req, String whose, String uid) {
        if (whose == null) return fail(NEED_LOGIN, "请先登录");
        List<Thread> list = new ArrayList<>();
        for (Thread t : seed.threads) if (String.valueOf(t.authorid).equals(whose)) list.add(t);
        Collections.sort(list, new Comparator<Thread>() {
            @Override
            public int compare(Thread a, Thread b) {
                return Long.compare(b.dateline, a.dateline);
            }
        });
        int offset = intParam(req, "down_offset", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = offset; i < list.size() && page.size() < THREADS_PER_PAGE; i++) page.add(threadItem(list.get(i)));
        return Response.json(answer(0, "", Json.map("forum_threadlist", page, "tpp", THREADS_PER_PAGE,
                "perpage", list.size()), offset + page.size()));
    }

    private Response pollVoters(Request req) {
        Thread t = thread(intParam(req, "tid", 0));
        if (t == null || t.poll == null) return shopFail(REFUSED, "该帖子没有投票");
        String last = req.param("lastuid");
        int start = 0;
        if (last != null && !last.isEmpty()) start = t.poll.voters.indexOf(last) + 1;
        if (start < 0) start = t.poll.voters.size();
        List<Map<String, Object>> voters = new ArrayList<>();
        String lastUid = last == null ? "" : last;
        for (int i = start; i < t.poll.voters.size() && voters.size() < 20; i++) {
            String id = t.poll.voters.get(i);
            voters.add(Json.map("uid", id, "nickname", name(id), "avatar", avatar(id), "grouplevel", grouplevel(id)));
            lastUid = id;
        }
        return shopOk(Json.map("down_offset", lastUid, "voters", voters));
    }

    private Response forumIndex() {
        Map<String, List<Map<String, Object>>> sections = new LinkedHashMap<>();
        for (Forum f : seed.forums) {
            String section = f.section == null ? "游戏专区" : f.section;
            if (!sections.containsKey(section)) sections.put(section, new ArrayList<Map<String, Object>>());
            int today = 0;
            for (Thread t : seed.threads) if (t.fid == f.fid && t.dateline > now() - 86400) today++;
            sections.get(section).add(Json.map("fid", String.valueOf(f.fid), "name", f.name,
                    "icon", f.icon == null ? "" : f.icon, "todayposts", String.valueOf(today)));
        }
        List<Map<String, Object>> forumlist = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : sections.entrySet()) {
            forumlist.add(Json.map("name", e.getKey(), "list", e.getValue()));
        }
        return ok(Json.map("forumlist", forumlist), null);
    }

    private Response attachmentFile(String name) {
        int dot = name.indexOf('.');
        try {
            Attachment a = attachments.get(Integer.parseInt(dot > 0 ? name.substring(0, dot) : name));
            return a == null ? Response.status(404, "no such attachment") : Response.bytes("image/jpeg", a.bytes);
        } catch (NumberFormatException e) {
            return Response.status(404, "no such attachment");
        }
    }

    // ---- JSON pieces

    private Map<String, Object> threadItem(Thread t) {
        Post first = t.posts.get(0);
        String text = first.message.replaceAll("\\[attach(img)?\\]\\d+\\[/attach(img)?\\]", "");
        List<String> images = new ArrayList<>();
        for (Integer aid : first.aids) images.add(attachUrl(aid));
        return Json.map("tid", t.tid, "author", name(String.valueOf(t.authorid)), "subject", t.subject,
                "classname", t.classname, "views", String.valueOf(t.views), "replies", String.valueOf(t.posts.size() - 1),
                "dbdateline", t.dateline, "dblastpost", t.lastpost,
                "content", text.length() > 60 ? text.substring(0, 60) : text, "images", images,
                "thread_type", Json.map("closed", t.closed, "digest", t.digest, "displayorder", t.displayorder,
                        "heats", t.heats),
                "author_type", 0, "subject_color", "", "avatar", avatar(String.valueOf(t.authorid)),
                "tags", new ArrayList<Object>(), "type", 1);
    }

    private Map<String, Object> comment(Thread t, Post p, String uid, int floor) {
        String id = String.valueOf(p.authorid);
        Map<String, Object> attach = new LinkedHashMap<>();
        for (Integer aid : p.aids) {
            Attachment a = attachments.get(aid);
            attach.put(String.valueOf(aid), Json.map("aid", aid, "isimage", 1, "filename", a == null ? aid + ".jpg" : a.name,
                    "attach_url", attachUrl(aid), "pic_url", attachUrl(aid), "pic_thumb_url", attachUrl(aid)));
        }
        List<Map<String, Object>> replies = new ArrayList<>();
        for (int i = 0; i < p.comments.size() && i < 2; i++) replies.add(reply(p, p.comments.get(i)));
        return Json.map("pid", p.pid, "tid", t.tid, "authorid", p.authorid, "author", name(id), "avatar", avatar(id),
                "grouplevel", grouplevel(id), "message", p.message, "dbdateline", p.dateline,
                "dateline", String.valueOf(p.dateline), "lou", floor == 1 ? "楼主" : floor + "楼", "number", String.valueOf(floor),
                "praise", p.praise, "is_praise", uid != null && p.praisedBy.contains(uid) ? 1 : 0, "status", 0,
                "attachments", attach, "replylist", replies, "replylist_count", p.comments.size());
    }

    private Map<String, Object> reply(Post p, Comment c) {
        String id = String.valueOf(c.authorid);
        return Json.map("id", c.id, "pid", p.pid, "authorid", c.authorid, "author", name(id), "avatar", avatar(id),
                "content", c.content, "post", c.post == null ? "" : c.post, "dateline", c.dateline);
    }

    private Map<String, Object> poll(Thread t, String uid) {
        PollData poll = t.poll;
        int total = 0;
        for (Integer v : poll.votes) total += v;
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < poll.options.size(); i++) {
            int votes = poll.votes.get(i);
            items.add(Json.map("id", String.valueOf(i + 1), "name", poll.options.get(i),
                    "percent", String.valueOf(total == 0 ? 0 : Math.round(votes * 100f / total)), "votes", votes));
        }
        return Json.map("is_poll", uid != null && poll.voters.contains(uid) ? 1 : 0, "max_option", poll.maxchoices,
                "participate_num", poll.voters.size(), "visible", poll.visible, "endtime", poll.endtime,
                "tip", poll.maxchoices > 1 ? "多选投票" : "单选投票", "polllist", items);
    }

    private Map<String, String> group(String uid) {
        Map<String, String> g = new LinkedHashMap<>(uid == null ? seed.guestGroup : seed.memberGroup);
        Member m = uid == null ? null : seed.members.get(uid);
        if (m != null && m.grouplevel != null) g.put("grouplevel", m.grouplevel);
        return g;
    }

    private Post newPost(String uid, String message, String aids) {
        Post p = new Post();
        p.pid = nextPid++;
        p.authorid = Integer.parseInt(uid);
        p.message = message.replaceAll("\\[attachimg\\](\\d+)\\[/attachimg\\]", "[attach]$1[/attach]");
        p.dateline = now();
        if (aids != null) {
            for (String s : aids.split(",")) {
                try {
                    if (attachments.containsKey(Integer.parseInt(s.trim()))) p.aids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return p;
    }

    // ---- lookups

    private Forum forum(int fid) {
        for (Forum f : seed.forums) if (f.fid == fid) return f;
        return null;
    }

    private Thread thread(int tid) {
        for (Thread t : seed.threads) if (t.tid == tid) return t;
        return null;
    }

    private Post post(Thread t, int pid) {
        for (Post p : t.posts) if (p.pid == pid) return p;
        return null;
    }

    private Favorite favorite(String uid, int tid) {
        if (uid == null) return null;
        for (Favorite f : favorites) if (f.uid.equals(uid) && f.tid == tid) return f;
        return null;
    }

    private String name(String uid) {
        Member m = seed.members.get(uid);
        if (m != null) return m.name;
        Map<String, Object> u = Accounts.user(uid);
        return u == null ? "游客" : String.valueOf(u.get("nickname"));
    }

    private String avatar(String uid) {
        Member m = seed.members.get(uid);
        if (m != null && m.avatar != null) return m.avatar;
        Map<String, Object> u = Accounts.user(uid);
        Object a = u == null ? null : u.get("avatar");
        return a == null ? "" : String.valueOf(a);
    }

    private String grouplevel(String uid) {
        Member m = seed.members.get(uid);
        return m != null && m.grouplevel != null ? m.grouplevel : "";
    }

    private static String attachUrl(int aid) {
        return "http://" + HOST + ATTACH_PATH + aid + ".jpg";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int intParam(Request req, String name, int def) {
        try {
            String v = req.param(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long longParam(Request req, String name, long def) {
        try {
            String v = req.param(name);
            return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Common result: {"code","msg","result":{"down_offset","content"}}. */
    private static Map<String, Object> answer(int code, String msg, Object content, Object downOffset) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (downOffset != null) result.put("down_offset", downOffset);
        result.put("content", content);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("result", result);
        return answer;
    }

    private static Response ok(Object content, String downOffset) {
        return Response.json(answer(0, "", content, downOffset));
    }

    private static Response fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return Response.json(answer);
    }

    /** Shop-style result: {"code","msg","result":T}. */
    private static Response shopOk(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("result", result);
        return Response.json(answer);
    }

    private static Response shopFail(int code, String msg) {
        return fail(code, msg);
    }
}
