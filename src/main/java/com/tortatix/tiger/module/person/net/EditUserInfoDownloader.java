/*
 * Reads and updates a user's gender and signature on the app server. All three methods post a
 * string map to the same userinfo URL through DownloaderTemplate.getAppServerData and parse a
 * Result<UserGenderStatus>. The read sends no fields, and each update sends only the field it
 * changes: gender as a numeric code, or signature as text.
 */
package com.tortatix.tiger.module.person.net;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.DownloaderTemplate;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.person.bean.UserGenderStatus;

import java.util.HashMap;
import java.util.Map;

public class EditUserInfoDownloader {
    private Context mContext;

    public EditUserInfoDownloader(Context context) {
        mContext = context;
    }

    /**
     * Shared by all three methods, which differ only in the fields they put in the map.
     */
    private static final String GET_USER_GENDER_STATUS_URL = "http://appserver.app.example/user_api/userinfo";
    public Result<UserGenderStatus> getUserGenderStatus() {
        Map<String, String> map = new HashMap<String, String>();
        UserGenderStatus userGenderStatus = new UserGenderStatus();
        DownloaderTemplate<UserGenderStatus> template = new DownloaderTemplate<UserGenderStatus>(mContext);

        return template.getAppServerData(map, GET_USER_GENDER_STATUS_URL, userGenderStatus, new TypeToken<Result<UserGenderStatus>>() {});
    }

    public Result<UserGenderStatus> modifyUserGender(String genderName) {
        Map<String, String> map = new HashMap<String, String>();
        // The gender name is turned into a code by
        // UserGenderStatus.convertGenderStringToGenderCode and sent as a decimal string, so code 1
        // becomes "1".
        int gender = UserGenderStatus.convertGenderStringToGenderCode(genderName);
        map.put("gender", gender+"");

        UserGenderStatus userGenderStatus = new UserGenderStatus();
        DownloaderTemplate<UserGenderStatus> template = new DownloaderTemplate<UserGenderStatus>(mContext);

        return template.getAppServerData(map, GET_USER_GENDER_STATUS_URL, userGenderStatus, new TypeToken<Result<UserGenderStatus>>() {});
    }
    
    public Result<UserGenderStatus> submitStatus(String status) {
        Map<String, String> map = new HashMap<String, String>();
        // The status text goes under the key signature, with no conversion.
        map.put("signature", status);

        UserGenderStatus userGenderStatus = new UserGenderStatus();
        DownloaderTemplate<UserGenderStatus> template = new DownloaderTemplate<UserGenderStatus>(mContext);

        return template.getAppServerData(map, GET_USER_GENDER_STATUS_URL, userGenderStatus, new TypeToken<Result<UserGenderStatus>>() {});
    }
}
