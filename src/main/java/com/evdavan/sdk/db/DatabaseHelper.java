/*
 * Stores chat sessions and messages per user in a local SQLite database through ORMLite, keeping
 * each bean as Gson JSON next to a few columns used only for lookup and ordering. Sessions are
 * keyed by user id, session id and a system flag, so a system session and a private session with
 * the same id live in separate rows. Data methods are synchronized on the singleton, and the
 * private query helpers run only inside them. Failures become a log line plus an empty list, zero
 * or no-op, except in onCreate, which rethrows. Writers change the caller's bean before saving it,
 * so the caller sees the new state too.
 */
package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.util.Logger;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        // The file lives under DatabaseConfig.DATABASE_DIR with schema version 1; ORMLite's helper
        // calls onCreate only when that file does not exist yet.
        super(context, DatabaseConfig.DATABASE_DIR + "evdavan_sdk_2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // One table per class listed in DatabaseConfig.TABLE_CLASSES; a failure is rethrown
            // unchecked, so opening the database fails instead of running without tables.
            Class<?>[] tableClasses = DatabaseConfig.TABLE_CLASSES;
            for (Class<?> entityClass : tableClasses) {
                TableUtils.createTable(connectionSource, entityClass);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The body is empty, so a higher version number would leave existing tables exactly as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
    }

    /**
     * Overriding with an empty body stops SQLiteOpenHelper's default, which throws when the stored
     * version is higher than the requested one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static DatabaseHelper instance;
    private final Gson gson = new Gson();

    /**
     * Only the application context is kept, so the singleton does not hold an activity; the first
     * caller's context is the one used for the whole process.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private Dao<ChatTables.SessionRecord, Long> sessions() throws SQLException {
        return getDao(ChatTables.SessionRecord.class);
    }

    private Dao<ChatTables.MessageRecord, Long> messages() throws SQLException {
        return getDao(ChatTables.MessageRecord.class);
    }

    /**
     * A null account maps to user id 0, so data saved without an account is read back only by
     * other calls without an account.
     */
    private static long uid(Account account) {
        return account == null ? 0 : account.getUserId();
    }

    /**
     * The system flag is part of the key; looking up a private session never returns a system row
     * with the same session id.
     */
    private ChatTables.SessionRecord findSession(Account account, long sessionId, boolean system) throws SQLException {
        return sessions().queryBuilder().where().eq("user_id", uid(account)).and().eq("session_id", sessionId)
                .and().eq("system", system).queryForFirst();
    }

    // ---- system sessions (pay 2, notice 1, activity 3) ----

    /**
     * The newest message id of the user's system sessions of that type (0 when none).
     */
    public synchronized long getMaxId(Account account, int type) {
        // Scans every system row of this type for the user and keeps the largest id, for example
        // rows with 5 and 12 give 12; no rows or an SQL error give 0.
        try {
            long max = 0;
            for (ChatTables.SessionRecord record : sessions().queryBuilder().where().eq("user_id", uid(account))
                    .and().eq("system", true).and().eq("session_type", type).query()) {
                max = Math.max(max, record.maxMessageId);
            }
            return max;
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "getMaxId " + e);
            return 0;
        }
    }

    /** Saves system sessions and private-message sessions alike, each in its own kind of row. */
    public synchronized void saveSessions(Account account, List<? extends com.evdavan.sdk.bean.SessionInfo> list) {
        if (list == null) {
            return;
        }
        try {
            for (com.evdavan.sdk.bean.SessionInfo info : list) {
                // Private sessions take their own path; anything else in the list must be a
                // SystemSession for the cast below.
                if (info instanceof Session) {
                    saveSession(account, (Session) info);
                    continue;
                }
                SystemSession session = (SystemSession) info;
                ChatTables.SessionRecord record = findSession(account, session.getSessionId(), true);
                if (record == null) {
                    record = new ChatTables.SessionRecord();
                    record.userId = uid(account);
                    record.sessionId = session.getSessionId();
                    record.system = true;
                }
                // The type is overwritten on every save, so the newest value from the server wins.
                record.sessionType = session.getSessionType();
                // The server sends a system session's messages in msgList only: its newest one is
                // the session's last message and max id.
                if (session.getSysMessageList() != null) {
                    for (SystemMessage message : session.getSysMessageList()) {
                        // Picks the highest id, including the current last message: with last
                        // message id 7 and list ids 3, 9, 8 the last message becomes 9.
                        if (session.getLastMessage() == null || message.getMessageId() > session.getLastMessage().getMessageId()) {
                            session.setLastMessage(message);
                        }
                    }
                }
                if (session.getLastMessage() != null) {
                    // Math.max keeps the stored value when the new batch is older: stored 12 and
                    // new last message 9 leave 12.
                    record.maxMessageId = Math.max(record.maxMessageId, session.getLastMessage().getMessageId());
                }
                // updateTime is the only ordering key in getSystemSessions, so each save moves the
                // session to the front.
                record.updateTime = System.currentTimeMillis();
                // The whole bean, flags and message list included, is what readers get back; the
                // columns above only serve queries.
                record.json = gson.toJson(session);
                sessions().createOrUpdate(record);
            }
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "saveSessions " + e);
        }
    }

    public synchronized List<SystemSession> getSystemSessions(Account account) {
        List<SystemSession> list = new ArrayList<SystemSession>();
        try {
            // Newest update first; each row is decoded from its JSON, not rebuilt from columns.
            for (ChatTables.SessionRecord record : sessions().queryBuilder().orderBy("update_time", false).where()
                    .eq("user_id", uid(account)).and().eq("system", true).query()) {
                list.add(gson.fromJson(record.json, SystemSession.class));
            }
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "getSystemSessions " + e);
        }
        return list;
    }

    public synchronized void markSystemSessionRead(Account account, SystemSession session) {
        // The flag is cleared on the caller's object and then written through the same path as a
        // server save.
        session.setHasNewMessage(false);
        saveSessions(account, Collections.singletonList(session));
    }

    public synchronized List<com.evdavan.sdk.bean.SystemMessage> getSessionMessages(Account account, SystemSession session) {
        try {
            ChatTables.SessionRecord record = findSession(account, session.getSessionId(), true);
            // With no stored row the passed session's own list is used; with a row the stored list
            // replaces it entirely, nothing is merged.
            SystemSession stored = record == null ? session : gson.fromJson(record.json, SystemSession.class);
            return stored.getSysMessageList() == null ? new ArrayList<com.evdavan.sdk.bean.SystemMessage>() : stored.getSysMessageList();
        } catch (SQLException e) {
            // Unlike the other readers, this error path returns an empty list without logging.
            return new ArrayList<com.evdavan.sdk.bean.SystemMessage>();
        }
    }

    public synchronized void saveSession(Account account, SystemSession session) {
        saveSessions(account, Collections.singletonList(session));
    }

    // ---- private-message sessions ----

    public synchronized void saveSession(Account account, Session session) {
        if (session == null) {
            return;
        }
        try {
            // The system flag is false here, so this never updates a system session row.
            ChatTables.SessionRecord record = findSession(account, session.getSessionId(), false);
            if (record == null) {
                record = new ChatTables.SessionRecord();
                record.userId = uid(account);
                record.sessionId = session.getSessionId();
            }
            record.sessionType = session.getSessionType();
            // Copied into its own column so getTopSessions can filter on it in SQL.
            record.top = session.isTop();
            // Bumping updateTime on every change puts the session first in getSessions.
            record.updateTime = System.currentTimeMillis();
            record.json = gson.toJson(session);
            sessions().createOrUpdate(record);
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "saveSession " + e);
        }
    }

    /**
     * Two separate writes in order, session then message; if the message write fails the session
     * already points at it.
     */
    public synchronized void saveSessionAndLastMessage(Account account, Session session, Message message) {
        session.setLastMessage(message);
        saveSession(account, session);
        saveMessage(account, message);
    }

    public synchronized void updateLastMessage(Account account, Session session, Message message) {
        session.setLastMessage(message);
        saveSession(account, session);
    }

    public synchronized void updateSessionSubject(Account account, Session session, String subject) {
        session.setSubject(subject);
        saveSession(account, session);
    }

    public synchronized void setSessionTop(Account account, Session session, boolean top) {
        session.setTop(top);
        saveSession(account, session);
    }

    public synchronized void markSessionRead(Account account, Session session) {
        session.setHasNewMessage(false);
        saveSession(account, session);
    }

    public synchronized void clearNewMessageFlag(Account account, Session session) {
        // Same behaviour as markSessionRead under another name.
        markSessionRead(account, session);
    }

    /**
     * A null filter returns all private sessions; TRUE returns only pinned ones, newest update
     * first.
     */
    private List<Session> querySessions(Account account, Boolean top) {
        List<Session> list = new ArrayList<Session>();
        try {
            com.j256.ormlite.stmt.Where<ChatTables.SessionRecord, Long> where = sessions().queryBuilder()
                    .orderBy("update_time", false).where().eq("user_id", uid(account)).and().eq("system", false);
            if (top != null) {
                where.and().eq("top", top);
            }
            for (ChatTables.SessionRecord record : where.query()) {
                list.add(gson.fromJson(record.json, Session.class));
            }
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "getSessions " + e);
        }
        return list;
    }

    public synchronized List<Session> getSessions(Account account) {
        return querySessions(account, null);
    }

    public synchronized List<Session> getTopSessions(Account account) {
        return querySessions(account, Boolean.TRUE);
    }

    /**
     * The message table has no system flag, so clearing by session id also removes messages of a
     * system session sharing that id.
     */
    public synchronized void deleteSession(Account account, Session session) {
        try {
            ChatTables.SessionRecord record = findSession(account, session.getSessionId(), false);
            if (record != null) {
                sessions().delete(record);
            }
            // Runs even when no session row exists, but is skipped if the lookup throws, since
            // both share one try.
            clearSessionMessages(account, session);
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "deleteSession " + e);
        }
    }

    // ---- messages ----

    private ChatTables.MessageRecord findMessage(Account account, Message message) throws SQLException {
        return messages().queryBuilder().where().eq("user_id", uid(account)).and().eq("session_id", message.getSessionId())
                .and().eq("message_id", message.getMessageId()).queryForFirst();
    }

    public synchronized void saveMessage(Account account, Message message) {
        if (message == null) {
            return;
        }
        try {
            // An id of 0 skips the lookup, so each such message is inserted as a new row instead
            // of replacing an earlier one.
            ChatTables.MessageRecord record = message.getMessageId() == 0 ? null : findMessage(account, message);
            if (record == null) {
                record = new ChatTables.MessageRecord();
                record.userId = uid(account);
                record.sessionId = message.getSessionId();
                record.messageId = message.getMessageId();
            }
            // Falls back to the timestamp field when time is 0.
            record.time = message.getTime() != 0 ? message.getTime() : message.getTimestamp();
            record.json = gson.toJson(message);
            // createOrUpdate inserts a new record or updates the one found by findMessage.
            messages().createOrUpdate(record);
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "saveMessage " + e);
        }
    }

    public synchronized void saveMessages(Account account, List<Message> list) {
        if (list != null) {
            for (Message message : list) {
                saveMessage(account, message);
            }
        }
    }

    public synchronized void deleteMessage(Account account, Message message) {
        try {
            ChatTables.MessageRecord record = findMessage(account, message);
            if (record != null) {
                messages().delete(record);
            }
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "deleteMessage " + e);
        }
    }

    public synchronized void clearSessionMessages(Account account, Session session) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<ChatTables.MessageRecord, Long> delete = messages().deleteBuilder();
            // Deletes by user and session only, every message id included.
            delete.where().eq("user_id", uid(account)).and().eq("session_id", session.getSessionId());
            delete.delete();
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "clearSessionMessages " + e);
        }
    }

    private List<Message> queryMessages(Account account, Session session, Long beforeId) {
        List<Message> list = new ArrayList<Message>();
        try {
            com.j256.ormlite.stmt.Where<ChatTables.MessageRecord, Long> where = messages().queryBuilder()
                    .orderBy("message_id", true).where().eq("user_id", uid(account)).and().eq("session_id", session.getSessionId());
            // Strict less-than for paging back: beforeId 50 returns ids up to 49.
            if (beforeId != null) {
                where.and().lt("message_id", beforeId);
            }
            for (ChatTables.MessageRecord record : where.query()) {
                list.add(gson.fromJson(record.json, Message.class));
            }
        } catch (SQLException e) {
            Logger.error("DatabaseHelper", "getMessages " + e);
        }
        return list;
    }

    public synchronized List<Message> getMessages(Account account, Session session) {
        return queryMessages(account, session, null);
    }

    public synchronized List<Message> getMessagesBefore(Account account, Session session, long messageId) {
        return queryMessages(account, session, messageId);
    }

    public synchronized boolean hasMessages(Account account, Session session) {
        // Decodes every stored message of the session just to test for emptiness.
        return !queryMessages(account, session, null).isEmpty();
    }
}
