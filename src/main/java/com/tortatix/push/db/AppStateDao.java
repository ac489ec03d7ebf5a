/*
 * Keeps AppState rows through an OrmLite RuntimeExceptionDao behind a singleton. getInstance
 * builds it from a NoticeDBHelper, and the constructor fetches the DAO from that helper once;
 * saving, deleting and querying all use that DAO. Deletes and filtered queries match on appId and
 * apiADDR together.
 */
package com.tortatix.push.db;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.j256.ormlite.dao.RuntimeExceptionDao;
import com.brimemex.j256.ormlite.stmt.DeleteBuilder;
import com.brimemex.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.push.bean.AppState;

import java.sql.SQLException;
import java.util.List;

/**
 * 应用状态的本地存储管理类
 */
public class AppStateDao {
	protected NoticeDBHelper helper;

	protected RuntimeExceptionDao<AppState, Long> dao;

	private static AppStateDao instance;

	private AppStateDao(NoticeDBHelper helper) {
		this.helper = helper;
		if (dao == null) {
			dao = this.helper.getRuntimeExceptionDao(AppState.class);
		}
	}

	/**
	 * Only the first call's helper counts; later calls return that instance whatever helper they
	 * pass.
	 */
	public static AppStateDao getInstance(NoticeDBHelper helper) {
		if (null == instance) {
			instance = new AppStateDao(helper);
		}

		return instance;
	}

	/**
	 * 存储状态
	 */
	public int saveState(AppState pushState) {
		// create returns the number of rows inserted, not a generated id.
		int id = dao.create(pushState);
		return id;
	}

	/**
	 * 删除状态
	 * 
	 * @param appId
	 *            应用ID
	 * @param apiADDR
	 *            地址
	 * @throws SQLException
	 */
	public int deleteState(String appId, String apiADDR) throws SQLException {
		DeleteBuilder<AppState, Long> deleteBuilder = dao.deleteBuilder();
		deleteBuilder.where().eq("appId", appId).and().eq("apiADDR", apiADDR);
		return deleteBuilder.delete();
	}

	/**
	 * 查询状态，appId 或 apiADDR 为空时查询全部
	 * 
	 * @throws SQLException
	 */
	public List<AppState> queryStates(Context context, String appId,
			String apiADDR) throws SQLException {
		QueryBuilder<AppState, Long> queryBuilder = dao.queryBuilder();
		// Both values must be non-empty to filter; if either is null or empty, every row is
		// returned.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiADDR)) {
			queryBuilder.where().eq("appId", appId).and().eq("apiADDR", apiADDR);
		}
		return queryBuilder.query();
	}
}
