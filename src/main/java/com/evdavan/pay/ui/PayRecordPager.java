/*
 * Keeps payment-record pages in memory by page number, along with the total record count and the
 * page currently shown. putPage stores a list under the current page, so callers set the page
 * before storing it; a null lookup means the page is not loaded.
 */
package com.evdavan.pay.ui;

import com.evdavan.pay.bean.PayRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayRecordPager {

	private int totalCount;
	private int currentPage;
	private Map<Integer, List<PayRecord>> pageMap = new HashMap<Integer, List<PayRecord>>();

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public final void putPage(List<PayRecord> records) {
		// Adding the same page again replaces the earlier list.
		pageMap.put(currentPage, records);
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final List<PayRecord> getCurrentRecords() {
		return pageMap.get(currentPage);
	}

	public final List<PayRecord> getRecords(int page) {
		return pageMap.get(page);
	}

}
