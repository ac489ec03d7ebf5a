package com.tortatix.tiger.module.im.pic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortatix.tiger.R;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.List;

/**
 * 图片网格。多选时每张图右上角有选择框，remainCount 为还能选的张数
 */
public class PhotoAdaptar extends RecyclerView.Adapter<PhotoAdaptar.PhotoHolder> {

    private final List<Photo> mPhotoList;
    private final int mMaxCount;
    private int mRemainCount;
    private final OnPhotoItemClickListener mListener;

    public PhotoAdaptar(List<Photo> photoList, int maxCount, OnPhotoItemClickListener listener) {
        mPhotoList = photoList;
        mMaxCount = maxCount;
        mRemainCount = maxCount;
        mListener = listener;
    }

    public void setRemainCount(int remainCount) {
        mRemainCount = remainCount;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        final Photo photo = mPhotoList.get(holder.getAdapterPosition());
        Glide.with(holder.itemView.getContext()).load(photo.getPhotoPath()).centerCrop().into(holder.photoImage);
        holder.selectIcon.setVisibility(mMaxCount == 1 ? View.GONE : View.VISIBLE);
        holder.selectIcon.setSelected(photo.isSelect());
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPhotoClick(v, photo);
                }
            }
        });
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已选满时不能再选新的图片
                if (!photo.isSelect() && mRemainCount <= 0) {
                    ToastManager.getInstance().makeToast(
                            v.getContext().getString(R.string.max_count_photo_hint, mMaxCount), false);
                    return;
                }
                photo.setSelect(!photo.isSelect());
                holder.selectIcon.setSelected(photo.isSelect());
                if (mListener != null) {
                    mListener.onSelectClick(v, photo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotoList == null ? 0 : mPhotoList.size();
    }

    public interface OnPhotoItemClickListener {
        void onPhotoClick(View v, Photo photo);

        void onSelectClick(View v, Photo photo);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        ImageView selectIcon;

        PhotoHolder(View itemView) {
            super(itemView);
            photoImage = (ImageView) itemView.findViewById(R.id.photo_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
        }
    }
}
