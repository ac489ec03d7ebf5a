/*
 * Keeps the ids of pinned chats as a JSON list of longs in shared preferences under one key, and
 * reorders chat lists so pinned chats come first. Every change reads the whole list, edits it and
 * writes it back, so nothing is cached in memory.
 */
package com.tortatix.tiger.module.im.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.module.im.bean.ChatBean;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatTopManager {

    private static ChatTopManager instance;

    private static final String TOP_CHAT = "topChat";
    
    private SharedPreferencesUtil spUtil;

    private ChatTopManager(Context context) {
        spUtil = SharedPreferencesUtil.getInstance(context);
    }

    public static ChatTopManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatTopManager(context);
        }
        return instance;
    }

    public List<Long> getChatIds() {
        String data = spUtil.getStringParam(TOP_CHAT);

        List<Long> list = GsonUtils.getResult(data, new TypeToken<List<Long>>() {});

        // When nothing usable is stored the result is null, so this substitution gives callers an
        // empty list they can edit.
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public void saveTopChatId(long chatId) {
        List<Long> chatIds = getChatIds();
        // There is no duplicate check, so pinning an id twice stores it twice.
        chatIds.add(chatId);

        String data = GsonUtils.toJson(chatIds, chatIds.getClass());
        spUtil.saveStringParam(TOP_CHAT, data);
    }

    public void removeChatId(long chatId) {
        List<Long> chatIds = getChatIds();
        // The long is boxed, which selects remove(Object); that drops only the first occurrence of
        // the id.
        chatIds.remove(chatId);

        String data = GsonUtils.toJson(chatIds, chatIds.getClass());
        spUtil.saveStringParam(TOP_CHAT, data);
    }

    public void clearAll() {
        spUtil.deleteParam(TOP_CHAT);
    }

    public boolean isTopChat(long chatId) {
        List<Long> chatIds = getChatIds();
        return chatIds.contains(chatId);
    }

    public void sortChatList(List<ChatBean> chatBeen){
        List<Long> topChatIds = getChatIds();
        // Each pinned id, in stored order, moves its chat to the front, so the last pinned id ends
        // up first: stored [5, 9] puts chat 9 before chat 5. The break right after editing the
        // list ends the inner loop before its iterator is used again.
        for (long topId : topChatIds) {
            for (ChatBean chatBean : chatBeen) {
                if(topId == chatBean.getId()){
                    chatBeen.remove(chatBean);
                    chatBean.setTop(true);
                    chatBeen.add(0, chatBean);
                    break;
                }
            }
        }
    }
}
