/*
 * Forum comment filled by Gson whose main work is getFormattedMessage, which turns the raw
 * message, possibly holding [attach]N[/attach] tags, into HTML. Attachments are indexed by numeric
 * id in a SparseArray; replaceAttachmentTags swaps each tag whose id is known for an image or
 * download link and removes that entry, then appendAttachments adds links for whatever entries are
 * left. With no attachments the tags are simply stripped. isReply is local state that only
 * markAsReply sets.
 */
package com.evdavan.sdk.bean;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Comment2 {
    private static String IMAGE_LINK_FORMAT = "<a href=\"http://imageurl=%s\"><img src=\"%s\" /></a>";
    private static String LINK_FORMAT = "<a href=\"%s\">%s</a>";
    /**
     * Matches one whole tag with a decimal id, e.g. [attach]123[/attach]; the id itself is pulled
     * out later with a separate \d+ pattern.
     */
    private static String ATTACHMENT_TAG_REGEX = "\\[attach\\]\\d+\\[/attach\\]";
    @Expose
    @SerializedName("pid")
    private int commentId;
    @Expose
    @SerializedName("tid")
    private int themeId;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("authorid")
    private int authorId;
    @Expose
    @SerializedName("message")
    private String message = "";
    private String anonymous;
    @Expose
    @SerializedName("number")
    private String floorNumber;
    @Expose
    @SerializedName("dbdateline")
    private long postTime;
    @Expose
    @SerializedName("avatarurl")
    private String avatar;
    @Expose
    @SerializedName("authortitle")
    private String authorTitle;
    @Expose
    @SerializedName("attachments")
    private List<Attachment2> attachments;

    private boolean isReply = false;

    public String getAuthorTitle() {
        return this.authorTitle;
    }

    public int getCommentId() {
        return this.commentId;
    }

    public String getAuthor() {
        return this.author;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    /**
     * Null becomes the literal text "null" instead of an exception, so a missing URL or file name
     * still yields markup.
     */
    private static String htmlEncode(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * Runs after tag replacement, so attachmentArray holds only attachments whose id never
     * appeared in a tag. Each is appended in ascending id order, since SparseArray keeps keys
     * sorted, as a labelled link; images also get an inline img. An empty array returns the text
     * unchanged.
     */
    private static String appendAttachments(String text, SparseArray<Attachment2> attachmentArray) {
        if (attachmentArray.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(text);
            int i = 0;

            while (true) {
                if (i >= attachmentArray.size()) {
                    text = builder.toString();
                    break;
                }
                Attachment2 attachment = attachmentArray.valueAt(i);
                String downloadUrl = htmlEncode(attachment.getDownloadUrl());
                String fileName = htmlEncode(attachment.getFileName());
                if (attachment.isImage()) {
                    builder.append("<br /><a href=\"http://imageurl=").append(downloadUrl).append("\">[附件:").append(fileName).append("]</a><br /><a href=\"http://imageurl=").append(downloadUrl).append("\"><img src=\"").append(downloadUrl).append("\" /></a>");
                } else {
                    builder.append("<br /><a href=\"").append(downloadUrl).append("\">[附件:").append(fileName).append("]</a><br />");
                }
                i += 1;
            }
        }
        return text;
    }

    /**
     * tagMatcher walks the original message while text is rewritten. String.replace swaps every
     * copy of the same tag at once, and removing the id afterwards means a repeated tag finds no
     * entry and is skipped, and that attachment is not appended again later. Tags with an unknown
     * id stay in the text as they are.
     */
    private static String replaceAttachmentTags(String text, Matcher tagMatcher, SparseArray<Attachment2> attachmentArray) {
        if (text.contains("[attach]")) {
            Pattern numberPattern = Pattern.compile("\\d+");

            while (true) {
                if (tagMatcher.find()) {
                    String tag = tagMatcher.group();
                    Matcher numberMatcher = numberPattern.matcher(tag);
                    if (numberMatcher.find()) {
                        int i;
                        try {
                            // The regex allows any number of digits, so an id too large for int
                            // throws here; that tag is skipped and left in the text.
                            i = Integer.parseInt(numberMatcher.group());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        if (attachmentArray.get(i) != null) {
                            String downloadUrl = htmlEncode(attachmentArray.get(i).getDownloadUrl());
                            if (attachmentArray.get(i).isImage()) {
                                String imageLink = String.format(IMAGE_LINK_FORMAT, downloadUrl, downloadUrl);
                                text = text.replace(tag, imageLink);
                            } else {
                                String link = String.format(LINK_FORMAT, downloadUrl, htmlEncode(attachmentArray.get(i).getFileName()));
                                text = text.replace(tag, link);
                            }
                            attachmentArray.remove(i);
                            continue;
                        }
                    }
                    continue;
                }
                break;
            }
        }
        return text;
    }

    public String getFormattedMessage() {
        String text = this.message;
        // The matcher is built over the raw message and handed unused to replaceAttachmentTags, or
        // used for replaceAll when there are no attachments.
        Matcher matcher = Pattern.compile(ATTACHMENT_TAG_REGEX).matcher(text);
        if (this.attachments != null && !this.attachments.isEmpty()) {
            SparseArray attachmentArray = new SparseArray();
            Iterator iterator = this.attachments.iterator();
            while (iterator.hasNext()) {
                Attachment2 attachment = (Attachment2) iterator.next();
                if (!TextUtils.isEmpty(attachment.getAttachmentId())) {
                    // A non-empty id that is not an int throws NumberFormatException out of this
                    // method; a later attachment with the same id overwrites the earlier one.
                    attachmentArray.put(Integer.parseInt(attachment.getAttachmentId()), attachment);
                }
            }
            // Order matters: tags are replaced first, which removes their attachments, so
            // appendAttachments adds only the ones not referenced inline.
            return appendAttachments(replaceAttachmentTags(text, matcher, attachmentArray), attachmentArray);
        }
        // Without attachments every tag is deleted, e.g. "see [attach]7[/attach]" becomes "see ".
        return matcher.replaceAll("");
    }

    public String getFloorNumber() {
        return this.floorNumber;
    }

    public long getPostTime() {
        // postTime holds seconds; multiplying by 1000 gives milliseconds, e.g. 60 becomes 60000.
        return 1000L * this.postTime;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public boolean isReply() {
        return this.isReply;
    }

    public void markAsReply() {
        this.isReply = true;
    }

    @Override
    public String toString() {
        return "Comment{commentId=" + this.commentId + ", themeId=" + this.themeId + ", author='" + this.author + '\'' + ", authorId=" + this.authorId + ", message='" + this.message + '\'' + ", anonymous='" + this.anonymous + '\'' + ", floorNumber='" + this.floorNumber + '\'' + ", postTime=" + this.postTime + ", avatar='" + this.avatar + '\'' + ", authorTitle='" + this.authorTitle + '\'' + ", attachmentsList=" + this.attachments + ", isReply=" + this.isReply + '}';
    }
}
