/*
 * Binds RegistType items to rows showing an icon, name, digest and a registration checkbox. The
 * checkbox state comes from isHasRegisted. Clicks on the checkbox go to the listener given in the
 * constructor, which reads the item from the checkbox tag. changeRegistStatus lets the owner push
 * a status change back into the list and refresh the rows.
 */
package com.tortatix.tiger.module.searchAndRegist.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.searchAndRegist.vo.RegistType;

import java.util.List;

public class RegistListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RegistType> registTypes;
    private Context mContext;
    private View.OnClickListener registCheckBoxListener;
    private ImageLoader mImageLoader;

    public RegistListAdapter(Context context, List<RegistType> list, View.OnClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.registTypes = list;
        this.registCheckBoxListener = listener;
        this.mContext = context;

        mImageLoader = new ImageLoader.Builder().placeHolder(R.drawable.loading_default_image).build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView simply shows no rows.
        return registTypes != null ? registTypes.size() : 0;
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
            convertView = inflater.inflate(R.layout.item_regist_listview, null);
            holder.registTypeIconImageView = (ImageView)convertView.findViewById(R.id.registTypeIconImageView);
            holder.registTypeNameTextView = (TextView)convertView.findViewById(R.id.registTypeNameTextView);
            holder.registTypeDescriptionTextView = (TextView)convertView.findViewById(R.id.registTypeDescrptionTextView);
            holder.registCheckBox = (CheckBox)convertView.findViewById(R.id.registBtn);
            // The listener is attached only when a row is first inflated. Recycled rows keep it,
            // and the per-bind tag below tells it which item was clicked.
            holder.registCheckBox.setOnClickListener(registCheckBoxListener);
            convertView.setTag(R.id.key_viewHolder, holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag(R.id.key_viewHolder);
        }

        // The image loader needs an Activity, so the Context passed to the constructor has to be
        // an Activity.
        ImageLoaderUtils.getInstance().loadImage((Activity)mContext, mImageLoader, holder.registTypeIconImageView, registType.subAvatar);
        holder.registTypeNameTextView.setText(registType.subName);
        holder.registTypeDescriptionTextView.setText(registType.subDigest);
        holder.registCheckBox.setChecked(registType.isHasRegisted);
        // The checkbox and the row both carry the current RegistType. The owner's click handlers
        // read the item from whichever view was clicked.
        holder.registCheckBox.setTag(registType);
        convertView.setTag(registType);
        return convertView;
    }

    static class ViewHolder {
        ImageView registTypeIconImageView;
        TextView registTypeNameTextView;
        TextView registTypeDescriptionTextView;
        CheckBox registCheckBox;
    }

    // copies the regist status onto the matching item in the list
    public void changeRegistStatus(RegistType registType) {
        for (RegistType rt : registTypes) {
            // Matching uses RegistType.equals, and only the first equal item is updated. The list
            // is refreshed even when no item matched.
            if (rt.equals(registType)) {
                rt.isHasRegisted = registType.isHasRegisted;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
