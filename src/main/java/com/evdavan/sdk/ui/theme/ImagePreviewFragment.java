package com.evdavan.sdk.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * Shows one picture full size: a chat image ("imageMessage"), or the path or address in
 * "BITMAP_PATH", read from a local file unless the source is NETWORK. A click goes back.
 */
public class ImagePreviewFragment extends BaseFragment2 {

    public enum Source {
        LOCAL, NETWORK
    }

    private static final String SOURCE = "IMAGE_SOURCE";

    @ViewId(name = "lib_bigbitmap", type = "id")
    ImageView imageView;

    private Message message;
    private String path;
    private Source source = Source.LOCAL;

    /** Arguments for a picture from the given source; the caller adds "BITMAP_PATH". */
    public static Bundle create(Source source) {
        Bundle bundle = new Bundle();
        bundle.putString(SOURCE, source.name());
        return bundle;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        Bundle args = getArguments();
        if (args != null) {
            message = args.getParcelable("imageMessage");
            path = args.getString("BITMAP_PATH");
            if (args.getString(SOURCE) != null) {
                source = Source.valueOf(args.getString(SOURCE));
            }
        }
    }

    @Override
    protected View onInitView(View view) {
        View v = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_bigbitmap"), null);
        ViewInjector.inject(this, v);
        if (message != null) {
            ImageLoader2.getInstance(mContext).displayMessageImage(imageView, message);
        } else if (path != null) {
            if (source == Source.NETWORK) {
                ImageLoader2.getInstance(mContext).displayImage(imageView, path);
            } else {
                imageView.setImageBitmap(BitmapUtil.decodeSampledFile(path, 1080, 1920));
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return v;
    }
}
