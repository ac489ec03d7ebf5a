package com.evdavan.sdk.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forum reply parsed from JSON. getMessage turns [attach]id[/attach] tags into HTML built from the
 * attachment list and returns a new string; the stored message is never changed.
 */
public class Comment {
    private static String attachment_image = "<a href=\"http://imageurl=%s\"><img src=\"%s\" /></a>";
    private static String attachment_file = "<a href=\"%s\">%s</a>";
    /**
     * Matches only a tag with a decimal id, e.g. "[attach]42[/attach]"; tags with any other
     * content stay in the text.
     */
    private static String regex = "\\[attach\\]\\d+\\[/attach\\]";
    @Expose
    @SerializedName(value = "attachments")
    private List<Attachment> attachmentsList;
    @Expose
    @SerializedName(value = "pid")
    private int commentId;
    @Expose
    @SerializedName(value = "author")
    private String author;
    @Expose
    @SerializedName(value = "authorid")
    private int authorId;
    @Expose
    @SerializedName(value = "number")
    private String floorNumber;   //楼层数
    @Expose
    @SerializedName(value = "avatarurl")
    private String avatar;
    @Expose
    @SerializedName(value = "authortitle")
    private String authorTitle; // 帖子回复中职位
    @Expose
    @SerializedName(value = "message")
    private String message = "";
    @Expose
    @SerializedName(value = "tid")
    private int themeId;
    private String anonymous;
    @Expose
    @SerializedName(value = "dbdateline")
    private long postTime;  // 时间戳
    private boolean isReply = false; //local field

    public Comment() {
    }

    /**
     * String.valueOf turns null into the text "null", so TextUtils.htmlEncode always receives a
     * string.
     */
    private static String htmlEncode(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Appends every attachment that no tag consumed, in ascending id order because SparseArray
     * keeps its keys sorted. Images get a labelled link plus an inline image, and other files get
     * only the labelled link. An empty array returns the text unchanged.
     */
    private String handleRemainedAttachment(String attachmentProcessedMessage, final SparseArray<Attachment> attachmentSparseArray) {
        if (attachmentSparseArray.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(attachmentProcessedMessage);
            for (int i = 0; i < attachmentSparseArray.size(); i++) {
                Attachment attachment = attachmentSparseArray.valueAt(i);
                String url = htmlEncode(attachment.getUrl());
                String fileName = htmlEncode(attachment.getFileName());
                if (Math.abs(attachment.getImageStateValue()) == 1) {
                    stringBuilder.append("<br />").append(String.format("<a href=\"http://imageurl=%s\">[附件:%s]</a><br />", url, fileName))
                            .append(String.format(attachment_image, url, url));
                } else {
                    stringBuilder.append("<br />").append(String.format("<a href=\"%s\">[附件:%s]</a><br />", url, fileName));
                }
            }
            attachmentProcessedMessage = stringBuilder.toString();
        }
        return attachmentProcessedMessage;
    }

    /**
     * Replaces each tag whose id is in the array, then removes that id, so
     * handleRemainedAttachment afterwards sees only unreferenced attachments. Tags with unknown
     * ids stay as written. String.replace swaps every copy of a tag at once; later repeats find
     * the id already removed and are skipped.
     */
    private String insertAttachmentToMessage(String message, Matcher matcher, final SparseArray<Attachment> attachmentSparseArray) {
        if (message.contains("[attach]")) {
            String attid;

            final Pattern pattern = Pattern.compile("\\d+");

            String matchedStr;
            Matcher digitStrMatcher;

            while (matcher.find()) {
                matchedStr = matcher.group();

                digitStrMatcher = pattern.matcher(matchedStr);
                if (digitStrMatcher.find()) {
                    attid = digitStrMatcher.group();
                    // An id with too many digits for an int cannot name an attachment, so its tag stays as written.
                    try {
                        Integer.parseInt(attid);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (attachmentSparseArray.get(Integer.parseInt(attid)) != null) {
                        int stateValue;
                        stateValue = attachmentSparseArray.get(Integer.parseInt(attid)).getImageStateValue();

                        if (Math.abs(stateValue) == 1) {
                            message = message.replace(matchedStr, String.format(attachment_image, htmlEncode(attachmentSparseArray.get(Integer.parseInt(attid)).getUrl()), htmlEncode(attachmentSparseArray.get(Integer.parseInt(attid)).getUrl())));
                        } else {
                            message = message.replace(matchedStr, String.format(attachment_file, htmlEncode(attachmentSparseArray.get(Integer.parseInt(attid)).getUrl()), htmlEncode(attachmentSparseArray.get(Integer.parseInt(attid)).getFileName())));
                        }
                        attachmentSparseArray.remove(Integer.parseInt(attid));
                    }
                }

            }
        }
        return message;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public List<Attachment> getAttachmentsList() {
        return attachmentsList;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorTitle() {
        return authorTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    /**
     * 将[attach][/attach]格式转换为html格式的图片url,或者为<a href= ></a>
     *
     * @return toBeHandled message
     */
    public String getMessage() {
        String toBeHandled = message;

        final Pattern p = Pattern.compile(regex);
        final Matcher matcher = p.matcher(toBeHandled);

        List<Attachment> attachments = getAttachmentsList();
        String attachmentProcessedMessage;
        if (attachments != null && !attachments.isEmpty()) {
            int id;
            SparseArray<Attachment> attachmentSparseArray = new SparseArray<>();
            for (Attachment attachment : attachments) {
                // Attachment ids must be decimal int strings or parseInt throws; if an id repeats,
                // only the last attachment with it is kept.
                id = Integer.parseInt(attachment.getAttachmentId());
                attachmentSparseArray.put(id, attachment);
            }

            // Inline replacement must run first, because it removes the ids that
            // handleRemainedAttachment would otherwise append a second time.
            attachmentProcessedMessage = insertAttachmentToMessage(toBeHandled, matcher, attachmentSparseArray);

            toBeHandled = handleRemainedAttachment(attachmentProcessedMessage, attachmentSparseArray);
        } else {
            // With no attachments every tag is stripped, e.g. "see [attach]7[/attach]" becomes
            // "see ".
            toBeHandled = matcher.replaceAll("");
        }
        return toBeHandled;
    }

    public long getPostTime() {
        // The server value is in seconds and this returns milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        return postTime * 1000;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public void setAttachmentsList(List<Attachment> attachmentsList) {
        this.attachmentsList = attachmentsList;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setAuthorTitle(String authorTitle) {
        this.authorTitle = authorTitle;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "commentId=" + commentId +
                ", themeId=" + themeId +
                ", author='" + author + '\'' +
                ", authorId=" + authorId +
                ", message='" + message + '\'' +
                ", anonymous='" + anonymous + '\'' +
                ", floorNumber='" + floorNumber + '\'' +
                ", postTime=" + postTime +
                ", avatar='" + avatar + '\'' +
                ", authorTitle='" + authorTitle + '\'' +
                ", attachmentsList=" + attachmentsList +
                ", isReply=" + isReply +
                '}';
    }
}
