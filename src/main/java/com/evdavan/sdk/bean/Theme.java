/*
 * Represents one forum thread in a listing, filled by Gson from JSON and copied between Android
 * components through Parcel. Its two time fields are stored as received and scaled by 1000 when
 * read. copy gives a field-by-field duplicate for callers that need to change a thread without
 * touching the original.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Theme implements Parcelable, Cloneable {

    /**
     * 主题id
     */
    @Expose
    @SerializedName("tid")
    private int tid;

    /**
     * 主题标题
     */
    @Expose
    @SerializedName("subject")
    private String subject;

    /**
     * 作者
     */
    @Expose
    @SerializedName("author")
    private String author;

    /**
     * 发布时间
     */
    @Expose
    @SerializedName("dbdateline")
    private long dbDateline;

    /**
     * 最后回复时间
     */
    @Expose
    @SerializedName("dblastpost")
    private long dbLastPost;

    /**
     * 回复数量
     */
    @Expose
    @SerializedName("replies")
    private String replies;

    /**
     * 置顶
     */
    @Expose
    @SerializedName("displayorder")
    private int displayOrder;

    /**
     * 高亮
     */
    @Expose
    @SerializedName("highlight")
    private int highlight;

    /**
     * 克隆一份新的{@link Theme}
     */
    public static Theme copy(Theme theme) {
        // Returns null for a null argument, and also if clone throws, in which case the stack
        // trace is printed. Every field is a primitive or a String, so the shallow Object.clone
        // copy shares nothing that can be changed.
        Theme model = null;
        try {
            model = theme == null ? null : (Theme) theme.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Multiplies the stored value by 1000, treating it as seconds and returning milliseconds; for
     * example, 1400000000 becomes 1400000000000. The multiplication is done in long, so it does
     * not overflow for values like this.
     */
    public long getPublishTime() {
        return dbDateline * 1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same scaling as getPublishTime, applied to the last reply time.
     */
    public long getLastReplyTime() {
        return dbLastPost * 1000;
    }

    public String getReplies() {
        return replies;
    }

    public int getHighlight() {
        return highlight;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: tid prints as id, subject prints as title, and
        // the two time fields print unscaled.
        return "Theme{" +
                "id=" + tid +
                ", title='" + subject + '\'' +
                ", author='" + author + '\'' +
                ", publishTime=" + dbDateline +
                ", lastReplyTime=" + dbLastPost +
                ", commentNum='" + replies + '\'' +
                ", displayLevel=" + displayOrder +
                ", highlight=" + highlight +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The field order here must match createFromParcel; the replies count is carried as a
        // String, as received.
        out.writeInt(tid);
        out.writeString(subject);
        out.writeString(author);
        out.writeLong(dbDateline);
        out.writeLong(dbLastPost);
        out.writeString(replies);
        out.writeInt(displayOrder);
        out.writeInt(highlight);
    }

    public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {

        @Override
        public Theme createFromParcel(Parcel in) {
            Theme theme = new Theme();
            theme.tid = in.readInt();
            theme.subject = in.readString();
            theme.author = in.readString();
            theme.dbDateline = in.readLong();
            theme.dbLastPost = in.readLong();
            theme.replies = in.readString();
            theme.displayOrder = in.readInt();
            theme.highlight = in.readInt();
            return theme;
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
