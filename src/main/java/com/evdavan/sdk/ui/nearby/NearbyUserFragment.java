/*
 * Finds the device's position once with the Tencent location SDK, then fetches and lists users
 * near that position. The viewer can greet them or filter the list by sex from a slide-in menu.
 * onInitData builds the location request and listener, and onInitRequest shows a cancelable
 * loading dialog and registers the listener. The first successful fix stores longitude and
 * latitude, starts a LoadNearbyUsersTask and unregisters updates. Each loaded list gets a fresh
 * NearbyUserAdapter whose say-hello callback runs a SayHelloTask, and a successful greeting marks
 * that user and refreshes the rows.
 */
package com.evdavan.sdk.ui.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserLbsView;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.PreferenceManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.DialogUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.List;

public class NearbyUserFragment extends BaseFragment2 {
	
	@ViewId(name = "nearby_user_list", type = "id")
	private ListView userList;

	@ViewId(name = "lib_only_boy", type = "id")
	private RelativeLayout onlyBoyLayout;

	@ViewId(name = "lib_only_girl", type = "id")
	private RelativeLayout onlyGirlLayout;

	@ViewId(name = "lib_both", type = "id")
	private RelativeLayout bothLayout;

	@ViewId(name = "locate_error_layout", type = "id")
	private RelativeLayout locateErrorLayout;

	@ViewId(name = "no_content_layout", type = "id")
	private RelativeLayout noContentLayout;

	@ViewId(name = "lib_top_more_framelayout", type = "id")
	private FrameLayout moreFrame;

	@ViewId(name = "lib_top_more_linearlayout", type = "id")
	private LinearLayout moreLayout;

	private NearbyUserAdapter adapter;
	/**
	 * A value of -1 on either axis means no fix yet, and the filter options and greeting do
	 * nothing until both are set; a real reading of exactly -1 would also count as missing.
	 */
	double longitude = -1;
	double latitude = -1;
	/**
	 * Created on the first request; shown while locating and dismissed on a fix, on a location
	 * error, on cancel and in onStop.
	 */
	private Dialog loadingDialog;
	private PreferenceManager.AroundUserStore userInfo;
	
	public NearbyUserFragment() {
		userInfo = PreferenceManager.getInstance().getAroundUserStore();
	}
	
	/**
	 * Fetches nearby users for one gender filter at coordinates captured at construction; the
	 * task's longitude and latitude fields shadow the fragment's.
	 */
	final class LoadNearbyUsersTask extends HttpTask {
		private Account account;
		private int genderFilter;
		private double longitude;
		private double latitude;

		public LoadNearbyUsersTask(Context context, Account account,
				int genderFilter, double longitude, double latitude) {
			super(context, "正在获取附近的好友...");
			this.genderFilter = genderFilter;
			this.account = account;
			this.longitude = longitude;
			this.latitude = latitude;
		}

		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			super.onSuccess2(result);
			// A null result shows the empty state and skips both dismissDialog and showing the
			// title's right button.
			if (result.getResult() == null) {
				noContentLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				dismissDialog();
				mTitleLayout.showRightLayout();

				@SuppressWarnings("unchecked")
				final List<UserLbsView> users = (List<UserLbsView>)result.getResult();
				if (users != null && users.size() > 0) {
					// A new adapter is built for every load, so a later SayHelloTask refresh goes
					// to whichever adapter the field holds at that moment.
					adapter = new NearbyUserAdapter(getActivity(), users);
					adapter.setSayHelloListener(new NearbyUserAdapter.OnSayHelloListener(){
						@Override
						public void onSayHello(int position) {
							// Reads the fragment's coordinates rather than the task's shadowing
							// fields, so a greeting sends the latest fix; it is skipped while
							// either value is still -1.
							if (NearbyUserFragment.this.longitude != -1 && NearbyUserFragment.this.latitude != -1)
								new SayHelloTask(getActivity(), mCorePlatform
										.getCurrentAccount(getActivity()),
										users, position, NearbyUserFragment.this.longitude,
										NearbyUserFragment.this.latitude)
										.execute();
						}
					});
					locateErrorLayout.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.GONE);
					userList.setVisibility(View.VISIBLE);
					userList.setAdapter(adapter);
				} else {
					// An empty list shows the empty state and leaves the list view's visibility
					// and adapter as they were.
					noContentLayout.setVisibility(View.VISIBLE);
					return;
				}
			}
		}

		@Override
		protected void onError(StandardBaseResult<?> result) {
			super.onError(result);
			ToastUtil.showToast(mContext, getResString("lib_say_hello_fail"));
		}

		@Override
		protected void onUserCancel() {
			super.onUserCancel();
			// Canceling the fetch leaves the screen by finishing the activity.
			goBack();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			ApiClient apiClient = new ApiClient(mContext);
			return apiClient.getNearbyUsers(account, genderFilter, longitude,
					latitude);
		}
	}

	/**
	 * Sends the viewer's coordinates to the user at the given position in the given list; the list
	 * and position are fixed when the button is tapped.
	 */
	final class SayHelloTask extends HttpTask {
		private Account account;
		private List<UserLbsView> users;
		private int position;
		private double longitude;
		private double latitude;

		public SayHelloTask(Context context, Account account,
				List<UserLbsView> users, int position, double longitude,
				double latitude) {
			super(context, getResString("lib_say_hello_doing"));
			this.users = users;
			this.position = position;
			this.account = account;
			this.longitude = longitude;
			this.latitude = latitude;
		}

		@Override
		protected void onSuccess2(StandardBaseResult<?> result) {
			super.onSuccess2(result);
			// Marks the same object the adapter shows, then refreshes so that row swaps its button
			// for the greeted label.
			UserLbsView user = users.get(position);
			user.markChecked();
			adapter.setUsers(users);
			adapter.notifyDataSetChanged();
			ToastUtil.showToast(getActivity(), getResString("MessageDetailFragment_4"));
		}

		@Override
		protected Object doInBackground(Object[] params) {
			ApiClient apiClient = new ApiClient(mContext);
			UserLbsView user = users.get(position);
			return apiClient.sendLocationToUser(account, user.getUserId(),
					longitude, latitude);
		}
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		// The title's right button toggles the filter menu; onInitView hides it until a load
		// returns a result.
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("lib_nearby_user"));
		mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_more_selector"));
		mTitleLayout.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMoreMenu();
			}
		});
	}

	@Override
	protected View onInitView(View view) {

		Activity activity = this.mActivity;

		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(getResId("lib_fragment_locate", "layout"), null);
		ViewInjector.inject(this, view);

		// Each filter option works only after a fix. It uploads a selectGender event typed 1, 2 or
		// 3, stores the filter for the current user, reloads with that filter and closes the menu.
		// The stored and requested values are 1 for boys, 0 for girls and 2 for both.
		onlyBoyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (longitude != -1 && latitude != -1) {
					HashMap<String, String> commonParams = ResourceUtil.getCommonParams(mContext);
					commonParams.put("type", "1");
					DfgaPlatform.getInstance().uploadEvent(getActivity(), 1, "selectGender", commonParams);
					PreferenceManager.AroundUserStore.setAroundUserSex(getActivity(), mCorePlatform.getCurrentAccount(getActivity()).getUserId(), 1);
					new LoadNearbyUsersTask(getActivity(), mCorePlatform
							.getCurrentAccount(getActivity()), 1, longitude,
							latitude).execute();
					toggleMoreMenu();
				}
			}
		});

		onlyGirlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (longitude != -1 && latitude != -1) {
					HashMap<String, String> commonParams = ResourceUtil.getCommonParams(mContext);
					commonParams.put("type", "2");
					DfgaPlatform.getInstance().uploadEvent(getActivity(), 1, "selectGender", commonParams);
					PreferenceManager.AroundUserStore.setAroundUserSex(getActivity(), mCorePlatform.getCurrentAccount(getActivity()).getUserId(), 0);
					new LoadNearbyUsersTask(getActivity(), mCorePlatform
							.getCurrentAccount(getActivity()), 0, longitude,
							latitude).execute();
					toggleMoreMenu();
				}
			}

		});

		bothLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (longitude != -1 && latitude != -1) {
					HashMap<String, String> commonParams = ResourceUtil.getCommonParams(mContext);
					commonParams.put("type", "3");
					DfgaPlatform.getInstance().uploadEvent(getActivity(), 1, "selectGender", commonParams);
					PreferenceManager.AroundUserStore.setAroundUserSex(getActivity(), mCorePlatform.getCurrentAccount(getActivity()).getUserId(), 2);
					new LoadNearbyUsersTask(getActivity(), mCorePlatform
							.getCurrentAccount(getActivity()), 2, longitude,
							latitude).execute();
					toggleMoreMenu();
				}
			}

		});

		// Tapping the menu's frame closes the menu.
		moreFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMoreMenu();
			}

		});

		// The list and error view start hidden; the first load or a location failure reveals one
		// of them.
		locateErrorLayout.setVisibility(View.GONE);
		userList.setVisibility(View.GONE);
		mTitleLayout.hideRightLayout();
		return view;
	}

	protected final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示或隐藏更多菜单
	 */
	protected final void toggleMoreMenu() {
		// Show slides the menu in from one width to the right and one height above into place, and
		// hide runs the reverse over the same 300 ms. The frame's visibility is the toggle state,
		// so INVISIBLE counts as closed.
		TranslateAnimation showMoreAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showMoreAnimation.setDuration(300L);
		TranslateAnimation hideMoreAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		hideMoreAnimation.setDuration(300L);
		if (moreFrame.getVisibility() == View.GONE
				|| moreFrame.getVisibility() == View.INVISIBLE) {
			moreFrame.setVisibility(View.VISIBLE);
			moreLayout.startAnimation(showMoreAnimation);
		} else {
			moreFrame.setVisibility(View.GONE);
			moreLayout.startAnimation(hideMoreAnimation);
		}
	}

	@Override
	public void onStop() {
		// Leaving the screen dismisses the dialog and drops the location listener; onDetach
		// repeats the stop, which then does nothing because the listener is already null.
		super.onStop();
		dismissLoadingDialog();
		stopLocationUpdates();
	}
	
	@Override
	public void goBack() {
		finishActivity();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebinding the rows lets each one reapply the orientation-dependent nickname width.
		super.onConfigurationChanged(newConfig);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private TencentLocationRequest locationRequest;
	private TencentLocationListener locationListener;
	private TencentLocationManager locationManager;
	
	/**
	 * Unregisters and clears the listener, so later calls do nothing until onInitData creates a
	 * new listener.
	 */
	private void stopLocationUpdates() {
		TencentLocationManager locationManager = TencentLocationManager
				.getInstance(getActivity());
		if (locationManager != null)
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		stopLocationUpdates();
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		locationRequest = TencentLocationRequest.create();
		// Accepts cached fixes and asks for updates every 300 000 ms, although the listener
		// unregisters after its first success.
		locationRequest.setAllowCache(true).setInterval(300 * 1000)
				.setQQ("").setRequestLevel(0);

		locationManager = TencentLocationManager.getInstance(getActivity());
		locationListener = new TencentLocationListener() {
			@Override
			public void onLocationChanged(TencentLocation location, int code,
					String reason) {
				// Code 0 is a successful fix; any other code shows the error view.
				if (code == 0) {
					/** 定位成功 */
					TencentLocation locUpdater = locationManager
							.getLastKnownLocation();

					// Decide whether the new reading is better than the last known location
					boolean useNew;
					// Chooses between the new fix and the manager's last known one. A fix more
					// than two minutes newer wins outright, and one more than two minutes older
					// loses. Otherwise the new fix wins if its accuracy figure is smaller, or if
					// it is newer and no larger, or if it is newer, larger by at most 200 and from
					// the same provider. Example: a fix 60 s newer with accuracy 150 against 30
					// has a delta of 120, so it wins only when it comes from the same provider.
					if (locUpdater == null) {
						useNew = true;
					} else {
						long deltaTime = location.getTime()
								- locUpdater.getTime();
						boolean isSignificantlyNewer = deltaTime > (2 * 60 * 1000);
						boolean isSignificantlyOlder = deltaTime < -(2 * 60 * 1000);
						boolean isNewer = deltaTime > 0;
						if (isSignificantlyNewer) {
							useNew = true;
						} else if (isSignificantlyOlder) {
							useNew = false;
						} else {
							// The float difference is truncated to int, so differences under 1 in
							// either direction count as equal.
							int accuracyDelta = (int) (location.getAccuracy() - locUpdater
									.getAccuracy());
							boolean isLessAccurate = accuracyDelta > 0;
							boolean isMoreAccurate = accuracyDelta < 0;
							boolean isSignificantlyLessAccurate = accuracyDelta > 200;
							String provider1 = location.getProvider();
							String provider2 = locUpdater.getProvider();
							boolean isFromSameProvider = provider1 == null ? provider2 == null
									: provider1.equals(provider2);
							if (isMoreAccurate) {
								useNew = true;
							} else if (isNewer && !isLessAccurate) {
								useNew = true;
							} else if (isNewer && !isSignificantlyLessAccurate
									&& isFromSameProvider) {
								useNew = true;
							} else {
								useNew = false;
							}
						}
					}
					
					if (useNew) {
						longitude = location.getLongitude();
						latitude = location.getLatitude();
					} else {
						longitude = locUpdater.getLongitude();
						latitude = locUpdater.getLatitude();
					}
				
					PreferenceManager.AroundUserStore.getAroundUserSex(getActivity());
					
					// The first load requests filter 2, both sexes.
					new LoadNearbyUsersTask(getActivity(), mCorePlatform
							.getCurrentAccount(getActivity()), 2, longitude,
							latitude).execute();
					
					// Stopping after the first fix means the position is not refreshed while this
					// screen stays open.
					stopLocationUpdates();
					dismissLoadingDialog();
				} else {
					/** 定位失败 */
					locateErrorLayout.setVisibility(View.VISIBLE);
					dismissLoadingDialog();
				}
			}

			@Override
			public void onStatusUpdate(String name, int status, String desc) {
			}
		};

	}

	@Override
	protected void onInitRequest() {
		super.onInitRequest();
		// Without a network connection the screen closes before any location request is made.
		if (!NetworkUtil.getInstance(getActivity()).isNetworkAvailable(false)) {

			goBack();

		} else {

			if (loadingDialog == null) {
				// The dialog's cancel action closes both the dialog and the activity.
				loadingDialog = DialogUtil.createDialog(mContext,getResString("lib_locate"), new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								loadingDialog.dismiss();
								goBack();
							}
						});
			}

			if (null != loadingDialog && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			// locationManager stays null until onInitData has run, and then no request is made.
			// Status 0 means the listener is registered; 1 and 2 dismiss the dialog and show the
			// error view; any other status leaves the dialog showing.
			if (locationManager != null) {
				int status = locationManager.requestLocationUpdates(
						locationRequest, locationListener);
				String desc = "requestLocation error";
				if (status == 0) {
					Logger.log(desc, "注册位置监听器成功");
				} else if (status == 1) {
					Logger.log(desc, "设备缺少使用腾讯定位SDK需要的基本条件");
					dismissLoadingDialog();
					locateErrorLayout.setVisibility(View.VISIBLE);
				} else if (status == 2) {
					Logger.log(desc, "配置的 key 不正确");
					dismissLoadingDialog();
					locateErrorLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
