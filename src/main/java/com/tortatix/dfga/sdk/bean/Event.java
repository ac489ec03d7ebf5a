/*
 * Records one tracked event with the task, app, session and channel it belongs to, plus the
 * battery and location at that moment, all as strings. Extra attributes arrive as a map, and the
 * constructor turns them into the JSON text hint; Gson sends that text under the key hint and
 * ORMLite stores it in the column hint. The map itself has no annotations, so an Event read back
 * from the database has hint set but hintHashMap null. UploadInfo sends a list of these with one
 * DeviceInfo.
 */
package com.tortatix.dfga.sdk.bean;

import com.j256.ormlite.field.DatabaseField;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.dfga.sdk.util.JsonUtil;

import java.util.HashMap;

public class Event {
    public static final String ID = "id";
    public static final String TASK_ID = "taskId";
    public static final String APP_ID = "appId";
    public static final String TASK_VERSION = "taskVersion";
    public static final String SESSION_ID = "sessionId";
    public static final String EVENT_KEY = "eventKey";
    public static final String CHANNEL = "channel";
    public static final String TIMESTAMP = "timestamp";
    public static final String TOKEN = "token";
    public static final String HINT = "hint";
    public static final String BATTERY = "battery";
    public static final String LOCATION = "location";
    /**
     * Takes every value as a string in a fixed order, so swapped arguments still compile. hint is
     * derived here from hintHashMap, and id is left for ORMLite to generate.
     */
    public Event(String taskId, String appId, String taskVersion, String sessionId, String eventKey,
                 String channel, String timestamp, String token, String battery, String location, HashMap hintHashMap) {
        this.taskId = taskId;
        this.appId = appId;
        this.taskVersion = taskVersion;
        this.sessionId = sessionId;
        this.eventKey = eventKey;
        this.channel = channel;
        this.timestamp = timestamp;
        this.token = token;
        this.battery = battery;
        this.location = location;
        this.hintHashMap = hintHashMap;

        // 将附加属性集合转化为 json 字符串
        if (null != hintHashMap && hintHashMap.size() > 0) {
            this.hint = JsonUtil.toJson(hintHashMap);
        } else {
            // A null map and an empty map both give the text {}, so events built here always carry
            // an object in hint rather than null. Only a map with at least one entry goes through
            // JsonUtil.
            this.hint = "{}";
        }
    }

    /**
     * No-argument constructor for ORMLite and Gson. It skips the hint conversion, so hint stays
     * null until it is set or loaded.
     */
    public Event() {

    }

    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    /**
     * 任务标识号
     */
    @SerializedName("tid")
    @Expose
    @DatabaseField(columnName = TASK_ID)
    private String taskId;

    /**
     * 应用ID
     */
    @SerializedName("aid")
    @Expose
    @DatabaseField(columnName = APP_ID)
    private String appId;

    /**
     * 任务版本号
     */
    @SerializedName("tvn")
    @Expose
    @DatabaseField(columnName = TASK_VERSION)
    private String taskVersion;

    /**
     * 会话的标识符
     */
    @SerializedName("snid")
    @Expose
    @DatabaseField(columnName = SESSION_ID)
    private String sessionId;

    /**
     * 事件标识
     */
    @SerializedName("k")
    @Expose
    @DatabaseField(columnName = EVENT_KEY)
    private String eventKey;

    /**
     * 渠道
     */
    @SerializedName("chn")
    @Expose
    @DatabaseField(columnName = CHANNEL)
    private String channel;

    /**
     * 事件触发的时间戳
     */
    @SerializedName("ts")
    @Expose
    @DatabaseField(columnName = TIMESTAMP)
    private String timestamp;

    /**
     * Sent under the JSON key to and stored in the column token.
     */
    @SerializedName("to")
    @Expose
    @DatabaseField(columnName = TOKEN)
    private String token;

    /**
     * 事件触发时的电量
     */
    @SerializedName("batt")
    @Expose
    @DatabaseField(columnName = BATTERY)
    private String battery;

    /**
     * 事件触发时的地理位置
     */
    @SerializedName("loc")
    @Expose
    @DatabaseField(columnName = LOCATION)
    private String location;

    /**
     * Keeps the caller's map reference. hint is computed only once, in the constructor, so later
     * changes to this map do not reach hint or the stored row.
     */
    private HashMap hintHashMap;

    @SerializedName("hint")
    @Expose
    @DatabaseField(columnName = HINT)
    private String hint;

    public String getAppId() {
        return appId;
    }

    public String getBattery() {
        return battery;
    }

    public String getChannel() {
        return channel;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getHint() {
        return hint;
    }

    public HashMap getHintHashMap() {
        return hintHashMap;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    /**
     * setHint and setHintHashMap are independent; neither updates the other, so the sent and
     * stored hint can drift from the map.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintHashMap(HashMap hintHashMap) {
        this.hintHashMap = hintHashMap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Prints both hint and hintHashMap, which differ when the two were set separately.
     */
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", appId='" + appId + '\'' +
                ", taskVersion='" + taskVersion + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", channel='" + channel + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", battery='" + battery + '\'' +
                ", location='" + location + '\'' +
                ", hint='" + hint + '\'' +
                ", hintHashMap=" + hintHashMap +
                '}';
    }
}
