/*
 * Declares the queries and writes for chats, members and messages that AppDatabase wraps. Chats
 * and members are inserted with REPLACE, so an insert with an existing key overwrites the row.
 * Messages use IGNORE, so a message whose p_mid is already stored keeps its stored content unless
 * updateChatMessage changes it. Every message read skips rows with hide set, and the paged reads
 * also skip messages created at or before the given delete time.
 */
package com.tortatix.tiger.module.im.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;

import java.util.List;

@Dao
public interface ChatDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChats(List<ChatBean> chatBean);

    @Delete
    void deleteChat(ChatBean chatBean);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChat(ChatBean chatBean);

    @Query("SELECT * FROM chat_list WHERE p_lid IN (:chatIds) ")
    List<ChatBean> getAllChat(List<Long> chatIds);


    @Query("SELECT * FROM chat_list WHERE p_lid = :chatId ")
    ChatBean getChatById(long chatId);

    /**
     * Same query as getChatById, but it takes a boxed Long.
     */
    @Query("SELECT * FROM chat_list WHERE p_lid = :chatId ")
    ChatBean getChat(Long chatId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChatMembers(List<ChatMemberBean> chatMemberBeans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChatMember(ChatMemberBean chatMemberBean);


    @Delete
    void deleteChatMember(ChatMemberBean chatMemberBeans);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertChatMessage(ChatMessageBean chatMessageBean);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertChatMessages(List<ChatMessageBean> chatMessageBeans);

    /**
     * Returns the number of rows updated, which is 0 when no stored message has the bean's p_mid.
     */
    @Update
    int updateChatMessage(ChatMessageBean chatMessageBeans);

    @Update
    void updateChat(ChatBean chatBean);

    @Query("SELECT * FROM chat_member WHERE p_lid = :chatId ")
    List<ChatMemberBean> getMemberListByChatId(long chatId);

    @Query("SELECT * FROM chat_member WHERE uid = :userId ")
    List<ChatMemberBean> getMemberListByUserId(long userId);

    @Query("SELECT * FROM chat_member WHERE p_lid = :chatId AND uid = :userId")
    ChatMemberBean getMember(long chatId, long userId);

    @Query("SELECT * FROM chat_message WHERE p_lid = :chatId AND hide = 0 AND create_time > :deteleTimestamp ORDER BY create_time DESC LIMIT :size")
    List<ChatMessageBean> getMessageListByChatId(long chatId, int size, long deteleTimestamp);

    /**
     * Pages backwards by id: only messages with p_mid below messageId are eligible, then the
     * newest size of them by create_time are returned. Passing the oldest id of the previous page
     * gives the next older page.
     */
    @Query("SELECT * FROM chat_message WHERE p_lid = :chatId AND hide = 0 AND p_mid < :messageId AND create_time > :deteleTimestamp ORDER BY create_time DESC LIMIT :size")
    List<ChatMessageBean> getMessageListByChatId(long chatId, long messageId, int size, long deteleTimestamp);


    /**
     * Rows with p_mid of 0 or less are never chosen as the last message. Returns null when the
     * chat has no qualifying row.
     */
    @Query("SELECT * FROM chat_message WHERE p_lid = :chatId AND hide = 0  AND p_mid > 0 ORDER BY create_time DESC LIMIT 1")
    ChatMessageBean getLastMessageByChatId(long chatId);


    @Query("SELECT * FROM chat_message WHERE p_mid = :messageId ")
    ChatMessageBean getChatMessageById(long messageId);
}
