/*
 * Represents one system message that is mapped three ways: ORMLite persists it to the
 * system_message table keyed by messageId, Gson fills content, id, title and createTime from JSON,
 * and Parcel copies every field between Android components. sessionId has no JSON key, so the
 * caller links a parsed message to its session with setSessionId before storing it. isRead starts
 * true, and markUnread is the only method that lowers it.
 */
package com.evdavan.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName =  "system_message")
public class SystemMessage implements Parcelable, Message2 {

	/** 消息内容 */
	@DatabaseField(columnName =  "message")
	@Expose
	@SerializedName("content")
	private String message;

	/** 此消息所属的会话ID */
	@DatabaseField(columnName =  "sessionId")
	private long sessionId;

	/** 消息ID */
	@DatabaseField(id = true, columnName =  "messageId")
	@Expose
	@SerializedName("id")
	private long messageId;

	/** 标题 */
	@DatabaseField(columnName =  "title")
	@Expose
	@SerializedName("title")
	private String title;

	/** 消息时间 */
	@DatabaseField(columnName =  "createTime")
	@Expose
	@SerializedName("createTime")
	private long createTime;

	/** 是否已读 */
	@DatabaseField(columnName =  "isRead")
	private boolean isRead = true;

	/**
	 * The message time is the raw createTime value as received, with no unit conversion.
	 */
	@Override
	public long getTimestamp() {
		return createTime;
	}


	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String getContent() {
		return message;
	}

	public long getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isRead() {
		return isRead;
	}

	@Override
	public boolean equals(Object o) {
		// isRead is left out of the comparison, so a read and an unread copy of the same message
		// are equal; hashCode uses the same five fields.
		if (o != null && o instanceof SystemMessage) {
			if (this == o)
				return true;
			SystemMessage that = (SystemMessage) o;
			if (sessionId != that.sessionId)
				return false;
			if (createTime != that.createTime)
				return false;
			if (messageId != that.messageId)
				return false;
			if (message != null ? !message.equals(that.message) : that.message != null) {
				return false;
			}
			if (title != null ? !title.equals(that.title) : that.title != null) {
				return false;
			}
			return true;
		}
		return false;
	}

	public void markUnread() {
		isRead = false;
	}

	@Override
	public int hashCode() {
		int result = message != null ? message.hashCode() : 0;
		// Each long is narrowed with an (int) cast, which keeps only its low 32 bits; equal values
		// still give equal hashes.
		result = 31 * result + (int) sessionId;
		result = 31 * result + (int) messageId;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (int) createTime;
		return result;
	}

	@Override
	public String toString() {
		return "SystemMessage{" +
				"sessionId=" + sessionId +
				", messageId=" + messageId +
				", message='" + message + '\'' +
				", title='" + title + '\'' +
				", dateline=" + createTime +
				", readState=" + isRead +
				'}';
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The write order must match createFromParcel field by field; isRead travels as one byte,
		// 1 for true and 0 for false.
		out.writeString(message);
		out.writeLong(sessionId);
		out.writeLong(messageId);
		out.writeString(title);
		out.writeLong(createTime);
		out.writeByte((byte) (isRead ? 1 : 0));
	}

	public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {

		@Override
		public SystemMessage createFromParcel(Parcel in) {
			SystemMessage message = new SystemMessage();
			message.message = in.readString();
			message.sessionId = in.readLong();
			message.messageId = in.readLong();
			message.title = in.readString();
			message.createTime = in.readLong();
			message.isRead = in.readByte() != 0;
			return message;
		}

		@Override
		public SystemMessage[] newArray(int size) {
			return new SystemMessage[size];
		}
	};
}
