/*
 * Binds red envelope records to list rows. Each row's views are found once by ViewInjector into a
 * ViewHolder kept as the view's tag and reused when the row is recycled. The record type picks the
 * label, arrow and value sign, and the record's marked flag picks between a group header and a
 * plain divider.
 */
package com.evdavan.sdk.ui.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.RedEnvelope;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.List;

public final class RedEnvelopeAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; the fragment changes it and then calls notifyDataSetChanged.
	 */
	private List<RedEnvelope> envelopes;
	private Context context;
	/**
	 * Instance field because SimpleDateFormat keeps mutable state while formatting.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public RedEnvelopeAdapter(Context context, List<RedEnvelope> envelopes) {
		this.context = context;
		this.envelopes = envelopes;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, though getItem and getView would still fail on it.
		return envelopes == null ? 0 : envelopes.size();
	}

	@Override
	public final Object getItem(int position) {
		return envelopes.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reloaded.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new rows are inflated and injected; recycled rows reuse the holder stored in
			// the tag.
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_item_red_envelope", "layout"), null);
			ViewHolder holder = new ViewHolder();
			ViewInjector.inject(holder, convertView);
			convertView.setTag(holder);
		} 

		ViewHolder holder = (ViewHolder) convertView.getTag();
		RedEnvelope env = envelopes.get(position);
		// Type 0 is an exchange, shown with its value as is and an arrow; type 1 is a gain, shown
		// with a plus sign and no arrow, so 5 displays as +5.
		switch (env.getType()) {
		case 0: {
			// 兑换记录
			holder.markText.setText(ResourceUtil.getString(context, "lib_exchange_gift_record"));
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.giftValueText.setText("" + env.getValue());
			break;
		}
			
		case 1: {
			// 获得记录
			holder.markText.setText(ResourceUtil.getString(context, "lib_obtain_gift_record"));
			holder.arrowImage.setVisibility(View.INVISIBLE);
			holder.giftValueText.setText("+" + env.getValue());
			break;
		}
		// Other types set none of the three views, so they keep the text and arrow of the recycled
		// row.
		default:
			break;
		}
		
		// Both branches set both views because a recycled row may carry the opposite state.
		if (env.isMarked()) {
			holder.markLayout.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.markLayout.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.VISIBLE);
		}
		holder.contentText.setText(env.getContent());
		holder.timeText.setText(dateFormat.format(env.getTime()));
		return convertView;
	}

	/**
	 * Fields are filled by ViewInjector from the id names in the annotations, so a missing id in
	 * the row layout leaves that field null.
	 */
	private final class ViewHolder {
		@ViewId(name = "mark", type = "id")
		private TextView markText;
		
		@ViewId(name = "mark_layout", type = "id")
		private View markLayout;
		
		@ViewId(name = "line", type = "id")
		private View lineView;
		
		@ViewId(name = "lib_time", type = "id")
		private TextView timeText;
		
		@ViewId(name = "lib_gift_value", type = "id")
		private TextView giftValueText;
		
		@ViewId(name = "lib_arrow", type = "id")
		private ImageView arrowImage;
		
		@ViewId(name = "lib_content", type = "id")
		private TextView contentText;
	}
}
