package com.tortatix.tiger.module.im.pic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.listener.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * 相册列表：封面、名称和图片数
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private final List<Album> mAlbumList;
    private final OnRecyclerViewItemClickListener<Album> mListener;

    public AlbumAdapter(List<Album> albumList, OnRecyclerViewItemClickListener<Album> listener) {
        mAlbumList = albumList;
        mListener = listener;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        final Album album = mAlbumList.get(position);
        Glide.with(holder.itemView.getContext()).load(album.getFilePath()).centerCrop().into(holder.coverImage);
        holder.nameText.setText(album.getName());
        holder.countText.setText(album.getCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlbumList == null ? 0 : mAlbumList.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView countText;

        AlbumHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.album_cover);
            nameText = (TextView) itemView.findViewById(R.id.album_name);
            countText = (TextView) itemView.findViewById(R.id.album_count);
        }
    }
}
