/*
 * Represents the system-message session, stored by ORMLite in the system_session table with
 * sessionId as key, and built by Gson from JSON whose type field gives that id. The column names
 * are public constants so queries can refer to them. The last message is kept in memory as a
 * SystemMessage object but stored as a JSON string: ORMLite reads and writes the lastMessage
 * column through getLastMessageJson and setLastMessageJson, which convert between the two. The
 * full message list comes only from JSON or a Parcel and has no column.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.evdavan.sdk.Proguard;

import java.util.List;

@DatabaseTable(tableName = "system_session")
public class SystemSession implements SessionInfo, Parcelable, Proguard {

    /**
     * 会话ID
     */
    @DatabaseField(id = true, columnName = SESSION_ID)
    @Expose
    @SerializedName("type")
    private long sessionId;

    /**
     * 发起人头像
     */
    @DatabaseField(columnName = TO_USER_HEAD)
    @Expose
    @SerializedName("icon")
    private String toUserHead;

    /**
     * 会话类型
     */
    @DatabaseField(columnName = SESSION_TYPE, useGetSet = true)
    private int sessionType;

    /**
     * 会话名称
     */
    @DatabaseField(columnName = SESSION_TITLE)
    @Expose
    @SerializedName("name")
    private String sessionTitle;

    /**
     * 是否有新消息
     */
    @DatabaseField(columnName = IS_HAS_NEW_MESSAGE)
    @Expose
    @SerializedName("sys_isHasNew")
    private boolean isHasNewMessage;

    /**
     * 会话内系统消息列表
     */
    @Expose
    @SerializedName("msgList")
    private List<SystemMessage> sysMessageList;

    /**
     * 此会话的最后一条消息
     */
    private SystemMessage lastMessage;

    /**
     * SystemMessage以json形式存到数据库
     */
    @DatabaseField(columnName = LAST_MESSAGE, useGetSet = true)
    private String lastMessageJson;

    public static final String SESSION_ID = "sessionId";
    public static final String SESSION_TYPE = "sessionType";
    public static final String SESSION_TITLE = "sessionTitle";
    public static final String LAST_MESSAGE = "lastMessage";
    public static final String IS_HAS_NEW_MESSAGE = "isHasNewMessage";
    public static final String TO_USER_HEAD = "toUserHead";

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public String getToUserHead() {
        return toUserHead;
    }

    @Override
    public SystemMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(SystemMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * The type is derived, not stored on its own: each read overwrites sessionType with sessionId
     * cast to int, so a session with id 3 reports type 3 whatever setSessionType set. Because the
     * column uses useGetSet, ORMLite also writes this derived value.
     */
    @Override
    public int getSessionType() {
        sessionType = (int) sessionId;
        return sessionType;
    }

    @Override
    public boolean isGameSale() {
        return false;
    }

    @Override
    public boolean isSystemSession() {
        return true;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }
    @Override
    public boolean isHasNewMessage() {
        return isHasNewMessage;
    }

    public List<SystemMessage> getSysMessageList() {
        return sysMessageList;
    }

    public void setSysMessageList(List<SystemMessage> sysMessageList) {
        this.sysMessageList = sysMessageList;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        isHasNewMessage = hasNewMessage;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setToUserHead(String toUserHead) {
        this.toUserHead = toUserHead;
    }

    public String getLastMessageJson() {
        if (lastMessage == null) {
            lastMessageJson = "";
        } else {
            lastMessageJson = new Gson().toJson(lastMessage);
        }
        return lastMessageJson;
    }

    /**
     * ORMLite calls this when loading a row; a null or empty string clears lastMessage, and any
     * other string is parsed by Gson back into a SystemMessage.
     */
    public void setLastMessageJson(String lastMessageJson) {
        this.lastMessageJson = lastMessageJson;
        if (TextUtils.isEmpty(lastMessageJson)) {
            this.lastMessage = null;
        } else {
            Gson gson = new Gson();
            this.lastMessage = gson.fromJson(lastMessageJson, new TypeToken<SystemMessage>() {
            }.getType());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SystemSession{" +
                "sessionId=" + sessionId +
                ", toUserHead='" + toUserHead + '\'' +
                ", sessionType=" + sessionType +
                ", sessionTitle='" + sessionTitle + '\'' +
                ", isHasNewMessage=" + isHasNewMessage +
                ", sysMessageList=" + sysMessageList +
                ", lastMessage=" + lastMessage +
                ", lastMessageJson='" + lastMessageJson + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The order must match createFromParcel exactly; the message list goes through writeList
        // and lastMessage through writeParcelable, so both rely on SystemMessage being Parcelable.
        out.writeLong(sessionId);
        out.writeString(toUserHead);
        out.writeInt(sessionType);
        out.writeString(sessionTitle);
        out.writeByte((byte) (isHasNewMessage ? 1 : 0));
        out.writeList(sysMessageList);
        out.writeParcelable(lastMessage, 0);
        out.writeString(lastMessageJson);
    }
        
    public static final Creator<SystemSession> CREATOR = new Creator<SystemSession>() {

        @Override
        public SystemSession createFromParcel(Parcel in) {
            SystemSession session = new SystemSession();
            session.sessionId = in.readLong();
            session.toUserHead = in.readString();
            session.sessionType = in.readInt();
            session.sessionTitle = in.readString();
            session.isHasNewMessage = in.readByte() != 0;
            // readArrayList needs SystemMessage's class loader to rebuild the list elements, and
            // readParcelable needs it in the same way for lastMessage.
            session.sysMessageList = in.readArrayList(SystemMessage.class.getClassLoader());
            session.lastMessage = (SystemMessage) in.readParcelable(SystemMessage.class.getClassLoader());
            session.lastMessageJson = in.readString();
            return session;
        }

        @Override
        public SystemSession[] newArray(int size) {
            return new SystemSession[size];
        }
    };
}
