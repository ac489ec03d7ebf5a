/*
 * Collects the server endpoint addresses the package's API code uses, each built by appending a
 * path to one of two host strings. Nearly every entry derives from userHost, grouped by path
 * prefix: /m/newApi for account, gift, message and push calls, /m/friends, /m/pm, /m/gameinvite
 * and /m/lbs for social features, /qr and /qrLogin for scan login, /m/newThird for the WebView
 * address, plus a few directly under /m or the host root. Only bbsApiUrl uses bbsHost. All
 * concatenations run once when the class initializes, reading the hosts in declaration order, so
 * the derived addresses are fixed from then on.
 */
package com.evdavan.sdk.api;

/**
 * 接口配置项
 */
final public class ApiUrls {
	protected static String userHost = "https://user.gamesdk.example";
	public static String bbsHost = "http://bbs.gamesdk.example";
	public final static String realNameConfigUrl = userHost + "/m/getRealNameConfig";
	/**
	 * bbs模块地址
	 */
	protected static final String bbsApiUrl = bbsHost + "/api/gamesdk/index.php";
	/**
	 * 获取用户信息
	 */
	protected final static String userInfoUrl = userHost + "/m/newApi/getUserInfo";
	/**
	 * 验证
	 */
	protected final static String sdkValidateUrl = userHost + "/m/newApi/sdkValidate";
	/**
	 * 提醒更换账号
	 */
	protected final static String remindUrl = userHost + "/m/newApi/remind";
	/**
	 * 检查应用版本
	 */
	protected final static String appVersionFlagUrl = userHost + "/m/newApi/getAppVersionFlag";
	/**
	 * 获取游戏官网
	 */
	protected final static String gameWebsiteUrl = userHost + "/m/newApi/getGameWebsite";
	/**
	 * 获取公告信息
	 */
	protected final static String newTipMsgUrl = userHost + "/m/newApi/getNewTipMsgNew";
	/**
	 * 上传头像到服务器
	 */
	protected final static String uploadHeadImgUrl = userHost + "/m/newApi/uploadHeadImg";
	/**
	 * 更换密码
	 */
	protected final static String updatePwdUrl = userHost + "/m/newApi/updatePwd";
	/**
	 * 更换昵称
	 */
	protected final static String changeNickNameUrl = userHost + "/m/newApi/changeNickName";
	/**
	 * 给手机发送验证码
	 */
	protected final static String sendPhoneCaptchaUrl = userHost + "/m/newApi/sendPhoneCaptcha";
	/**
	 * 发送手机验证码
	 */
	protected final static String sendPhoneCaptchaForGameUrl = userHost + "/m/newApi/sendPhoneCaptchaForGame";
	/**
	 * 手机验证码验证
	 */
	protected final static String checkPhoneCaptchaUrl = userHost + "/m/newApi/checkPhoneCaptcha";
	/**
	 * 邮箱验证码验证
	 */
	protected final static String checkEmailCaptchaUrl = userHost + "/m/newApi/checkEmailCaptcha";
	/**
	 * 邮箱验证码验证和换绑
	 */
	protected final static String checkEmailCaptchaAndBindUrl = userHost + "/m/newApi/checkEmailCaptchaAndBind";
	/**
	 * 手机验证码验证和换绑
	 */
	protected final static String checkPhoneCaptchaAndBindUrl = userHost + "/m/newApi/checkPhoneCaptchaAndBind";
	/**
	 * 验证身份证
	 */
	protected final static String checkIdNumberUrl = userHost + "/m/newApi/checkIdNumber";
	/**
	 * 获得设备信息
	 */
	protected final static String getOnLineDevicesUrl = userHost + "/m/newApi/getOnLineDevices";
	/**
	 * 下线一个终端
	 */
	protected final static String offLineOneDeviceUrl = userHost + "/m/newApi/offLineOneDevice";
	/**
	 * 提交审核
	 */
	protected final static String saveUserIdentificationUrl = userHost + "/m/newApi/saveUserIdentification";
	/**
	 * 发送绑定邮箱验证码
	 */
	protected final static String sendEmailCaptchaUrl = userHost + "/m/newApi/sendEmailCaptcha";
	/**
	 * 二次登录
	 */
	protected final static String secureLoginUrl = userHost + "/m/newApi/secureLogin";
	/**
	 * 激活游戏
	 */
	protected final static String activeGameUrl = userHost + "/m/newApi/activeGame";
	/**
	 * 完善用户信息
	 */
	protected final static String completeUserInfoUrl = userHost + "/m/newApi/completeUserInfo";
	/**
	 * 注册接口
	 */
	protected final static String registerUrl = userHost + "/m/newApi/register";
	/**
	 * 手机验证码验证接口
	 */
	protected final static String checkPhoneCaptchaWithOutLoginUrl = userHost + "/m/newApi/checkPhoneCaptchaWithOutLogin";
	/**
	 * 发送手机验证码接口
	 */
	protected final static String sendPhoneCaptchaWithOutLoginUrl = userHost + "/m/newApi/sendPhoneCaptchaWithOutLogin";
	/**
	 * 手机重置密码接口
	 */
	protected final static String updatePwdByPhoneUrl = userHost + "/m/newApi/updatePwdByPhone";
	/**
	 * 邮箱重置密码接口
	 */
	protected final static String updatePwdByEmailUrl = userHost + "/m/newApi/updatePwdByEmail";
	/**
	 * 发送邮箱重置验证码
	 */
	protected final static String sendEmailCaptchaWithOutLoginUrl = userHost + "/m/newApi/sendEmailCaptchaWithOutLogin";
	/**
	 * 邮箱验证码验证
	 */
	protected final static String checkEmailCaptchaWithOutLoginUrl = userHost + "/m/newApi/checkEmailCaptchaWithOutLogin";
	/**
	 * 查看账号是否存在
	 */
	protected final static String checkRegisterUsernameUrl = userHost + "/m/newApi/checkRegisterUsername";
	/**
	 * 查询绑定关系
	 */
	protected final static String queryBindRelationUrl = userHost + "/m/newApi/queryBindRelation";
	/**
	 * 解除绑定
	 */
	protected final static String unBindRelationUrl = userHost + "/m/newApi/unBindRelation";
	/**
	 * 新浪微博 增加绑定或登陆以及分享
	 */
	protected final static String addTForSinaUrl = userHost + "/m/newApi/addTForSina";
	protected final static String addTForQQUrl = userHost + "/m/newApi/addTForQQ";
	/**
	 * 注册成功后重置密码接口
	 */
	protected final static String createNewPasswordUrl = userHost + "/m/newApi/createNewPassword";
	/**
	 * 是否首次进入
	 */
	protected final static String isNewAppUserUrl = userHost + "/m/newApi/isNewAppUser";
	/**
	 * 绑定游戏推广码
	 */
	protected final static String bindPromotionCodeUrl = userHost + "/m/newApi/bindPromotionCode";
	
	/**
	 * 获取所有消息
	 */
	protected final static String getAllMsgUrl = userHost + "/m/newApi/getAllMsg";
	/**
	 * 获取用户消息
	 */
	protected final static String getLatestMsgUrl = userHost + "/m/newApi/getLatestMsg";
	/**
	 * 获取WebView地址
	 */
	protected final static String getWebViewUrl = userHost + "/m/newThird/getWebViewUrl";
	/**
	 * 礼包中心
	 */
	protected final static String giftPageUrl = userHost + "/newGetLtGiftPage";
	/**
	 * 礼包数据
	 */
	protected final static String getAllValidGiftBagsUrl = userHost + "/m/newApi/getAllValidGiftBags";
	/**
	 * 礼包兑换
	 */
	protected final static String exchangeGiftCodeUrl = userHost + "/m/newApi/exchangeGiftCode";
	/**
	 * 礼包使用记录
	 */
	protected final static String getUserRedPacketRecordUrl = userHost + "/m/newApi/getUserRedPacketRecord";
	/**
	 * 礼包详细列表
	 */
	protected final static String getGiftBagUrl = userHost + "/m/newApi/getGiftBag";
	
	/**
	 * 新版获取用户积分
	 */
	protected final static String getUserScoreViewUrl = userHost + "/m/newApi/getUserScoreView";
	/**
	 * 获取用户平台签到 
	 */
	protected final static String getUserTaskInfoViewUrl = userHost + "/m/newApi/getUserTaskInfoView";

	/**
	 * 获取邀请人数
	 */
	protected final static String friendsInviterCountUrl = userHost + "/m/friends/getInviterCount";
	/**
	 * 获取邀请数据
	 */
	protected final static String friendsInviterListUrl = userHost + "/m/friends/getInviterList";
	/**
	 * 好友列表
	 */
	protected final static String friendsListUrl = userHost + "/m/friends/getFriendsList";
	/**
	 * 用户信息
	 */
	protected final static String showFriendUserInfoUrl = userHost + "/m/friends/showUserInfo";
	/**
	 * 邀请好友
	 */
	protected final static String inviteFriendUrl = userHost + "/m/friends/inviteFriend";
	/**
	 * 处理好友邀请
	 */
	protected final static String handleFriendInviteUrl = userHost + "/m/friends/handleInvite";

	/**
	 * 删除好友
	 */
	protected final static String removeFriendsUrl = userHost + "/m/friends/removeFriends";
	/**
	 * 查找好友
	 */
	protected final static String findUserUrl = userHost + "/m/friends/findUser";
	/**
	 * 上传手机通讯录
	 */
	protected final static String uploadContactsUrl = userHost + "/m/friends/uploadContacts";
	/**
	 * Like every /m/friends entry, this is userHost plus "/m/friends/" plus the call name; the
	 * friends prefix is repeated literally in each entry rather than held in one field.
	 */
	protected final static String uploadFansUrl = userHost + "/m/friends/uploadFans";
	protected final static String getFansUrl = userHost + "/m/friends/getFans";
	/**
	 * 注册设备（获取推送消息）
	 */
	protected final static String registerPushDeviceUrl = userHost + "/m/newApi/registerPushDevice";
	/**
	 * 消息推送统计
	 */
	protected final static String pushMsgClickUrl = userHost + "/m/newApi/pushMsgClick";

	
	/**
	 * 获取消息中心列表
	 */
	protected final static String getPmListsUrl = userHost + "/m/pm/getPmLists";
	/**
	 * 是否有新消息
	 */
	protected final static String hasNewPmUrl = userHost + "/m/pm/hasNewPm";
	/**
	 * 获取私信
	 */
	protected final static String getPmUrl = userHost + "/m/pm/getPm";
	/**
	 * 获取会话列表
	 */
	protected final static String getListMessagesUrl = userHost + "/m/pm/getListMessages";
	/**
	 * 创建一个会话
	 */
	protected final static String startPmUrl = userHost + "/m/pm/startPm";
	/**
	 * 发送消息
	 */
	protected final static String sendPmUrl = userHost + "/m/pm/sendPm";
	protected final static String getListMembersUrl = userHost + "/m/pm/getListMembers";
	/**
	 * 删除全部消息
	 */
	protected final static String deleteAllMsgUrl = userHost + "/m/pm/deleteAllMsg";
	/**
	 * 删除一个会话
	 */
	protected final static String quitPmListUrl = userHost + "/m/pm/quitPmList";
	/**
	 * 设置群名称
	 */
	protected final static String modifySubjectUrl = userHost + "/m/pm/modifySubject";

	/**
	 * Also under /m/pm, beside modifySubjectUrl. As with every entry here, the value is fixed once
	 * the class has initialized, so code reading it always sees userHost as it stood then plus
	 * "/m/pm/addMember".
	 */
	protected final static String addMemberUrl = userHost + "/m/pm/addMember";
	

	/**
	 * sendMediaPmUrl and startMediaPmUrl follow the pattern of sendPmUrl and startPmUrl, adding
	 * "Media" to the final segment while keeping the /m/pm prefix.
	 */
	protected final static String sendMediaPmUrl = userHost + "/m/pm/sendMediaPm";
	protected final static String startMediaPmUrl = userHost + "/m/pm/startMediaPm";
	protected final static String getPmMultiBytes1Url = userHost + "/m/pm/getPmMultiBytes1";

	/**
	 * 获取邀请人数
	 */
	protected final static String gameInviterCountUrl = userHost + "/m/gameinvite/getInviterCount";
	/**
	 * 获取同玩列表
	 */
	protected final static String gameInviterListUrl = userHost + "/m/gameinvite/getInviterList";
	/**
	 * 发送同玩请求
	 */
	protected final static String sendGameInviteUrl = userHost + "/m/gameinvite/sendInvite";
	/**
	 * 处理同玩请求
	 */
	protected final static String handleGameInviteUrl = userHost + "/m/gameinvite/handleInvite";
	/**
	 * 设置性别
	 */
	protected final static String setSexUrl = userHost + "/m/lbs/setSex";
	
	/**
	 * 获取附近的人
	 */
	protected final static String getAroundUsersUrl = userHost + "/m/lbs/getAroundUsers";
	/**
	 * 向好友打招呼信调用接口
	 */
	protected final static String sayHiUrl = userHost + "/m/pm/sayHi";
	/**
	 * 成功邀请后调用的接口
	 */
	protected final static String gameInviteSuccUrl = userHost + "/m/gameinvite/gameInviteSucc";
	
	/**
	 * 获取在线客服的开关
	 */
	protected final static String getKefuSwitchUrl = userHost + "/m/getKefuSwitch";
	/**
	 * 连接客服
	 */
	protected final static String toKefuUrl = userHost + "/m/toKefu";

	/**
	 * 扫码登录验证二维码
	 */
	protected final static String sdkCheckQRUrl = userHost + "/qr/sdkCheckQR";

	/**
	 * 执行扫码登录
	 */
	protected final static String sdkBindLoginQRUrl = userHost + "/qrLogin/sdkBindLoginQR";

	/**
	 * 系统会话（支付、公告、活动）
	 */
	protected final static String getSystemSessionsUrl = userHost + "/m/newApi/getSystemSessions";

	/**
	 * 注销登录
	 */
	protected final static String logoutUrl = userHost + "/m/newApi/logout";

	/**
	 * 绑定手机
	 */
	protected final static String bindPhoneUrl = userHost + "/m/newApi/bindPhone";

	/**
	 * 激活游戏邀请
	 */
	protected final static String activateGameInviterUrl = userHost + "/m/gameinvite/activateInviter";

	/**
	 * 解绑手机
	 */
	protected final static String unbindPhoneUrl = userHost + "/m/newApi/unbindPhone";

	/**
	 * 解绑邮箱
	 */
	protected final static String unbindEmailUrl = userHost + "/m/newApi/unbindEmail";
}
