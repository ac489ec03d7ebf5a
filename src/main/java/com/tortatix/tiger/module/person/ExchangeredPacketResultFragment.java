/*
 * Shows the outcome of a red packet exchange from the arguments Bundle built by
 * ExchangeRedPacketFragment, reading EXCHANGE_RESULT, REDPACKET_NUM and TIGER_CORN. On success the
 * button opens MainTabActivity. On failure it reruns the exchange for the same count in a
 * background task. A successful retry writes the new TIGER_CORN into the arguments and redraws the
 * success state, while a failed retry only shows a toast and leaves the failure view in place.
 */
package com.tortatix.tiger.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetro.os.PriorityAsyncTask;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.NoDoubleClickListener;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.BaseFragment;
import com.tortatix.tiger.module.MainTabActivity;
import com.tortatix.tiger.module.shop.detail.bean.TicketNum;
import com.tortatix.tiger.module.shop.net.ShopDownloader;
import com.tortatix.tiger.module.shop.util.Result;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ui.ToastManager;

public class ExchangeredPacketResultFragment extends BaseFragment {
    public static final String TAG = ExchangeredPacketResultFragment.class.getCanonicalName();

    @ViewMapping(id = R.id.icon)
    private ImageView mIcon;
    @ViewMapping(id = R.id.message)
    private TextView mMessage;
    @ViewMapping(id = R.id.operate)
    private TextView mOperate;

    private ShopDownloader mShopDownloader;
    private ExchangeRedPacketAgainTask mExchangeRedPacketAgainTask;

    private boolean mExchangeResult;
    /**
     * A success bundle carries no REDPACKET_NUM, so this is then 0; only the retry path reads it.
     */
    private long mRedPacketNum;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchangered_packet_result, null, false);
        ViewMappingUtils.mapView(this,view);

        initView();
        return view;
    }

    private void initView() {
        // Arguments must be set before the view is created, as getArguments is dereferenced
        // without a check.
        mExchangeResult = getArguments().getBoolean("EXCHANGE_RESULT");
        mRedPacketNum = getArguments().getLong("REDPACKET_NUM");
        refreshView(mExchangeResult);
    }

    /**
     * 刷新当前的页面：调整提示文案和操作按钮
     */
    private void refreshView(boolean exchangeResult) {
        if(exchangeResult){
            mIcon.setBackgroundResource(R.drawable.icon_exchange_success);
            // After a successful retry TIGER_CORN holds the count that the retry returned.
            String message = getStringRes(R.string.exchange_success_message,getArguments().getLong("TIGER_CORN"));
            mMessage.setText(Html.fromHtml(message));
            mOperate.setText(R.string.go_to_shop);

            mOperate.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //跳转到主页的商城页
                    Intent intentHome = MainTabActivity.getStartActivity(mActivity, 2);
                    startActivity(intentHome);
                }
            });
        }else{
            mIcon.setBackgroundResource(R.drawable.icon_exchange_fail);
            String message = getStringRes(R.string.exchange_fail_message);
            mMessage.setText(Html.fromHtml(message));
            mOperate.setText(R.string.re_exchange);

            mOperate.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // This fragment does not fetch the downloader in onCreate, so it is obtained
                    // on the first retry click.
                    if(null == mShopDownloader){
                        mShopDownloader = ShopDownloader.getInstance(mActivity);
                    }

                    // onPostExecute nulls this field, so each retry made after the previous one
                    // finished gets a new task.
                    if(null == mExchangeRedPacketAgainTask){
                        mExchangeRedPacketAgainTask = new ExchangeRedPacketAgainTask();
                    }

                    AsyncTaskUtils.executeTask(mExchangeRedPacketAgainTask,new Long[]{mRedPacketNum});
                }
            });
        }
    }

    /**
     * 再次兑换红包
     */
    private class ExchangeRedPacketAgainTask extends PriorityAsyncTask<Object,Void,Result<TicketNum>>{

        @Override
        protected Result<TicketNum> doInBackground(Object... params) {

            if(null == params || params.length <=0)
                return null;

            long redPacketNum = (long)params[0];
            // Sends the same count as the first attempt, read from REDPACKET_NUM.
            return mShopDownloader.redPacketExchange(redPacketNum);
        }

        @Override
        protected void onPostExecute(Result<TicketNum> ticketNumResult) {

            if(ticketNumResult == null || ticketNumResult.getResult() == null|| ticketNumResult.getCode() != 0){
                mExchangeResult = false;
                // The server's message is shown when present; a null result or an empty message
                // falls back to a fixed text.
                String message = (ticketNumResult == null || TextUtils.isEmpty(ticketNumResult.getMsg())) ? "兑换又失败了！":ticketNumResult.getMsg();
                ToastManager.getInstance().makeToast(message,true);
            }else{
                mExchangeResult = true;
                getArguments().putLong("TIGER_CORN", ticketNumResult.getResult().getTicketNum());
                // Redraws with the success icon, message and shop button, replacing the retry
                // listener.
                refreshView(mExchangeResult);
            }

            //任务置空
            mExchangeRedPacketAgainTask = null;
        }
    }
}
