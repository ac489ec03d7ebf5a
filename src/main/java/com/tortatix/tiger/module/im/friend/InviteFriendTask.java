package com.tortatix.tiger.module.im.friend;

import android.content.Context;
import android.text.TextUtils;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.net.bean.UserResult;
import com.tortatix.tiger.module.im.net.FriendDownloader;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

/**
 * Sends one friend invite and reports the outcome by toast. mType picks the analytics event a
 * success is recorded under.
 */
public class InviteFriendTask extends PriorityAsyncTask<String, Void, UserResult>{
    private final String inviteMsg;
    private String mOperationUserId;
    private int source;
    private Context context;
    private int mType;

    public InviteFriendTask(String inviteMsg, String operationUserId, int source, Context context, int type) {
        this.inviteMsg = inviteMsg;
        mOperationUserId = operationUserId;
        this.source = source;
        this.context = context;
        mType = type;
    }

    @Override
    protected UserResult doInBackground(String... params) {
        // The execute() arguments are ignored; every input comes from the constructor.
        return new FriendDownloader(context).inviteFriend(mOperationUserId,inviteMsg,source);
    }

    @Override
    protected void onPostExecute(UserResult result) {
        super.onPostExecute(result);

        // Code 0 is success; a null result counts as failure.
        if(result != null && result.getCode() == 0){
            //上传dfga打点
            if(mType == 0){
                DfgaUtils.uploadEvent(context, "nichengshenqing");
            }else if(mType == 1 || mType == 2){
                DfgaUtils.uploadEvent(context, "shoujihuoyouxiangshenqing");
            }else if(mType == 3){
                DfgaUtils.uploadEvent(context,"tongxunlushenqing");
            }else if(mType == 4){
                DfgaUtils.uploadEvent(context, "weibohaoyoushenqing");
            }else if(mType == 5){
                DfgaUtils.uploadEvent(context, "duihuashenqing");
            }else if(mType == 6){
                DfgaUtils.uploadEvent(context, "luntanshenqing");
            }
            if(!TextUtils.isEmpty(result.getMsg())){
                ToastManager.getInstance().makeToast(result.getMsg(), false);
                // This compares against the localized string, so it fires only when the server's
                // text matches exactly. InviteContactActivity and InviteWeiboActivity reload on
                // this event.
                if(context.getString(R.string.direct_invite_success).equals(result.getMsg())){
                    EventBus.getDefault().post(new ActionEvent<>(ActionType.DIRECT_INVITE_SUCCESS));
                }
            }else{
                ToastManager.getInstance().makeToast(context.getString(R.string.friend_invite_success), false);
            }
        }else{
            if(result != null && !TextUtils.isEmpty(result.getMsg())){
                ToastManager.getInstance().makeToast(result.getMsg(), false);
            }else {
                ToastManager.getInstance().makeToast(context.getString(R.string.friend_invite_error), false);
            }
        }
    }
}
