/*
 * Lets the user change the account nickname. onInitData reads the stored account's id and
 * nickname, and onInitView fills the input with that nickname, so onInitData must run first. The
 * confirm button sends the trimmed new value through mCorePlatform.requestAccountInfo. The screen
 * goes back when the nickname is unchanged or when the callback reports code 0.
 */
package com.evdavan.sdk.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ViewInjector;

public class ModifyNickFragment extends BaseFragment2 {
    @ViewId(name="lib_nick", type="id")
    private EditText nickInput;
    @ViewId(name="lib_confirm", type="id")
    private Button confirmButton;

    private long userId;
    private String nick;
    private Account account;
    @Override
    protected void onInitData() {
        account = mCorePlatform.getAccount(mContext);
        // With no stored account, nick stays null, the input is left empty and the confirm button
        // does nothing.
        if(account!=null) {
            userId = account.getUserId();
            nick = account.getNick();
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Always passes true, whatever showLogo was.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("ModifyNickFragment_1"));
    }

    @Override
    protected View onInitView(View rootView) {
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_modifynick","layout"),null);
        ViewInjector.inject(this, view);
        if(!TextUtils.isEmpty(nick)){
            nickInput.setText(nick);
            // Puts the caret after the last character, e.g. nick "abc" puts it at index 3.
            nickInput.setSelection(nick.length());
        }
        confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline or without an account the click does nothing and shows no message.
                if(NetworkUtil.getInstance(mContext).isNetworkAvailable() && account != null){
                    String newNick = nickInput.getText().toString().trim();
                    // Only the trimmed input is compared, so " bob " against a stored "bob" counts
                    // as unchanged and goes back without a request.
                    if(newNick.equals(account.getNick())){
                        goBack();
                    } else {
                        mCorePlatform.requestAccountInfo(mContext, newNick, new EvdavanPlatform.OnAccountListener(){
                            @Override
                            public void onCallBack(int netCode){
                                // Only code 0 closes the screen, so any other code leaves the
                                // input in place for another try.
                                switch(netCode){
                                    case 0:
                                        goBack();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
        return view;
    }
}
