/*
 * Binds a list of Information items to a ListView, choosing per item between an image-and-text row
 * and a text-only row. The constructor splits the available row width once into image and text
 * widths, and those widths are applied only when an image row is first inflated. getView picks the
 * row builder by view type, reuses recycled rows through a ViewHolder kept under a keyed tag, and
 * fills in the title, digest and formatted time. Image rows also load the picture through a shared
 * ImageLoader, which requires the context passed in to be an Activity.
 */
package com.tortatix.tiger.module.information.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.information.bean.Information;
import com.tortatix.tiger.util.TimeUtils;

import java.util.List;

/**
 * 资讯适配器
 */
public class InformationAdapter extends BaseAdapter {
    private static final int TYPE_WITH_IMAGE = 0; // 图文模式的listviewItem的viewType
    private static final int TYPE_NO_IMAGE = 1; // 仅文字模式的listviewItem的viewType
    /**
     * These three widths stay 0 unless initImageItemParams finds positive space, and then image
     * rows are laid out with zero-width views.
     */
    private int withImageItemImageViewWidth = 0; // 图文模式的ItemView中显示图片的ImageView的宽度
    private int withImageItemImageViewHeight = 0; // 图文模式的ItemView中显示图片的ImageView的高度
    private int withImageItemTextViewWidth = 0; // 图文模式的ItemView中显示文字的TextView的宽度

    private Context mContext;

    private LayoutInflater inflater;
    private ImageLoader mImageLoader;

    private List<Information> informations;

    public InformationAdapter(Context context, List<Information> informations, int itemAvaiableWidth){
        this.mContext = context;
        this.informations = informations;
        this.inflater = LayoutInflater.from(this.mContext);
        initImageItemParams(context, itemAvaiableWidth);
        mImageLoader=new ImageLoader.Builder()
                .placeHolder(R.drawable.loading_default_image)
                .build();
    }

    // 图片与文字按 14:17 分配可用宽度，图片高宽比为 4:7
    private void initImageItemParams(Context context, int itemAvaiableWidth){
        // getDimension returns float pixels, so the subtraction runs in float and the cast
        // truncates. Example: width 720, left padding 20 and item padding 10 give 720 - 40 - 20 =
        // 660.
        int padding = (int)((itemAvaiableWidth -
                context.getResources().getDimension(R.dimen.information_list_left_padding) * 2 -
                context.getResources().getDimension(R.dimen.information_list_item_padding) * 2));
        if(padding > 0){
            // The 1.0f forces float division, since 14 / 31 in int arithmetic would be 0. For 660
            // this gives image 298 and text 362, and the height below becomes 298 * 4 / 7 = 170.
            withImageItemImageViewWidth = (int)(padding * 1.0f * 14 / 31);
            withImageItemTextViewWidth = padding - withImageItemImageViewWidth;
        }
        if(withImageItemImageViewWidth > 0){
            withImageItemImageViewHeight = (int)(withImageItemImageViewWidth * 1.0f * 4 / 7);
        }
    }

    @Override
    public int getCount() {
        return informations.size();
    }

    @Override
    public Object getItem(int position) {
        return informations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must lie in 0 to getViewTypeCount() - 1 so that ListView can keep a separate
        // recycle pool per layout.
        return informations.get(position).isWithImageType() ? TYPE_WITH_IMAGE : TYPE_NO_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two distinct values getItemViewType returns.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = null;

        final Information information = informations.get(position);
        if(viewType == TYPE_NO_IMAGE){
            view = getNoImageTypeView(position,convertView,parent,information);
        }else{
            view = getWithImageTypeView(position,convertView,parent,information);
        }
        // The unkeyed tag is separate from the keyed one, so storing the item here leaves the
        // ViewHolder under R.id.key_viewHolder intact.
        view.setTag(information);
        return view;
    }

    private View getWithImageTypeView(int position, View convertView, ViewGroup parent,
                                      Information information){
        ViewHolder holder = null;
        View view = convertView;
        // ListView only hands back a recycled row of the same view type, so the keyed tag on
        // convertView holds a ViewHolder built for this image layout.
        if(convertView == null){
            // Inflating with a null parent means the root LayoutParams from the layout file are
            // not applied.
            view = inflater.inflate(R.layout.item_information_list_image,null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView)view.findViewById(R.id.information_title);
            holder.contentTextView = (TextView)view.findViewById(R.id.information_content);
            holder.timeTextView = (TextView)view.findViewById(R.id.information_time);
            holder.imageView = (ImageView)view.findViewById(R.id.information_image);
            // The constructor-computed widths are set only when the row is created; recycled rows
            // keep them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    withImageItemImageViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.imageView.setLayoutParams(params);
            LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(
                    withImageItemTextViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.contentTextView.setLayoutParams(params_text);
            view.setTag(R.id.key_viewHolder, holder);
        }else{
            holder = (ViewHolder)view.getTag(R.id.key_viewHolder);
        }

        holder.titleTextView.setText(information.title);
        holder.contentTextView.setText(information.digest);
        // information.time must be a numeric string, or Long.parseLong throws
        // NumberFormatException; it is formatted relative to the current clock.
        holder.timeTextView.setText(
                TimeUtils.getFormatTime(System.currentTimeMillis(),Long.parseLong(information.time)));

        // The cast fails unless the adapter was built with an Activity context. The load runs on
        // every bind, so a recycled row gets its image replaced.
        ImageLoaderUtils.getInstance().loadImage((Activity)mContext,
                 mImageLoader, holder.imageView, information.picUrl);

        return view;
    }

    private View getNoImageTypeView(int position, View convertView, ViewGroup parent,
                                      Information information){
        ViewHolder holder = null;
        View view = convertView;
        if(convertView == null){
            view = inflater.inflate(R.layout.item_information_list_text, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView)view.findViewById(R.id.information_title);
            holder.contentTextView = (TextView)view.findViewById(R.id.information_content);
            holder.timeTextView = (TextView)view.findViewById(R.id.information_time);
            view.setTag(R.id.key_viewHolder, holder);
        }else{
            holder = (ViewHolder)view.getTag(R.id.key_viewHolder);
        }

        holder.titleTextView.setText(information.title);
        holder.contentTextView.setText(information.digest);
        holder.timeTextView.setText(
                TimeUtils.getFormatTime(System.currentTimeMillis(),Long.parseLong(information.time)));

        return view;
    }

    /**
     * imageView stays null for text-only rows, which never look it up.
     */
    static class ViewHolder{
        TextView titleTextView;
        TextView contentTextView;
        TextView timeTextView;
        ImageView imageView;
    }

}
