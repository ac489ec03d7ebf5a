/*
 * Shows one gift and lets the user exchange it. The gift arrives either whole as a parcel argument
 * or only as an id, in which case it is fetched on the first request. updateTitle switches the
 * title bar between an exchange button and the gift title. refreshContent fills the views for
 * either the unexchanged or the exchanged state. ExchangeRequest and ExchangeResultCallback read
 * and change the package-private gift field, then call back into refreshContent, updateTitle and
 * loadGift.
 */
package com.evdavan.sdk.ui.gift;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.api.ImageLoader2;
import com.evdavan.sdk.api.ImageRequest;
import com.evdavan.sdk.api.RequestExecutor;
import com.evdavan.sdk.api.RequestExecutor.DefaultCallback;
import com.evdavan.sdk.api.RequestExecutor.NetworkRequest;
import com.evdavan.sdk.bean.GameGift;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.ViewInjector;

import java.text.SimpleDateFormat;

public class GiftInfoFragment extends BaseFragment2 {
	@ViewId(name = "gift_img", type = "id")
	private ImageView giftImage;
	
	@ViewId(name = "gift_title", type = "id")
	private TextView titleText;
	
	@ViewId(name = "exchange_time", type = "id")
	private TextView exchangeTimeText;
	
	@ViewId(name = "exchange_time_layout", type = "id")
	private View exchangeTimeLayout;
	
	@ViewId(name = "exchange_code_layout", type = "id")
	private View exchangeCodeLayout;
	
	@ViewId(name = "exchange_code", type = "id")
	private TextView exchangeCodeText;
	
	@ViewId(name = "copy", type = "id")
	private Button copyButton;
	
	@ViewId(name = "need_redenvelope", type = "id")
	private TextView needRedEnvelopeText;
	
	@ViewId(name = "exchange_level_layout", type = "id")
	private View exchangeLevelLayout;
	
	@ViewId(name = "exchange_level", type = "id")
	private TextView exchangeLevelText;
	
	@ViewId(name = "exchange_start_time", type = "id")
	private TextView exchangeStartTimeText;
	
	@ViewId(name = "exchange_end_time", type = "id")
	private TextView exchangeEndTimeText;
	
	@ViewId(name = "gift_content", type = "id")
	private TextView giftContentText;
	
	/**
	 * One formatter is shared by the start, end and exchange times, so all three use the same
	 * minute-level pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Package-private so the exchange request and callback can read it and mark it exchanged; null
	 * until the arguments or the fetch provide a gift.
	 */
	GameGift gift;
	/**
	 * Used only while gift is null, as the id for the first fetch; it is set from the arguments by
	 * RecordItemClickListener.
	 */
	private long giftId;

	@Override
	protected View onInitView(View container) {
		View view = LayoutInflater.from(mContext).inflate(getResLayoutId("lib_fragment_gift_info"), null);
		// The annotated view fields are null until injection, so refreshContent must run after
		// this call.
		ViewInjector.inject(this, view);
		refreshContent();
		return view;
	}

	@Override
	protected void onInitTitle(boolean showLogo) {
		// Always passes true, whatever showLogo is.
		super.onInitTitle(true);
		updateTitle();
	}
	
	/**
	 * Does nothing while gift is null; the fetch callback calls it again once a gift arrives.
	 */
	final void updateTitle() {
		if (gift != null) {
			if (!gift.isExchanged()) {
				mTitleLayout.setTitle(getResString("lib_gift_info"));
				mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_white_selector"));
				mTitleLayout.setRightTextViewSize(DensityUtil2.dipToPx(mContext, 50), DensityUtil2.dipToPx(mContext, 35));
				mTitleLayout.setRightText(getResString("lib_gift_exchange"));
				mTitleLayout.setRightTextViewColor(Color.parseColor("#242424"));
				mTitleLayout.setRightListener(new View.OnClickListener() {
					@Override
					public final void onClick(View arg0) {
						// The exchange is only sent after the user confirms; the request goes out
						// on the second click.
						showConfirmDialog("是否确定兑换？", new View.OnClickListener() {
							
							@Override
							public final void onClick(View arg0) {
								// Checked again because gift could change between showing the
								// dialog and confirming it.
								if (gift != null) {
									ImageRequest.Builder builder = new ImageRequest.Builder().setUrl("正在兑换，请稍候...")
											.setNetworkListener(new ExchangeRequest(GiftInfoFragment.this))
											.setResultListener(new ExchangeResultCallback(GiftInfoFragment.this));
									RequestExecutor.getInstance().execute(mContext, builder.build(), true);
								}
							}
						});
						
					}
				});
			} else {
				// Once exchanged, the right button is hidden so the same gift cannot be exchanged
				// a second time from this screen.
				mTitleLayout.setTitle(gift.getTitle());
				mTitleLayout.hideRightLayout();
			}
		}
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		setIsSameLayoutBetweenLandAndPort(false);
		Bundle b = getArguments();
		if (b != null) {
			// Either key may be absent; a missing giftId reads as 0.
			gift = b.getParcelable("gift");
			giftId = b.getLong("giftId");
		}
	}

	@Override
	protected void onInitRequest() {
		super.onInitRequest();
		// With false, a fetch only happens when no gift came in the arguments.
		loadGift(false);
	}
	
	final void loadGift(final boolean now) {
		// For example, opening from the record list gives gift null, so it fetches by giftId; the
		// exchange dialog passes true, so it fetches by the current gift's id.
		if (now || gift == null) {
			ImageRequest.Builder builder = new ImageRequest.Builder().setUrl("正在获取礼包信息，请稍候...").setNetworkListener(new NetworkRequest() {
				@Override
				public final StandardBaseResult onExecuteEvdavanNetworkInterface() {
					return new ApiClient(mContext).getGiftBag(mCorePlatform.getAccount(mContext), gift == null ? giftId : gift.getId());
				}
			}).setResultListener(new DefaultCallback() {
				@Override
				public final void onSuccess(StandardBaseResult checkResult) {
					super.onSuccess(checkResult);
					GameGift receivedGift = (GameGift) checkResult.getResult();
					// On the first fetch the whole received gift is adopted; afterwards only its
					// exchange time is merged, keeping the code set by the exchange callback.
					if (gift == null) {
						gift = receivedGift;
					} else if (receivedGift != null) {
						gift.setExchangeTime(receivedGift.getExchangeTime());
					}
					refreshContent();
					updateTitle();
				}
				
				@Override
				public boolean isShowError(StandardBaseResult errorResult) {
					if (!TextUtils.isEmpty(errorResult.getMessage())) {
						showAlertDialog(errorResult.getMessage(), null);
					}
					return false;
				}
			});
			RequestExecutor.getInstance().execute(mContext, builder.build(), true);
		}
	}
	
	final void refreshContent() {
		if (gift != null) {
			giftContentText.setText(gift.getContent());
			// Concatenating with an empty string makes this a text value; an int passed to setText
			// would be treated as a string resource id.
			needRedEnvelopeText.setText("" + gift.getNeedRedEnvelope());
			
			ImageLoader2.getInstance(mContext).displayImage(giftImage, gift.getImageUrl());
			// The unexchanged branch shows the title, the level range such as 10-30 and the
			// validity window.
			if (!gift.isExchanged()) {
				titleText.setText(gift.getTitle());
				exchangeLevelText.setText(gift.getLevelMin() + "-" + gift.getLevelMax() + "级");
				exchangeStartTimeText.setText(dateFormat.format(gift.getStartTime()));
				// An end time of zero or below leaves the field blank, for a gift with no closing
				// date.
				exchangeEndTimeText.setText(gift.getEndTime() > 0 ? dateFormat.format(gift.getEndTime()) : "");
			} else {
				// This branch only hides or shows views and never restores them, so the screen
				// stays in the exchanged layout.
				titleText.setVisibility(View.INVISIBLE);
				exchangeTimeLayout.setVisibility(View.GONE);
				exchangeCodeLayout.setVisibility(View.VISIBLE);
				exchangeCodeText.setText(gift.getExchangeCode());
				copyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View arg0) {
						copyToClipBoard(gift.getExchangeCode());						
					}
				});
				exchangeLevelLayout.setVisibility(View.GONE);
				// A non-positive exchange time leaves the text blank.
				exchangeTimeText.setText(gift.getExchangeTime() > 0 ?  dateFormat.format(gift.getExchangeTime()) : "");
			}
		}
	}
}
