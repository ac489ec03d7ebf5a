/*
 * Turns JSON response strings into Result wrappers with Gson.
 */
package com.tortatix.tiger.module.forum.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.module.forum.bean.PostDetail;
import com.tortatix.tiger.module.forum.bean.ReplyPostResult;

import java.lang.reflect.Type;

public class ForumDecoder {

    public static Result<PostDetail> decoderPostDetail(String data) throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the full generic type, so Gson builds a PostDetail payload
        // instead of a plain map.
        Type type = new TypeToken<Result<PostDetail>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    public static Result<ReplyPostResult> decoderReplyPost(String data) throws Exception {
        Gson gson = new Gson();
        Type type = new TypeToken<Result<ReplyPostResult>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

}
