/*
 * Builds the HTML for a forum thread screen: it reads the page templates forum/index.html and
 * forum/reply_index.html from app assets and replaces the [OwnerComment], [TopReplyList],
 * [FullReplyList] and [ReplyDetail] placeholders with fragments filled into HtmlConstants format
 * strings. The owner post is assembled from the tag, poll, opinion, award and attachment helpers,
 * and reply lists come from getComments, which nests sub-replies through getReplies and
 * getReplyItemHtml. Methods that take an imageUrls list append image thumbnail URLs to it in
 * render order, so the caller's list mirrors the images on the page. Names, titles and similar
 * text go through htmlText, while message bodies, opinion comments, poll tips and sub-reply
 * contents are inserted as given.
 */
package com.tortatix.tiger.module.forum.util;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.tiger.common.Constants;
import com.tortatix.tiger.module.forum.bean.Attachment;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.HuquanAward;
import com.tortatix.tiger.module.forum.bean.Opinion;
import com.tortatix.tiger.module.forum.bean.Poll;
import com.tortatix.tiger.module.forum.bean.PostWonderfulListInfo;
import com.tortatix.tiger.module.forum.bean.Reply;
import com.tortatix.tiger.module.forum.bean.ReplyCommentList;
import com.tortatix.tiger.module.forum.bean.TagBean;
import com.tortatix.tiger.module.forum.bean.ThreadType;
import com.tortatix.tiger.util.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

/**
 * Holds only static methods and no fields, so each call builds its output from its arguments and
 * the current time.
 */
public class HtmlGenerator {

    /**
     * Returns null for null input, and String.format then prints that argument as the text "null".
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Returns "" for a null comment. The 14 arguments fill HtmlConstants.OWNER in order, so adding
     * a field means changing both the template and this argument list together.
     */
    public static String getOwnerString(Comment comment, List<String> imageUrls) {
        String ownerComment = "";

        if (comment != null) {
            String headline = "";
            headline = getThreadTypeList(comment.getThreadType());
            String title = htmlText(comment.getSubject());
            // The stored timestamp is in seconds. Multiplying by 1000L keeps the math in long,
            // because 3,000,000 seconds × 1000 = 3,000,000,000 would overflow an int.
            String date = TimeUtils.formatDateOnNatural(System.currentTimeMillis(), comment
                    .getDbdateline() * 1000L);
            // Called before the poll, opinion and award parts, so this owner's attachment
            // thumbnails are the first entries added to imageUrls.
            String message = getMessage(comment, imageUrls);
            String pollStr = getVoteInfo(comment);
            String praiseStr = getOpinionStr(comment);
            String rewardStr = getAwardStr(comment);
            String tagStr = "";
            tagStr = getTagString(comment);
            ownerComment = String.format(Locale.getDefault(), HtmlConstants.OWNER,
                    comment.getAvatar(),
                    htmlText(comment.getAuthor()),
                    comment.getGrouplevel(),
                    date,
                    headline,
                    title,
                    tagStr,
                    message,
                    pollStr,
                    comment.getViews(),
                    comment.getReplies(),
                    praiseStr,
                    rewardStr,
                    comment.getPraise()
            );
        }

        return ownerComment;
    }

    /**
     * Builds one paragraph of tag spans, with the class name first (icon2) and then the comment's
     * tags (icon1). For example, class name "A" and one tag "x" give an icon2 span for A followed
     * by an icon1 span for x. It returns "" when there is neither a class name nor any tags.
     */
    private static String getTagString(Comment comment) {
        String tagStr = "";
        List<TagBean> tags = new ArrayList<TagBean>();
        if (!TextUtils.isEmpty(comment.getClassName())) {
            TagBean classTag = new TagBean(comment.getClassName(), comment.getClassName());
            classTag.setClass(true);
            tags.add(classTag);
        }
        if (comment.getTags() != null && comment.getTags().size() > 0) {
            tags.addAll(comment.getTags());
        }
        if (tags != null && tags.size() > 0) {
            tagStr += "\t <p class=\"viseTitle\">";
            for (TagBean tagBean : tags) {
                String icon = tagBean.isClass() ? "2" : "1";
                tagStr += String.format(Locale.getDefault(),
                        "\t<span class=\"icon icon%s\">%s</span>",
                        icon,
                        htmlText(tagBean.getName()));
            }
            tagStr += "\t</p>";
        }
        return tagStr;
    }

    /**
     * Concatenates one AWARD_ITEM per award, then wraps that text in a reward block headed by the
     * total award. It returns "" when there is no award object or its list is empty.
     */
    private static String getAwardStr(Comment comment) {
        String rewardStr = "";
        if (comment.getHuquan_award() != null && comment.getHuquan_award().getAwardlist() != null
                && comment.getHuquan_award().getAwardlist().size() > 0) {
            for (HuquanAward.Award award : comment.getHuquan_award().getAwardlist()) {
                rewardStr += String.format(Locale.getDefault(), HtmlConstants.AWARD_ITEM,
                        award.getUid(),
                        award.getAvatar(),
                        htmlText(award.getUname()),
                        award.getHuquan(),
                        htmlText(award.getReason())
                );
            }
            // rewardStr is reused here: its item text becomes the second %s, so the wrapper must
            // be formatted after the loop finishes.
            rewardStr = String.format(Locale.getDefault(),
                    "\t<div class=\"comment reward\">" +
                            "\t\t<p class=\"tip\">总奖励：+%s虎券 </p>" +
                            "\t\t<div class=\"title\"><span>奖励</span></div>" +
                            "%s" +
                            "   </div>",
                    comment.getHuquan_award().getTotal_award(),
                    rewardStr);
        }
        return rewardStr;
    }

    /**
     * Renders each manager opinion with OPINION_ITEM and wraps them in a comment block. The uname
     * is escaped but the comment text is inserted raw. It returns "" when the list is null or
     * empty.
     */
    private static String getOpinionStr(Comment comment) {
        String praiseStr = "";
        if (comment.getManager_commentlist() != null && comment.getManager_commentlist().size() >
                0) {
            for (Opinion opinion : comment.getManager_commentlist()) {
                praiseStr += String.format(Locale.getDefault(), HtmlConstants.OPINION_ITEM,
                        opinion.getUid(),
                        opinion.getAvatar(),
                        htmlText(opinion.getUname()),
                        opinion.getComment()
                );
            }
            praiseStr = String.format(Locale.getDefault(),
                    "\t<div class=\"comment\">" +
                            "\t\t<div class=\"title\"><span>点评</span></div>" +
                            "%s" +
                            "   </div>",
                    praiseStr);
        }
        return praiseStr;
    }

    /**
     * endtime is in seconds, and endTime holds the milliseconds left. The poll counts as over when
     * none are left, unless endtime is 0, which means no deadline: then there is no countdown and
     * the poll is never over.
     */
    private static String getVoteInfo(Comment comment) {
        String pollStr = "";
        if (comment.getPoll() != null) {
            Poll poll = comment.getPoll();
            long endTime = poll.getEndtime() * 1000L - System.currentTimeMillis();
            boolean isOver = endTime > 0 ? false : true;
            if (poll.getEndtime() == 0) {
                isOver = false;
            }

            String voteStr = getVoteOptionStr(poll, isOver);
            String buttonStr = "";
            String countDown = "";
            // An ended poll shows only the closed button. Otherwise the optional countdown is
            // followed by either the already-voted notice or the HtmlConstants.VOTE_TO_POLL
            // button.
            if (isOver && poll.getEndtime() != 0) {
                buttonStr = "" +
                        "\t\t        <a href=\"javascript:void(0);\" class=\"btn submit_on\">投票已结束</a>";
            } else {
                if (poll.getEndtime() != 0) {
                    countDown = "";
                    int days = 0;
                    int hours = 0;
                    int minutes = 0;
                    // 86400000 ms = one day
                    if (endTime - 86400000L > 0) {
                        days = (int) (endTime / 86400000L);
                        long leftTime = endTime - days * 86400000L;
                        hours = (int) (leftTime / Constants.ONE_HOUR_MILLS);
                        leftTime = leftTime - hours * Constants.ONE_HOUR_MILLS;
                        minutes = (int) (leftTime / Constants.ONE_MIN_MILLS);
                    } else if (endTime - Constants.ONE_HOUR_MILLS > 0) {
                        hours = (int) (endTime / Constants.ONE_HOUR_MILLS);
                        long leftTime = endTime - hours * Constants.ONE_HOUR_MILLS;
                        minutes = (int) (leftTime / Constants.ONE_MIN_MILLS);
                    } else if (endTime - Constants.ONE_MIN_MILLS > 0) {
                        minutes = (int) (endTime / Constants.ONE_MIN_MILLS);
                    }
                    countDown = String.format(Locale.getDefault(),
                            "\t\t        <p class=\"date\">距离结束还有:<span>%s</span>天<span>%s</span>时<span>%s</span>分</p>",
                            days, hours, minutes);
                }
                if (poll.getIs_poll() == 1) {
                    buttonStr = "" +
                            "\t\t        <a href=\"javascript:void(0);\" class=\"btn submit_on\">您已投过票，谢谢参与</a>";
                } else {
                    buttonStr = HtmlConstants.VOTE_TO_POLL;
                }
            }
            String pollPerson = "";
            // The participant link appears once the user has voted or the poll's results are
            // visible, the same condition getVoteOptionStr uses for showing progress.
            if (poll.getIs_poll() == 1 || poll.getVisible() == 1) {
                pollPerson = "" +
                        "\t\t        <a href=\"" + HtmlConstants.PARTICIPATE_PREFIX + "\">查看投票参与人 (<span>" +
                        poll.getParticipate_num() + "</span>)</a>";

            }
            // Arguments in order: tip, participant link, max options, option rows, then countDown
            // and buttonStr, which fill the %s%s right after the table.
            pollStr = String.format(Locale.getDefault(),
                    "\t<div class=\"vote\">" +
                            "\t\t<div class=\"tip\">%s" +
                            "\t\t</div>" +
                            "\t\t<div class=\"content\">" +
                            "\t\t    <div class=\"cl top\">%s" +
                            "\t\t        <p>最多选<span>%s</span>项</p>" +
                            "\t\t    </div>" +
                            "\t\t    <div class=\"option\">" +
                            "\t\t        <table cellspacing=\"0\" cellpadding=\"0\">" +
                            "\t\t            <thead>" +
                            "\t\t                <tr><td colspan=\"3\">投票选项：</td></tr>" +
                            "\t\t            </thead>" +
                            "\t\t            <tbody>%s" +
                            "\t\t            </tbody>" +
                            "\t\t        </table>%s%s" +
                            "\t\t    </div>" +
                            "\t\t</div>" +
                            "   </div>",
                    TextUtils.isEmpty(poll.getTip()) ? "" : poll.getTip(),
                    pollPerson,
                    poll.getMax_option(),
                    voteStr,
                    countDown,
                    buttonStr
            );
        }
        return pollStr;
    }

    /**
     * Progress is shown when the user has voted or the poll is visible. When it is hidden, the bar
     * width is forced to "0" and both counters get display:none. Each option row is filled into
     * VOTE_OPTION_ITEM with eight arguments in this order.
     */
    private static String getVoteOptionStr(Poll poll, boolean isOver) {
        String voteStr = "";
        boolean showProgress = false;
        if (poll.getIs_poll() == 1) {
            showProgress = true;
        } else if (poll.getVisible() == 1) {
            showProgress = true;
        }
        if (poll.getPolllist() != null && poll.getPolllist().size() > 0) {
            for (Poll.PollItem pollItem : poll.getPolllist()) {
                String checkStr = "";
                // The checkbox cell is added only while the poll is open and the user has not
                // voted, so ended or already-voted polls render read-only rows.
                if (!isOver && poll.getIs_poll() != 1) {
                    checkStr = "" +
                            "\t\t                    <td class=\"check\"><input type=\"checkbox\" name=\"vote\" /></td>";
                }
                voteStr += String.format(Locale.getDefault(), HtmlConstants.VOTE_OPTION_ITEM,
                        pollItem.getId(),
                        htmlText(pollItem.getName()),
                        showProgress ? pollItem.getPercent() : "0",
                        showProgress ? "" : " style=\"display: none;\"",
                        pollItem.getPercent(),
                        showProgress ? "" : " style=\"display: none;\"",
                        pollItem.getVotes(),
                        checkStr);
            }
        }
        return voteStr;
    }

    /**
     * Copies the attachment map's values into a new list, because getAttachments removes entries
     * as it matches them. Their order follows the map's iteration order. Without attachments, the
     * raw message is returned unchanged.
     */
    private static String getMessage(Comment comment, List<String> imageUrls) {
        if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {
            List<Attachment> attachments = new ArrayList<Attachment>();
            for (Map.Entry<String, Attachment> entry : comment.getAttachments().entrySet()) {
                attachments.add(entry.getValue());
            }
            return getAttachments(attachments, comment.getMessage(), imageUrls);
        } else {
            return comment.getMessage();
        }
    }

    /**
     * The greedy .* removes everything from the first [attach] to the last [/attach] on one line,
     * so "a[attach]1[/attach]b[attach]2[/attach]c" becomes "ac". A result that is empty is
     * returned without the <p> wrapper.
     */
    private static String deleteAttachTag(String attachments) {
        attachments = attachments.replaceAll("\\[attach\\].*\\[/attach\\]", "");
        if (!TextUtils.isEmpty(attachments)) {
            attachments = "<p>" + attachments + "</p>";
        }
        return attachments;
    }

    /**
     * Works in two passes. First it follows the attachment ids in the order they appear in the
     * message and replaces their tags inline. Then it renders the attachments the message never
     * referenced and appends them after the message text.
     */
    private static String getAttachments(List<Attachment> attachments, String message, List<String>
            imageUrls) {
        String result = message;
        if (attachments != null && attachments.size() > 0) {
            String restAttachmentContent = "";

            // For example, "[attach]12[/attach]" yields "12". An opening tag with attributes still
            // yields its id, but the exact [attach]id[/attach] text will not be found, so that
            // attachment goes to the appended content instead.
            List<String> existAttachUrls = getAttachUrls(message);
            for (String attachId : existAttachUrls) {
                for (Attachment attachment : attachments) {
                    if (attachId.equals("" + attachment.getId())) {
                        String need2match = "[attach]" + attachment.getId() + "[/attach]";
                        // getIsImage() == 0 renders a download link with the escaped name; any
                        // other value renders a linked image. Empty URLs or names become "".
                        if (attachment.getIsImage() == 0) {
                            String attachContent = "" +
                                    "\t\t\t<a href=\"[SRC]\">[NAME]</a><br />"
                                    .replace("[SRC]", TextUtils.isEmpty(attachment.getAttachUrl())
                                            ? "" : attachment.getAttachUrl())
                                    .replace("[NAME]", TextUtils.isEmpty(attachment.getName())
                                            ? "" : htmlText(attachment.getName()));
                            // String.replace swaps every copy of the tag. If an id appears twice
                            // in the message, both copies are replaced here, and the second lookup
                            // finds no attachment because it was already removed.
                            if (result.contains(need2match)) {
                                result = result.replace(need2match, attachContent);
                            } else {
                                restAttachmentContent += attachContent;
                                restAttachmentContent += "<br />";
                            }
                        } else {
                            String attachContent = "" +
                                    "\t\t<div class=\"articalimg\">" +
                                    "\t\t\t<a href=\"[SRC]\">"
                                    .replace("[SRC]", TextUtils.isEmpty(attachment.getPicUrl())
                                            ? "" : attachment.getPicUrl()) +
                                    "<img src=\"[SRC]\"/>".replace("[SRC]", TextUtils
                                            .isEmpty(attachment
                                                    .getPicThumbUrl()) ? "" : attachment
                                            .getPicThumbUrl()) +
                                    "\t\t\t</a>" +
                                    "\t\t</div>";
                            if (result.contains(need2match)) {
                                result = result.replace(need2match, attachContent);
                            } else {
                                restAttachmentContent += attachContent;
                                restAttachmentContent += "<br />";
                            }
                            // The thumbnail URL is recorded whether the image was placed inline or
                            // appended, and it is added as returned, even if it is empty.
                            imageUrls.add(attachment.getPicThumbUrl());
                        }
                        // Removing inside the for-each is allowed only because break leaves the
                        // loop right away; the iterator is never advanced after the change.
                        attachments.remove(attachment);
                        break;
                    }
                }
            }

            // Only attachments not matched by an id in the message remain here. Their tags are
            // normally absent, so each one is appended followed by "<br />".
            for (Attachment attachment : attachments) {
                String need2match = "[attach]" + attachment.getId() + "[/attach]";
                if (attachment.getIsImage() == 0) {
                    String attachContent = "" +
                            "\t\t\t<a href=\"[SRC]\">[NAME]</a><br />"
                            .replace("[SRC]", TextUtils.isEmpty(attachment.getAttachUrl()) ? "" :
                                    attachment.getAttachUrl())
                            .replace("[NAME]", TextUtils.isEmpty(attachment.getName()) ? "" :
                                    htmlText(attachment.getName()));
                    if (result.contains(need2match)) {
                        result = result.replace(need2match, attachContent);
                    } else {
                        restAttachmentContent += attachContent;
                        restAttachmentContent += "<br />";
                    }
                } else {
                    String attachContent = "" +
                            "\t\t<div class=\"articalimg\">" +
                            "\t\t\t<a href=\"[SRC]\">"
                            .replace("[SRC]", TextUtils.isEmpty(attachment.getPicUrl()) ? "" :
                                    attachment.getPicUrl()) +
                            "<img src=\"[SRC]\"/>".replace("[SRC]", TextUtils.isEmpty(attachment
                                    .getPicThumbUrl()) ? "" : attachment.getPicThumbUrl()) +
                            "\t\t\t</a>" +
                            "\t\t</div>";
                    if (result.contains(need2match)) {
                        result = result.replace(need2match, attachContent);
                    } else {
                        restAttachmentContent += attachContent;
                        restAttachmentContent += "<br />";
                    }
                    imageUrls.add(attachment.getPicThumbUrl());
                }
            }

            // Unreferenced attachments always end up after the message body, in the list's order.
            result += restAttachmentContent;
        }
        return result;
    }

    /**
     * The lazy quantifiers stop each match at the nearest [/attach], and [\s\S] lets an id span
     * line breaks. Matches are returned in message order, including duplicates.
     */
    public static List<String> getAttachUrls(String message) {
        List<String> result = new ArrayList<>();
        String regEx = "\\[attach.*?\\]([\\s\\S]*?)\\[/attach\\]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            result.add(matcher.group(1));
        }
        return result;
    }

    /**
     * Adds one em icon for each nonzero flag, in the fixed order icon1 to icon4. All-zero flags
     * give "".
     */
    private static String getThreadTypeList(ThreadType threadType) {
        StringBuilder headerLines = new StringBuilder();
        if (threadType.getDisplayorder() != 0) {
            headerLines.append("<em class=\"icon icon1\"></em>");
        }
        if (threadType.getDigest() != 0) {
            headerLines.append("<em class=\"icon icon2\"></em>");
        }
        if (threadType.getHeats() != 0) {
            headerLines.append("<em class=\"icon icon3\"></em>");
        }
        if (threadType.getClosed() != 0) {
            headerLines.append("<em class=\"icon icon4\"></em>");
        }
        return headerLines.toString();
    }


    /**
     * Fills the three placeholders of forum/index.html. The owner is rendered first, then the top
     * replies, then the full list, which fixes the order of imageUrls. The owner is included only
     * when its pid is nonzero.
     */
    public static String getFirstPageHtml(Context context, Comment owner, List<Comment> replys,
                                          PostWonderfulListInfo topReplyList, List<String>
                                                  imageUrls) {
        InputStream mInputStream = null;
        String result = null;

        try {
            mInputStream = context.getAssets().open("forum/index.html");
            // Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8
            // for placeholder replacement.
            byte[] buffer = new byte[mInputStream.available()];
            mInputStream.read(buffer);
            String content = EncodingUtils.getString(buffer, "UTF-8");

            if (owner != null && owner.getPid() != 0) {
                result = content.replace("[OwnerComment]", getOwnerString(owner, imageUrls));
                // [maxOption] is replaced only when the owner has a poll; otherwise the
                // placeholder stays in the page as written.
                if (owner.getPoll() != null) {
                    result = result.replace("[maxOption]", ""
                            + owner.getPoll().getMax_option());
                }
            } else {
                result = content.replace("[OwnerComment]", "");
            }

            if (topReplyList != null && topReplyList.getPostWonderfulList() != null && topReplyList
                    .getPostWonderfulList().size() > 0) {
                String topReplyListStr = getTopReplyListString(topReplyList, imageUrls);
                result = result.replace("[TopReplyList]", topReplyListStr);
            } else {
                result = result.replace("[TopReplyList]", "");
            }

            if (replys != null && replys.size() > 0) {
                int replyCount = 0;
                if (owner != null) {
                    // The heading count comes from the owner's reply total, not from
                    // replys.size(); without an owner it is 0 and the count is left out.
                    replyCount = owner.getReplies();
                }
                String replyListStr = getFullReplyListString(replyCount, replys, imageUrls);
                result = result.replace("[FullReplyList]", replyListStr);
            } else {
                result = result.replace("[FullReplyList]", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            result = result.replaceAll("=http://", URLEncoder.encode("=http://","utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Renders the featured replies with page 1 and the list's showcount. It renames every
     * "anchor_" to "topAnchor_" so this output does not share names with the full list, which is
     * left unrenamed.
     */
    private static String getTopReplyListString(PostWonderfulListInfo topReplyList, List<String>
            imageUrls) {
        StringBuilder result = new StringBuilder();
        String comments = getComments(topReplyList.getPostWonderfulList(), imageUrls, 1,
                topReplyList.getShowcount())
                .replaceAll("anchor_", "topAnchor_");
        // For example, 5 featured replies with showcount 3 give remainCount 2. The first three
        // items get class "show", and TOP_REPLY_BOTTOM_MORE_2 is appended instead of the plain
        // closing tags.
        int remainCount = topReplyList.getPostWonderfulList().size() - topReplyList.getShowcount
                ();
        result.append(String.format(Locale.getDefault(),
                "<div class=\"topreplay replies\">" +
                        "   <div class=\"replayparttitle\"><span>精彩评论（%s）</span></div>" +
                        "   <ul class=\"replylistcon\">",
                topReplyList.getPostWonderfulList().size()));
        result.append(comments);
        if (remainCount > 0) {
            result.append(HtmlConstants.TOP_REPLY_BOTTOM_MORE_2);
        } else {
            result.append("   </ul></div>");
        }
        return result.toString();
    }

    /**
     * Adds the count in full-width parentheses to the heading only when replyCount is positive.
     * showCount 0 means no item gets the "show" class.
     */
    private static String getFullReplyListString(int replyCount, List<Comment> replyList,
                                                 List<String> imageUrls) {
        StringBuilder result = new StringBuilder();
        String commentsHtml = getComments(replyList, imageUrls, 1, 0);
        result.append(String.format(Locale.getDefault(),
                "<div class=\"fullreplay replies\">" +
                        "   <div class=\"replayparttitle\"><span>全部评论%s</span></div>" +
                        "   <ul class=\"replylistcon\">",
                replyCount > 0 ? "（" + replyCount + "）" : ""));
        result.append(commentsHtml);
        result.append("   </ul></div>");
        return result.toString();
    }

    /**
     * Renders a later page of replies as a bare list of items, with no section wrapper and no
     * "show" marking.
     */
    public static String getCommentHtml(List<Comment> comments, List<String> imageUrls, int page) {
        return getComments(comments, imageUrls, page, 0);
    }

    /**
     * lou is a running position used for the "show" check and as the last field of the
     * more-replies link. It starts at 0 on page 1 and at (page - 1) * 15 - 1 otherwise, so page 2
     * starts at 14 and page 3 at 29.
     */
    private static String getComments(List<Comment> comments, List<String> imageUrls, int page,
                                      int showCount) {
        String html = "";
        if (comments != null && comments.size() > 0) {
            int lou = 0;
            if (page == 1) {
                lou = 0;
            } else {
                // 15 comments per page
                lou = (page - 1) * 15 - 1;
            }

            for (Comment reply : comments) {
                // An authorid of 0 renders a deleted-reply placeholder that keeps the floor label.
                // Status bit 1 renders the shielded block with the raw message. All other replies
                // render in full.
                if (reply.getAuthorid() == 0) {
                    html += String.format(Locale.getDefault(),
                            "   <li class=\"warning\">" +
                                    "       <div class=\"listtitle cl\">" +
                                    "           <img src=\"images/warning.png\" class=\"fl\" />" +
                                    "           <span class=\"fl name\">该楼层回复已删除</span>%s" +
                                    "       </div>" +
                                    "   </li>",
                            TextUtils.isEmpty(reply.getLou()) ? "" : "" +
                                    "\t\t\t<em class=\"floor fr\">" + reply.getLou() + "</em>");
                } else if ((reply.getStatus() & 1) == 1) {
                    // 被屏蔽
                    html += String.format(Locale.getDefault(),
                            "       <div class=\"shielding\">%s       </div>",
                            reply.getMessage());
                } else {
                    String date = TimeUtils.formatDateOnNatural(System.currentTimeMillis(), reply
                            .getDbdateline() * 1000L);
                    String message = getMessage(reply, imageUrls);
                    String replies = getReplies(reply, lou);

                    // Encodes pid, SPILT_CHAR and author as one URL-encoded value that fills two
                    // template slots. If encoding fails, the raw author is used instead.
                    String encodeHead = reply.getAuthor();
                    try {
                        encodeHead = URLEncoder.encode(reply.getPid() + HtmlConstants.SPILT_CHAR +
                                reply.getAuthor(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String msgClass = "";
                    // Marks only the first showCount positions. With showCount 3 on page 1, the
                    // replies at lou 0, 1 and 2 get class="show".
                    if (showCount > 0) {
                        if (lou < showCount) {
                            msgClass = "class=\"show\"";
                        }
                    }
                    // COMMENT takes these 16 arguments in order, including encodeHead and pid more
                    // than once. The sub-reply block goes last, with null turned into "".
                    html += String.format(Locale.getDefault(), HtmlConstants.COMMENT,
                            msgClass,
                            reply.getPid(),
                            reply.getAuthorid(),
                            reply.getAvatar(),
                            htmlText(reply.getAuthor()),
                            reply.getGrouplevel(),
                            TextUtils.isEmpty(reply.getLou()) ? "" : "" +
                                    "\t\t\t<em class=\"floor fr\">" + reply.getLou() + "</em>",
                            encodeHead,
                            message,
                            date,
                            encodeHead,
                            reply.getPid(),
                            reply.getIsPraise() == 1 ? " clicked" : "",
                            reply.getPid(),
                            reply.getPraise(),
                            TextUtils.isEmpty(replies) ? "" : replies
                    );
                }
                // Runs for deleted and shielded replies too, so they use up positions in the
                // count.
                lou++;
            }
        }
        return html;
    }

    /**
     * Returns null when there are no sub-replies, and getComments turns that into "". Each
     * sub-reply item is built with this reply's pid as its first encoded field.
     */
    private static String getReplies(Comment reply, int lou) {
        if (reply == null || reply.getReplylist() == null || reply.getReplylist().size() <= 0) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        String replyItemHtml = getReplyItemHtml(reply.getPid() + "", reply.getReplylist());
        String encodeMsg = "";
        // When replylist_count is above 2, the more link gets an encoded "pid, floor, position"
        // value joined by SPILT_CHAR, plus count - 2. For example, a count of 5 passes 3.
        // REPLY_LIST_BOTTOM_MORE replaces the plain closing div in that case.
        if (reply.getReplylist_count() > 2) {
            String tail = reply.getPid() + HtmlConstants.SPILT_CHAR + reply.getLou() + HtmlConstants.SPILT_CHAR +
                    lou;
            try {
                encodeMsg = URLEncoder.encode(tail, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        result.append("   <div class=\"rereplies\">");
        result.append(replyItemHtml);
        if (reply.getReplylist_count() > 2) {
            result.append(String.format(Locale.getDefault(), HtmlConstants.REPLY_LIST_BOTTOM_MORE,
                    encodeMsg, reply.getReplylist_count() - 2));
        } else {
            result.append("   </div>");
        }

        return result.toString();
    }

    public static String getMoreReplyHtml(Context context, Comment reply, ReplyCommentList data,
                                          String lou, List<String> imageUrls) {
        InputStream mInputStream = null;
        String result = null;
        try {
            mInputStream = context.getAssets().open("forum/reply_index.html");
            byte[] buffer = new byte[mInputStream.available()];
            mInputStream.read(buffer);
            String content = EncodingUtils.getString(buffer, "UTF-8");

            result = content.replace("[ReplyDetail]", getMoreReplyContentHtml(reply, data, lou,
                    imageUrls));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            result = result.replaceAll("=http://", URLEncoder.encode("=http://","utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Renders the parent comment with COMMENT_ITEM (15 arguments; the last, empty, leaves its
     * sub-reply slot blank) and then lists every entry of data.getList(). A null comment gives
     * only the wrapper and the sub-replies.
     */
    private static String getMoreReplyContentHtml(Comment comment, ReplyCommentList data, String
            lou, List<String> imageUrls) {
        StringBuilder result = new StringBuilder();
        String replyText = "<div class=\"innerpage replylist\">";
        if (comment != null) {
            String date = TimeUtils.formatDateOnNatural(System.currentTimeMillis(),
                    comment.getDbdateline() * 1000L);
            String message = getMessage(comment, imageUrls);
            String encodeHead = comment.getAuthor();
            try {
                encodeHead = URLEncoder.encode(comment.getPid() + HtmlConstants.SPILT_CHAR +
                        comment.getAuthor(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            replyText = "<div class=\"innerpage replylist\">" + String.format(Locale.getDefault(),
                    HtmlConstants.COMMENT_ITEM,
                    comment.getAuthorid(),
                    comment.getAvatar(),
                    htmlText(comment.getAuthor()),
                    comment.getGrouplevel(),
                    TextUtils.isEmpty(comment.getLou()) ? "" : "" +
                            "\t\t\t<em class=\"floor fr\">" + comment.getLou() + "</em>",
                    encodeHead,
                    message,
                    date,
                    encodeHead,
                    comment.getPid(),
                    comment.getIsPraise() == 1 ? " clicked" : "",
                    comment.getPid(),
                    comment.getPraise(),
                    ""
            );
        }
        result.append(replyText);
        result.append("   <div class=\"rereplies\">");
        // The caller's lou string becomes the first encoded field of each sub-reply, where
        // getReplies passes the parent pid in that position.
        result.append(getReplyItemHtml(lou, data.getList()));
        result.append("   </div>");
        // Two closing divs are needed: one for the rereplies block and one for the innerpage
        // wrapper opened in replyText.
        result.append("   </div>");
        return result.toString();
    }

    /**
     * Returns "" for a null or empty list. Each item encodes lou, author and id, joined by
     * SPILT_CHAR, into one value used in two of the seven REPLY_LIST_COMMENT arguments.
     */
    public static String getReplyItemHtml(String lou, List<Reply> replys) {
        if (replys == null || replys.size() <= 0) {
            return "";
        }

        String html = "";
        for (Reply reply : replys) {
            String date = TimeUtils.formatDateOnNatural(System.currentTimeMillis(), reply
                    .getDateline() * 1000L);

            String encodeHead = reply.getAuthor();
            try {
                encodeHead = URLEncoder.encode(lou + HtmlConstants.SPILT_CHAR + reply.getAuthor()
                        + HtmlConstants.SPILT_CHAR + reply.getId(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            html += String.format(Locale.getDefault(), HtmlConstants.REPLY_LIST_COMMENT,
                    reply.getId(),
                    encodeHead,
                    reply.getAuthorid(),
                    htmlText(reply.getAuthor()),
                    TextUtils.isEmpty(reply.getPost()) ? reply.getContent() : "回复 " +
                            htmlText(reply.getPost()) + " : " + reply.getContent(),
                    date,
                    encodeHead);
        }
        return html;
    }
}
