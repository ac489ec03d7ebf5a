/*
 * Shows the confirmation page for a scanned login code and lets the signed-in user confirm it
 * through ApiClient.confirmQrCode or switch account first. The arguments supply the game name and
 * the scanned code value. Tapping the login area sends them with the current account in
 * PcLoginTask: success broadcasts a local intent and closes the activity, and failure shows a
 * dialog whose button leaves the page. An AutoRefresher is started with the view, stopped in
 * onPause and restarted in onResume, and when it fires it also shows a leave-the-page dialog.
 * onResume refreshes the account display, or returns the user to login when no account exists.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.ActivityStack;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.AutoRefresher;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

public class PcLoginConfirmFragment extends BaseFragment2 {

    @ViewId(name = "lib_login_game_name", type = "id")
    private TextView gameNameView;
    @ViewId(name = "lib_login_type", type = "id")
    private ImageView platformIconView;
    @ViewId(name = "lib_login_username", type = "id")
    private TextView nickView;
    @ViewId(name = "lib_change_account", type = "id")
    private TextView changeAccountView;
    @ViewId(name = "lib_login_layout", type = "id")
    private LinearLayout loginLayout;


    private AutoRefresher autoRefresher;
    /**
     * Set only in onPause, so onResume restarts the refresher only after it was stopped there;
     * before the first pause, the start in onInitView is the only one.
     */
    private boolean refresherPaused = false;
    private String gameName = "";
    String qrValue = "";

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
        // The keys match those QrScanFragment's QrLoginTask puts in the Bundle; without arguments,
        // both fields stay empty strings.
        if (getArguments() != null) {
            gameName = getArguments().getString("scan_code_gamename", "");
            qrValue = getArguments().getString("scan_code_qrvalue", "");
        }
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        // Always passes true, whatever showLogo is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PCLoginConfirmFragment"));
        mTitleLayout.setTitleMaxWidth(DensityUtil2.dip2px(mContext, 240));
    }

    @Override
    protected View onInitView(View view) {
        View mainView = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_pc_login_confirm", "layout"), null);
        ViewInjector.inject(this, mainView);
        // The localized lib_game_name pattern receives the game name through String.format and is
        // then parsed as HTML, so any markup in the pattern is rendered.
        gameNameView.setText(Html.fromHtml(String.format(getResString("lib_game_name"), gameName)));
        nickView.setText(mCorePlatform.getAccount(mContext).getNick());
        changeAccountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance();
                LoginManager.openAccountPage(mContext);
            }
        });

        loginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read at tap time, so an account chosen through the account page
                // is the one sent with the code.
                new PcLoginTask(mCorePlatform.getAccount(mContext), qrValue).startTask();
            }
        });
        // When the refresher fires while the fragment is still attached to an activity, a
        // non-cancelable dialog asks the user to rescan, and its button leaves this page through
        // DialogClickListener.
        autoRefresher = new AutoRefresher() {
            @Override
            public void onRefresh() {
                if (getActivity() != null) {
                    String message = ResourceUtil.getString(mContext, "lib_refresh_and_rescan");
                    String buttonName = ResourceUtil.getString(mContext, "zxing_button_ok");
                    CommonDialogFragment tipsDialog = CommonDialogFragment.createWithoutTitle(mContext, message, buttonName);
                    tipsDialog.setOnButtonClickListener(new DialogClickListener(PcLoginConfirmFragment.this));
                    tipsDialog.setCancelable(false);
                    tipsDialog.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                }
            }
        };
        autoRefresher.start();
        return mainView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps the refresher from showing its dialog while the page is not in
        // front.
        autoRefresher.stop();
        refresherPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresherPaused) {
            refresherPaused = false;
            autoRefresher.start();
        }
        // The account lookup is repeated each time the page comes back, so a nick or platform
        // changed elsewhere is shown.
        if (mCorePlatform.getAccount(mContext) != null) {
            nickView.setText(mCorePlatform.getAccount(mContext).getNick());
            // Platform values -1 to 3 each pick a named drawable; any other value leaves the icon
            // unchanged.
            switch (mCorePlatform.getAccount(mContext).getPlatform()) {
                case -1:
                    platformIconView.setImageResource(getResId("lib_nick_icon_temp", "drawable"));
                    break;
                case 0:
                    platformIconView.setImageResource(getResId("lib_platform_tip_evdavan", "drawable"));
                    break;
                case 1:
                    platformIconView.setImageResource(getResId("lib_platform_tip_qq", "drawable"));
                    break;
                case 2:
                    platformIconView.setImageResource(getResId("lib_platform_tip_sina", "drawable"));
                    break;
                case 3:
                    platformIconView.setImageResource(getResId("lib_platform_tip_pwrd", "drawable"));
                    break;
            }
        } else {
            // With no current account, the user gets a toast, every activity in ActivityStack is
            // finished, the login page opens, and CorePlatform receives a login response with code
            // 5.
            ToastUtil.show(mContext, ResourceUtil.getString(mContext, "lib_current_account_been_deleted"));
            ActivityStack.getInstance().finishAll();
            LoginManager.getInstance();
            LoginManager.openLoginPage(mContext, true);
            CorePlatform.getInstance().handleLoginResponse(mContext, 5);
        }
    }


    /** Handles the confirm button of the tips dialog by leaving this page. */
    private static final class DialogClickListener implements OnClickListener {
        private final PcLoginConfirmFragment fragment;

        DialogClickListener(PcLoginConfirmFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.onBackPressed();
        }
    }


    final class PcLoginTask extends HttpTask {

        /**
         * Captured when the login area is tapped and sent unchanged by doInBackground.
         */
        private Account account;
        private String qrValue;

        private PcLoginTask(Account account, String qrValue) {
            super(PcLoginConfirmFragment.this.mContext,
                    ResourceUtil.getString(PcLoginConfirmFragment.this.mContext, "lib_loading_wait_msg"));
            this.account = account;
            this.qrValue = qrValue;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return new ApiClient(mContext).confirmQrCode(account, qrValue);
        }

        @Override
        protected final void showMessage(StandardBaseResult<?> result) {

        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            Logger.d(TAG, "PCLoginTask: onSuccess");
            Intent intent = new Intent();
            // The action is sent through LocalBroadcastManager, so only receivers registered with
            // it in this process hear of the success; the activity is closed afterwards.
            intent.setAction("evdavan.intent.action.PCLOIGN_SUCCESS");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            finishActivity();
        }

        @Override
        protected final void onError(StandardBaseResult<?> result) {
            Logger.d(TAG, "PCLoginTask: onFail, result: " + result.getCode());
            // Code 102 shows a fixed localized message, and any other code shows the message
            // carried by the result itself. Both dialogs are non-cancelable, so the user must tap
            // the button, which leaves the page.
            switch (result.getCode()) {
                case 102:
                    String message = ResourceUtil.getString(mContext, "lib_qrexpired_try_again");
                    String buttonName = ResourceUtil.getString(mContext, "zxing_button_ok");
                    CommonDialogFragment dialogFragment = CommonDialogFragment.createWithoutTitle(mContext, message, buttonName);
                    dialogFragment.setOnButtonClickListener(new DialogClickListener(PcLoginConfirmFragment.this));
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                    break;
                default:
                    message = result.getMessage();
                    buttonName = ResourceUtil.getString(mContext, "zxing_button_ok");
                    dialogFragment = CommonDialogFragment.createWithoutTitle(mContext, message, buttonName);
                    dialogFragment.setOnButtonClickListener(new DialogClickListener(PcLoginConfirmFragment.this));
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                    break;
            }
        }
    }

}
