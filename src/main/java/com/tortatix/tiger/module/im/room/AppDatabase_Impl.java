/*
 * Builds the open helper for the chat database and exposes its single DAO. createOpenHelper wraps
 * a schema-version-1 delegate in a RoomOpenHelper; the delegate creates, drops and checks the
 * chat_list, chat_member and chat_message tables. That callback goes into the helper made by the
 * configuration's factory, which is SafeHelperFactory when AppDatabase set one. On open, the
 * database handle is stored and the invalidation tracker is set up before any user callbacks run.
 * chatDao lazily creates one ChatDao_Impl per database instance.
 */
package com.tortatix.tiger.module.im.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked null check in chatDao sees a fully constructed DAO.
   */
  private volatile ChatDao _chatDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the @Database version. The identity string passed at the end is the same
    // one written into room_master_table, and RoomOpenHelper compares the two on open to detect a
    // schema that does not match this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // chat_list is keyed by p_lid alone; its integer columns are NOT NULL and its text column
        // may be null. IF NOT EXISTS leaves an existing table and its rows untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_list` (`p_lid` INTEGER NOT NULL, `author_id` INTEGER NOT NULL, `p_type` INTEGER NOT NULL, `subject` TEXT, `members` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `new_count` INTEGER NOT NULL, `is_gs` INTEGER NOT NULL, `is_friend` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, PRIMARY KEY(`p_lid`))");
        // The composite key (p_lid, uid) allows one row per user per chat. A REPLACE insert for
        // the same pair overwrites that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_member` (`p_lid` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `nickname` TEXT, `head_img` TEXT, PRIMARY KEY(`p_lid`, `uid`))");
        // Messages are keyed by p_mid alone. p_lid links a message to its chat by value only, with
        // no foreign key, so deleting a chat row does not remove its messages or members.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`p_mid` INTEGER NOT NULL, `p_lid` INTEGER NOT NULL, `nickname` TEXT, `source` TEXT, `type` INTEGER NOT NULL, `voice_sec` INTEGER NOT NULL, `head_img` TEXT, `author_id` INTEGER NOT NULL, `message` TEXT, `create_time` INTEGER NOT NULL, `mediaByte` TEXT, `is_error` INTEGER NOT NULL, `notice_message` TEXT, `hide` INTEGER NOT NULL, `file_path` TEXT, PRIMARY KEY(`p_mid`))");
        // Records the schema identity string that RoomOpenHelper checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"367baa6478b1f78d3d6c666a692728d9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `chat_list`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_member`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_message`");
      }

      // Runs when the database file is first created and forwards to any registered callbacks; the
      // list is checked for null before use.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is initialised before the user
        // callbacks run, so callbacks can query the database and table-change tracking works from
        // the first query.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema for chat_list. The last Column argument is the column's position in the
        // primary key, or 0 when it is not part of the key, so p_lid is 1. The map capacity equals
        // the column count.
        final HashMap<String, TableInfo.Column> _columnsChatList = new HashMap<String, TableInfo.Column>(11);
        _columnsChatList.put("p_lid", new TableInfo.Column("p_lid", "INTEGER", true, 1));
        _columnsChatList.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 0));
        _columnsChatList.put("p_type", new TableInfo.Column("p_type", "INTEGER", true, 0));
        _columnsChatList.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsChatList.put("members", new TableInfo.Column("members", "INTEGER", true, 0));
        _columnsChatList.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsChatList.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsChatList.put("new_count", new TableInfo.Column("new_count", "INTEGER", true, 0));
        _columnsChatList.put("is_gs", new TableInfo.Column("is_gs", "INTEGER", true, 0));
        _columnsChatList.put("is_friend", new TableInfo.Column("is_friend", "INTEGER", true, 0));
        _columnsChatList.put("delete_time", new TableInfo.Column("delete_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatList = new TableInfo("chat_list", _columnsChatList, _foreignKeysChatList, _indicesChatList);
        // Reads the table as it exists in the file. Any difference in columns, types, nullability
        // or key positions throws, with both descriptions in the message.
        final TableInfo _existingChatList = TableInfo.read(_db, "chat_list");
        if (! _infoChatList.equals(_existingChatList)) {
          throw new IllegalStateException("Migration didn't properly handle chat_list(com.tortatix.tiger.module.im.bean.ChatBean).\n"
                  + " Expected:\n" + _infoChatList + "\n"
                  + " Found:\n" + _existingChatList);
        }
        // Key positions 1 for p_lid and 2 for uid mirror the composite primary key declared in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsChatMember = new HashMap<String, TableInfo.Column>(4);
        _columnsChatMember.put("p_lid", new TableInfo.Column("p_lid", "INTEGER", true, 1));
        _columnsChatMember.put("uid", new TableInfo.Column("uid", "INTEGER", true, 2));
        _columnsChatMember.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsChatMember.put("head_img", new TableInfo.Column("head_img", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMember = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMember = new TableInfo("chat_member", _columnsChatMember, _foreignKeysChatMember, _indicesChatMember);
        final TableInfo _existingChatMember = TableInfo.read(_db, "chat_member");
        if (! _infoChatMember.equals(_existingChatMember)) {
          throw new IllegalStateException("Migration didn't properly handle chat_member(com.tortatix.tiger.module.im.bean.ChatMemberBean).\n"
                  + " Expected:\n" + _infoChatMember + "\n"
                  + " Found:\n" + _existingChatMember);
        }
        // Fifteen columns, with p_mid as the only key column. Here p_lid has position 0, because
        // it is an ordinary column in this table.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(15);
        _columnsChatMessage.put("p_mid", new TableInfo.Column("p_mid", "INTEGER", true, 1));
        _columnsChatMessage.put("p_lid", new TableInfo.Column("p_lid", "INTEGER", true, 0));
        _columnsChatMessage.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsChatMessage.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsChatMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsChatMessage.put("voice_sec", new TableInfo.Column("voice_sec", "INTEGER", true, 0));
        _columnsChatMessage.put("head_img", new TableInfo.Column("head_img", "TEXT", false, 0));
        _columnsChatMessage.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 0));
        _columnsChatMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsChatMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsChatMessage.put("mediaByte", new TableInfo.Column("mediaByte", "TEXT", false, 0));
        _columnsChatMessage.put("is_error", new TableInfo.Column("is_error", "INTEGER", true, 0));
        _columnsChatMessage.put("notice_message", new TableInfo.Column("notice_message", "TEXT", false, 0));
        _columnsChatMessage.put("hide", new TableInfo.Column("hide", "INTEGER", true, 0));
        _columnsChatMessage.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessage = new TableInfo("chat_message", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "chat_message");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          throw new IllegalStateException("Migration didn't properly handle chat_message(com.tortatix.tiger.module.im.bean.ChatMessageBean).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
      }
    }, "367baa6478b1f78d3d6c666a692728d9");
    // The file name comes from the configuration, "chat_database" as set in AppDatabase, and the
    // schema callback above is attached to it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // On API 18 and above this factory is the SafeHelperFactory built with the decrypted phrase.
    // Otherwise it is Room's default framework factory.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered for these three tables are notified when writes through this database
    // change them.
    return new InvalidationTracker(this, "chat_list","chat_member","chat_message");
  }

  /**
   * Double-checked locking on this database instance, so concurrent first calls still share a
   * single ChatDao_Impl.
   */
  @Override
  public ChatDao chatDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDao_Impl(this);
        }
        return _chatDao;
      }
    }
  }
}
