/*
 * Binds a list of nearby users to list rows and also acts as a scroll listener that pauses avatar
 * loading while the list moves. getView reuses one row layout per user through a ViewHolder whose
 * fields ViewInjector resolves by name. It fills in the avatar, the nickname with a sex icon, a
 * bucketed distance label, the game info line, and either a say-hello button or an already-greeted
 * label. Tapping the button reports an event and passes the row position to the
 * OnSayHelloListener; tapping the row opens the friend detail screen for that user. setUsers swaps
 * the backing list without refreshing, so callers must follow it with notifyDataSetChanged.
 */
package com.evdavan.sdk.ui.nearby;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.bean.UserLbsView;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.theme.FriendDetailActivity;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.List;

public final class NearbyUserAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	/**
	 * Backing list; it may be null, in which case getCount reports zero rows.
	 */
	private List<UserLbsView> users;
	private Activity activity;
	/**
	 * Passed to the image loader on every bind; it is false while the list is dragged or flung, so
	 * fast scrolling starts no avatar downloads.
	 */
	private boolean imageLoadEnabled = true ;
	
	private OnSayHelloListener sayHelloListener;
	
	/**
	 * Callback for the say-hello button; the position it receives indexes the same list this
	 * adapter holds.
	 */
	public interface OnSayHelloListener{
		void onSayHello(int position);
	}
	
	/**
	 * Looks up a drawable by name in the activity's package; getIdentifier returns 0 when the name
	 * is missing, and getDrawable(0) throws Resources.NotFoundException.
	 */
	private int getDrawableId(String name){
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}
	
	private int getResourceId(String identifier,String defType){
		return activity.getResources().getIdentifier(identifier, defType, activity.getPackageName());
	}
	
	public NearbyUserAdapter(Activity activity, List<UserLbsView> users) {
		this.users = users;
		this.activity = activity;
	}

	public final void setSayHelloListener(OnSayHelloListener listener){
		this.sayHelloListener = listener;
	}
	
	/**
	 * Turning loading back on redraws the visible rows so avatars skipped during scrolling get
	 * requested; turning it off needs no redraw because it only affects later binds.
	 */
	private void setImageLoadEnabled(boolean enabled) {
		imageLoadEnabled = enabled;
		if (imageLoadEnabled) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do that.
	 */
	public final void setUsers(List<UserLbsView> users) {
		this.users = users;
	}

	/**
	 * Returning false makes a ListView ask isEnabled for each row; the inherited isEnabled returns
	 * true, so every row stays clickable.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public final Object getItem(int position) {
		return users.get(position);
	}

	/**
	 * Ids are positions, so they are not stable when the list changes.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
				
		// A new row inflates the layout looked up by name and keeps its holder in the view tag. A
		// recycled row reuses that holder, so every field below must be reset on each bind or it
		// keeps the previous user's state.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(ResourceUtil.getResId(activity, "lib_item_friend_list_addfriend", "layout"), null);
			holder = new ViewHolder();
			ViewInjector.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserLbsView user = users.get(position);
		
		ImageLoader2.getInstance(activity).displayHeadImage(holder.avatar, user.getHeadImg(), imageLoadEnabled);
		
		holder.nickname.setText(user.getNickname());
		// Portrait gives the nickname a fixed 125 dp width converted to pixels; landscape lifts
		// the width cap. The fragment's onConfigurationChanged refreshes the list so rows pick up
		// a new orientation.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			holder.nickname.setWidth(DensityUtil2.dipToPx(activity, 125));
		} else {
			holder.nickname.setMaxWidth(Integer.MAX_VALUE);
		}
		// Sex is compared as the literal strings "true" and "false", which SexChooseFragment
		// stores via Boolean.toString. Any other value clears the drawable here.
		if (!TextUtils.isEmpty(user.getSex()) && user.getSex().equals("true")) {
			holder.nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(getDrawableId("lib_boy")), null);
		} else if (!TextUtils.isEmpty(user.getSex()) && user.getSex().equals("false")) {
			holder.nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(getDrawableId("lib_girl")), null);
		} else {
			holder.nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// A negative distance gets no label. Otherwise 7 gets the under-10 label, 30 the under-50
		// label and 80 the under-100 label. From 100 to 999 the count of hundreds is
		// distance/100+1, so 350 gives 4 and exactly 100 gives 2. From 1000 up the value is
		// distance/1000+1, so 2500 gives 3.
		if (user.getDistance() >= 0) {
			String distanceStr = null;
			int distance = user.getDistance();
			if (distance >= 0) {
				if (distance < 10) {
					distanceStr = "10米以内";
				} else if (distance < 50) {
					distanceStr = "50米以内";
				} else if (distance < 100) {
					distanceStr = "100米以内";
				} else if (distance < 1000) {
					distanceStr = (distance / 100 + 1) + "百米以内";
				} else {
					distanceStr = (distance / 1000 + 1) + "公里以内";
				}
			}
			holder.distance.setText(distanceStr);
		} else {
			holder.distance.setText(null);
		}
		// This is also true for negative distances, so a row with no distance label still gets the
		// red color.
		if (user.getDistance() < 10) {
			holder.distance.setTextColor(activity.getResources().getColor(getResourceId("lib_red", "color")));
		} else {
			holder.distance.setTextColor(activity.getResources().getColor(getResourceId("lib_hint_color","color")));
		}
		// The phone icon is hidden on every row.
		holder.phoneIcon.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(user.getGameInfo())) {
			holder.sourceMsg.setText(user.getGameInfo());
		} else {
			holder.sourceMsg.setText(null);
		}
		holder.addButton.setText(activity.getResources().getString(getResourceId("lib_say_hello","string")));
		holder.addedText.setText(activity.getResources().getString(getResourceId("lib_say_hello_success","string")));
		holder.addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (user != null) {
					// The hello event is uploaded only when a listener is set, just before the
					// listener runs.
					if(sayHelloListener!=null){
						DfgaPlatform.getInstance().uploadEvent(activity, 1, "sayHello", ResourceUtil.getCommonParams(activity));
						sayHelloListener.onSayHello(position);
					}
				}
			}
		});
		// Tapping the row reports an avatar event tagged with this list's location name and opens
		// the friend detail screen with the user's id under the "uid" extra.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HashMap<String, String> commonParams = ResourceUtil.getCommonParams(activity);
				commonParams.put("loc", "AdapterAroundUserList");
				DfgaPlatform.getInstance().uploadEvent(activity, 1, "pressAvatar", commonParams);
				Intent intent = ActivityContainer.createIntent(activity, FriendDetailActivity.class);
				intent.putExtra("uid", user.getUserId());
				activity.startActivity(intent);
			}
		});
		// The fragment sets the checked flag after a greeting succeeds; it swaps the button for
		// the confirmation text.
		if (user.isChecked()) {
			holder.addButton.setVisibility(View.GONE);
			holder.addedText.setVisibility(View.VISIBLE);
		} else {
			holder.addButton.setVisibility(View.VISIBLE);
			holder.addedText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Dragging and flinging pause image loading, and returning to idle resumes it and redraws.
		// These callbacks only fire when the adapter is set as a list's scroll listener.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			setImageLoadEnabled(false);
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			setImageLoadEnabled(true);
			break;
		}
	}

	private final class ViewHolder {
		@ViewId(name = "head_portrait", type = "id")
		private ImageView avatar;
		@ViewId(name = "nike_name", type = "id")
		private TextView nickname;
		@ViewId(name = "distance", type = "id")
		private TextView distance;
		@ViewId(name = "phone_icon", type = "id")
		private ImageView phoneIcon;
		@ViewId(name = "source_msg", type = "id")
		private TextView sourceMsg;
		@ViewId(name = "add_button", type = "id")
		private TextView addButton;
		@ViewId(name = "added_text", type = "id")
		private TextView addedText;
	}
}
