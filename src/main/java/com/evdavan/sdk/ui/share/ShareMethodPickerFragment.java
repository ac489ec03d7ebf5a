/*
 * Shows a grid of share targets over a transparent background and launches the one the user taps:
 * mail, SMS, two weibo services and two Weixin targets. onInitData reads the title, URL, content,
 * picture URL and picture path from the fragment arguments. It then rebuilds shareItems with one
 * ShareMethod per target, each holding an icon, a label and a click handler. onInitView gives that
 * list to MethodAdapter, which binds each grid cell to its ShareMethod. The weibo handlers either
 * open a compose fragment or start a login, passing the content and picture path in a Bundle.
 */
package com.evdavan.sdk.ui.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ShareMethod;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;

public class ShareMethodPickerFragment extends BaseFragment2 {

	private ShareMethod shareMail;
	private ShareMethod shareMessage;
	private ShareMethod shareSina;
	private ShareMethod shareQqWeibo;
	private ShareMethod shareWeixinFriend;
	private ShareMethod shareWeixinCommunity;
	/**
	 * Backs the grid. Its order is the display order, and the handlers capture the share fields
	 * below when they run, not when they are built.
	 */
	private ArrayList<ShareMethod> shareItems = new ArrayList<ShareMethod>();
	private GridView pickerView;
	private LinearLayout pickerLayout;

	/**
	 * Its bind info decides whether a weibo tap opens the compose screen, starts a login, or only
	 * shows a toast.
	 */
	Account shareAccount;

	String shareTitle;
	String shareUrl;
	String shareContent;
	String sharePicUrl;
	String sharePicPath;

	@Override
	protected void onInitData() {
		shareAccount = mCorePlatform.getAccount(mContext);

		if (getArguments() != null) {
			shareTitle = getArguments().getString("share_title");
			shareUrl = getArguments().getString("share_url");
			shareContent = getArguments().getString("share_content");
			sharePicUrl = getArguments().getString("share_pic_url");
			sharePicPath = getArguments().getString("share_pic_path");
		}

		// Clearing first keeps the list at six entries if onInitData runs again; without it, each
		// rerun would append another full set of cells.
		shareItems.clear();

		shareMail = new ShareMethod(getResId("lib_share_icon_mail", "drawable"), getResString("ShareMethodPickerFragment_1"));
		shareMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, "");
				intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
				intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				if (!TextUtils.isEmpty(sharePicPath)) {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sharePicPath));
					intent.setType("image/*");
					intent.setType("message/rfc822");
				}
				// The chooser lets the user pick the mail app, and goBack then closes the picker.
				startActivity(Intent.createChooser(intent, getResString("ShareMethodPickerFragment_10")));
				goBack();
			}
		});
		shareItems.add(shareMail);

		shareMessage = new ShareMethod(getResId("lib_share_icon_message", "drawable"), getResString("ShareMethodPickerFragment_2"));
		shareMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app handles smsto:, the toast is shown and goBack is skipped, so the
				// picker stays open.
				try {
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", shareContent);
					startActivity(intent);
					goBack();
				} catch (ActivityNotFoundException e) {
					ToastUtil.showToast(mContext, getResString("ShareMethodPickerFragment_3"));
				}
			}
		});
		shareItems.add(shareMessage);

		shareSina = new ShareMethod(getResId("lib_share_icon_sina", "drawable"), getResString("ShareMethodPickerFragment_4"));
		shareSina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Sina target needs only non-empty content. When shareAccount is null, the tap
				// does nothing.
				if (!TextUtils.isEmpty(shareContent)) {
					if (shareAccount != null) {

						if (shareAccount.getBindInfo() == null) {
							ToastUtil.showToast(mContext, getResString("lib_not_get_bind_info"));
						} else {
							Bundle b = new Bundle();
							b.putString("share_content", shareContent);
							b.putString("share_pic_path", sharePicPath);

							// An unbound account starts a login that carries the Bundle and closes
							// the whole activity. A bound account swaps in the compose fragment in
							// place.
							if (!shareAccount.getBindInfo().isSinaWeiboBound()) {
								CorePlatform.getInstance().startLogin(mContext, (short) 2, b);
								finishActivity();
							} else {
								switchFragment(SinaWeiboFragment.class, b);
							}
						}
					}
				} else {
					ToastUtil.showToast(mContext, getResString("ShareMethodPickerFragment_9"));
				}
			}

		});
		shareItems.add(shareSina);

		shareQqWeibo = new ShareMethod(getResId("lib_share_icon_qq_weibo", "drawable"), getResString("ShareMethodPickerFragment_5"));
		shareQqWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike Sina, this target needs a title, URL and content to be non-empty before
				// it checks the account.
				if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareContent)) {
					if (shareAccount != null) {
						if (shareAccount.getBindInfo() == null) {
							ToastUtil.showToast(mContext, getResString( "lib_not_get_bind_info"));
						} else {
							Bundle b = new Bundle();
							b.putString("share_content", shareContent);
							b.putString("share_pic_path", sharePicPath);

							if (!shareAccount.getBindInfo().isQqWeiboBound()) {
								CorePlatform.getInstance().startLogin(mContext, (short) 0, b);
								finishActivity();
							} else {
								switchFragment(ShareToWeiboFragment.class, b);
							}
						}
					}
				} else {
					ToastUtil.showToast(mContext, getResString("ShareMethodPickerFragment_8"));
				}
			}
		});
		shareItems.add(shareQqWeibo);

		shareWeixinFriend = new ShareMethod(getResId("lib_weixin_friend_icon", "drawable"), getResString( "ShareMethodPickerFragment_6"));
		shareWeixinFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Weixin targets pass the picture URL rather than the local path and check
				// none of the fields here.
				EvdavanPlatform.getInstance().shareToWeixinFriend(mContext, shareTitle, sharePicUrl, shareContent, shareUrl);
				goBack();
			}
		});
		shareItems.add(shareWeixinFriend);

		shareWeixinCommunity = new ShareMethod(getResId("lib_weixin_friend_community_icon", "drawable"), getResString("ShareMethodPickerFragment_7"));
		shareWeixinCommunity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvdavanPlatform.getInstance().shareToWeixinCommunity(mContext, shareTitle, sharePicUrl, shareContent, shareUrl);
				goBack();
			}
		});
		shareItems.add(shareWeixinCommunity);
	}

	@Override
	protected View onInitView(View contentView) {
		// The picker draws over whatever lies behind it. Its layout is inflated without a parent,
		// and the resulting view is returned.
		setBackgroundTransparent();
		View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_share_method_picker", "layout"), null);
		pickerView = (GridView) view.findViewById(getResId("picker_view", "id"));
		pickerView.setAdapter(new MethodAdapter(mContext));
		pickerLayout = (LinearLayout) view.findViewById(getResId("picker_layout", "id"));
		// Any touch that reaches the outer layout itself closes the picker. Returning false leaves
		// the event unconsumed.
		pickerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				goBack();
				return false;
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each resume, so the bind checks see an account that changed while the user
		// was away, for example after a login.
		shareAccount = mCorePlatform.getAccount(mContext);
		hiddenInputKeyboard();
	}

	final class ViewHolder {
		@ViewId(name = "picker_method_layout", type = "id")
		LinearLayout methodLayout;
		@ViewId(name = "picker_method_icon", type = "id")
		ImageView methodIcon;
		@ViewId(name = "picker_method_description", type = "id")
		TextView methodDescription;
	}

	final class MethodAdapter extends BaseAdapter {

		private Context context;

		public MethodAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return shareItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A position doubles as the item id, since the list is fixed after onInitData.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a new cell is inflated and injected. A recycled cell reuses the holder stored
			// in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(getResId("lib_item_share_method_picker", "layout"), null);
				ViewHolder holder = new ViewHolder();
				ViewInjector.inject(holder, convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ShareMethod method = shareItems.get(position);
			if (method != null) {
				holder.methodIcon.setBackgroundResource(method.getIcon());
				holder.methodDescription.setText(method.getDescription());
				// The listener is set on every bind, so a recycled cell never keeps the previous
				// position's handler.
				holder.methodLayout.setOnClickListener(method.getOnClickListener());
			}
			return convertView;
		}
	}

}
