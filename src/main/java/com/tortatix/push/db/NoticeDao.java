/*
 * Keeps Notice rows through an OrmLite RuntimeExceptionDao behind a singleton. getInstance builds
 * it from a NoticeDBHelper, and the constructor fetches the DAO from that helper once; saving,
 * deleting and querying all use that DAO. Deletes and filtered queries match on msgId and apiADDR
 * together.
 */
package com.tortatix.push.db;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.j256.ormlite.dao.RuntimeExceptionDao;
import com.brimemex.j256.ormlite.stmt.DeleteBuilder;
import com.brimemex.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.push.bean.Notice;

import java.sql.SQLException;
import java.util.List;

/**
 * 提醒的本地存储管理类
 */
public class NoticeDao {
	protected NoticeDBHelper helper;

	protected RuntimeExceptionDao<Notice, Long> dao;

	private static NoticeDao instance;

	private NoticeDao(NoticeDBHelper helper) {
		this.helper = helper;
		if (dao == null) {
			dao = this.helper.getRuntimeExceptionDao(Notice.class);
		}
	}

	/**
	 * Only the first call's helper counts; later calls return that instance whatever helper they
	 * pass.
	 */
	public static NoticeDao getInstance(NoticeDBHelper helper) {
		if (null == instance) {
			instance = new NoticeDao(helper);
		}

		return instance;
	}

	/**
	 * 存储提醒
	 */
	public int saveNotice(Notice notice) {
		// create returns the number of rows inserted, not a generated id.
		int id = dao.create(notice);
		return id;
	}

	/**
	 * 删除提醒
	 * 
	 * @param msgId
	 *            提醒ID
	 * @param apiADDR
	 *            提醒地址
	 * @throws SQLException
	 */
	public int deleteNotice(String msgId, String apiADDR) throws SQLException {
		DeleteBuilder<Notice, Long> deleteBuilder = dao.deleteBuilder();
		deleteBuilder.where().eq("msgId", msgId).and().eq("apiADDR", apiADDR);
		return deleteBuilder.delete();
	}

	/**
	 * 查询提醒，msgId 或 apiADDR 为空时查询全部
	 * 
	 * @throws SQLException
	 */
	public List<Notice> queryNotices(Context context, String msgId,
			String apiADDR) throws SQLException {
		QueryBuilder<Notice, Long> queryBuilder = dao.queryBuilder();
		// Both values must be non-empty to filter; if either is null or empty, every row is
		// returned.
		if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(apiADDR)) {
			queryBuilder.where().eq("msgId", msgId).and().eq("apiADDR", apiADDR);
		}
		return queryBuilder.query();
	}
}
