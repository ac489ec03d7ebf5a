/*
 * Binds a list of RegistType to rows that show each item's avatar image, name and digest, reusing
 * recycled row views through a ViewHolder. getCount reads the list directly, so the list passed in
 * must not be null.
 */
package com.tortatix.tiger.module.searchAndRegist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;

import java.util.List;

/**
 * 个人中心订阅Fragment里的订阅栏目的Adapter
 */
public class MyRegistTypeAdapter extends BaseAdapter {
    private List<RegistType> registTypes;
    private Activity mContext;

    private ImageLoader mImageLoader;

    private LayoutInflater inflater;

    public MyRegistTypeAdapter(Activity context, List<RegistType> registTypes) {
        this.registTypes = registTypes;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        // Every icon loaded through this loader shows the default loading image until the real
        // avatar arrives.
        mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();
    }

    @Override
    public int getCount() {
        return registTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RegistType registType = registTypes.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_center_regist, null);
            holder.registImageView = (ImageView)convertView.findViewById(R.id.person_center_item_regist_icon);
            holder.registTypeNameTextView = (TextView)convertView.findViewById(R.id.person_center_item_regist_name);
            holder.registTypeDescriptionTextView = (TextView)convertView.findViewById(R.id.person_center_item_regist_detail);
            // The holder goes under the R.id.key_viewHolder key, which leaves the plain tag free
            // for the bound RegistType set below.
            convertView.setTag(R.id.key_viewHolder, holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag(R.id.key_viewHolder);
        }

        ImageLoaderUtils.getInstance().loadImage(mContext, mImageLoader, holder.registImageView, registType.subAvatar);
        holder.registTypeNameTextView.setText(registType.subName);
        holder.registTypeDescriptionTextView.setText(registType.subDigest);
        // Reset on every bind, so click handlers reading getTag() get the item this recycled view
        // now shows, not the one it was created for.
        convertView.setTag(registType);
        return convertView;
    }

    static class ViewHolder {
        ImageView registImageView;
        TextView registTypeNameTextView;
        TextView registTypeDescriptionTextView;
    }

}
