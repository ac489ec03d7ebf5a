/*
 * Singleton that sends the SDK's server requests through PushApiClient and turns each ApiCallback
 * result into calls on the caller's listener. A result counts as success only when its code is 1;
 * other codes and onFailure results go to the listener's onFailure. Network errors reported
 * through onError are retried by one-shot Timers that call the same method again after a fixed
 * delay. Auth failures draw on a shared five-attempt counter. Successful sync, unregister and
 * report calls refresh PushStateManager, and the click and arrival reports also write or remove
 * Notice rows through LocalDbManager.
 */
package com.tortatix.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.push.SdkInfoHolder;
import com.tortatix.push.api.ApiCallback;
import com.tortatix.push.api.ApiUrls;
import com.tortatix.push.api.PushApiClient;
import com.tortatix.push.bean.CertificateInfo;
import com.tortatix.push.bean.Notice;
import com.tortatix.push.bean.PullAppInfo;
import com.tortatix.push.bean.StandardBaseResult;
import com.tortatix.push.bean.SyncAppInfo;
import com.tortatix.push.db.LocalDbManager;
import com.tortatix.push.util.AppInfoProvider;
import com.tortatix.push.util.PushStateManager;
import com.tortatix.push.util.TraceLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 此类扮演Model的角色，应用整个服务器逻辑
 * 先用单例模式，它里面维护重试机制
 */
public final class PushManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static PushManager instance = new PushManager();
    /**
     * Retry budget for auth failures, shared by every auth call on the singleton; the value 5 also
     * marks a first attempt in the log.
     */
    private AtomicInteger authRetryCount = new AtomicInteger(5);

    private PushManager() {

    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Auth验证
     */
    public void auth(final Context context, final SdkInfoHolder.CompletionListener listener) {
        // Example: at 5 this is the first attempt; after two failures the count is 3 and the log
        // reads reAuth 2 times.
        if (authRetryCount.get() == 5) {
            TraceLog.error("start Auth...");
        } else {
            TraceLog.errorFormatted("reAuth... %d times", 5 - authRetryCount.get());
        }

        PushApiClient.getInstance(context).auth(new ApiCallback<String>() {
            @Override
            public void onSuccess(StandardBaseResult<String> tStandardBaseResult) {
                int code = tStandardBaseResult.getCode();
                // Codes other than 1 on the success path reach no listener method.
                if (listener != null) {
                    if(code == 1){
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(final StandardBaseResult<String> tStandardBaseResult) {
                int code = tStandardBaseResult.getCode();

                // With no listener, a failure neither spends the budget nor retries.
                if (listener != null) {
                    // Starting from 5, five failures leave 4, 3, 2, 1 and 0, and each schedules a
                    // retry 30 seconds later; the sixth failure gives -1 and reports its code.
                    int remainCount = authRetryCount.decrementAndGet();
                    if (remainCount >= 0) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                auth(context, listener);
                                // Cancelling from within run ends the Timer's thread after this
                                // single task, so each retry leaves no idle timer behind.
                                timer.cancel();
                            }
                        }, 30 * 1000);
                    } else {
                        // Only once the budget is spent does the listener hear of the failure,
                        // with the code of the last response.
                        listener.onFailure(code);
                    }
                }

            }

            @Override
            public void onError() {
                // Errors retry after 60 seconds without touching authRetryCount, so that counter
                // does not limit them.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        auth(context, listener);
                        timer.cancel();
                    }
                }, 60 * 1000);
            }
        });
    }

    /**
     * 拉取相关对接通道信息
     */
    public void fetchCertificate(final Context context, final SdkInfoHolder.ResultListener listener) {
        // Requests the certificate info for the app id from AppInfoProvider.
        PushApiClient.getInstance(context).fetchCertificate(AppInfoProvider.getAppId(), new ApiCallback<CertificateInfo>() {

            @Override
            public void onError() {
                // onError here retries every 60 seconds with no attempt limit.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        fetchCertificate(context, listener);
                        timer.cancel();
                    }
                }, 60 * 1000);
            }

            @Override
            public void onSuccess(StandardBaseResult<CertificateInfo> result) {
                int code = result.getCode();

                if (listener != null) {
                    CertificateInfo info = result.getResult();
                    // A null result object yields null values, which the check below treats like
                    // empty ones, so the listener gets onFailure with the code.
                    String xAppId = info == null ? null : info.getXmAppId();
                    String xAppKey = info == null ? null : info.getXmAppKey();
                    if (code == 1 && !TextUtils.isEmpty(xAppId) && !TextUtils.isEmpty(xAppKey)) {
                        listener.onSuccess(xAppId, xAppKey);
                    } else {
                        listener.onFailure(code);
                    }
                }
            }

            @Override
            public void onFailure(StandardBaseResult<CertificateInfo> result) {
                if (listener != null) {
                    // Server-reported failures are not retried here.
                    listener.onFailure(result.getCode());
                }
            }
        });
    }

    /**
     * Sends the app info sync; onError is ignored, so a network error ends the call with no retry
     * and no listener call.
     */
    public void syncAppInfo(final Context context, final SdkInfoHolder.ResponseListener listener) {
        PushApiClient.getInstance(context).syncAppInfo(new ApiCallback<SyncAppInfo>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(StandardBaseResult<SyncAppInfo> result) {
                int code = result.getCode();
                TraceLog.error("sync success");
                // State is refreshed for any success-path response, before the code is checked.
                PushStateManager.getInstance().updateState(context);

                if (listener != null) {
					// Code 1 passes the whole result to the listener; any other code passes only
					// the code.
					if (code == 1) {
						listener.onSuccess(result);
					}else {
						listener.onFailure(code);
					}
                }
            }

            @Override
            public void onFailure(StandardBaseResult<SyncAppInfo> result) {
                if (listener != null) {
                    listener.onFailure(result.getCode());
                }
            }
        });
    }

    /**
     * 停用
     */
    public void unregister(final Context context, final SdkInfoHolder.StopListener listener) {
        // Unlike the other requests, this one builds its own PushApiClient through the constructor
        // instead of getInstance.
        final PushApiClient client = new PushApiClient(context);
        client.unregister(new ApiCallback<String>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(StandardBaseResult<String> result) {
                int code = result.getCode();
                // Push state is refreshed for any success-path response, whatever its code.
                PushStateManager.getInstance().updateState(context);

                if (listener != null) {
					if (code == 1) {
						listener.onSuccess();
					}else {
						listener.onFailure(code);
					}
                }
            }

            @Override
            public void onFailure(StandardBaseResult<String> result) {
                if (listener != null) {
                    listener.onFailure(result.getCode());
                }
            }
        });
    }

    /**
     * 拉取新证书
     */
    public void pullAppInfo(final Context context, final String appId, final String appKey, final SdkInfoHolder.StringResultListener listener) {
        // Fetches the push id and key for the given app id and key; onError retries after 60
        // seconds with the same arguments.
        PushApiClient.getInstance(context).pullAppInfo(appId, appKey, new ApiCallback<PullAppInfo>() {

            @Override
            public void onError() {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        pullAppInfo(context, appId, appKey, listener);
                        timer.cancel();
                    }
                }, 60 * 1000);
            }

            @Override
            public void onSuccess(StandardBaseResult<PullAppInfo> pullAppInfoStandardBaseResult) {
                if (pullAppInfoStandardBaseResult.getResult() != null) {
                    // Any exception thrown while reading the result or inside listener.onSuccess
                    // is logged and swallowed, and the listener then gets no call at all.
                    try {
                        PullAppInfo pullAppInfo = pullAppInfoStandardBaseResult.getResult();

                        if (null == pullAppInfo) {
                            listener.onFailure(pullAppInfoStandardBaseResult.getCode());
                        } else {
                            listener.onSuccess(pullAppInfo.getPushAppId(), pullAppInfo.getPushAppKey());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TraceLog.debug("PullPushInfoTask  onSuccess" + e.getMessage());
                    }
                } else {
                    listener.onFailure(pullAppInfoStandardBaseResult.getCode());
                }
            }

            @Override
            public void onFailure(StandardBaseResult<PullAppInfo> pullAppInfoStandardBaseResult) {
                listener.onFailure(pullAppInfoStandardBaseResult.getCode());
            }
        });
    }

    /**
     * 上报消息
     */
    public void reportMessage(Context context, Map<String, String> paraMap) {
        // Passing null makes the success or failure fall back to the global StartListener held by
        // SdkInfoHolder.
        reportMessageWithCallback(context, paraMap, null);
    }

    /**
     * 上报消息（消息已经送达手机）
     */
    public void reportArrivalWithCallback(final Context context, final Map<String, String> paraMap, final SdkInfoHolder.RetryListener callback) {
        // On error the same report is sent again after 5 * 60 * 1000 = 300000 ms, five minutes,
        // with no attempt limit.
        PushApiClient.getInstance(context).reportArrival(paraMap, new ApiCallback<String>() {
            @Override
            public void onError() {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        reportArrivalWithCallback(context, paraMap, callback);
                        timer.cancel();
                    }
                }, 5 * 60 * 1000);
            }

            @Override
            public void onSuccess(StandardBaseResult<String> result) {
                if (paraMap.containsKey("msgId")) {
                    // Removes the local Notice matched by msgId and ApiUrls.msgClickUrl; nothing
                    // is removed when the map has no msgId.
                    LocalDbManager.getInstance(context).deleteNotice(paraMap.get("msgId"), ApiUrls.msgClickUrl);
                }
                // Arrival success refreshes push state after the local delete.
                PushStateManager.getInstance().updateState(context);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // Failures are passed on once, without retry.
            @Override
            public void onFailure(StandardBaseResult<String> result) {
                int code = result.getCode();

                if (callback != null) {
                    callback.onFailure(code);
                }
            }
        });
    }

    /**
     * Reports a click with no listener; the local Notice bookkeeping still runs.
     */
    public void reportClick(Context context, Map<String, String> paraMap) {
        reportClickWithCallback(context, paraMap, null);
    }

    public void reportClickWithCallback(final Context context, final Map<String, String> paraMap, final SdkInfoHolder.FailureListener callback) {
        // A Notice keyed by msgId and ApiUrls.msgReceiptUrl is stored before sending, but only
        // when both msgId and isOffline are present; a retry re-enters this method and saves
        // again.
        if (paraMap.containsKey("msgId") && paraMap.containsKey("isOffline")) {
            Notice notice = new Notice.Builder(paraMap.get("msgId"), ApiUrls.msgReceiptUrl).isoffline(paraMap.get("isOffline")).build();
            LocalDbManager.getInstance(context).saveNotice(notice);
        }

        PushApiClient.getInstance(context).reportClick(paraMap, new ApiCallback<String>() {
            @Override
            public void onError() {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        reportClickWithCallback(context, paraMap, callback);
                        timer.cancel();
                    }
                }, 5 * 60 * 1000);
            }

            @Override
            public void onSuccess(StandardBaseResult<String> result) {
                if (paraMap.containsKey("msgId")) {
                    // The success path removes the Notice saved above, using the same msgId and
                    // msgReceiptUrl pair.
                    LocalDbManager.getInstance(context).deleteNotice(paraMap.get("msgId"), ApiUrls.msgReceiptUrl);
                }
                PushStateManager.getInstance().updateState(context);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(StandardBaseResult<String> result) {
                int code = result.getCode();

                if (callback != null) {
                    callback.onFailure(code);
                }
            }
        });
    }

    /**
     * Reports an arrival with no listener; the msgClickUrl Notice is still deleted on success.
     */
    public void reportArrival(Context context, Map<String, String> paraMap) {
        reportArrivalWithCallback(context, paraMap, null);
    }

    /**
     * With a null callback, results go to the StartListener from SdkInfoHolder, if one is set;
     * reportMessage takes this path.
     */
    public void reportMessageWithCallback(Context context, Map<String, String> paraMap, SdkInfoHolder.StartListener callback) {
        PushApiClient.getInstance(context).reportMessage(paraMap, new ApiCallback<String>() {

            @Override
            public void onError() {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        reportMessageWithCallback(context, paraMap, callback);
                        timer.cancel();
                    }
                }, 5 * 60 * 1000);
            }

            @Override
            public void onSuccess(StandardBaseResult<String> result) {
                // State is refreshed before either listener is told.
                PushStateManager.getInstance().updateState(context);
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    SdkInfoHolder.StartListener globalCallback = SdkInfoHolder.getInstance().getCallback();
                    if (globalCallback != null) {
                        globalCallback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailure(StandardBaseResult<String> result) {
                // A null result is dropped without notifying any listener.
                if (result == null) {
                    return;
                }

                if (callback == null) {
                    SdkInfoHolder.StartListener globalCallback = SdkInfoHolder.getInstance().getCallback();
                    if (globalCallback != null) {
                        globalCallback.onFailure(result.getCode());
                    }
                }else {
                    callback.onFailure(result.getCode());
                }
            }
        });
    }
}
