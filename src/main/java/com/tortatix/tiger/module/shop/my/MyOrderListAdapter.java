/*
 * Binds a list of MyOrderBean orders to ListView rows and reuses inflated rows through a Holder
 * kept as the view tag. getView fills the header fields and shows at most one action button, for
 * completing info or resuming payment. Taps on that button go to the registered
 * OnViewClickListener. For orders with status 3 it also rebuilds, on every bind, a block of
 * delivery entries from the order's sent log, each with a copy-to-clipboard button, laid out by
 * distribution type. The context passed in must be an Activity, because image loading casts it.
 */
package com.tortatix.tiger.module.shop.my;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.shop.my.bean.MyOrderBean;
import com.tortatix.tiger.module.shop.my.bean.MyOrderProductSentLogBean;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Held by reference, not copied, so the owner changes it and must then call
     * notifyDataSetChanged. getCount treats null as empty, but getItem and getView read it
     * directly.
     */
    private List<MyOrderBean> mData;
    private OnViewClickListener mOnViewClickListener;

    public MyOrderListAdapter(Context context, List<MyOrderBean> data) {
        mContext = context;
        mData = data;

        // Built once and reused for every row's icon, with placeHolder(0) passed exactly as given.
        mImageLoader = new ImageLoader.Builder()
                .placeHolder(0)
                .build();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id points to a different order once the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;

        // A row is inflated only when the ListView offers no recycled view. Otherwise the Holder
        // stored as the tag gives back the same child views without another lookup.
        if (convertView == null) {
            // With a null parent, the layout params declared on the item's root view in XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_my_order, null);

            holder = new Holder();
            holder.space = convertView.findViewById(R.id.space);

            holder.orderNo = (TextView) convertView.findViewById(R.id.order_id);

            holder.status = (TextView) convertView.findViewById(R.id.status);

            holder.img = (ImageView) convertView.findViewById(R.id.img);

            holder.title = (TextView) convertView.findViewById(R.id.title);

            holder.date = (TextView) convertView.findViewById(R.id.date);

            holder.btn = (TextView) convertView.findViewById(R.id.btn);
            holder.btnLayout = (ViewGroup) convertView.findViewById(R.id.btn_layout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MyOrderBean item = mData.get(position);

        // Casts the context to Activity, so a non-Activity context makes this throw
        // ClassCastException.
        ImageLoaderUtils.getInstance().loadImage((Activity) mContext, mImageLoader, holder.img, item.getIcon());

        // The spacer is visible only on row 0, which gives the list a top gap without a header
        // view.
        holder.space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.orderNo.setText("订单号：" + item.getOrderNo());
        holder.status.setText(getStatusString(item.getStatus()));

        holder.title.setText(item.getProductName());
        holder.date.setText(item.getCreateTime());

        // Completing info takes priority over payment: if both flags are 1, the button shows the
        // info label. The listener can only tell which case applies by reading the bean's flags
        // again.
        boolean showModifyBn = item.getEditInfo() == 1;
        boolean showPayBtn = item.getContinuePay() == 1;
        holder.btn.setText(showModifyBn ? "完善信息" : (showPayBtn ? "继续支付" : ""));
        // The tag is reset on every bind, so the single click logic always reads the order
        // currently shown in this row, even after recycling.
        holder.btn.setTag(item);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnViewClickListener != null) {
                    MyOrderBean order = (MyOrderBean) view.getTag();
                    mOnViewClickListener.onItemClick(order);
                }
            }
        });
        // The container is hidden when neither flag is 1, so the empty label set above is never
        // seen.
        holder.btnLayout.setVisibility(showModifyBn || showPayBtn ? View.VISIBLE : View.GONE);

        List<MyOrderProductSentLogBean> sentLog = mData.get(position).getMyOrderProductSentLogBean();
        // Looked up on every bind rather than cached in the Holder. It is cleared first because a
        // recycled row still holds the entries added for its previous order.
        LinearLayout sentLogLayout = (LinearLayout) convertView.findViewById(R.id.sentlog_layout);
        sentLogLayout.removeAllViews();
        if (sentLog != null) {
            // Entries appear only for status 3, which getStatusString labels as shipped. Every
            // other status leaves the layout empty.
            if (3 == mData.get(position).getStatus()) {
                for (int i = 0; i < sentLog.size(); i++) {
                    final MyOrderProductSentLogBean currentBean = sentLog.get(i);
                    View child;
                    TextView tv;
                    // Each added view gets full width and a 7dp bottom margin converted to pixels.
                    // One params object is shared by all the views added in a single iteration.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = LayoutUtils.GetPixelByDIP(convertView.getContext(), 7.0f);
                    // Type 1 adds one copyable code row per log entry. Type 2 adds four views per
                    // entry: a label and copyable row for the card number, then the same pair for
                    // the password. Any other type adds nothing.
                    switch (mData.get(position).getDistType()) {
                        case 1:
                            child = LayoutInflater.from(convertView.getContext()).inflate(R.layout.item_shop_my_order_sentlog, null);
                            TextView keyCodeView = (TextView) child.findViewById(R.id.sentlog_content);
                            keyCodeView.setText(currentBean.getKeyCode());
                            child.findViewById(R.id.sentlog_copy).setOnClickListener(new View.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                @Override
                                public void onClick(View v) {
                                    // The success toast is shown before the clipboard write
                                    // happens.
                                    ToastManager.getInstance().makeToast("复制成功", false);

                                    ClipboardManager clipMan = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the value of the bean captured for this entry as a
                                    // plain-text clip. The first argument is only the clip's
                                    // label.
                                    ClipData clip = ClipData.newPlainText("兑换券", currentBean.getKeyCode());
                                    clipMan.setPrimaryClip(clip);
                                }
                            });
                            sentLogLayout.addView(child, params);
                            break;
                        case 2:
                            tv = new TextView(convertView.getContext());
                            tv.setText("卡号：");
                            tv.setTextColor(Color.parseColor("#000000"));
                            sentLogLayout.addView(tv, params);
                            child = LayoutInflater.from(convertView.getContext()).inflate(R.layout.item_shop_my_order_sentlog, null);
                            TextView cardNumberView = (TextView) child.findViewById(R.id.sentlog_content);
                            cardNumberView.setText(currentBean.getCardNumber());
                            child.findViewById(R.id.sentlog_copy).setOnClickListener(new View.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                @Override
                                public void onClick(View v) {
                                    ToastManager.getInstance().makeToast("复制成功", false);

                                    ClipboardManager clipMan = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("卡号", currentBean.getCardNumber());
                                    clipMan.setPrimaryClip(clip);
                                }
                            });
                            sentLogLayout.addView(child, params);

                            tv = new TextView(convertView.getContext());
                            tv.setText("密码：");
                            tv.setTextColor(Color.parseColor("#000000"));
                            sentLogLayout.addView(tv, params);
                            child = LayoutInflater.from(convertView.getContext()).inflate(R.layout.item_shop_my_order_sentlog, null);
                            TextView cardPasswordView = (TextView) child.findViewById(R.id.sentlog_content);
                            cardPasswordView.setText(currentBean.getCardPassword());
                            child.findViewById(R.id.sentlog_copy).setOnClickListener(new View.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                @Override
                                public void onClick(View v) {
                                    ToastManager.getInstance().makeToast("复制成功", false);

                                    ClipboardManager clipMan = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("密码", currentBean.getCardPassword());
                                    clipMan.setPrimaryClip(clip);
                                }
                            });
                            sentLogLayout.addView(child, params);
                            break;
                    }
                }
            }
        }

        return convertView;
    }

    public interface OnViewClickListener {
        public void onItemClick(MyOrderBean data);
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        mOnViewClickListener = l;
    }

    /**
     * Caches the child views of one row so that a rebind skips findViewById. The sent-log
     * container is not cached here.
     */
    class Holder {
        View space;
        TextView orderNo;
        TextView status;
        ImageView img;
        TextView title;
        TextView date;
        TextView price;
        TextView btn;
        ViewGroup btnLayout;
    }

    /**
     * Maps status codes 1 to 7 to display labels. Any other value, such as 0 or a negative number,
     * falls back to the error label.
     */
    private String getStatusString(int status) {
        switch (status) {
            case 1:
                return "未支付";
            case 2:
                return "待发货";
            case 3:
                return "已发货";
            case 4:
                return "支付失败";
            case 5:
                return "退款中";
            case 6:
                return "已退款";
            case 7:
                return "退款失败";
            default:
                return "异常";
        }
    }

}
