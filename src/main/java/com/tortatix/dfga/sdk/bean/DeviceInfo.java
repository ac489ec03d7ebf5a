/*
 * Describes the device that sends data: SDK version, identifiers, hardware, operating system,
 * network and storage, all held as strings. Each field carries two names: a short JSON key read by
 * Gson (sdk, did, dtp and so on) and an ORMLite column named by one of the static constants. That
 * lets one object be both stored locally and sent. UploadInfo pairs a single DeviceInfo with a
 * list of Event objects for upload.
 */
package com.tortatix.dfga.sdk.bean;

import com.j256.ormlite.field.DatabaseField;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A plain data class whose only behaviour is toString. Storing and serializing it are left to
 * ORMLite and Gson, driven by the field annotations.
 */
public class DeviceInfo {

    /**
     * ORMLite needs a no-argument constructor to rebuild rows, and Gson uses it too. Every string
     * field starts null and id starts at 0.
     */
    public DeviceInfo() {
    }

    /**
     * Fills every column except id in one call. The eighteen parameters are all strings, so
     * passing two in the wrong order, for example ssid and bssid, still compiles and silently
     * swaps their values. id stays 0 until ORMLite assigns the generated key on insert.
     */
    public DeviceInfo(String sdkVersion, String deviceId, String deviceType, String deviceModel, String deviceSys,
                      String deviceName, String deviceCarrier, String mac, String idfa, String vendorId, String ip,
                      String net, String osType, String resolution, String ssid, String bssid, String memory,
                      String disk) {
        // Only the string references are assigned here; id is not touched.
        this.sdkVersion = sdkVersion;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.deviceModel = deviceModel;
        this.deviceSys = deviceSys;
        this.deviceName = deviceName;
        this.deviceCarrier = deviceCarrier;
        this.mac = mac;
        this.idfa = idfa;
        this.vendorId = vendorId;
        this.ip = ip;
        this.net = net;
        this.osType = osType;
        this.resolution = resolution;
        this.ssid = ssid;
        this.bssid = bssid;
        this.memory = memory;
        this.disk = disk;
    }

    public static final String ID = "id";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_MODEL = "deviceModel";
    public static final String DEVICE_SYS = "deviceSys";
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_CARRIER = "deviceCarrier";
    public static final String MAC = "mac";
    public static final String IDFA = "idfa";
    public static final String OPEN_UDID = "openUdid";
    public static final String VENDOR_ID = "vendorId";
    public static final String IP = "ip";
    public static final String Net = "net";
    public static final String OS_TYPE = "osType";
    public static final String Resolution = "resolution";
    public static final String Ssid = "ssid";
    public static final String Bssid = "bssid";
    public static final String Memory = "memory";
    public static final String Disk = "disk";
    public static final String EVENT_DEVICE_REPORT = "devicereport";

    @DatabaseField(columnName = ID, generatedId = true)
    private int id;
    /**
     * SDK版本号
     */
    @SerializedName("sdk")
    @Expose
    @DatabaseField(columnName = SDK_VERSION)
    private String sdkVersion;

    /**
     * 设备ID
     */
    @SerializedName("did")
    @Expose
    @DatabaseField(columnName = DEVICE_ID)
    private String deviceId;

    /**
     * 设备的种类
     */
    @SerializedName("dtp")
    @Expose
    @DatabaseField(columnName = DEVICE_TYPE)
    private String deviceType;

    /**
     * 该设备的型号名称
     */
    @SerializedName("dmd")
    @Expose
    @DatabaseField(columnName = DEVICE_MODEL)
    private String deviceModel;

    /**
     * 设备的系统信息
     */
    @SerializedName("dss")
    @Expose
    @DatabaseField(columnName = DEVICE_SYS)
    private String deviceSys;

    /**
     * 该设备的名称
     */
    @SerializedName("dnm")
    @Expose
    @DatabaseField(columnName = DEVICE_NAME)
    private String deviceName;

    /**
     * 运营商的名称
     */
    @SerializedName("dc")
    @Expose
    @DatabaseField(columnName = DEVICE_CARRIER)
    private String deviceCarrier;

    /**
     * 设备的MAC地址
     */
    @SerializedName("mac")
    @Expose
    @DatabaseField(columnName = MAC)
    private String mac;

    /**
     * 广告标识符(IDFA)
     */
    @SerializedName("idfa")
    @Expose
    @DatabaseField(columnName = IDFA)
    private String idfa;
    /**
     * 应用供应商ID标识符
     */
    @SerializedName("vdid")
    @Expose
    @DatabaseField(columnName = VENDOR_ID)
    private String vendorId;

    /**
     * 该设备的IP字符串
     */
    @SerializedName("ip")
    @Expose
    @DatabaseField(columnName = IP)
    private String ip;

    /**
     * 设备上的网络状态
     */
    @SerializedName("net")
    @Expose
    @DatabaseField(columnName = Net)
    private String net;

    /**
     * 终端操作系统的类型
     */
    @SerializedName("os")
    @Expose
    @DatabaseField(columnName = OS_TYPE)
    private String osType;

    /**
     * 终端屏幕的分辨率
     */
    @SerializedName("res")
    @Expose
    @DatabaseField(columnName = Resolution)
    private String resolution;

    /**
     * wifi网络的ssid
     */
    @SerializedName("ssid")
    @Expose
    @DatabaseField(columnName = Ssid)
    private String ssid;

    /**
     * wifi网络的bssid
     */
    @SerializedName("bsid")
    @Expose
    @DatabaseField(columnName = Bssid)
    private String bssid;

    /**
     * 内存信息
     */
    @SerializedName("mmr")
    @Expose
    @DatabaseField(columnName = Memory)
    private String memory;

    /**
     * 磁盘信息
     */
    @SerializedName("disk")
    @Expose
    @DatabaseField(columnName = Disk)
    private String disk;

    /**
     * The getters and setters below only read and write fields. None of them checks for null or
     * empty values, so callers get back whatever the constructor, ORMLite or Gson put in.
     */
    public String getBssid() {
        return bssid;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDisk() {
        return disk;
    }

    /**
     * Returns 0 for an object that has not yet been inserted into or read from the database.
     */
    public int getId() {
        return id;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Memory and disk are held as text, not numbers, so any units or formatting come from whoever
     * built the object.
     */
    public String getMemory() {
        return memory;
    }

    public String getNet() {
        return net;
    }

    public String getOsType() {
        return osType;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSsid() {
        return ssid;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisk(String disk) {
        this.disk = disk;
    }

    /**
     * ORMLite finds the row for an update or delete by this key, so changing it points the object
     * at a different row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Prints every field, including id, device identifiers, IP and Wi-Fi names. Each string
     * appears in single quotes, and a null prints as null.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id=" + id +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", mac='" + mac + '\'' +
                ", idfa='" + idfa + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", osType='" + osType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", memory='" + memory + '\'' +
                ", disk='" + disk + '\'' +
                '}';
    }
}
