/*
 * Lists two third-party bindings. Each row is shown as bound, with a nickname and a remove button,
 * or unbound, with a row that starts a login to bind. onResume reloads bind info through
 * getPlayerCenter into the current account and notifies AccountManager2 listeners. This fragment
 * is registered as one from onInitData until onDetach, and each notification redraws the rows from
 * the platform's current account. Removing a binding updates the cached BindInfo and the stored
 * account, then redraws directly.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.BindInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager2;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class BindThirdPlatformFragment extends BaseFragment2 implements AccountManager2.AccountDataListener {
    @ViewId(name = "lib_rl_sina", type = "id")
    private RelativeLayout sinaLayout;
    @ViewId(name = "lib_rl_qq", type = "id")
    private RelativeLayout qqLayout;
    @ViewId(name = "lib_sina_bind_info", type = "id")
    private TextView sinaBindInfo;
    @ViewId(name = "lib_qq_bind_info", type = "id")
    private TextView qqBindInfo;
    @ViewId(name = "lib_sina_unbind", type = "id")
    private TextView sinaUnbind;
    @ViewId(name = "lib_qq_unbind", type = "id")
    private TextView qqUnbind;
    @ViewId(name = "lib_sina_removebind", type = "id")
    private Button sinaRemoveBind;
    @ViewId(name = "lib_qq_removebind", type = "id")
    private Button qqRemoveBind;

    /**
     * Captured in onInitData. LoadBindInfoTask passes this account, not the freshly updated one,
     * to notifyAccountUpdated.
     */
    private Account initialAccount;

    /**
     * The last BindInfo read from the current account. While it is null, the row clicks do
     * nothing.
     */
    BindInfo bindInfo;

    /**
     * Reads the bind info again from the platform account each time. With no account or no bind
     * info, the views keep their old text and visibility. A bound platform shows
     * BindThirdPlatformFragment_2 followed by its nickname, or nothing after it when the nickname
     * is empty, and swaps which of the unbind text and remove button is visible.
     */
    private void refreshBindInfo() {
        Account account = mCorePlatform.getAccount(mContext);
        if (account != null) {
            bindInfo = account.getBindInfo();
            if (bindInfo != null) {
                if (bindInfo.isSinaBind()) {
                    sinaBindInfo.setText(getResString("BindThirdPlatformFragment_2")
                            + ((TextUtils.isEmpty(bindInfo.getSinaNickname())) ? "" : bindInfo.getSinaNickname()));
                    sinaUnbind.setVisibility(View.GONE);
                    sinaRemoveBind.setVisibility(View.VISIBLE);
                } else {
                    sinaBindInfo.setText(getResString("BindThirdPlatformFragment_3"));
                    sinaUnbind.setVisibility(View.VISIBLE);
                    sinaRemoveBind.setVisibility(View.GONE);
                }
                if (bindInfo.isQqBind()) {
                    qqBindInfo.setText(getResString("BindThirdPlatformFragment_2")
                            + ((TextUtils.isEmpty(bindInfo.getQqNickName())) ? "" : bindInfo.getQqNickName()));
                    qqUnbind.setVisibility(View.GONE);
                    qqRemoveBind.setVisibility(View.VISIBLE);
                } else {
                    qqBindInfo.setText(getResString("BindThirdPlatformFragment_4"));
                    qqUnbind.setVisibility(View.VISIBLE);
                    qqRemoveBind.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onInitData() {
        // Registration here is paired with removeDataListener in onDetach.
        AccountManager2.getInstance().addDataListener(this);
        initialAccount = mCorePlatform.getAccount(mContext);
    }

    @Override
    protected void onInitTitle(boolean needTitle) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("BindThirdPlatformFragment_1"));
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_bind_third_platform", "layout"), null);
        ViewInjector.inject(this, v);
        // Fills the rows once from the cached account before the reload started in onResume.
        refreshBindInfo();
        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a login with type 2 only when this row is not bound yet. A bound row
                // ignores clicks and leaves removal to its button.
                if (bindInfo != null) {
                    if (!bindInfo.isSinaBind()) {
                        CorePlatform.getInstance();
                        CorePlatform.startLogin(mContext, (short) 2, null);
                    }
                }
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule for the other row, with type 0. Each row uses the same short for
                // startLogin and startRemoveBind.
                if (bindInfo != null) {
                    if (!bindInfo.isQqBind()) {
                        CorePlatform.getInstance();
                        CorePlatform.startLogin(mContext, (short) 0, null);
                    }
                }
            }
        });
        sinaRemoveBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRemoveBind((short) 2);
            }
        });
        qqRemoveBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRemoveBind((short) 0);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("BindThirdPlatformFragment", "onResume");
        new LoadBindInfoTask().execute();
    }

    /**
     * Does nothing when offline.
     */
    private void startRemoveBind(short bindType) {
        NetworkUtil network = NetworkUtil.getInstance(mContext);
        if (network.isNetworkAvailable()) {
            new RemoveBindTask(mContext, bindType).execute();
        }
    }

    final class RemoveBindTask extends HttpTask {
        private short bindType;

        public RemoveBindTask(Context context, short bindType) {
            super(context, getResString("BindThirdPlatformFragment_5"));
            this.bindType = bindType;
        }

        /**
         * Sends getMessagesByType for the current account with the row's bind type, 2 or 0.
         */
        @Override
        protected Object doInBackground(Object... voids) {
            ApiClient apiClient = new ApiClient(BindThirdPlatformFragment.this.mContext);
            return apiClient.getMessagesByType(mCorePlatform.getAccount(BindThirdPlatformFragment.this.mContext), bindType);
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            // Shows the server message if there is one, otherwise a default text.
            if (!TextUtils.isEmpty(result.getMessage())) {
                ToastUtil.showToast(BindThirdPlatformFragment.this.mContext, result.getMessage());
            } else {
                ToastUtil.showToast(BindThirdPlatformFragment.this.mContext, getResString("BindThirdPlatformFragment_6"));
            }
            // Only 2 and 0 change a flag. The edited object is the fragment's bindInfo field,
            // which is then stored on the account.
            switch (bindType) {
            case 2:
                bindInfo.setSinaBind(false);
                break;
            case 0:
                bindInfo.setQqBind(false);
                break;
            }
            Account account = mCorePlatform.getAccount(BindThirdPlatformFragment.this.mContext);
            // The updated info is saved as the current account. The rows are then redrawn
            // directly, since this task sends no listener notification.
            if (account != null) {
                account.setBindInfo(bindInfo);
                AccountManager2.getInstance();
                AccountManager2.setCurrentAccount(BindThirdPlatformFragment.this.mContext, account);
            }
            refreshBindInfo();

        }
    }

    private final class LoadBindInfoTask extends HttpTask {
        public LoadBindInfoTask() {
            super(BindThirdPlatformFragment.this.mContext, "", false);
        }

        @Override
        protected Object doInBackground(Object... voids) {
            ApiClient apiClient = new ApiClient(BindThirdPlatformFragment.this.mContext);
            return apiClient.getPlayerCenter(mCorePlatform.getAccount(BindThirdPlatformFragment.this.mContext));
        }

        @Override
        protected void onSuccess2(StandardBaseResult<?> result) {
            // The result is cast to BindInfo, so getPlayerCenter must return one. No direct
            // refresh happens here; the rows are redrawn only if the notification reaches
            // onAccountDataUpdate.
            BindInfo bindInfo = (BindInfo) result.getResult();

            Account account = mCorePlatform.getAccount(BindThirdPlatformFragment.this.mContext);
            if (account != null) {
                account.setBindInfo(bindInfo);
                AccountManager2.getInstance();
                AccountManager2.setCurrentAccount(BindThirdPlatformFragment.this.mContext, account);
                AccountManager2.getInstance().notifyAccountUpdated(initialAccount);
            }
        }
    }

    @Override
    public void onDetach() {
        // Unregisters so AccountManager2 stops calling back into a detached fragment.
        super.onDetach();
        AccountManager2.getInstance().removeDataListener(this);
    }

    /**
     * Ignores the passed account and redraws from the platform's current account.
     */
    @Override
    public void onAccountDataUpdate(Account account) {
        refreshBindInfo();
    }
}
