/*
 * Holds the single Room database for chats, chat members and chat messages, and wraps the DAO
 * calls in methods that assemble data for display. getInstance builds the database lazily and only
 * once. On API 18 and above it stores a random phrase, encrypted under a key-store alias, through
 * SaveDataUtil; it decrypts that phrase on each build and hands it to SafeHelperFactory as the
 * open-helper factory. The instance methods reach the DAO through the static sInstance rather than
 * this, so getInstance must have run first. getChat and getChatList join a chat row with its last
 * visible message and its member rows to fill the peer or group image fields.
 */
package com.tortatix.tiger.module.im.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.os.Build;

import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.MyApplication;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.module.im.bean.ChatMemberBean;
import com.tortatix.tiger.module.im.bean.ChatMessageBean;
import com.tortatix.tiger.module.im.room.keystore.KeyStoreManager;
import com.tortatix.tiger.module.im.room.keystore.SaveDataUtil;
import com.tortatix.tiger.module.im.room.saferoom.SafeHelperFactory;
import com.tortatix.tiger.module.person.bean.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Database(entities = {ChatBean.class, ChatMemberBean.class, ChatMessageBean.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    // Set once, under the class lock; volatile so that the unlocked first check in getInstance
    // sees a fully built instance.
    private static volatile AppDatabase sInstance;


    // The same alias is used to encrypt and to decrypt the stored phrase, so the phrase written on
    // the first build can be read back on later builds.
    private static String alias = "evdavan";

    // Double-checked locking: only the first caller that finds sInstance null builds the database.
    // The application context is kept, so the long-lived singleton does not hold the caller's own
    // Context.
    public static AppDatabase getInstance(Context context) {

        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    sInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private static AppDatabase buildDatabase(Context appContext) {


        // Below API 18 the database uses Room's default open helper and no phrase. From API 18 on,
        // the key-store path below is taken.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return Room.databaseBuilder(appContext, AppDatabase.class, "chat_database")
                    .allowMainThreadQueries().build();
        }

        SaveDataUtil saveDataUtil = new SaveDataUtil(appContext);

        KeyStoreManager manager = KeyStoreManager.getInstance(appContext);

        // Only the first build creates a phrase: a new random phrase is encrypted under alias and
        // persisted. Later builds reuse it, so the same database file keeps opening with the same
        // phrase.
        if (saveDataUtil.getSecurityPhrase() == null) {
            final String encryptedString = manager.encryptData(manager.getNewRandomPhrase(), alias);
            saveDataUtil.setSecurityPhrase(encryptedString);

        }

        // The phrase is read back from storage even right after it is written, so first and later
        // builds go through the same decrypt step.
        final String encryptedPhrase = saveDataUtil.getSecurityPhrase();
        final String decryptedPhrase = manager.decryptData(encryptedPhrase, alias);
        final SafeHelperFactory safeHelperFactory = new SafeHelperFactory(decryptedPhrase.toCharArray());


        // With allowMainThreadQueries, every method below runs its queries on the calling thread,
        // including the main thread.
        return Room.databaseBuilder(appContext, AppDatabase.class, "chat_database")
                .allowMainThreadQueries()
                .openHelperFactory(safeHelperFactory)
                .build();

    }

    public abstract ChatDao chatDao();


    // Upserts each chat. An id with no stored row is inserted. For an id already stored, the
    // stored delete timestamp is copied onto the incoming bean before the update, so the local
    // delete time survives the refresh. Example: stored chat 7 has delete time 500 and incoming
    // chat 7 has 0; the row is updated with 500.
    public void saveChatList(List<ChatBean> chatBeans) {
        for (ChatBean chatBean : chatBeans) {
            final ChatBean existChatBean = sInstance.chatDao().getChat(chatBean.getId());
            if (existChatBean == null) {
                sInstance.chatDao().insertChat(chatBean);
            } else {
                chatBean.setDeteleTimestamp(existChatBean.getDeteleTimestamp());
                sInstance.chatDao().updateChat(chatBean);
            }
        }


    }

    // Returns null when no chat row has this id. For a one-to-one chat it removes the current
    // user's member entry and takes the first remaining member as the peer, so at least one other
    // member row is expected. For a group chat it joins every member's head image with commas and
    // drops the trailing comma; images a and b give "a,b".
    public ChatBean getChat(long chatId) {

        UserBean currentAccount = AccountManager.getInstance().getCurrentAccount(MyApplication.getInstance());
        final ChatBean chatBean = sInstance.chatDao().getChatById(chatId);

        if (chatBean == null) {
            return null;
        }
        // The last message excludes hidden rows and rows with p_mid of 0 or less, as the DAO query
        // specifies.
        final ChatMessageBean message = sInstance.chatDao().getLastMessageByChatId(chatBean.getId());

        chatBean.setLastMsgView(message);


        final List<ChatMemberBean> dbChatMember = sInstance.chatDao().getMemberListByChatId(chatBean.getId());

        if (!chatBean.isGroupChat()) {
            for (ChatMemberBean item : dbChatMember) {
                if (item.getId() == currentAccount.getUserId()) {
                    dbChatMember.remove(item);
                    break;
                }
            }
            chatBean.setToUserId(dbChatMember.get(0).getId());
            chatBean.setToUserHeadImg(dbChatMember.get(0).getHeadImg());
            chatBean.setToUserNickname(dbChatMember.get(0).getNickname());
            return chatBean;
        } else {


            StringBuilder myBuilder = new StringBuilder();
            for (final ChatMemberBean item : dbChatMember) {
                myBuilder.append(item.getHeadImg());
                myBuilder.append(",");
            }
            String imgsStr = myBuilder.toString();
            chatBean.setToUserHeadImg(imgsStr.substring(0, imgsStr.length() - 1));
            return chatBean;
        }
    }

    // Finds the chats the current user belongs to through member rows with the user's id. It then
    // drops chats that have nothing to show, fills the peer or group fields the same way getChat
    // does, and sorts by last message time, newest first.
    public List<ChatBean> getChatList() {

        UserBean currentAccount = AccountManager.getInstance().getCurrentAccount(MyApplication.getInstance());

        final List<ChatMemberBean> dbChatMemberList = sInstance.chatDao().getMemberListByUserId(currentAccount.getUserId());
        // A user with no member rows gets a new empty list.
        if (dbChatMemberList == null || dbChatMemberList.size() == 0) {
            return new ArrayList<>();
        }
        List<Long> dbChatIdList = new ArrayList<>();

        for (ChatMemberBean item : dbChatMemberList) {
            dbChatIdList.add(item.getChatId());
        }


        final List<ChatBean> dbChatBeanList = sInstance.chatDao().getAllChat(dbChatIdList);

        // Walks backwards, so removing the entry at index does not shift the positions still to be
        // visited.
        for (int index = dbChatBeanList.size() - 1; index >= 0; index--) {
            ChatBean dbChatBean = dbChatBeanList.get(index);

            final ChatMessageBean message = sInstance.chatDao().getLastMessageByChatId(dbChatBean.getId());

            // A chat with no visible message, or whose last visible message is exactly the one at
            // the delete time, has nothing (newer) to show, so it is left out of the list.
            if (message == null || dbChatBean.getDeteleTimestamp() == message.getCreateTimestamp()) {
                dbChatBeanList.remove(index);
                continue;
            }


            dbChatBean.setLastMsgView(message);


            final List<ChatMemberBean> dbChatMember = sInstance.chatDao().getMemberListByChatId(dbChatBean.getId());


            if (!dbChatBean.isGroupChat()) {
                for (ChatMemberBean item : dbChatMember) {
                    if (item.getId() == currentAccount.getUserId()) {
                        dbChatMember.remove(item);
                        break;
                    }
                }
                dbChatBean.setToUserId(dbChatMember.get(0).getId());
                dbChatBean.setToUserHeadImg(dbChatMember.get(0).getHeadImg());
                dbChatBean.setToUserNickname(dbChatMember.get(0).getNickname());
            } else {


                StringBuilder myBuilder = new StringBuilder();
                for (final ChatMemberBean item : dbChatMember) {
                    myBuilder.append(item.getHeadImg());
                    myBuilder.append(",");
                }
                String imgsStr = myBuilder.toString();
                dbChatBean.setToUserHeadImg(imgsStr.substring(0, imgsStr.length() - 1));
            }
        }


        // Every remaining chat has a non-null last message, because chats without one were removed
        // above. The explicit comparison avoids subtracting longs, so a large gap cannot overflow
        // into the wrong sign. For example, times 200 and 100 put the 200 chat first.
        Collections.sort(dbChatBeanList, new Comparator<ChatBean>() {
            @Override
            public int compare(ChatBean o1, ChatBean o2) {
                return o1.getLastMsgView().getCreateTimestamp() > o2.getLastMsgView().getCreateTimestamp() ? -1
                        : (o1.getLastMsgView().getCreateTimestamp() < o2.getLastMsgView().getCreateTimestamp() ? 1 : 0);
            }
        });
        return dbChatBeanList;
    }


    public List<ChatMemberBean> getChatMemberList(long chatId) {
        return sInstance.chatDao().getMemberListByChatId(chatId);
    }

    // A msgId of 0 fetches the newest page; any other value fetches the page of messages with
    // smaller ids. Both queries return newest first and skip messages created at or before
    // deleteTime. Reversing gives oldest-to-newest order: times 30, 20, 10 become 10, 20, 30.
    public List<ChatMessageBean> getChatMessageList(long chatId, long msgId, int pageSize, long deleteTime) {

        List<ChatMessageBean> list = null;
        if (msgId == 0) {
            list = sInstance.chatDao().getMessageListByChatId(chatId, pageSize, deleteTime);
        } else {
            list = sInstance.chatDao().getMessageListByChatId(chatId, msgId, pageSize, deleteTime);
        }


        Collections.reverse(list);
        return list;
    }

    // Messages whose p_mid is already stored are skipped, not overwritten, because of the IGNORE
    // insert strategy.
    public void saveChatMessage(List<ChatMessageBean> messages) {
        sInstance.chatDao().insertChatMessages(messages);
    }

    public void saveChatMessage(ChatMessageBean messages) {
        sInstance.chatDao().insertChatMessage(messages);
    }


    // An existing row for the same chat and user pair is replaced.
    public void saveChatMember(ChatMemberBean chatMember) {
        sInstance.chatDao().insertChatMember(chatMember);

    }


    public void updateChatMessage(ChatMessageBean message) {
        sInstance.chatDao().updateChatMessage(message);
    }

    public void updateChat(ChatBean chat) {
        sInstance.chatDao().updateChat(chat);
    }


    // Removes only the chat_list row that matches the bean's p_lid. Its member and message rows
    // stay in their own tables.
    public void deleteDateChat(ChatBean chat) {
        sInstance.chatDao().deleteChat(chat);
    }

    public void deleteChatMember(ChatMemberBean chatMember) {
        sInstance.chatDao().deleteChatMember(chatMember);
    }


    public ChatMemberBean getChatMemberBean(long chatId, long userId) {
        return sInstance.chatDao().getMember(chatId, userId);
    }


    public ChatMessageBean getChatMessage(long chatMsgId) {
        return sInstance.chatDao().getChatMessageById(chatMsgId);
    }
}
