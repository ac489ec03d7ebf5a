/*
 * Holds string identifiers for user-interaction events, grouped by screen or feature, for callers
 * to pass when recording an event. Each field is a compile-time constant, so Java copies its value
 * into every class that uses it, and a changed value reaches a caller only after that caller is
 * recompiled. The recorded value is the string, not the field name, so two fields with equal
 * strings are recorded as the same event.
 */
package com.tortatix.tiger.common;

/**
 * Only static constants live here; there are no methods or instance state, and nothing prevents
 * the default constructor from being called.
 */
public class UmengStaticEventIdConstants {
    /**
     * Introduction-page events, with one ID for the official website link and one for its download
     * button.
     */
    public static final String INTRODUCTION_PAGE_OFFICIAL_WEBSITE = "introduction_page_official_website";
    public static final String INTRODUCTION_PAGE_DOWNLOAD_BUTTON = "introduction_page_download_button";
    /**
     * Home-page events share the homepage_ prefix, and the HOMEPAGE_NEWS_ group below gives each
     * news category (news, notice, activity, media, experience, raiders, interview) its own ID.
     */
    public static final String HOMEPAGE_TOPIC = "homepage_topic";
    public static final String HOMEPAGE_RAIDERS = "homepage_raiders";
    public static final String HOMEPAGE_MORE_TOPICS = "homepage_more_topics";
    public static final String HOMEPAGE_NEWS_NEWS = "homepage_news_news";
    public static final String HOMEPAGE_NEWS_NOTICE = "homepage_news_notice";
    public static final String HOMEPAGE_NEWS_ACTIVITY = "homepage_news_activity";
    public static final String HOMEPAGE_NEWS_MEDIA = "homepage_news_media";
    public static final String HOMEPAGE_NEWS_EXPERIENCE = "homepage_news_experience";
    public static final String HOMEPAGE_NEWS_RAIDERS = "homepage_news_raiders";
    public static final String HOMEPAGE_NEWS_INTERVIEW = "homepage_news_interview";
    public static final String HOMEPAGE_ACTIVITY = "homepage_activity";
    /**
     * Each of the three numbered player-show slots records under its own ID, and the link to more
     * has a separate ID, so a fourth slot would need a new constant.
     */
    public static final String HOMEPAGE_PLAYER_SHOW1 = "homepage_player_show1";
    public static final String HOMEPAGE_PLAYER_SHOW2 = "homepage_player_show2";
    public static final String HOMEPAGE_PLAYER_SHOW3 = "homepage_player_show3";
    public static final String HOMEPAGE_MORE_PLAYER_SHOW = "homepage_more_player_show";
    /**
     * Kept distinct from INTRODUCTION_PAGE_DOWNLOAD_BUTTON so that download taps on the home page
     * and on the introduction page are counted apart.
     */
    public static final String HOMEPAGE_DOWNLOAD_BUTTON = "homepage_download_button";
    public static final String HOMEPAGE_GAMENAME = "homepage_gamename";
    //*************发布回复或回复评论********************
    public static final String POST_REPLAY = "post_reply";
    //*************活动*******************************
    //闪购
    public static final String FLASH_SALE = "flash_sale";
    //*************积分*******************************
    //获得积分
    public static final String EARN_TIGER_COIN = "earn_tiger_coin";
    //*************游戏商店*****************************
    //点击Shop主页Banner位置
    public static final String SHOP_BANNER_POS1 = "shop_banner_pos1";
    /**
     * Continues the numbering begun by SHOP_BANNER_POS1, with one ID per banner position from 1 to
     * 5; a sixth position would need its own constant.
     */
    public static final String SHOP_BANNER_POS2 = "shop_banner_pos2";
    public static final String SHOP_BANNER_POS3 = "shop_banner_pos3";
    public static final String SHOP_BANNER_POS4 = "shop_banner_pos4";
    public static final String SHOP_BANNER_POS5 = "shop_banner_pos5";
    //分享具体商品
    public static final String SHOP_SHARE = "shop_share";
    //Shop Tab PV
    public static final String SHOP_TAB_PV = "channel_shop_visit";
    //*************选项卡*****************************
    //连续签到选项卡
    public static final String GO_SIGN = "acton-quqiandao";
    //领取签到奖励
    public static final String SIGN_AWARD_RECEIVED = "acton-lingqu";
    //*************论坛******************************
    //帖子回复
    public static final String FORUM_POST = "action_post";
    //论坛分享帖子
    public static final String POST_SHARE = "post_share";
    //跟贴收藏
    public static final String POST_COLLECTED = "post_collect_on";
    //跟贴取消收藏
    public static final String POST_COLLECT_OFF = "post_collect_off";
    //关注发帖人
    public static final String POST_FOUCUS = "post_focus_on_author";
    /**
     * Holds the same string as POST_FOUCUS above, so either field records the identical event and
     * the two cannot be told apart in the recorded data.
     */
    public static final String POST_FOCUS_ON_AUTHOR = "post_focus_on_author";
    //Find Tab PV
    public static final String FIND_TAB_PV = "channel_found_visit";
    //***************发现*****************************
    //分享论坛新闻文章
    public static final String INFORMATION_SHARE = "news_share";
    //阅读文章
    public static final String INFORMATION_DETAIL = "action_news";
    /**
     * Sits in the discovery group, but its value shares no prefix with the news_ and action_ IDs
     * around it, so it is recorded under its own name.
     */
    public static final String SURROUNDING_GAME = "surrounding_game";
    //***********功能点击*****************************
    //游戏币
    public static final String GAME_CURRENCY = "game_currency";
    //游戏道具
    public static final String GAME_PROPS = "game_props";
    //抽奖箱
    public static final String GAME_GIFT_BAG = "game_gift_bag";
    //余额卡
    public static final String PREPAID_CARD = "prepaid_card";
    //红包
    public static final String USER_CENTER_RED_PACKET = "user_center_red_packet";
    //兑换红包
    public static final String USER_CENTER_EXCHANGE_RED_PACKET ="user_center_exchange_red_packet" ;
    //设备管理
    public static final String USER_CENTER_DEVICE_MANAGEMENT = "user_center_device_management";
    //好友管理
    public static final String USER_CENTER_FRIENDS = "user_center_friends";
    //修改邮箱
    public static final String USER_CENTER_MODIFY_EMAIL = "user_center_modify_email";
    //修改手机号
    public static final String USER_CENTER_MODIFY_PHONE_NUMBER ="user_center_modify_phone_number" ;
    //修改密码
    public static final String USER_CENTER_MODIFY_PASSWORD = "user_center_modify_password";
    //首页PV
    public static final String FIRST_PAGE_PV = "first_page_pv";
    //更多设置
    public static final String USER_CENTER_MORE_SETTINGS = "user_center_more_settings";
    // 意见反馈
    public static final String USER_CENTER_FEEDBACK = "user_center_feedback";
    // 网络检测
    public static final String USER_CENTER_NETWORK_DETECTION = "user_center_network_detection";
    // 修改昵称
    public static final String USER_CENTER_NICKNAME = "user_center_nickname";
    // 修改头像
    public static final String USER_CENTER_PHOTO = "user_center_photo";
    // 扫二维码
    public static final String USER_CENTER_SCAN_CODE = "user_center_scan_code";
    // 消息中心
    public static final String USER_CENTER_MY_MESSAGE = "user_center_my_message";
    // 我的论坛
    public static final String USER_CENTER_MY_POST = "user_center_my_post";
    // 收藏
    public static final String USER_CENTER_COLLECTION = "user_center_collection";
    // 我的订单
    public static final String USER_CENTER_MY_ORDER = "user_center_my_order";
    //***********广告*****************************
    //跳过广告
    public static final String ADVERTISEMENT_SKIP = "advertisement_skip";
    //查看详情
    public static final String ADVERTISEMENT_CHECK_DETAILS = "advertisement_check_details";
    /**
     * Its value starts with person_center_, not the user_center_ prefix used by the other
     * user-center IDs, so filtering events by that prefix will not include this sign-button event.
     */
    public static final String PERSON_CENTER_MYSIGNINFO_SIGNBUTTON = "person_center_mysigninfo_signbutton";

}
