/*
 * Carries the personal page profile: identity, level and score values, counters, boolean switches,
 * a game list and a map of unread message counts, filled by Gson from the SerializedName keys. It
 * implements Parcelable: writeToParcel writes every field in one fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must change
 * together. The field constructor sets most fields by hand but leaves a few at their defaults. The
 * static string constants give names to numeric codes kept as strings.
 */
package com.tortatix.tiger.module.person.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortatix.tiger.module.im.bean.FriendInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PersonalCenterBean implements Parcelable {

    /**
     * 个人页
     * 个人页 数据接口
     */


    @SerializedName("uid")
    @Expose
    public String uid;// 用户id
    @SerializedName("name")
    @Expose
    public String userName;//用户名
    @SerializedName("avatar")
    @Expose
    public String avatarUrl;//头像 url
    @SerializedName("brand")
    @Expose
    public int mBrand;//品牌 0：官方 1：三星 2：华为 3：小米
    @SerializedName("now_scroe")
    @Expose
    public int mNowScroe;//当前积分
    @SerializedName("next_score")
    @Expose
    public int mNextScore;//下个等级所需积分
    @SerializedName("bbs_level_user_img")
    @Expose
    public String mBbsLevelUserImg;//论坛玩家等级图片
    @SerializedName("bbs_level_user")
    @Expose
    public String mBbsLevelUser;//论坛等级名字
    @SerializedName("red_packet_num")
    @Expose
    public int mRedPacketNum;//积分卡数量,即红包数量
    @SerializedName("tiger_ticket_count")
    @Expose
    public int tigerTicketCount;// 优惠券数量
    @SerializedName("bbs_credits")
    @Expose
    public int mBbsCredits;//论坛积分
    @SerializedName("can_signed_in")
    @Expose
    public boolean canSignIn;//是否能够签到
    @SerializedName("accumulated_day")
    @Expose
    public int accumulatedDay;//累计签到天数   （"sub_call": "today_successfully_signed_in"  表示今天签到过）
    @SerializedName("my_posting_new_reply")
    @Expose
    public boolean myPostNewReply;//判断"我的帖子" 是否有新回复
    @SerializedName("my_new_message")
    @Expose
    public boolean myNewMessage;//判断"我的消息"是否有新消息
    @SerializedName("myfollows_number")
    @Expose
    public int myFolloesNumber;//关注的人数
    @SerializedName("followed_me_number")
    @Expose
    public int folloewdMeNumber;//关注我的人数
    @SerializedName("iscertified")
    @Expose
    public boolean mIscertified;// 是否通过实名认证
    @SerializedName("needcheck")
    @Expose
    public boolean mNeedCheck;// 是否需要审核
    @SerializedName("mail")
    @Expose
    public String email; // 未绑定邮箱为空字符串
    @SerializedName("phone")
    @Expose
    public String phone; // 未绑定手机号为空字符串
    @SerializedName("show_redpkt_ex")
    @Expose
    public boolean show_redpkt_ex; // 是否显示红包和积分商城的入口
    @SerializedName("push_switch_filecast")
    @Expose
    public boolean push_switch_filecast;// 新人专享游戏
    @SerializedName("push_switch_reply")
    @Expose
    public boolean push_switch_reply; // 帖子回复提醒
    @SerializedName("adminid")
    @Expose
    public String adminid; // 用户权限id
    @SerializedName("has_new_pm")
    @Expose
    public boolean has_new_pm; // 是否有未读论坛私信
    @SerializedName("user_games")
    @Expose
    public List<FriendInfoBean.GameRecordBean> user_games; // 玩家收藏或评论过的游戏列表
    @SerializedName("bbs_new_prompt")
    @Expose
    public int bbs_new_prompt; // 是否开启"论坛提醒"的红点提示  0=>表示没有红点   1=>表示有红点
    /**
     * Parsed as an int like bbs_new_prompt, while NotifyRedDot maps a key of the same name to a
     * boolean.
     */
    @SerializedName("bbs_new_giftcode")
    @Expose
    public int bbs_new_giftcode;
    /**
     * Declared as LinkedHashMap, so Gson keeps the JSON key order, and writeMap and readMap keep
     * that order across the parcel round trip as well.
     */
    @SerializedName("sys_msg")
    @Expose
    public LinkedHashMap<String, String> sys_msg;// 未读消息数量集合

    /**
     * These codes are strings, so comparing them against other values must use equals rather than
     * ==.
     */
    public static final String PLATFORM_MESSAGE = "1"; // 平台信息
    public static final String FRIEND_INVITE = "6"; // 好友邀请
    public static final String SAFE_NOTIFY = "9"; // 安全通知
    public static final String USER_MESSAGE = "10"; // 玩家消息
    public static final String NEW_MESSAGE = "12"; //新消息

    /**
     * Gives Gson a no-argument constructor to call before it sets fields; until then every field
     * is null, 0 or false.
     */
    public PersonalCenterBean() {

    }

    /**
     * Sets 26 fields from its arguments; show_redpkt_ex, push_switch_filecast, push_switch_reply
     * and sys_msg are not parameters and stay false or null. The user_games list is stored as
     * passed, not copied, so later changes to the caller's list show up here.
     */
    public PersonalCenterBean(String uid, String userName, String avatarUrl, int mBrand, int mNowScroe, int mNextScore,
                              String mBbsLevelUserImg, String mBbsLevelUser, int mRedPacketNum, int tigerTicketCount,
                              int mBbsCredits, boolean canSignIn, int accumulatedDay, boolean myPostNewReply,
                              boolean myNewMessage, int myFolloesNumber, int folloewdMeNumber, boolean mIscertified,
                              boolean mNeedCheck, String email, String phone, String adminid,
                              boolean has_new_pm, List<FriendInfoBean.GameRecordBean> user_games, int bbs_new_prompt,
                              int bbs_new_giftcode) {
        this.uid = uid;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.mBrand = mBrand;
        this.mNowScroe = mNowScroe;
        this.mNextScore = mNextScore;
        this.mBbsLevelUserImg = mBbsLevelUserImg;
        this.mBbsLevelUser = mBbsLevelUser;
        this.mRedPacketNum = mRedPacketNum;
        this.tigerTicketCount = tigerTicketCount;
        this.mBbsCredits = mBbsCredits;
        this.canSignIn = canSignIn;
        this.accumulatedDay = accumulatedDay;
        this.myPostNewReply = myPostNewReply;
        this.myNewMessage = myNewMessage;
        this.myFolloesNumber = myFolloesNumber;
        this.folloewdMeNumber = folloewdMeNumber;
        this.mIscertified = mIscertified;
        this.mNeedCheck = mNeedCheck;
        this.email = email;
        this.phone = phone;
        this.adminid = adminid;
        this.has_new_pm = has_new_pm;
        this.user_games = user_games;
        this.bbs_new_prompt = bbs_new_prompt;
        this.bbs_new_giftcode = bbs_new_giftcode;
    }

    @Override
    public String toString() {
        // Prints most fields; push_switch_filecast and sys_msg are not included in the text.
        return "PersonalCenterBean{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", mBrand=" + mBrand +
                ", mNowScroe=" + mNowScroe +
                ", mNextScore=" + mNextScore +
                ", mBbsLevelUserImg='" + mBbsLevelUserImg + '\'' +
                ", mBbsLevelUser='" + mBbsLevelUser + '\'' +
                ", mRedPacketNum=" + mRedPacketNum +
                ", tigerTicketCount=" + tigerTicketCount +
                ", mBbsCredits=" + mBbsCredits +
                ", canSignIn=" + canSignIn +
                ", accumulatedDay=" + accumulatedDay +
                ", myPostNewReply=" + myPostNewReply +
                ", myNewMessage=" + myNewMessage +
                ", myFolloesNumber=" + myFolloesNumber +
                ", folloewdMeNumber=" + folloewdMeNumber +
                ", mIscertified=" + mIscertified +
                ", mNeedCheck=" + mNeedCheck +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", show_redpkt_ex='" + show_redpkt_ex + '\'' +
                ", push_switch_reply='" + push_switch_reply + '\'' +
                ", adminid='" + adminid + '\'' +
                ", has_new_pm='" + has_new_pm + '\'' +
                ", user_games='" + user_games + '\'' +
                ", bbs_new_prompt=" + bbs_new_prompt +
                ", bbs_new_giftcode=" + bbs_new_giftcode +
                '}';
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of null slots of
     * the given size.
     */
    public static final Creator<PersonalCenterBean> CREATOR = new Creator<PersonalCenterBean>() {
        @Override
        public PersonalCenterBean createFromParcel(Parcel in) {
            return new PersonalCenterBean(in);
        }

        @Override
        public PersonalCenterBean[] newArray(int size) {
            return new PersonalCenterBean[size];
        }
    };

    /**
     * Writes fields in a fixed order that the Parcel constructor mirrors exactly; adding, removing
     * or reordering one write without the matching read shifts every later value, for example
     * making an int be read as a string. Booleans go out as ints, 1 for true and 0 for false,
     * because they are written with writeInt.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(userName);
        parcel.writeString(avatarUrl);
        parcel.writeInt(mBrand);
        parcel.writeInt(mNowScroe);
        parcel.writeInt(mNextScore);
        parcel.writeString(mBbsLevelUserImg);
        parcel.writeString(mBbsLevelUser);
        parcel.writeInt(mRedPacketNum);
        parcel.writeInt(tigerTicketCount);
        parcel.writeInt(mBbsCredits);
        parcel.writeInt(canSignIn ? 1 : 0);
        parcel.writeInt(accumulatedDay);
        parcel.writeInt(myPostNewReply ? 1 : 0);
        parcel.writeInt(myNewMessage ? 1 : 0);
        parcel.writeInt(myFolloesNumber);
        parcel.writeInt(folloewdMeNumber);
        parcel.writeInt(mIscertified ? 1 : 0);
        parcel.writeInt(mNeedCheck ? 1 : 0);
        parcel.writeString(email);
        parcel.writeString(phone);
        parcel.writeInt(show_redpkt_ex ? 1 : 0);
        parcel.writeInt(push_switch_filecast ? 1 : 0);
        parcel.writeInt(push_switch_reply ? 1 : 0);
        parcel.writeString(adminid);
        parcel.writeInt(has_new_pm ? 1 : 0);
        // writeList stores each element with a type tag, so every element must be a type Parcel
        // accepts, such as Parcelable or Serializable; a null list is written as a null marker.
        parcel.writeList(user_games);
        parcel.writeInt(bbs_new_prompt);
        // These two ints must stay just before the map, since the reader takes them in this
        // position after the game list.
        parcel.writeInt(bbs_new_giftcode);
        // 与读取时的 readMap 对应
        parcel.writeMap(sys_msg);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each readInt() != 0 turns the stored 1 or 0
     * back into a boolean, so any non-zero int would read as true.
     */
    public PersonalCenterBean(Parcel parcel) {
        uid = parcel.readString();
        userName = parcel.readString();
        avatarUrl = parcel.readString();
        mBrand = parcel.readInt();
        mNowScroe = parcel.readInt();
        mNextScore = parcel.readInt();
        mBbsLevelUserImg = parcel.readString();
        mBbsLevelUser = parcel.readString();
        mRedPacketNum = parcel.readInt();
        tigerTicketCount = parcel.readInt();
        mBbsCredits = parcel.readInt();
        canSignIn = parcel.readInt() != 0;
        accumulatedDay = parcel.readInt();
        myPostNewReply = parcel.readInt() != 0;
        myNewMessage = parcel.readInt() != 0;
        myFolloesNumber = parcel.readInt();
        folloewdMeNumber = parcel.readInt();
        mIscertified = parcel.readInt() != 0;
        mNeedCheck = parcel.readInt() != 0;
        email = parcel.readString();
        phone = parcel.readString();
        show_redpkt_ex = parcel.readInt() != 0;
        push_switch_filecast = parcel.readInt() != 0;
        push_switch_reply = parcel.readInt() != 0;
        adminid = parcel.readString();
        has_new_pm = parcel.readInt() != 0;
        // At this point in this constructor the field has no value yet, so a new ArrayList is
        // always created and readList appends into it; a null list written earlier therefore comes
        // back as an empty list, not null.
        if (user_games == null) {
            user_games = new ArrayList<FriendInfoBean.GameRecordBean>();
        }
        parcel.readList(user_games, FriendInfoBean.GameRecordBean.class.getClassLoader());
        bbs_new_prompt = parcel.readInt();
        bbs_new_giftcode = parcel.readInt();

        // Same pattern for sys_msg: a fresh LinkedHashMap receives the entries in their written
        // order, and a null map written earlier comes back as an empty map.
        if (sys_msg == null) {
            sys_msg = new LinkedHashMap<>();
        }
        parcel.readMap(sys_msg, String.class.getClassLoader());

    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
