/*
 * Lets the user look up another account by nickname, or by phone number or email. The mode is the
 * int passed as "search_friend_bundle": 2 means nickname, 1 means phone or email, and anything
 * else makes onInitView throw. The search button checks the input and runs SearchFriendTask, which
 * calls ApiClient.searchFriends in the background. An empty result shows a reusable not-found
 * dialog. Otherwise the "isGameInvite" flag decides between handing the whole list to
 * GameInviteFragment and opening FriendDetailActivity for the first match. onInitTitle and
 * onInitView both read values that onInitData sets.
 */
package com.evdavan.sdk.ui.friend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.ui.view.ViewInputEditText;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按老虎昵称、手机号、邮箱查找
 * 
 */
public class SearchFriendFragment extends BaseFragment2 {

    @ViewId(name = "input_phone_or_email", type = "id")
    ViewInputEditText searchInput;
    @ViewId(name = "lib_search_button", type = "id")
    private Button searchButton;
    Dialog notExistDialog;
    /**
     * Stays -1 until onInitData reads the argument; a value still -1 at onInitView ends in
     * IllegalArgumentException.
     */
    int searchType = -1;
    /**
     * A boxed Boolean that onInitTitle unboxes, so onInitData has to set it before then.
     */
    private Boolean isGameInvite;

    @Override
    protected void onInitData() {
        super.onInitData();
        // getArguments() is used without a null check, so this fragment needs an arguments Bundle.
        searchType = getArguments().getInt("search_friend_bundle", -1);
        isGameInvite = getArguments().getBoolean("isGameInvite", false);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        if (isGameInvite) {
            mTitleLayout.setTitle(this.getResString("lib_invite_friend"));
        } else {
            mTitleLayout.setTitle(this.getResString("lib_addfriend"));
        }
    }

    @Override
    protected View onInitView(View savedInstanceState) {
        View v = mActivity.getLayoutInflater().inflate(
                this.getResLayoutId("lib_fragment_search_friend_from_evdavan"), null);
        ViewInjector.inject(this, v);

        if (2 == searchType) {
            searchInput.setHint(this.getResString("lib_addfriend_search_from_nike"));
        } else if (1 == searchType) {
            searchInput.setHint(this.getResString("lib_addfriend_from_phone_email_hint"));
        } else {
            throw new IllegalArgumentException("FragementSearchFriendFromEvdavan:mSearchTag Error,mSearchTag="
                    + searchType);
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean valid = true;
                // The input is trimmed, so text made only of spaces counts as empty.
                String input = searchInput.getText().toString().trim();
                if (2 == searchType) { // 搜老虎昵称

                    if (TextUtils.isEmpty(input)) {
                        valid = false;
                        ToastUtil.show(getActivity(), getResString("lib_toast_nick_cannot_null"));
                    }
                } else if (1 == searchType) { // 搜手机号邮箱

                    if (TextUtils.isEmpty(input)) {
                        valid = false;
                        ToastUtil.show(getActivity(), getResString("lib_toast_cannot_null"));
                    } else if (!StringUtils2.isPhoneNumber(input) && !StringUtils2.isEmail(input)) {
                        valid = false;
                        ToastUtil.show(getActivity(), getResString("lib_toast_format_error"));
                    }

                }
                // The type sent to the server comes from the text itself, not from searchType. A
                // nickname search whose text passes isPhoneNumber is sent as 1, and an ordinary
                // nickname is sent as 0.
                if (valid) {
                    // 1: 手机号, 2: 邮箱, 0: 其他
                    new SearchFriendTask(input, StringUtils2.isPhoneNumber(input) ? 1
                            : StringUtils2.isEmail(input) ? 2 : 0).execute();
                }
            }
        });
        return v;
    }

    /**
     * Its own searchType field holds the server code 1, 2 or 0, and inside this class it hides the
     * fragment's field of the same name.
     */
    final class SearchFriendTask extends HttpTask {
        private String keyword;
        private int searchType;

        public SearchFriendTask(String kw, int st) {
            super(getActivity(), getResString("lib_addfriend_searching_prompt"));
            keyword = kw;
            searchType = st;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ApiClient mApiClient = new ApiClient(getActivity());
            // Sends the current account from CorePlatform together with the keyword and the
            // derived type.
            return mApiClient.searchFriends(CorePlatform.getInstance().getAccount(getActivity()), keyword, searchType);
        }

        @Override
        protected void showGenericError() {
            super.showGenericError();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            super.onSuccess2(result);
            ArrayList<Friend> friends = (ArrayList<Friend>) result.getResult();
            if (friends == null || friends.isEmpty()) {
                // The dialog is built once and kept in notExistDialog, so repeated empty searches
                // reuse it. Its confirm button only dismisses it, and setCancelable(false) stops
                // the back key from closing it.
                if (null == notExistDialog) {
                    Context context = mContext;
                    View view = LayoutInflater.from(context).inflate(
                            ResourceUtil.getIdentifier(context, "lib_dialog_friend_not_exist", "layout"), null);
                    view.findViewById(ResourceUtil.getIdentifier(context, "confirm", "id")).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notExistDialog.dismiss();
                                }
                            });
                    Dialog dialog = new Dialog(context,
                            ResourceUtil.getIdentifier(context, "LibLoadingDialog", "style"));
                    dialog.setCancelable(false);
                    dialog.setContentView(view);
                    notExistDialog = dialog;
                }
                // The isShowing check prevents a second show call while the dialog is already
                // visible.
                if (null != notExistDialog && !notExistDialog.isShowing()) {
                    notExistDialog.show();
                }
            } else {
                // Game-invite mode passes the full result list, which GameInviteFragment reads
                // under "friendList" instead of loading friends itself.
                if (isGameInvite) {
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("friendList", friends);
                    switchFragment(GameInviteFragment.class, args);
                } else {
                    // use result.get(0) as param
                    HashMap<String, String> argsMap = ResourceUtil.getEventParams(mContext);
                    argsMap.put("loc", "FragmentSearchFriendFromEvdavan");
                    DfgaPlatform.getInstance().uploadEvent(mActivity, 1,
                            "pressAvatar", argsMap);
                    Intent mIntent = ActivityContainer.createIntent(mContext, FriendDetailActivity.class);
                    mIntent.putExtra("friend", friends.get(0));
                    startActivity(mIntent);
                }
            }
        }
    }
}
