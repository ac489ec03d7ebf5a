/*
 * Shows an image message the current user sent. bind fills the shared row parts through the parent
 * class, routes a tap or long press on the image area to the adapter, and loads the image. It also
 * shows upload progress for messages whose status is neither 0 nor 1.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 自己发向别人的图片消息
 * 
 */
public final class SentImageItemView extends MeToOtherMessageView {

	@ViewId(name = "image_layout", type = "id")
	private View imageLayout;

	@ViewId(name = "lib_image_message_me_to_other", type = "id")
	protected ImageView sentImage;

	@ViewId(name = "lib_upload_image_message_percent_text_view", type = "id")
	protected TextView percentText;

    public SentImageItemView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "lib_item_message_image_me_to_other", "layout"),
				this);
		// Runs after inflation because the annotated ids are looked up among the children just
		// added to this view.
		ViewInjector.injectInflated(this, this);
	}

	@Override

	public void bind(final Session session, final Message message, boolean scrollIdle, final BaseAdapter adapter) {
        super.bind(session, message, scrollIdle, adapter);

        // Listeners are set again on every bind, so a recycled row always reports the message it
        // currently shows.
        imageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MessageAdapter) adapter).onClick(message);
			}
		});
		// Returning true consumes the long press, so the click listener above does not also
		// fire when the finger lifts.
		imageLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				((MessageAdapter) adapter).onLongClick(message);
				return true;
			}
		});

        ImageLoader2.getInstance(context).displayMessageImageWithSize(sentImage, message, scrollIdle, false);
        // Example: status 2 with progress 42 shows "42 %" and selects the text; status 0 or 1
        // clears it, so a recycled row keeps no stale percentage.
        if (message.getStatus() != 0
                && message.getStatus() != 1) {
            percentText.setSelected(true);
            percentText.setText(message.getProgress() + " %");
        } else {
            percentText.setSelected(false);
            percentText.setText("");
        }

        // The inherited refresh icon is hidden for every sent image, whatever the status.
        refreshIcon.setVisibility(GONE);
	}

}
