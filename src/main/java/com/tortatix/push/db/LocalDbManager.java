package com.tortatix.push.db;

import android.content.Context;

import com.tortatix.push.bean.AppState;
import com.tortatix.push.bean.Notice;
import com.tortatix.push.util.TraceLog;

import java.util.List;

/**
 * 本地库的入口：待上报的回执与客户端状态
 */
public class LocalDbManager {
    private static LocalDbManager instance;

    private final Context context;
    private final NoticeDBHelper helper;

    private LocalDbManager(Context context) {
        this.context = context.getApplicationContext();
        this.helper = new NoticeDBHelper(this.context);
    }

    public static synchronized LocalDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDbManager(context);
        }
        return instance;
    }

    public List<Notice> getNotices() {
        try {
            return NoticeDao.getInstance(helper).queryNotices(context, null, null);
        } catch (Exception e) {
            TraceLog.error("query notices failed: " + e);
            return null;
        }
    }

    public List<AppState> getAppStates() {
        try {
            return AppStateDao.getInstance(helper).queryStates(context, null, null);
        } catch (Exception e) {
            TraceLog.error("query app states failed: " + e);
            return null;
        }
    }

    public void saveNotice(Notice notice) {
        try {
            NoticeDao.getInstance(helper).saveNotice(notice);
        } catch (Exception e) {
            TraceLog.error("save notice failed: " + e);
        }
    }

    public void deleteNotice(String msgId, String apiAddr) {
        try {
            NoticeDao.getInstance(helper).deleteNotice(msgId, apiAddr);
        } catch (Exception e) {
            TraceLog.error("delete notice failed: " + e);
        }
    }
}
