// Stand-in for the (old) QQ SDK's callback interface com.tencent.tauth.IUiListener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
