package com.tortatix.push.api;

import com.tortatix.push.bean.StandardBaseResult;

/**
 * 接口回调：code为1时onSuccess，其他code时onFailure，网络错误时onError
 */
public interface ApiCallback<T> {
    void onSuccess(StandardBaseResult<T> result);

    void onFailure(StandardBaseResult<T> result);

    void onError();
}
