package com.tortatix.tiger.module.netcheck.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syvetro.util.LogUtils;
import com.tortatix.tiger.module.netcheck.bean.GameBean;
import com.tortatix.tiger.module.netcheck.bean.GamePingCfgBean;
import com.tortatix.tiger.module.netcheck.bean.GameServerBean;
import com.tortatix.tiger.module.netcheck.bean.GameUpdateCfgBean;
import com.tortatix.tiger.module.netcheck.bean.Result;
import com.tortatix.tiger.module.netcheck.bean.SdkCfgBean;
import com.tortatix.tiger.util.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests of the network diagnosis to the ops server: games, servers and check configs, the work
 * order, and the uploads of the check results. Each call blocks; a failed request gives null.
 */
public class NetOpsDownloader {
    private static final String TAG = "NetOpsDownloader";
    private static final String OPS_URL = "http://ops.example/ops/api/";

    private static OkHttpClient sClient;
    private Context mContext;

    public NetOpsDownloader(Context context) {
        mContext = context;
    }

    public Result<List<GameBean>> getOnlineGame() {
        return post("game/online", null, new TypeToken<Result<List<GameBean>>>() {
        });
    }

    public Result<List<GameServerBean>> queryAllGameServer(int gameId, String sysType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(gameId));
        params.put("sysType", sysType);
        return post("server/all", params, new TypeToken<Result<List<GameServerBean>>>() {
        });
    }

    public Result<List<GameServerBean>> queryGameServer(String serverName, int gameId, String sysType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serverName", serverName);
        params.put("gameId", String.valueOf(gameId));
        params.put("sysType", sysType);
        return post("server/query", params, new TypeToken<Result<List<GameServerBean>>>() {
        });
    }

    public Result<GameUpdateCfgBean> getGameUpdate(int gameId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(gameId));
        return post("cfg/gameUpdate", params, new TypeToken<Result<GameUpdateCfgBean>>() {
        });
    }

    public Result<SdkCfgBean> getSdkCfg(int sdkId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sdkId", String.valueOf(sdkId));
        return post("cfg/sdk", params, new TypeToken<Result<SdkCfgBean>>() {
        });
    }

    public Result<GamePingCfgBean> getGamePing(int gameId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(gameId));
        return post("cfg/gamePing", params, new TypeToken<Result<GamePingCfgBean>>() {
        });
    }

    public Result<Integer> orderAdd(Map<String, String> params) {
        return post("order/add", params, new TypeToken<Result<Integer>>() {
        });
    }

    public Result dcAdd(Map<String, String> params) {
        return post("dc/add", params, new TypeToken<Result<Object>>() {
        });
    }

    public Result gameUpdateData(Map<String, String> params) {
        return post("gameUpdate/data", params, new TypeToken<Result<Object>>() {
        });
    }

    /**
     * Compares the md5s of the downloaded client files (clientMd51..3 in list order) with the
     * server's.
     */
    public Result gameUpdateCompare(int gameId, List<String> md5List) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", String.valueOf(gameId));
        for (int i = 0; md5List != null && i < md5List.size(); i++) {
            params.put("clientMd5" + (i + 1), md5List.get(i));
        }
        return post("gameUpdate/compare", params, new TypeToken<Result<Object>>() {
        });
    }

    /**
     * true when the url answers with a 2xx status.
     */
    public boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Response response = null;
        try {
            response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            return response.isSuccessful();
        } catch (Exception e) {
            LogUtils.e(TAG, "checkUrl " + url + " " + e);
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * The file's bytes, or null when it can't be fetched.
     */
    public byte[] getFileContent(String url) {
        Response response = null;
        try {
            response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileContent " + url + " " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private <T> T post(String path, Map<String, String> params, TypeToken<T> typeToken) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(OPS_URL + path).post(body.build()).build();
        Response response = null;
        try {
            response = getClient().newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            String json = response.body().string();
            LogUtils.d(TAG, path + " " + json);
            return GsonUtils.getResult(json, typeToken);
        } catch (Exception e) {
            LogUtils.e(TAG, path + " " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
