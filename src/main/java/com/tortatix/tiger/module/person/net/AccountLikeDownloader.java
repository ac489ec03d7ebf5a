/*
 * Wraps the account endpoints of a user-centre server. These cover captcha sending and checking,
 * binding an email or phone, identity-card checks, password change and reset, the device list and
 * forced sign-out, login and registration, third-party login, QR confirmation, nickname and
 * avatar. Each request method fills a fresh string map with form fields and creates a new
 * DownloaderTemplate over the stored Context. It then hands the template that map, one of the URL
 * constants, a value of the result type and a Gson TypeToken for UserResult of that type. Most
 * methods return the UserResult directly, while loginThirdByMedia and uploadAvatar deliver it to a
 * Retrofit Callback instead.
 */
package com.tortatix.tiger.module.person.net;

import android.content.Context;
import android.os.Build;

import com.syvetro.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.evdavan.sdk.bean.UserIdentification;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.account.bean.LoginUrlBean;
import com.tortatix.tiger.module.person.bean.UserBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tortatix.tiger.module.person.bean.NewMobileSdkTokenBean;
import com.tortatix.tiger.module.person.bean.QRBean;
import com.tortatix.tiger.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/**
 * The only instance field is the Context, and every call builds its own DownloaderTemplate, so one
 * instance can serve any number of requests.
 */
public class AccountLikeDownloader {

	/**
	 * 发送电子邮箱验证码
	 * */
	public static final String SEND_EMAIL_SNS = "https://user.account.example/m/newApi/sendEmailCaptcha";
	/**
	 * 发送手机短信验证码
	 * */
	public static final String SEND_PHONE_SNS = "https://user.account.example/m/newApi/sendPhoneCaptcha";
	/**
	 * 验证电子邮箱的验证码
	 * */
    public static final String VERIFY_EMAIL = "https://user.account.example/m/newApi/checkEmailCaptcha";
	/**
	 * 验证手机短信验证码
	 * */
	public static final String VERIFY_PHONE = "https://user.account.example/m/newApi/checkPhoneCaptcha";

	/**
	 * 修改密码
	 * */
	public static final String CHANGE_PASSPORT = "https://user.account.example/m/newApi/updatePwd";
	/**
	 * 获取设备列表
	 * */
    public static final String GET_ONLINE_DEVICES = "https://user.account.example/m/newApi/getOnLineDevices";
    /**
     * 强制下线
     */
    public static final String FORCE_UN_ONLINE_DEVICES = "https://user.account.example/m/newApi/offLineOneDevice";
    /**
     * 验证电子邮箱,如果绑定新的邮箱就需要传入oldEmail
     */
    public static final String VERIFY_EMAIL_SNS_AND_BINDING = "https://user.account.example/m/newApi/checkEmailCaptchaAndBind";
    /**
     * 验证手机,如果绑定新的手机就需要传入oldCellPhone
     */
    public static final String VERIFY_PHONE_SNS_AND_BINDING = "https://user.account.example/m/newApi/checkPhoneCaptchaAndBind";
    /**
     * 保存身份证信息
     */
    public static final String SAVE_USER_IDENTIFICATION = "https://user.account.example/m/newApi/saveUserIdentification";
    /**
     * 身份证信息验证
     */
    public static final String CHECK_ID_NUMBER = "https://user.account.example/m/newApi/checkIdNumber";
    /**
     * 获取用户的身份证信息
     */
    public static final String GET_USER_IDENTIFICATION = "https://user.account.example/m/newApi/getUserIdentification";

    // ---- me tab: scan to log in on a PC, nickname, avatar
    /**
     * 检查扫描的二维码
     */
    public static final String CHECK_QR = "https://user.account.example/m/newApi/checkQR";
    /**
     * 确认二维码登录
     */
    public static final String BIND_QR = "https://user.account.example/m/newApi/bindQR";
    /**
     * 修改昵称
     */
    public static final String CHANGE_NICKNAME = "https://user.account.example/m/newApi/changeNickName";
    /**
     * 上传头像的地址（Retrofit 的 baseUrl，接口 uploadHeadImg）
     */
    public static final String UPLOAD_AVATAR_BASE = "https://user.account.example/m/newApi/";
    // ---- end me tab
    
	private Context mContext;

	/**
	 * The Context is kept for the life of the object and passed to each DownloaderTemplate that
	 * the request methods create.
	 */
	public AccountLikeDownloader(Context context) {
		this.mContext = context;
	}

    /**
     * Posts idNumber alone to CHECK_ID_NUMBER. The anonymous TypeToken subclass keeps the full
     * UserResult<Integer> type at runtime for Gson, which a plain class literal would lose to
     * erasure.
     */
    public UserResult checkIdNumber(String idNumber){
        Map<String, String> map = new HashMap<String, String>();
        map.put("idNumber", idNumber);
        DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
        return requester.getEvdavanSDKServerData(map, CHECK_ID_NUMBER,
                0, new TypeToken<UserResult<Integer>>() {
                });
    }

    public UserResult<UserIdentification> saveUserIdentification(String idNumber , String realName , boolean needCheck){
        Map<String, String> map = new HashMap<String, String>();
        map.put("realName", realName);
        map.put("idNumber", idNumber);
        // The form map holds only strings, so the flag travels as "1" or "0"; for example,
        // needCheck true sends needCheck=1.
        map.put("needCheck", needCheck ? "1" : "0");
        DownloaderTemplate<UserIdentification> requester = new DownloaderTemplate<UserIdentification>(mContext);
        return requester.getEvdavanSDKServerData(map, SAVE_USER_IDENTIFICATION,
                new UserIdentification(), new TypeToken<UserResult<UserIdentification>>() {
                });
    }

    public UserResult<UserIdentification> getUserIdentification(){
        // No form fields are added, so the request carries only what DownloaderTemplate itself
        // attaches.
        Map<String, String> map = new HashMap<String, String>();
        DownloaderTemplate<UserIdentification> requester = new DownloaderTemplate<UserIdentification>(mContext);
        return requester.getEvdavanSDKServerData(map, GET_USER_IDENTIFICATION,
                new UserIdentification(), new TypeToken<UserResult<UserIdentification>>() {
                });
    }


	/**
	 * 发送电子邮箱验证码
	 * */
	public UserResult<Integer> sendEmailSns(String email) {
		Map<String, String> map = new HashMap<String, String>();
		// Only the address goes in the form, under the key "email"; VerifyEmail later posts that
		// same key together with the captcha.
		map.put("email", email);
		DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
		return requester.getEvdavanSDKServerData(map, SEND_EMAIL_SNS, 0,
				new TypeToken<UserResult<Integer>>() {
				});
	}

	/**
	 * 发送手机短信验证码
	 * */
	public UserResult<Integer> sendPhoneSns(String phone) {
		Map<String, String> map = new HashMap<String, String>();
		// The server key is "cellphone", the same key VerifyPhone and the no-login phone methods
		// use.
		map.put("cellphone", phone);
		DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
		return requester.getEvdavanSDKServerData(map, SEND_PHONE_SNS, 0,
				new TypeToken<UserResult<Integer>>() {
				});
	}
	
	/**
	 * 验证电子邮箱,如果绑定新的邮箱就需要传入oldEmail
	 * @param verifyEmail 验证用的邮箱
	 * @param captcha 验证码
	 * */
	public UserResult<Integer> verifyEmailAndBindingEmail(String verifyEmail , String captcha,String bindingEmail){
		Map<String, String> map = new HashMap<String, String>();
		// The address being verified goes under newEmail, and bindingEmail, when given, goes under
		// oldEmail.
		map.put("newEmail", verifyEmail);
		map.put("captcha", captcha);
		// oldEmail is added only when StringUtils.isEmpty reports bindingEmail as non-empty. For
		// example, bindingEmail "" sends just newEmail and captcha.
		if(!StringUtils.isEmpty(bindingEmail)){
			map.put("oldEmail", bindingEmail);
		}
		DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
		return requester.getEvdavanSDKServerData(map, VERIFY_EMAIL_SNS_AND_BINDING, 0,
				new TypeToken<UserResult<Integer>>() {
				});
	}
	
	/**
	 * 验证手机,如果绑定新的手机就需要传入oldPhone
	 * @param verifyPhone 验证用的手机
	 * @param captcha 验证码
	 * */
	public UserResult<Integer> verifyPhoneAndBindingPhone(String verifyPhone , String captcha,String bindingPhone){
		Map<String, String> map = new HashMap<String, String>();
		// The number being verified goes under newCellphone, and bindingPhone, when given, goes
		// under oldCellphone.
		map.put("newCellphone", verifyPhone);
		map.put("captcha", captcha);
		// oldCellphone is sent only for a non-empty bindingPhone; otherwise the form holds just
		// newCellphone and captcha.
		if(!StringUtils.isEmpty(bindingPhone)){
			map.put("oldCellphone", bindingPhone);
		}
		DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
		return requester.getEvdavanSDKServerData(map, VERIFY_PHONE_SNS_AND_BINDING, 0,
				new TypeToken<UserResult<Integer>>() {
				});
	}

	/**
	 * 验证手机短信验证码
	 * @param phone 验证手机
	 * @param captcha 验证码
	 * */
	public UserResult<Integer> VerifyPhone(String phone, String captcha) {
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same cellphone key as sendPhoneSns, with the captcha alongside.
		map.put("cellphone", phone);
		map.put("captcha", captcha);

		DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
		return requester.getEvdavanSDKServerData(map, VERIFY_PHONE, 0,
				new TypeToken<UserResult<Integer>>() {
				});
	}

	/**
	 * 验证电子邮箱验证码
	 * @param email 验证邮箱
	 * @param captcha 验证码
	 * */
	public UserResult<Integer> VerifyEmail(String email, String captcha) {
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same email key as sendEmailSns, with the captcha alongside.
		map.put("email", email);
		map.put("captcha", captcha);
		DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
		return requester.getEvdavanSDKServerData(map, VERIFY_EMAIL, 0,
				new TypeToken<UserResult<Integer>>() {
				});
	}

	/**
	 * 修改密码
	 * @param oldPwd 原始密码
	 * @param newPwd 新密码
	 * */
	public UserResult<String> ChangePassport(String oldPwd, String newPwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oldPwd", oldPwd);
		map.put("newPwd", newPwd);
		// deviceType is always the raw Build.MODEL. deviceName prefers DeviceUtils.getDeviceName()
		// and falls back to Build.MODEL when that reports empty, so an empty device name sends
		// Build.MODEL in both fields. getDeviceName is called twice, once for the test and once
		// for the value.
		map.put("deviceType", Build.MODEL);
		map.put("deviceName", StringUtils.isEmpty(DeviceUtils.getDeviceName()) ? Build.MODEL : DeviceUtils.getDeviceName());
		DownloaderTemplate<String> requester = new DownloaderTemplate<String>(mContext);
		// The third argument is an empty string, a value of the String result type, just as the
		// Integer-typed calls pass 0.
		return requester.getEvdavanSDKServerData(map, CHANGE_PASSPORT, "",
				new TypeToken<UserResult<String>>() {
				});
	}

	/**
	 * 获取设备列表
	 * */
	public UserResult<List<NewMobileSdkTokenBean>> getDevicesList() {
		Map<String, String> map = new HashMap<String, String>();
		DownloaderTemplate<List<NewMobileSdkTokenBean>> requester = new DownloaderTemplate<List<NewMobileSdkTokenBean>>(mContext);
		// An empty ArrayList is passed as the third argument to match the List result type.
		return requester.getEvdavanSDKServerData(map, GET_ONLINE_DEVICES, new ArrayList<NewMobileSdkTokenBean>(),
				new TypeToken<UserResult<List<NewMobileSdkTokenBean>>>() {
				});
	}

    /**
     * 强制下线
     */
    public UserResult<Integer> forceOffOnline(String deviceId) {
        Map<String, String> map = new HashMap<String, String>();
        // Only the target device id is sent, under the key offLineDeviceId.
        map.put("offLineDeviceId", deviceId);
        DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
        return requester.getEvdavanSDKServerData(map, FORCE_UN_ONLINE_DEVICES, 0,
                new TypeToken<UserResult<Integer>>() {
                });
    }

    // ---- account: login, register, codes without login, password reset, third-party login ----
    /** 用户中心 */
    public static final String USER_HOST = "https://user.account.example/m/";
    /** 登录 */
    public static final String LOGIN = USER_HOST + "newApi/login";
    /** 获取用户信息 */
    public static final String GET_USER_INFO = USER_HOST + "newApi/getUserInfo";
    /** 检查注册用户名 */
    public static final String CHECK_REGISTER_USERNAME = USER_HOST + "newApi/checkRegisterUsername";
    /** 注册 */
    public static final String REGISTER = USER_HOST + "newApi/register";
    /** 未登录时发送/验证手机、邮箱验证码 */
    public static final String SEND_PHONE_WITHOUT_LOGIN = USER_HOST + "newApi/sendPhoneCaptchaWithOutLogin";
    /**
     * Like the send URL above, this URL and the two email URLs below are built on USER_HOST and
     * used only through postWithoutLogin.
     */
    public static final String CHECK_PHONE_WITHOUT_LOGIN = USER_HOST + "newApi/checkPhoneCaptchaWithOutLogin";
    public static final String SEND_EMAIL_WITHOUT_LOGIN = USER_HOST + "newApi/sendEmailCaptchaWithOutLogin";
    public static final String CHECK_EMAIL_WITHOUT_LOGIN = USER_HOST + "newApi/checkEmailCaptchaWithOutLogin";
    /** 通过手机/邮箱重置密码 */
    public static final String UPDATE_PWD_BY_PHONE = USER_HOST + "newApi/updatePwdByPhone";
    /**
     * Used by resetPasswordByEmail, which expects a UserBean result rather than the untyped Object
     * of the no-login code calls.
     */
    public static final String UPDATE_PWD_BY_EMAIL = USER_HOST + "newApi/updatePwdByEmail";
    /** 第三方登录 */
    public static final String THIRD_HOST = USER_HOST + "newThird/";
    /** 第三方登录网页地址 */
    public static final String GET_THIRD_URL_INFO = THIRD_HOST + "getWebViewUrl";

    public UserResult<UserBean> login(String username, String password) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        // login sends deviceType but, unlike ChangePassport, no deviceName.
        map.put("deviceType", Build.MODEL);
        // null is passed as the third argument here, as in every UserBean-typed call in this
        // class.
        return new DownloaderTemplate<UserBean>(mContext).getEvdavanSDKServerData(map, LOGIN, null,
                new TypeToken<UserResult<UserBean>>() {
                });
    }

    /** 第三方授权后登录（目前只有QQ） */
    public void loginThirdByMedia(SHARE_MEDIA media, String accessToken, String expiresIn, Callback<UserResult<UserBean>> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", accessToken);
        map.put("expiresIn", expiresIn);
        // String.valueOf turns the SHARE_MEDIA value into its string form. A null media would be
        // sent as the text "null" rather than throwing.
        map.put("media", String.valueOf(media));
        // This call is asynchronous: the result goes to callback instead of being returned.
        // THIRD_HOST is passed as a base address rather than a full endpoint URL.
        new DownloaderTemplate<UserBean>(mContext).loginNewThirdByQQ(THIRD_HOST, map, callback);
    }

    public UserResult<UserBean> getUserInfo() {
        // Sends an empty field map and parses the reply as a UserBean.
        return new DownloaderTemplate<UserBean>(mContext).getEvdavanSDKServerData(new HashMap<String, String>(),
                GET_USER_INFO, null, new TypeToken<UserResult<UserBean>>() {
                });
    }

    public UserResult<Object> checkRegisterUsername(String username) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        // Goes through postWithoutLogin, so the result value is typed only as Object.
        return postWithoutLogin(map, CHECK_REGISTER_USERNAME);
    }

    public UserResult<Object> sendCodePhoneWithoutLogin(String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cellphone", phone);
        return postWithoutLogin(map, SEND_PHONE_WITHOUT_LOGIN);
    }

    public UserResult<Object> checkCodePhoneWithoutLogin(String phone, String captcha) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cellphone", phone);
        map.put("captcha", captcha);
        return postWithoutLogin(map, CHECK_PHONE_WITHOUT_LOGIN);
    }

    public UserResult<Object> sendCodeEmailWithoutLogin(String email) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        return postWithoutLogin(map, SEND_EMAIL_WITHOUT_LOGIN);
    }

    public UserResult<Object> checkCodeEmailWithoutLogin(String email, String captcha) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        map.put("captcha", captcha);
        return postWithoutLogin(map, CHECK_EMAIL_WITHOUT_LOGIN);
    }

    /** 手机号注册，用户名即手机号 */
    public UserResult<UserBean> register(String phone, String nickname, String password) {
        Map<String, String> map = new HashMap<String, String>();
        // The phone number fills both username and cellphone, so the account's login name is the
        // number itself.
        map.put("username", phone);
        map.put("cellphone", phone);
        map.put("nickname", nickname);
        map.put("password", password);
        return new DownloaderTemplate<UserBean>(mContext).getEvdavanSDKServerData(map, REGISTER, null,
                new TypeToken<UserResult<UserBean>>() {
                });
    }

    /**
     * Parameters come as newPwd then phone, the reverse of the map order, so swapping the
     * arguments at a call site would send the number as the password.
     */
    public UserResult<UserBean> resetPasswordByPhone(String newPwd, String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cellphone", phone);
        map.put("newPwd", newPwd);
        return new DownloaderTemplate<UserBean>(mContext).getEvdavanSDKServerData(map, UPDATE_PWD_BY_PHONE, null,
                new TypeToken<UserResult<UserBean>>() {
                });
    }

    /**
     * Same argument order as resetPasswordByPhone: new password first, then the email address.
     */
    public UserResult<UserBean> resetPasswordByEmail(String newPwd, String email) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        map.put("newPwd", newPwd);
        return new DownloaderTemplate<UserBean>(mContext).getEvdavanSDKServerData(map, UPDATE_PWD_BY_EMAIL, null,
                new TypeToken<UserResult<UserBean>>() {
                });
    }

    public UserResult<LoginUrlBean> getThirdUrlInfo() {
        // Sends an empty field map and parses the reply as a LoginUrlBean.
        return new DownloaderTemplate<LoginUrlBean>(mContext).getEvdavanSDKServerData(new HashMap<String, String>(),
                GET_THIRD_URL_INFO, null, new TypeToken<UserResult<LoginUrlBean>>() {
                });
    }

    /**
     * Shared helper for the five no-login calls. Each passes its filled map and URL and gets back
     * UserResult<Object>, with null as the third argument, so none of them needs its own
     * TypeToken.
     */
    private UserResult<Object> postWithoutLogin(Map<String, String> map, String url) {
        return new DownloaderTemplate<Object>(mContext).getEvdavanSDKServerData(map, url, null,
                new TypeToken<UserResult<Object>>() {
                });
    }
    // ---- end account ----

    // ---- me tab: scan to log in on a PC, nickname, avatar
    /**
     * 检查扫描的二维码: the reply says which kind of code it is (qrType).
     */
    public UserResult<QRBean> checkQR(String qr) {
        Map<String, String> map = new HashMap<String, String>();
        // The scanned text goes unchanged under qr; bindQR sends under that same key.
        map.put("qr", qr);
        DownloaderTemplate<QRBean> requester = new DownloaderTemplate<QRBean>(mContext);
        return requester.getEvdavanSDKServerData(map, CHECK_QR, null,
                new TypeToken<UserResult<QRBean>>() {
                });
    }

    /**
     * 确认二维码登录: logs the PC that shows the code in as the current user.
     */
    public UserResult<Integer> bindQR(String qr) {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the same qr key as checkQR, with 0 as the third argument for the Integer result.
        map.put("qr", qr);
        DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
        return requester.getEvdavanSDKServerData(map, BIND_QR, 0,
                new TypeToken<UserResult<Integer>>() {
                });
    }

    /**
     * 修改昵称
     */
    public UserResult<Integer> changeNickname(String nickname) {
        Map<String, String> map = new HashMap<String, String>();
        // The new nickname is the only field, under the key nickname.
        map.put("nickname", nickname);
        DownloaderTemplate<Integer> requester = new DownloaderTemplate<Integer>(mContext);
        return requester.getEvdavanSDKServerData(map, CHANGE_NICKNAME, 0,
                new TypeToken<UserResult<Integer>>() {
                });
    }

    /**
     * 上传头像: the reply's result is the new avatar URL.
     */
    public void uploadAvatar(String path, Callback<UserResult<String>> callback) {
        // Asynchronous like loginThirdByMedia, and the template is given the file path rather than
        // its contents. UPLOAD_AVATAR_BASE ends with a slash because Retrofit requires base URLs
        // to end in "/".
        new DownloaderTemplate<String>(mContext).uploadAvatar(UPLOAD_AVATAR_BASE, path, callback);
    }
    // ---- end me tab
}
