package com.tortatix.tiger.module.forum.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvetro.net.HttpRequest;
import com.syvetro.net.HttpRequester;
import com.syvetro.net.NetworkHelper;
import com.syvetro.util.LogUtils;
import com.tortatix.tiger.common.net.AppServerDownloader;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.net.bean.ResultLong;
import com.tortatix.tiger.module.forum.bean.BBSCommonParam;
import com.tortatix.tiger.module.forum.bean.BaseBbsResult;
import com.tortatix.tiger.module.forum.bean.CollectPost;
import com.tortatix.tiger.module.forum.bean.ForumIndexResult;
import com.tortatix.tiger.module.forum.bean.IntelligentList;
import com.tortatix.tiger.module.forum.bean.NotifyCount;
import com.tortatix.tiger.module.forum.bean.Poll;
import com.tortatix.tiger.module.forum.bean.PostCollector;
import com.tortatix.tiger.module.forum.bean.PostDetail;
import com.tortatix.tiger.module.forum.bean.Praise;
import com.tortatix.tiger.module.forum.bean.PublishPostResult;
import com.tortatix.tiger.module.forum.bean.QuoteContent;
import com.tortatix.tiger.module.forum.bean.Reply;
import com.tortatix.tiger.module.forum.bean.ReplyCommentList;
import com.tortatix.tiger.module.forum.bean.ReplyPostResult;
import com.tortatix.tiger.module.forum.bean.ThreadListContent;
import com.tortatix.tiger.module.forum.bean.UploadPhotoResult;
import com.tortatix.tiger.module.forum.bean.VoterList;
import com.tortatix.tiger.module.forum.util.UploadPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论坛的网络请求类。所有论坛接口都在 bbs.forum.example 上，以 module 参数区分；
 * 请求带上用户中心的公共参数（登录后含 userId、token 和 sign）。
 */
public class ForumDownloader {
    public static final String TAG = "ForumDownloader";
    private final int TIME_OUT = 10000;

    /**
     * 论坛接口
     */
    private static final String FORUM_API = "http://bbs.forum.example/api/app/index.php?module=";

    private static final String FORUM_DISPLAY = FORUM_API + "forumdisplay";
    private static final String FORUM_NOTIFY = FORUM_API + "newthreadcount";
    private static final String FORUM_NOTIFY_LIST = FORUM_API + "newthreadlist";
    private static final String INTELLIGENT_DAY = FORUM_API + "intelligentday";
    private static final String INTELLIGENT_WEEK = FORUM_API + "intelligentweek";
    private static final String VIEW_THREAD = FORUM_API + "viewthread";
    private static final String COMMENT_LIST = FORUM_API + "commentlist";
    private static final String SEND_REPLY = FORUM_API + "sendreply";
    private static final String COMMENT_ADD = FORUM_API + "commentadd";
    private static final String REPLY_NOTICE = FORUM_API + "replynotice";
    private static final String NEW_THREAD = FORUM_API + "newthread";
    private static final String UPLOAD_IMAGE = FORUM_API + "forumupload";
    private static final String PRAISE = FORUM_API + "praise";
    private static final String POLL_VOTE = FORUM_API + "pollvote";
    private static final String FAVORITE_THREAD = FORUM_API + "favthread";
    private static final String DELETE_FAVORITE = FORUM_API + "delfav";
    private static final String MY_FAVORITE = FORUM_API + "myfavthread";
    private static final String MY_THREAD = FORUM_API + "mythread";
    private static final String OTHERS_THREAD = FORUM_API + "userthread";
    private static final String POLL_VOTERS = FORUM_API + "pollvoters";
    private static final String FORUM_INDEX = FORUM_API + "forumindex";
    private static final String COMMON_PARAM = FORUM_API + "commonparam";
    private static final String SYNC_NICKNAME = FORUM_API + "syncnickname";

    private Context mContext;
    private HttpRequester mHttpConnection;
    private AppServerDownloader mAppServerDownloader;

    public ForumDownloader(Context context) {
        mContext = context.getApplicationContext();
        mHttpConnection = new HttpRequester();
        mAppServerDownloader = new AppServerDownloader(mContext);
    }

    /**
     * 论坛接口的内容，带用户中心的公共参数
     */
    public String getJsonContentFromForum(String url, Map<String, String> params, short method) {
        return request(url, mAppServerDownloader.addUserEvdavanCommonParams(mContext, params), method);
    }

    /**
     * 论坛新接口的内容，带新的用户中心公共参数（按键排序生成 sign）
     */
    public String getJsonContentFromForumNew(String url, Map<String, String> params, short method) {
        return request(url, mAppServerDownloader.addNewUserEvdavanCommonParams(mContext, params), method);
    }

    private String request(String url, Map<String, String> params, short method) {
        HttpRequest request = HttpRequest.create(mContext, url, method, params);
        request.setHeaders(new HashMap<String, String>());
        request.setConnectTimeout(TIME_OUT);
        return mHttpConnection.requestString(request);
    }

    /**
     * 版块的帖子列表
     *
     * @param sortType 1 最后回复，2 发帖时间
     * @param type     1 带置顶帖和达人
     */
    public Result<ThreadListContent> getForumList(String fid, String downOffset, String sortType, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        params.put("down_offset", downOffset == null ? "0" : downOffset);
        params.put("orderby", sortType);
        params.put("type", type);
        return new DownloaderTemplate<ThreadListContent>(mContext).getBbsServerData(params, FORUM_DISPLAY,
                new TypeToken<Result<ThreadListContent>>() {
                });
    }

    /**
     * timestamp 之后版块的新帖数
     */
    public com.tortatix.tiger.module.shop.util.Result<NotifyCount> getForumNotify(String fid, String timestamp) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        params.put("timestamp", timestamp == null ? "" : timestamp);
        return new DownloaderTemplate<NotifyCount>(mContext).getBbsDataNewAnother(params, FORUM_NOTIFY,
                new TypeToken<com.tortatix.tiger.module.shop.util.Result<NotifyCount>>() {
                });
    }

    /**
     * timestamp 之后的 count 个新帖
     */
    public Result<ThreadListContent> getForumNotifyList(String fid, String timestamp, int count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        params.put("timestamp", timestamp == null ? "" : timestamp);
        params.put("count", String.valueOf(count));
        return new DownloaderTemplate<ThreadListContent>(mContext).getBbsServerData(params, FORUM_NOTIFY_LIST,
                new TypeToken<Result<ThreadListContent>>() {
                });
    }

    public com.tortatix.tiger.module.shop.util.Result<IntelligentList> getIntelligentDay(String fid) {
        return getIntelligent(INTELLIGENT_DAY, fid);
    }

    public com.tortatix.tiger.module.shop.util.Result<IntelligentList> getIntelligentWeek(String fid) {
        return getIntelligent(INTELLIGENT_WEEK, fid);
    }

    private com.tortatix.tiger.module.shop.util.Result<IntelligentList> getIntelligent(String url, String fid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        return new DownloaderTemplate<IntelligentList>(mContext).getBbsDataNewAnother(params, url,
                new TypeToken<com.tortatix.tiger.module.shop.util.Result<IntelligentList>>() {
                });
    }

    /**
     * 帖子详情，一页楼层
     *
     * @param authorId   只看楼主时为楼主的 uid，否则 0
     * @param asc        是否正序
     * @param downOffset 空为第一页
     * @param pid        定位到的楼层，可为空
     */
    public Result<PostDetail> getPostDetail(String tid, long authorId, boolean asc, boolean onlyAuthor,
                                            String downOffset, String pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("authorid", onlyAuthor ? String.valueOf(authorId) : "0");
        params.put("ordertype", asc ? "1" : "2");
        params.put("down_offset", downOffset == null ? "" : downOffset);
        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", pid);
        }
        String json = getJsonContentFromForum(VIEW_THREAD, params, HttpRequest.METHOD_POST);
        Result<PostDetail> result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = ForumDecoder.decoderPostDetail(json);
            } catch (Exception e) {
                LogUtils.e(TAG, "getPostDetail = " + e.toString());
            }
        }
        if (result == null) {
            result = new Result<PostDetail>(isNetworkOK() ? Result.ERROR_NO_RESULT : Result.ERROR_NET, null);
        }
        return result;
    }

    /**
     * 某一楼层的楼中楼回复
     */
    public com.tortatix.tiger.module.shop.util.Result<ReplyCommentList> getReplyCommentList(String tid, String pid,
                                                                                          String downOffset, String cid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("pid", pid);
        params.put("down_offset", downOffset == null ? "0" : downOffset);
        params.put("cid", cid == null ? "" : cid);
        return new DownloaderTemplate<ReplyCommentList>(mContext).getBbsDataNewAnother(params, COMMENT_LIST,
                new TypeToken<com.tortatix.tiger.module.shop.util.Result<ReplyCommentList>>() {
                });
    }

    /**
     * 回帖，新建一层楼
     */
    public Result<ReplyPostResult> replyPost(int tid, String message, QuoteContent.Notice notice, ArrayList<Integer> aids) {
        return replyPost(tid, null, message, notice, aids);
    }

    /**
     * 回帖，新建一层楼
     *
     * @param notice 引用的楼层，可为空
     * @param aids   已上传图片的附件 id
     */
    public Result<ReplyPostResult> replyPost(int tid, String title, String message, QuoteContent.Notice notice,
                                             ArrayList<Integer> aids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", String.valueOf(tid));
        params.put("message", message);
        if (!TextUtils.isEmpty(title)) {
            params.put("subject", title);
        }
        if (notice != null) {
            params.put("reppid", notice.reppid == null ? "" : notice.reppid);
            params.put("reppost", notice.reppost == null ? "" : notice.reppost);
            params.put("noticetrimstr", notice.noticeTrimStr == null ? "" : notice.noticeTrimStr);
            params.put("noticeauthor", notice.noticeAuthor == null ? "" : notice.noticeAuthor);
            params.put("noticeauthormsg", notice.noticeAuthorMsg == null ? "" : notice.noticeAuthorMsg);
        }
        putAttachments(params, aids);
        String json = getJsonContentFromForumNew(SEND_REPLY, params, HttpRequest.METHOD_POST);
        Result<ReplyPostResult> result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = ForumDecoder.decoderReplyPost(json);
            } catch (Exception e) {
                LogUtils.e(TAG, "replyPost = " + e.toString());
            }
        }
        if (result == null) {
            result = new Result<ReplyPostResult>(isNetworkOK() ? Result.ERROR_NO_RESULT : Result.ERROR_NET, null);
        }
        return result;
    }

    /**
     * 楼中楼回复
     *
     * @param cid    回复的楼中楼 id，为空时回复该楼层
     * @param author 被回复人的昵称
     */
    public com.tortatix.tiger.module.shop.util.Result<Reply> getCommentAdd(String tid, String pid, String cid,
                                                                         String message, String author) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("pid", pid);
        params.put("cid", cid == null ? "" : cid);
        params.put("message", message);
        params.put("author", author == null ? "" : author);
        return new DownloaderTemplate<Reply>(mContext).getBbsDataNewAnother(params, COMMENT_ADD,
                new TypeToken<com.tortatix.tiger.module.shop.util.Result<Reply>>() {
                });
    }

    /**
     * 引用某一楼层回复时的引用内容
     */
    public Result<QuoteContent> getReplyNotice(int tid, int pid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", String.valueOf(tid));
        params.put("pid", String.valueOf(pid));
        return new DownloaderTemplate<QuoteContent>(mContext).getBbsServerData(params, REPLY_NOTICE,
                new TypeToken<Result<QuoteContent>>() {
                });
    }

    /**
     * 发帖
     *
     * @param typeId 主题分类，可为空
     * @param poll   投票，可为空
     */
    public Result<PublishPostResult> publishPost(String fid, String title, String message, ArrayList<Integer> aids,
                                                 String typeId, Poll poll) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid);
        params.put("subject", title);
        params.put("message", message);
        params.put("typeid", typeId == null ? "" : typeId);
        putAttachments(params, aids);
        if (poll != null) {
            params.put("special", "1");
            params.put("polloption", poll.getPolloption() == null ? "" : poll.getPolloption());
            params.put("maxchoices", String.valueOf(poll.getMax_option()));
            params.put("expiration", String.valueOf(poll.getPollexpiration()));
            params.put("visibilitypoll", String.valueOf(poll.getVisible()));
        }
        return new DownloaderTemplate<PublishPostResult>(mContext).getBbsServerDataNew(params, NEW_THREAD,
                new TypeToken<Result<PublishPostResult>>() {
                });
    }

    /**
     * 上传一张图片
     *
     * @return 正数为附件 id，否则为错误码（见 UploadPhoto.getErrorTips）
     */
    public int uploadAttachmentImage(String path, String fid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", fid == null ? "" : fid);
        String json = new UploadPhoto().getResultContentWithMultiFormData(UPLOAD_IMAGE,
                mAppServerDownloader.addUserEvdavanCommonParams(mContext, params), "Filedata", path);
        if (TextUtils.isEmpty(json)) {
            return UploadPhoto.ERROR_NETWORK;
        }
        try {
            com.tortatix.tiger.module.shop.util.Result<UploadPhotoResult> result = new Gson().fromJson(json,
                    new TypeToken<com.tortatix.tiger.module.shop.util.Result<UploadPhotoResult>>() {
                    }.getType());
            if (result == null || result.getCode() != com.tortatix.tiger.module.shop.util.Result.OK || result.getResult() == null) {
                return UploadPhoto.ERROR_SERVER;
            }
            return Integer.parseInt(result.getResult().aid);
        } catch (Exception e) {
            LogUtils.e(TAG, "uploadAttachmentImage = " + e.toString());
            return UploadPhoto.ERROR_DATA;
        }
    }

    /**
     * 点赞一层楼
     */
    public Result<Praise> praiseThread(String pid, String tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        params.put("tid", tid);
        return new DownloaderTemplate<Praise>(mContext).getBbsServerDataNew(params, PRAISE,
                new TypeToken<Result<Praise>>() {
                });
    }

    /**
     * 投票
     *
     * @param options 选项 id，以逗号分隔
     */
    public com.tortatix.tiger.module.shop.util.Result<String> postVote(int fid, String tid, String options) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(fid));
        params.put("tid", tid);
        params.put("pollanswers", options);
        return new DownloaderTemplate<String>(mContext).getBbsDataNewAnother(params, POLL_VOTE,
                new TypeToken<com.tortatix.tiger.module.shop.util.Result<String>>() {
                });
    }

    /**
     * 收藏帖子
     */
    public Result<PostCollector> collectPost(String tid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        return new DownloaderTemplate<PostCollector>(mContext).getBbsServerDataNew(params, FAVORITE_THREAD,
                new TypeToken<Result<PostCollector>>() {
                });
    }

    /**
     * 取消收藏
     */
    public Result<PostCollector> cancelCollectPost(String favid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("favid", favid);
        return new DownloaderTemplate<PostCollector>(mContext).getBbsServerDataNew(params, DELETE_FAVORITE,
                new TypeToken<Result<PostCollector>>() {
                });
    }

    /**
     * 我收藏的帖子
     *
     * @param fids 只看这些版块，逗号分隔，可为空
     */
    public ResultLong<ThreadListContent> getCollectPostsList(String downOffset, String fids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("down_offset", downOffset == null ? "0" : downOffset);
        params.put("fids", fids == null ? "" : fids);
        return new DownloaderTemplate<ThreadListContent>(mContext).getBbsServerLongData(params, MY_FAVORITE,
                new TypeToken<ResultLong<ThreadListContent>>() {
                });
    }

    /**
     * 我收藏的帖子，以收藏记录的形式
     */
    public Result<List<CollectPost>> getCollectPostsList(Context context, String downOffset, String fids) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("down_offset", downOffset == null ? "0" : downOffset);
        params.put("fids", fids == null ? "" : fids);
        params.put("format", "favorite");
        return new DownloaderTemplate<List<CollectPost>>(context).getBbsServerData(params, MY_FAVORITE,
                new TypeToken<Result<List<CollectPost>>>() {
                });
    }

    /**
     * 我的帖子
     */
    public ResultLong<ThreadListContent> getMyPosts(String downOffset) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("down_offset", downOffset == null ? "0" : downOffset);
        return new DownloaderTemplate<ThreadListContent>(mContext).getBbsServerLongData(params, MY_THREAD,
                new TypeToken<ResultLong<ThreadListContent>>() {
                });
    }

    /**
     * 某个用户的帖子
     */
    public ResultLong<ThreadListContent> getOthersPosts(String uid, String downOffset) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("down_offset", downOffset == null ? "0" : downOffset);
        return new DownloaderTemplate<ThreadListContent>(mContext).getBbsServerLongData(params, OTHERS_THREAD,
                new TypeToken<ResultLong<ThreadListContent>>() {
                });
    }

    /**
     * 投票参与人
     *
     * @param lastuid 上一页最后一位的 uid，空为第一页
     */
    public com.tortatix.tiger.module.shop.util.Result<VoterList> getVoterList(String tid, String lastuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("lastuid", lastuid == null ? "" : lastuid);
        return new DownloaderTemplate<VoterList>(mContext).getBbsDataNewAnother(params, POLL_VOTERS,
                new TypeToken<com.tortatix.tiger.module.shop.util.Result<VoterList>>() {
                });
    }

    /**
     * 论坛首页的版块分区
     */
    public Result<ForumIndexResult> getForumIndexList() {
        return new DownloaderTemplate<ForumIndexResult>(mContext).getBbsServerData(new HashMap<String, String>(),
                FORUM_INDEX, new TypeToken<Result<ForumIndexResult>>() {
                });
    }

    /**
     * 论坛公共参数：当前用户的发帖、回帖、投票权限
     */
    public Result<BBSCommonParam> getCommonParam() {
        return new DownloaderTemplate<BBSCommonParam>(mContext).getBbsServerData(new HashMap<String, String>(),
                COMMON_PARAM, new TypeToken<Result<BBSCommonParam>>() {
                });
    }

    /**
     * 修改昵称后，同步论坛的昵称
     */
    public Result<BaseBbsResult> syncBbsNickName() {
        return new DownloaderTemplate<BaseBbsResult>(mContext).getBbsServerDataNew(new HashMap<String, String>(),
                SYNC_NICKNAME, new TypeToken<Result<BaseBbsResult>>() {
                });
    }

    private void putAttachments(Map<String, String> params, ArrayList<Integer> aids) {
        if (aids != null && aids.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer aid : aids) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(aid);
            }
            params.put("aids", sb.toString());
        }
    }

    private boolean isNetworkOK() {
        return NetworkHelper.getInstance(mContext).isConnected();
    }
}
