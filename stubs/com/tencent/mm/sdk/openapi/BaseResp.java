// Stand-in for the old WeChat SDK's response class com.tencent.mm.sdk.openapi.BaseResp, read from
// and written to the intent extras the WeChat app would use.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    private int type;

    public int getType() {
        return type;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", type);
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
        bundle.putString("_wxapi_baseresp_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        type = bundle.getInt("_wxapi_command_type");
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}
