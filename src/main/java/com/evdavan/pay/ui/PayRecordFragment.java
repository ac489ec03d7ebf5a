/*
 * Shows the signed-in user's payment records ten to a page, using a shared PayRecordPager from
 * PayManager as a cache keyed by page number. The previous, next and page-select controls each
 * record the page being left in previousPage. If the target page is already cached they show it;
 * otherwise they start a PageLoadTask. That task fetches the page, stores it in the pager and
 * refreshes the list, or falls back to previousPage when nothing arrives. The loading flag blocks
 * new previous/next requests until the running task has handled its result.
 */
package com.evdavan.pay.ui;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.pay.PayManager;
import com.evdavan.pay.annotation.ResourceField;
import com.evdavan.pay.bean.PayRecord;
import com.evdavan.pay.bean.PayRecordList;
import com.evdavan.pay.bean.StandardBaseResult;
import com.evdavan.pay.network.PayApi;
import com.evdavan.pay.util.AppLogger;
import com.evdavan.pay.util.DensityUtil;
import com.evdavan.pay.util.ToastUtil;
import com.evdavan.pay.util.ViewInjector;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayRecordFragment extends BaseFragment2 {

	@ResourceField(name="last_page_layout", type="id")
	private View lastPageLayout;
	@ResourceField(name="select_page_layout", type="id")
	private View selectPageLayout;
	@ResourceField(name="next_page_layout", type="id")
	private View nextPageLayout;
	@ResourceField(name="select_page_view", type="id")
	private TextView selectPageView;
	@ResourceField(name="payrecord", type="id")
	private ListView recordList;

	/**
	 * Shared with PayManager, so pages loaded here stay cached on that object; it may be null, in
	 * which case the paging controls are disabled.
	 */
	PayRecordPager pages;
	/**
	 * Number of pages, rounded up from the total record count; it stays 0 when there is no pager.
	 */
	int pageCount;
	int targetPage;
	/**
	 * Page to return to if a load brings back no records.
	 */
	int previousPage;
	RecordAdapter adapter;
	/**
	 * Set when a PageLoadTask is constructed and cleared once it handles a result.
	 */
	boolean loading;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected final void setTitleVisible(boolean visible) {
		// Ignores the argument and always shows the title bar.
		super.setTitleVisible(true);
		titleLayout.setTitle("交易记录查询");
	}

	@Override
	protected final void readArguments() {
		pages = PayManager.getInstance(context).getPaymentView();
		if (pages != null) {
			pages.setCurrentPage(1);
			// ten records per page
			pageCount = pages.getTotalCount() > 0 ? (pages.getTotalCount() - 1) / 10 + 1 : 0;
		}
		disableContentReuse();
	}

	@Override
	protected final View createContentView() {
		View view = activity.getLayoutInflater().inflate(getLayoutId("pay_record"), null);
		ViewInjector.inject(this, view);

		adapter = new RecordAdapter();
		recordList.setAdapter(adapter);

		lastPageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				if (loading) {
					ToastUtil.show(context, "正在请求数据，请稍候...");
					return;
				}

				previousPage = pages.getCurrentPage();
				// The constant selects the previous-page branch; the next-page listener below uses
				// the same block with 0.
				switch (1) {
					case 0: // 下一页
						targetPage = pages.getCurrentPage() + 1;
						break;

					case 1: // 上一页
						targetPage = pages.getCurrentPage() - 1;
						break;

					default:
						break;
				}

				// A null list means the page has not been loaded yet, so a request is made; the
				// current page only changes once the task succeeds.
				if (pages.getRecords(targetPage) != null) {
					pages.setCurrentPage(targetPage);
					refreshList();
					updatePageViews();
				} else {
					new PageLoadTask(targetPage).execute();
				}
			}

		});

		nextPageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				if (loading) {
					ToastUtil.show(context, "正在请求数据，请稍候...");
					return;
				}

				previousPage = pages.getCurrentPage();
				switch (0) {
					case 0: // 下一页
						targetPage = pages.getCurrentPage() + 1;
						break;

					case 1: // 上一页
						targetPage = pages.getCurrentPage() - 1;
						break;

					default:
						break;
				}

				if (pages.getRecords(targetPage) != null) {
					pages.setCurrentPage(targetPage);
					refreshList();
					updatePageViews();
				} else {
					new PageLoadTask(targetPage).execute();
				}
			}

		});

		selectPageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				final Dialog dialog = new Dialog(context, getStyleId("PayDialog"));

				View contentView = activity.getLayoutInflater().inflate(getLayoutId("pay_dialog_page_select"), null);
				final PageDialogHolder holder = new PageDialogHolder();
				ViewInjector.inject(holder, contentView);
				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(false);

				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = DensityUtil.dp2px(context, 300);

				window.setAttributes(params);

				holder.confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public final void onClick(View v) {
						inputMethod.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// Saved before validation so a failed load can return to the page
						// currently shown.
						previousPage = pages != null ? pages.getCurrentPage() : 0;
						try {
							int page = Integer.parseInt(holder.pageInput.getText().toString().trim());
							// Only pages 1 through pageCount are accepted; with 3 pages, an input
							// of 0 or 5 gets the invalid-page toast and the dialog stays open.
							if (page > 0 && page <= pageCount) {
								dialog.dismiss();
								if (pages.getRecords(page) != null) {
									pages.setCurrentPage(page);
									adapter.notifyDataSetChanged();
									updatePageViews();
								} else {
									new PageLoadTask(page).execute();
								}
							} else {
								ToastUtil.show(context, "请输入正确的页数！");
							}
						} catch (NumberFormatException e) {
							AppLogger.e("PayRecordFragment", "e = " + e);
							ToastUtil.show(context, "请输入数字！");
						}
					}
				});

				holder.cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public final void onClick(View v) {
						inputMethod.hideSoftInputFromWindow(dialog.getWindow().getDecorView().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.dismiss();
					}

				});

				dialog.show();
			}

		});

		updatePageViews();
		return view;
	}

	final void refreshList() {
		adapter.notifyDataSetChanged();
		recordList.setSelection(0);
	}

	final void updatePageViews() {
		if (pages != null) {
			// Shows the current page against the total, for example "1/3", with previous disabled
			// on page 1 and next disabled on the last page.
			selectPageView.setText(pages.getCurrentPage() + "/" + pageCount);
			if (pages.getCurrentPage() > 1) {
				lastPageLayout.setEnabled(true);
			} else {
				lastPageLayout.setEnabled(false);
			}
			if (pages.getCurrentPage() < pageCount) {
				nextPageLayout.setEnabled(true);
			} else {
				nextPageLayout.setEnabled(false);
			}
		} else {
			selectPageView.setText("0/" + pageCount);
			lastPageLayout.setEnabled(false);
			nextPageLayout.setEnabled(false);
		}
	}

	final class RecordAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			// Reports no rows until the current page has been loaded into the pager.
			if (pages != null && pages.getCurrentRecords() != null) {
				return pages.getCurrentRecords().size();
			} else {
				return 0;
			}
		}

		@Override
		public final Object getItem(int position) {
			return pages.getCurrentRecords().get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;

			// Recycled rows carry their ItemHolder as a tag, so the view lookups are done only
			// once per inflated row.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ItemHolder) convertView.getTag();
			} else {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(context).inflate(getResourceId("pay_item_payrecord", "layout"), null);
				ViewInjector.inject(holder, convertView);
				convertView.setTag(holder);
			}

			PayRecord record = pages.getCurrentRecords().get(position);
			holder.orderNum.setText(String.format("订单编号：%s", record.getId()));

			holder.makeTime.setText(String.format("生成时间：%s", dateFormat.format(new Date(record.getCreateTime()))));
			holder.orderPrice.setText(Html.fromHtml("消费金额："
					+ String.format("<b><font color = '#242424'>%.2f</font></b>", record.getAmount() / (double) 100)));

			// Uses the charge time if it is set, otherwise the callback time, otherwise a
			// placeholder text.
			holder.paymentTime.setText(String.format("支付时间：%s", record.getChargeTime() > 0 ? dateFormat.format(new Date(
					record.getChargeTime())) : record.getCallbackTime() > 0 ? dateFormat.format(new Date(
					record.getCallbackTime())) : "无"));

			// Reset on every bind because a recycled row may still show the extra line from an
			// earlier record.
			holder.extraLayout.setVisibility(View.GONE);

			holder.payType.setText("支付方式：" + record.getPayTypeName());

			if (record.getPayStatus() > 0) {
				switch (record.getPayType()) {
					case 701:
					case 702:
					case 703:
						// For these pay types on a paid record, an extra line is shown when the
						// real and ordered amounts differ. A real amount of 5000 against an amount
						// of 3000 shows 20.00, while a real amount below the amount shows the real
						// amount itself.
						if (record.getRealAmount() != record.getAmount()) {
							holder.extraLayout.setVisibility(View.VISIBLE);
							int diff = 0;
							if (record.getRealAmount() < record.getAmount()) {
								diff = record.getRealAmount();
							} else if (record.getRealAmount() > record.getAmount()) {
								diff = record.getRealAmount() - record.getAmount();
							}
							holder.extraText.setText(Html.fromHtml("充值卡剩余"
									+ String.format("<b><font color = '#242424'>%.2f</font></b>", diff / (double) 100)
									+ "，已自动转入老虎币！"));
						} else {
							holder.extraLayout.setVisibility(View.GONE);
						}
						break;

					default:
						break;
				}
			}

			if (record.getPayStatus() == 2) {
				holder.payGame.setText("消费类型：老虎币充值");
			} else {
				holder.payGame.setText("消费游戏：" + record.getAppName());
			}

			// Statuses 0, 3 and any unknown value show as unpaid; status 1 counts as completed
			// only when the charge status is 1 and as pending otherwise; status 2 is completed.
			switch (record.getPayStatus()) {
				case 0:
				case 3:
					holder.payStatus.setText("订单未支付");
					holder.payStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawableId("pay_status_not_pay"), 0, 0, 0);
					break;

				case 1:
					if (record.getChargeStatus() == 1) {
						holder.payStatus.setText("交易已完成");
						holder.payStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawableId("pay_status_payed"), 0, 0, 0);
					} else {
						holder.payStatus.setText("交易待处理");
						holder.payStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawableId("pay_status_remain"), 0, 0, 0);
					}
					break;

				case 2:
					holder.payStatus.setText("交易已完成");
					holder.payStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawableId("pay_status_payed"), 0, 0, 0);
					break;

				default:
					holder.payStatus.setText("订单未支付");
					holder.payStatus.setCompoundDrawablesWithIntrinsicBounds(getDrawableId("pay_status_not_pay"), 0, 0, 0);
					break;
			}

			return convertView;
		}

		private final class ItemHolder {

			@ResourceField(name="order_num", type="id")
			private TextView orderNum;
			@ResourceField(name="make_order_time", type="id")
			private TextView makeTime;
			@ResourceField(name="payment_time", type="id")
			private TextView paymentTime;
			@ResourceField(name="pay_type", type="id")
			private TextView payType;
			@ResourceField(name="order_price", type="id")
			private TextView orderPrice;
			@ResourceField(name="pay_status", type="id")
			private TextView payStatus;
			@ResourceField(name="pay_which_game", type="id")
			private TextView payGame;
			@ResourceField(name="pay_extra_layout", type="id")
			private View extraLayout;
			@ResourceField(name="pay_extra", type="id")
			private TextView extraText;

		}
	}

	final class PageDialogHolder {

		@ResourceField(name="confirm", type="id")
		private TextView confirmButton;
		@ResourceField(name="cancel", type="id")
		private TextView cancelButton;
		@ResourceField(name="page_num", type="id")
		EditText pageInput;

	}

	/**
	 * Passes cancelable false, so no loading dialog appears and the user cannot stop the request.
	 */
	final class PageLoadTask extends BaseResultTask {

		private int page;

		public PageLoadTask(int page) {
			super(context, "", false);
			loading = true;
			this.page = page;
		}

		private void handleResult(StandardBaseResult<?> result) {
			// A page counts as loaded only when the result holds a non-empty record list.
			if (result.getResult() != null && ((PayRecordList) result.getResult()).getPayRecords() != null
					&& !((PayRecordList) result.getResult()).getPayRecords().isEmpty()) {
				PayRecordList data = (PayRecordList) result.getResult();
				// Must come before putPage, which stores the records under whatever page is
				// current.
				pages.setCurrentPage(page);
				pages.putPage(data.getPayRecords());
				refreshList();
			} else {
				pages.setCurrentPage(previousPage);
				// On codes 1 and others, the base task has already called onFailed, and on -1 it
				// has shown the network toast; only a successful but empty response still needs
				// the failure toast here.
				if (result.getCode() == 0) {
					onFailed(result);
				}
			}

			updatePageViews();

			// Cleared only after the views are updated, so previous/next clicks stay blocked until
			// the page state is consistent.
			loading = false;
		}

		@Override
		protected final void onSuccess(StandardBaseResult<?> result) {
			handleResult(result);
		}

		@Override
		protected final void onError(StandardBaseResult<?> result) {
			handleResult(result);
		}

		@Override
		protected final void onFailed(StandardBaseResult<?> result) {
			// Replaces the base behaviour, so the server's own message is not shown for this task.
			ToastUtil.show(context, "请求失败，请稍后重试！");
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return new PayApi(context).queryOrders(PayManager.getInstance(context).getUserInfo(), page);
		}

	}

}
