/*
 * Shows a list of system messages in a RecyclerView, with each row holding a title, content and a
 * formatted creation time. The red dot is hidden on every bind. A type code is taken at
 * construction alongside the list. Holder fields are bound from their @ViewMapping ids by
 * ViewMappingUtils.
 */
package com.tortatix.tiger.module.person.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.module.person.bean.MobileSysMsgBean;
import com.tortatix.tiger.util.TimeUtils;
import com.tortatix.tiger.util.ViewMappingUtils;

import java.util.List;

public class SdkNotifyAdapter extends RecyclerView.Adapter<SdkNotifyAdapter.SdkNotifyHolder> {
    /**
     * These are the three message type codes that can be passed as the constructor's type
     * argument.
     */
    public static final int PLATFORM_MESSAGE = 0x01;
    public static final int USER_MESSAGE = 0x02;
    public static final int SAFE_MESSAGE = 0x03;

    private List<MobileSysMsgBean> mMobileSysMsgBeanList;
    /**
     * The PLATFORM_MESSAGE default is always replaced by the constructor's argument.
     */
    private int mType = PLATFORM_MESSAGE;

    public SdkNotifyAdapter(List<MobileSysMsgBean> mobileSysMsgBeanList, int type) {
        mMobileSysMsgBeanList = mobileSysMsgBeanList;
        mType = type;
    }

    @Override
    public SdkNotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sdk_notify, null);
        return new SdkNotifyHolder(view);
    }

    @Override
    public void onBindViewHolder(SdkNotifyHolder holder, int position) {
        MobileSysMsgBean bean = mMobileSysMsgBeanList.get(position);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());

        // The pattern puts the date, a spaced vertical bar and the time on one line, with a
        // leading space.
        holder.time.setText(TimeUtils.formateDate(bean.getCreateTime(), " yyyy-MM-dd    |    HH:mm:ss"));
        holder.redDot.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mMobileSysMsgBeanList != null ? mMobileSysMsgBeanList.size() : 0;
    }

    static class SdkNotifyHolder extends RecyclerView.ViewHolder {
        @ViewMapping(id = R.id.redDot)
        private ImageView redDot;
        @ViewMapping(id = R.id.title)
        private TextView title;
        @ViewMapping(id = R.id.time)
        private TextView time;
        @ViewMapping(id = R.id.content)
        private TextView content;

        public SdkNotifyHolder(View itemView) {
            super(itemView);
            ViewMappingUtils.mapView(this, itemView);
        }
    }
}
