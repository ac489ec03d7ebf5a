/*
 * Stores and reads the chat data in the local SQLite database through the Room library:
 * conversations in chat_list, messages in chat_message and memberships in chat_member. The
 * constructor builds one adapter per kind of write, each pairing an SQL string with a bind method
 * that copies bean getters into 1-based placeholders, and each public write method wraps one
 * adapter call in a transaction. The read methods acquire a pooled query, bind arguments, map each
 * cursor row back into a bean by column name, and close the cursor and release the query in
 * finally. All of this work goes through the single RoomDatabase held in __db.
 */
package com.tortatix.tiger.module.im.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked warnings are suppressed because the adapter fields below are declared with raw types
 * while their instances are parameterized per bean.
 */
@SuppressWarnings("unchecked")
public class ChatDao_Impl implements ChatDao {
  /**
   * Every adapter and query runs against this database, and the write methods make their
   * transaction calls on it, so the adapter statements execute inside those transactions.
   */
  private final RoomDatabase __db;

  /**
   * Writes chat_list rows with INSERT OR REPLACE, so inserting a chat that clashes with a stored
   * row on a key replaces that row with the new field values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatBean;

  /**
   * Writes chat_message rows with INSERT OR IGNORE, so a message that clashes with a stored row is
   * skipped silently and the stored version stays; changing a stored message has to go through
   * updateChatMessage.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageBean;

  /**
   * Writes chat_member rows with INSERT OR REPLACE, so adding a member again refreshes its
   * nickname and head_img.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMemberBean;

  /**
   * Deletes a chat_list row by p_lid, which the bean exposes as getId.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatBean;

  /**
   * Deletes one chat_member row matched on both p_lid and uid, so removing a user from one chat
   * leaves that user's rows in other chats in place.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfChatMemberBean;

  /**
   * Rewrites every column of the chat_list row whose p_lid equals the bean's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatBean;

  /**
   * Rewrites every column of the chat_message row whose p_mid equals the bean's id; the
   * affected-row count from its handle call becomes updateChatMessage's return value.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfChatMessageBean;

  /**
   * Each adapter is bound to __db and built once here. createQuery supplies the SQL and bind fills
   * in one bean's values; the adapter's insert or handle calls both of them.
   */
  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatBean = new EntityInsertionAdapter<ChatBean>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder order, so position n here must match the index
        // passed to the bind call below. For example, members is the fifth column and is bound
        // from getMemberCount at index 5.
        return "INSERT OR REPLACE INTO `chat_list`(`p_lid`,`author_id`,`p_type`,`subject`,`members`,`start_time`,`is_new`,`new_count`,`is_gs`,`is_friend`,`delete_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatBean value) {
        // Indexes are 1-based. getId feeds p_lid, the same value that the chat delete and update
        // adapters match on.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAuthorId());
        stmt.bindLong(3, value.getType());
        // A null subject is written as SQL NULL instead of being passed to bindString.
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        stmt.bindLong(5, value.getMemberCount());
        stmt.bindLong(6, value.getCreateTimestamp());
        final int _tmp;
        // The three flags are stored as 1 or 0. The readers treat any non-zero value as true, so
        // the flags round-trip unchanged.
        _tmp = value.isNew() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getNewCount());
        final int _tmp_1;
        _tmp_1 = value.isGs() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFriend() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // delete_time is bound from getDeteleTimestamp, the getter name as the bean spells it.
        stmt.bindLong(11, value.getDeteleTimestamp());
      }
    };
    this.__insertionAdapterOfChatMessageBean = new EntityInsertionAdapter<ChatMessageBean>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE is the only difference from the other two insert adapters: a duplicate message
        // leaves the existing row untouched, including its is_error and hide values.
        return "INSERT OR IGNORE INTO `chat_message`(`p_mid`,`p_lid`,`nickname`,`source`,`type`,`voice_sec`,`head_img`,`author_id`,`message`,`create_time`,`mediaByte`,`is_error`,`notice_message`,`hide`,`file_path`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageBean value) {
        // p_mid comes from getId and p_lid from getChatId, which ties each message to a chat id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChatId());
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSource());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getVoiceSec());
        if (value.getHeadImg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeadImg());
        }
        stmt.bindLong(8, value.getAuthorId());
        if (value.getMessage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMessage());
        }
        stmt.bindLong(10, value.getCreateTimestamp());
        // mediaByte is bound with bindString from a String getter, not as a blob.
        if (value.getMediaByte() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMediaByte());
        }
        final int _tmp;
        // The bean's showRetry flag is stored in the is_error column as 1 or 0, and the readers
        // map it back through setShowRetry.
        _tmp = value.isShowRetry() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getNoticeMessage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNoticeMessage());
        }
        final int _tmp_1;
        // hide is stored as 1 or 0. The list and last-message queries select only rows with hide =
        // 0, so setting it true drops a message from those results without deleting it.
        _tmp_1 = value.isHide() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.getFilePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFilePath());
        }
      }
    };
    this.__insertionAdapterOfChatMemberBean = new EntityInsertionAdapter<ChatMemberBean>(__db) {
      @Override
      public String createQuery() {
        // p_lid holds the chat id and uid the member's user id; the member delete adapter and
        // getMember both match on this pair.
        return "INSERT OR REPLACE INTO `chat_member`(`p_lid`,`uid`,`nickname`,`head_img`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMemberBean value) {
        // getChatId goes to index 1 and getId to index 2, following the column order p_lid then
        // uid. The chat_list adapters, by contrast, use getId for p_lid.
        stmt.bindLong(1, value.getChatId());
        stmt.bindLong(2, value.getId());
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getHeadImg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHeadImg());
        }
      }
    };
    this.__deletionAdapterOfChatBean = new EntityDeletionOrUpdateAdapter<ChatBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the bean's other fields are ignored; a bean carrying just the
        // right id deletes the row.
        return "DELETE FROM `chat_list` WHERE `p_lid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfChatMemberBean = new EntityDeletionOrUpdateAdapter<ChatMemberBean>(__db) {
      @Override
      public String createQuery() {
        // Both values must match: a bean with the right uid but a different chat id deletes
        // nothing.
        return "DELETE FROM `chat_member` WHERE `p_lid` = ? AND `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMemberBean value) {
        stmt.bindLong(1, value.getChatId());
        stmt.bindLong(2, value.getId());
      }
    };
    this.__updateAdapterOfChatBean = new EntityDeletionOrUpdateAdapter<ChatBean>(__db) {
      @Override
      public String createQuery() {
        // p_lid appears in both SET and WHERE, and both are bound from getId. The row is therefore
        // found and rewritten under the same id, so this statement cannot move a chat to a new id.
        return "UPDATE OR ABORT `chat_list` SET `p_lid` = ?,`author_id` = ?,`p_type` = ?,`subject` = ?,`members` = ?,`start_time` = ?,`is_new` = ?,`new_count` = ?,`is_gs` = ?,`is_friend` = ?,`delete_time` = ? WHERE `p_lid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatBean value) {
        // Indexes 1 to 11 fill the SET list in the same order as the insert adapter, and index 12
        // is the WHERE argument.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAuthorId());
        stmt.bindLong(3, value.getType());
        if (value.getSubject() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubject());
        }
        stmt.bindLong(5, value.getMemberCount());
        stmt.bindLong(6, value.getCreateTimestamp());
        final int _tmp;
        _tmp = value.isNew() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getNewCount());
        final int _tmp_1;
        _tmp_1 = value.isGs() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isFriend() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        stmt.bindLong(11, value.getDeteleTimestamp());
        // The WHERE argument comes from the bean, so a chat with no stored row updates zero rows
        // rather than inserting one.
        stmt.bindLong(12, value.getId());
      }
    };
    this.__updateAdapterOfChatMessageBean = new EntityDeletionOrUpdateAdapter<ChatMessageBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement. The exception skips
        // setTransactionSuccessful in the caller, so endTransaction rolls the transaction back.
        return "UPDATE OR ABORT `chat_message` SET `p_mid` = ?,`p_lid` = ?,`nickname` = ?,`source` = ?,`type` = ?,`voice_sec` = ?,`head_img` = ?,`author_id` = ?,`message` = ?,`create_time` = ?,`mediaByte` = ?,`is_error` = ?,`notice_message` = ?,`hide` = ?,`file_path` = ? WHERE `p_mid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChatId());
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getSource() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSource());
        }
        stmt.bindLong(5, value.getType());
        stmt.bindLong(6, value.getVoiceSec());
        if (value.getHeadImg() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHeadImg());
        }
        stmt.bindLong(8, value.getAuthorId());
        if (value.getMessage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMessage());
        }
        stmt.bindLong(10, value.getCreateTimestamp());
        if (value.getMediaByte() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMediaByte());
        }
        final int _tmp;
        _tmp = value.isShowRetry() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getNoticeMessage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNoticeMessage());
        }
        final int _tmp_1;
        _tmp_1 = value.isHide() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.getFilePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFilePath());
        }
        // Index 16 is the WHERE p_mid argument; indexes 1 to 15 mirror the insert adapter's column
        // order.
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  public void insertChats(List<ChatBean> chatBeans) {
    // Every write method follows the same pattern: begin, run the adapter, mark the transaction
    // successful, end it in finally. If the adapter throws, the success mark is skipped and
    // endTransaction rolls back, so a list of 10 chats whose 6th insert fails leaves none of the
    // 10 written.
    __db.beginTransaction();
    try {
      // The list form inserts each bean in list order inside the one transaction. An empty list
      // writes nothing but still begins and ends a transaction.
      __insertionAdapterOfChatBean.insert(chatBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChatMessages(List<ChatMessageBean> chatMessageBeans) {
    __db.beginTransaction();
    try {
      // Duplicates within the same list are not an error. Under OR IGNORE the first message in
      // list order is kept, and later ones that clash with it are skipped.
      __insertionAdapterOfChatMessageBean.insert(chatMessageBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChatMembers(List<ChatMemberBean> chatMemberBeans) {
    __db.beginTransaction();
    try {
      // Under OR REPLACE, a later member in the list that clashes with an earlier one overwrites
      // it, so the last occurrence wins.
      __insertionAdapterOfChatMemberBean.insert(chatMemberBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChat(ChatBean chatBean) {
    __db.beginTransaction();
    try {
      // The single-bean form behaves like the list form called with one element.
      __insertionAdapterOfChatBean.insert(chatBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChatMember(ChatMemberBean chatMemberBean) {
    __db.beginTransaction();
    try {
      // A single member insert replaces any clashing stored row, which refreshes nickname and
      // head_img for an existing membership.
      __insertionAdapterOfChatMemberBean.insert(chatMemberBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertChatMessage(ChatMessageBean chatMessageBean) {
    // A message that clashes with a stored row is dropped without error, and the transaction still
    // commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageBean.insert(chatMessageBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChat(ChatBean chatBean) {
    __db.beginTransaction();
    try {
      // handle binds the chat id and runs the DELETE. A chat with no stored row deletes nothing
      // and raises no error.
      __deletionAdapterOfChatBean.handle(chatBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChatMember(ChatMemberBean chatMemberBean) {
    __db.beginTransaction();
    try {
      // handle returns the affected-row count, but it is dropped here, so callers cannot tell
      // whether the member existed.
      __deletionAdapterOfChatMemberBean.handle(chatMemberBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChat(ChatBean chatBean) {
    __db.beginTransaction();
    try {
      // The count of rewritten rows is discarded, so updating a chat that has no stored row passes
      // silently; insertChat is the call that creates rows.
      __updateAdapterOfChatBean.handle(chatBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChatMessage(ChatMessageBean chatMessageBean) {
    __db.beginTransaction();
    try {
      // _total starts at 0 and adds handle's affected-row count, for example 1 when one stored row
      // has this p_mid and 0 when none does. The value is returned from inside try after
      // setTransactionSuccessful, and the finally then commits via endTransaction.
      int _total = 0;
      _total +=__updateAdapterOfChatMessageBean.handle(chatMessageBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChatBean> getAllChat(final List<Long> chatIds) {
    // The size of the IN list is known only at call time, so the SQL is assembled here. For
    // chatIds [3, 7, 9], appendPlaceholders adds three comma-separated question marks, giving
    // SELECT * FROM chat_list WHERE p_lid IN (?,?,?) with _argCount 3. An empty list adds no
    // placeholders and binds nothing.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM chat_list WHERE p_lid IN (");
    final int _inputSize = chatIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments are bound in list order starting at 1. A null id binds NULL, which compares as
    // unknown against p_lid and so matches no row.
    int _argIndex = 1;
    for (Long _item : chatIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // There is no ORDER BY, so rows do not follow the order of chatIds, and an id listed twice
    // still yields its row only once.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks any of these columns, which ties this mapping to the chat_list schema.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("p_type");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfMemberCount = _cursor.getColumnIndexOrThrow("members");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfNewCount = _cursor.getColumnIndexOrThrow("new_count");
      final int _cursorIndexOfGs = _cursor.getColumnIndexOrThrow("is_gs");
      final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfDeteleTimestamp = _cursor.getColumnIndexOrThrow("delete_time");
      // The list is presized to the cursor's row count, and each moveToNext step maps one row into
      // a new ChatBean through its setters.
      final List<ChatBean> _result = new ArrayList<ChatBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatBean _item_1;
        _item_1 = new ChatBean();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmp);
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfAuthorId);
        _item_1.setAuthorId(_tmp_1);
        final long _tmp_2;
        // p_type is read with getLong into setType, matching the bindLong used when writing.
        _tmp_2 = _cursor.getLong(_cursorIndexOfType);
        _item_1.setType(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSubject);
        _item_1.setSubject(_tmp_3);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMemberCount);
        _item_1.setMemberCount(_tmp_4);
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        _item_1.setCreateTimestamp(_tmp_5);
        final boolean _tmp_6;
        // Any non-zero int is read as true, the inverse of the 1 or 0 that the adapters write.
        _tmp_6 = _cursor.getInt(_cursorIndexOfNew) != 0;
        _item_1.setNew(_tmp_6);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfNewCount);
        _item_1.setNewCount(_tmp_7);
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfGs) != 0;
        _item_1.setGs(_tmp_8);
        final boolean _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfFriend) != 0;
        _item_1.setFriend(_tmp_9);
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfDeteleTimestamp);
        _item_1.setDeteleTimestamp(_tmp_10);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the query is released back to Room's pool whether mapping
      // succeeds or throws; _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatBean getChat(final Long chatId) {
    // This is the boxed-id counterpart of getChatById. A null chatId binds NULL, which no p_lid
    // equals, so the method then returns null.
    final String _sql = "SELECT * FROM chat_list WHERE p_lid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, chatId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("p_type");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfMemberCount = _cursor.getColumnIndexOrThrow("members");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfNewCount = _cursor.getColumnIndexOrThrow("new_count");
      final int _cursorIndexOfGs = _cursor.getColumnIndexOrThrow("is_gs");
      final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfDeteleTimestamp = _cursor.getColumnIndexOrThrow("delete_time");
      final ChatBean _result;
      // Only the first row is read. When the cursor is empty the method returns null rather than
      // throwing, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new ChatBean();
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmp);
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfAuthorId);
        _result.setAuthorId(_tmp_1);
        final long _tmp_2;
        _tmp_2 = _cursor.getLong(_cursorIndexOfType);
        _result.setType(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSubject);
        _result.setSubject(_tmp_3);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMemberCount);
        _result.setMemberCount(_tmp_4);
        final long _tmp_5;
        _tmp_5 = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        _result.setCreateTimestamp(_tmp_5);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfNew) != 0;
        _result.setNew(_tmp_6);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfNewCount);
        _result.setNewCount(_tmp_7);
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfGs) != 0;
        _result.setGs(_tmp_8);
        final boolean _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfFriend) != 0;
        _result.setFriend(_tmp_9);
        final long _tmp_10;
        _tmp_10 = _cursor.getLong(_cursorIndexOfDeteleTimestamp);
        _result.setDeteleTimestamp(_tmp_10);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMessageBean> getMessageListByChatId(long chatId, long lastMessageId, int limit,
      long lastLoadTimestamp) {
    // Pages backwards through one chat: it keeps rows with p_mid below lastMessageId and
    // create_time after lastLoadTimestamp, excludes hidden rows, orders by newest create_time
    // first, and returns at most limit rows. For chatId 5, lastMessageId 100, lastLoadTimestamp 0
    // and limit 20, it returns up to 20 visible messages of chat 5 with ids below 100. The paging
    // bound filters on p_mid while the ordering uses create_time.
    final String _sql = "SELECT * FROM chat_message WHERE p_lid = ? AND hide = 0 AND p_mid < ? AND create_time > ? ORDER BY create_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Values are bound in placeholder order, not parameter order: lastLoadTimestamp goes to 3 and
    // limit to 4, although the method declares limit first. Swapping them would feed the limit
    // into the timestamp test.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, lastMessageId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, lastLoadTimestamp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Fifteen chat_message column positions are resolved by name before the loop.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_mid");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfVoiceSec = _cursor.getColumnIndexOrThrow("voice_sec");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfMediaByte = _cursor.getColumnIndexOrThrow("mediaByte");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("is_error");
      final int _cursorIndexOfNoticeMessage = _cursor.getColumnIndexOrThrow("notice_message");
      final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      // The list is presized to the row count, which LIMIT ? caps at limit.
      final List<ChatMessageBean> _result = new ArrayList<ChatMessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Seven columns go through the ChatMessageBean constructor in the order type, chatId,
        // authorId, headImg, nickname, message, createTimestamp, which differs from the column
        // order. The remaining eight fields are applied with setters afterwards.
        final ChatMessageBean _item;
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        final long _tmpAuthorId;
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpCreateTimestamp;
        _tmpCreateTimestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        _item = new ChatMessageBean(_tmpType,_tmpChatId,_tmpAuthorId,_tmpHeadImg,_tmpNickname,_tmpMessage,_tmpCreateTimestamp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final int _tmpVoiceSec;
        _tmpVoiceSec = _cursor.getInt(_cursorIndexOfVoiceSec);
        _item.setVoiceSec(_tmpVoiceSec);
        final String _tmpMediaByte;
        _tmpMediaByte = _cursor.getString(_cursorIndexOfMediaByte);
        _item.setMediaByte(_tmpMediaByte);
        final boolean _tmpShowRetry;
        // is_error is read into setShowRetry, mirroring how the adapters store isShowRetry in that
        // column.
        _tmpShowRetry = _cursor.getInt(_cursorIndexOfIsError) != 0;
        _item.setShowRetry(_tmpShowRetry);
        final String _tmpNoticeMessage;
        _tmpNoticeMessage = _cursor.getString(_cursorIndexOfNoticeMessage);
        _item.setNoticeMessage(_tmpNoticeMessage);
        final boolean _tmpHide;
        _tmpHide = _cursor.getInt(_cursorIndexOfHide) != 0;
        _item.setHide(_tmpHide);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMessageBean> getMessageListByChatId(long chatId, int limit,
      long lastLoadTimestamp) {
    // Returns the first page of the same listing: with no lastMessageId there is no p_mid filter,
    // so it yields the newest limit visible messages created after lastLoadTimestamp. With limit
    // 20 and lastLoadTimestamp 0, that is the 20 most recent visible messages of the chat with
    // create_time above 0.
    final String _sql = "SELECT * FROM chat_message WHERE p_lid = ? AND hide = 0 AND create_time > ? ORDER BY create_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    // Binding follows placeholder order, so lastLoadTimestamp goes to 2 and limit to 3, even
    // though the method declares limit before lastLoadTimestamp.
    _statement.bindLong(_argIndex, lastLoadTimestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_mid");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfVoiceSec = _cursor.getColumnIndexOrThrow("voice_sec");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfMediaByte = _cursor.getColumnIndexOrThrow("mediaByte");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("is_error");
      final int _cursorIndexOfNoticeMessage = _cursor.getColumnIndexOrThrow("notice_message");
      final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final List<ChatMessageBean> _result = new ArrayList<ChatMessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageBean _item;
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        final long _tmpAuthorId;
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpCreateTimestamp;
        _tmpCreateTimestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        // This uses the same constructor-then-setters mapping as the paged overload, so a change
        // to the chat_message mapping has to be made in every message reader.
        _item = new ChatMessageBean(_tmpType,_tmpChatId,_tmpAuthorId,_tmpHeadImg,_tmpNickname,_tmpMessage,_tmpCreateTimestamp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _item.setSource(_tmpSource);
        final int _tmpVoiceSec;
        _tmpVoiceSec = _cursor.getInt(_cursorIndexOfVoiceSec);
        _item.setVoiceSec(_tmpVoiceSec);
        final String _tmpMediaByte;
        _tmpMediaByte = _cursor.getString(_cursorIndexOfMediaByte);
        _item.setMediaByte(_tmpMediaByte);
        final boolean _tmpShowRetry;
        _tmpShowRetry = _cursor.getInt(_cursorIndexOfIsError) != 0;
        _item.setShowRetry(_tmpShowRetry);
        final String _tmpNoticeMessage;
        _tmpNoticeMessage = _cursor.getString(_cursorIndexOfNoticeMessage);
        _item.setNoticeMessage(_tmpNoticeMessage);
        final boolean _tmpHide;
        _tmpHide = _cursor.getInt(_cursorIndexOfHide) != 0;
        _item.setHide(_tmpHide);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatMessageBean getLastMessageByChatId(long chatId) {
    // Picks the newest visible message of a chat by create_time, and p_mid > 0 excludes rows whose
    // id is zero or negative. If several rows share the top create_time, the query does not fix
    // which one LIMIT 1 returns.
    final String _sql = "SELECT * FROM chat_message WHERE p_lid = ? AND hide = 0  AND p_mid > 0 ORDER BY create_time DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_mid");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfVoiceSec = _cursor.getColumnIndexOrThrow("voice_sec");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfMediaByte = _cursor.getColumnIndexOrThrow("mediaByte");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("is_error");
      final int _cursorIndexOfNoticeMessage = _cursor.getColumnIndexOrThrow("notice_message");
      final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final ChatMessageBean _result;
      // Returns null when the chat has no visible message with a positive id, including when it
      // has no messages at all.
      if(_cursor.moveToFirst()) {
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        final long _tmpAuthorId;
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpCreateTimestamp;
        _tmpCreateTimestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        _result = new ChatMessageBean(_tmpType,_tmpChatId,_tmpAuthorId,_tmpHeadImg,_tmpNickname,_tmpMessage,_tmpCreateTimestamp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final int _tmpVoiceSec;
        _tmpVoiceSec = _cursor.getInt(_cursorIndexOfVoiceSec);
        _result.setVoiceSec(_tmpVoiceSec);
        final String _tmpMediaByte;
        _tmpMediaByte = _cursor.getString(_cursorIndexOfMediaByte);
        _result.setMediaByte(_tmpMediaByte);
        final boolean _tmpShowRetry;
        _tmpShowRetry = _cursor.getInt(_cursorIndexOfIsError) != 0;
        _result.setShowRetry(_tmpShowRetry);
        final String _tmpNoticeMessage;
        _tmpNoticeMessage = _cursor.getString(_cursorIndexOfNoticeMessage);
        _result.setNoticeMessage(_tmpNoticeMessage);
        final boolean _tmpHide;
        _tmpHide = _cursor.getInt(_cursorIndexOfHide) != 0;
        _result.setHide(_tmpHide);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMemberBean> getMemberListByChatId(long chatId) {
    // Lists every membership row for one chat, in no declared order.
    final String _sql = "SELECT * FROM chat_member WHERE p_lid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      // Each ChatMemberBean is built with its no-argument constructor and filled by setters: uid
      // goes to setId and p_lid to setChatId.
      final List<ChatMemberBean> _result = new ArrayList<ChatMemberBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMemberBean _item;
        _item = new ChatMemberBean();
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        _item.setHeadImg(_tmpHeadImg);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatMemberBean getMember(long chatId, long userId) {
    // Looks up one membership by chat and user, and returns null when that user has no row in that
    // chat.
    final String _sql = "SELECT * FROM chat_member WHERE p_lid = ? AND uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      final ChatMemberBean _result;
      // Only the first row is read; the pair is matched on the same two columns that the member
      // delete adapter uses.
      if(_cursor.moveToFirst()) {
        _result = new ChatMemberBean();
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _result.setChatId(_tmpChatId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        _result.setHeadImg(_tmpHeadImg);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatMemberBean> getMemberListByUserId(long userId) {
    // Filters on uid alone, so it returns one row per chat the user belongs to, across all chats.
    final String _sql = "SELECT * FROM chat_member WHERE uid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      final List<ChatMemberBean> _result = new ArrayList<ChatMemberBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMemberBean _item;
        _item = new ChatMemberBean();
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        _item.setChatId(_tmpChatId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        _item.setHeadImg(_tmpHeadImg);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatMessageBean getChatMessageById(long id) {
    // Fetches a message by p_mid without the hide filter used by the list queries, so hidden
    // messages are returned too.
    final String _sql = "SELECT * FROM chat_message WHERE p_mid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_mid");
      final int _cursorIndexOfChatId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfVoiceSec = _cursor.getColumnIndexOrThrow("voice_sec");
      final int _cursorIndexOfHeadImg = _cursor.getColumnIndexOrThrow("head_img");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfMediaByte = _cursor.getColumnIndexOrThrow("mediaByte");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("is_error");
      final int _cursorIndexOfNoticeMessage = _cursor.getColumnIndexOrThrow("notice_message");
      final int _cursorIndexOfHide = _cursor.getColumnIndexOrThrow("hide");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final ChatMessageBean _result;
      // Returns null when no message has this id; otherwise the row is mapped the same way as in
      // the list readers.
      if(_cursor.moveToFirst()) {
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpHeadImg;
        _tmpHeadImg = _cursor.getString(_cursorIndexOfHeadImg);
        final long _tmpAuthorId;
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        final long _tmpCreateTimestamp;
        _tmpCreateTimestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        _result = new ChatMessageBean(_tmpType,_tmpChatId,_tmpAuthorId,_tmpHeadImg,_tmpNickname,_tmpMessage,_tmpCreateTimestamp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        _result.setSource(_tmpSource);
        final int _tmpVoiceSec;
        _tmpVoiceSec = _cursor.getInt(_cursorIndexOfVoiceSec);
        _result.setVoiceSec(_tmpVoiceSec);
        final String _tmpMediaByte;
        _tmpMediaByte = _cursor.getString(_cursorIndexOfMediaByte);
        _result.setMediaByte(_tmpMediaByte);
        final boolean _tmpShowRetry;
        _tmpShowRetry = _cursor.getInt(_cursorIndexOfIsError) != 0;
        _result.setShowRetry(_tmpShowRetry);
        final String _tmpNoticeMessage;
        _tmpNoticeMessage = _cursor.getString(_cursorIndexOfNoticeMessage);
        _result.setNoticeMessage(_tmpNoticeMessage);
        final boolean _tmpHide;
        _tmpHide = _cursor.getInt(_cursorIndexOfHide) != 0;
        _result.setHide(_tmpHide);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.setFilePath(_tmpFilePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatBean getChatById(long chatId) {
    // Runs the same query as getChat but takes a primitive id, so there is no null-argument case;
    // it returns null only when no row matches.
    final String _sql = "SELECT * FROM chat_list WHERE p_lid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("p_lid");
      final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("author_id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("p_type");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfMemberCount = _cursor.getColumnIndexOrThrow("members");
      final int _cursorIndexOfCreateTimestamp = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfNew = _cursor.getColumnIndexOrThrow("is_new");
      final int _cursorIndexOfNewCount = _cursor.getColumnIndexOrThrow("new_count");
      final int _cursorIndexOfGs = _cursor.getColumnIndexOrThrow("is_gs");
      final int _cursorIndexOfFriend = _cursor.getColumnIndexOrThrow("is_friend");
      final int _cursorIndexOfDeteleTimestamp = _cursor.getColumnIndexOrThrow("delete_time");
      final ChatBean _result;
      // Maps the row into a ChatBean through setters, reading the flags as non-zero ints like the
      // other chat readers.
      if(_cursor.moveToFirst()) {
        _result = new ChatBean();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpAuthorId;
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
        _result.setAuthorId(_tmpAuthorId);
        final long _tmpType;
        _tmpType = _cursor.getLong(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _result.setSubject(_tmpSubject);
        final int _tmpMemberCount;
        _tmpMemberCount = _cursor.getInt(_cursorIndexOfMemberCount);
        _result.setMemberCount(_tmpMemberCount);
        final long _tmpCreateTimestamp;
        _tmpCreateTimestamp = _cursor.getLong(_cursorIndexOfCreateTimestamp);
        _result.setCreateTimestamp(_tmpCreateTimestamp);
        final boolean _tmpNew;
        _tmpNew = _cursor.getInt(_cursorIndexOfNew) != 0;
        _result.setNew(_tmpNew);
        final int _tmpNewCount;
        _tmpNewCount = _cursor.getInt(_cursorIndexOfNewCount);
        _result.setNewCount(_tmpNewCount);
        final boolean _tmpGs;
        _tmpGs = _cursor.getInt(_cursorIndexOfGs) != 0;
        _result.setGs(_tmpGs);
        final boolean _tmpFriend;
        _tmpFriend = _cursor.getInt(_cursorIndexOfFriend) != 0;
        _result.setFriend(_tmpFriend);
        final long _tmpDeteleTimestamp;
        _tmpDeteleTimestamp = _cursor.getLong(_cursorIndexOfDeteleTimestamp);
        _result.setDeteleTimestamp(_tmpDeteleTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // As in every reader, the cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }
}
