/*
 * Shows an image message from another user. initView inflates the row layout and injects the
 * annotated fields. bind lets the parent class fill the shared row parts, then wires a tap on the
 * image area to the adapter's onClick and loads the image.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 别人发向自己的图片消息
 * 
 */
public final class ReceivedImageItemView extends OtherToMeMessageView {
	
	@ViewId(name = "lib_image_message_other_to_me", type = "id")
	private ImageView receivedImage;

	@ViewId(name = "image_layout", type = "id")
	private View imageLayout;

	public ReceivedImageItemView(Context context, boolean isShowHeader) {
		super(context, isShowHeader);
	}

	@Override
	protected void initView() {
		LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "lib_item_message_image_other_to_me", "layout"), this);
		// Injection must follow inflation, because the annotated ids are looked up among the
		// children just added to this view.
		ViewInjector.injectInflated(this, this);
	}

	@Override
	public void bind(final Session session, final Message message, boolean scrollIdle, final BaseAdapter adapter) {
		super.bind(session, message, scrollIdle, adapter);
		imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MessageAdapter) adapter).onClick(message);
			}
		});
		// The last argument is true here and false in the sent-image row; scrollIdle comes
		// straight from the adapter.
		ImageLoader2.getInstance(context).displayMessageImageWithSize(receivedImage, message, scrollIdle, true);

	}
}
