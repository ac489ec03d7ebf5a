package com.tortatix.tiger.module.forum.util;

import android.content.Context;

import com.google.gson.Gson;
import com.tortatix.tiger.module.forum.bean.PostDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The post page built from the asset: owner, floors, attachments in place, deleted floors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlGeneratorTest {
    private static final String DETAIL = "{\"owner\":{\"pid\":1,\"authorid\":7,\"author\":\"楼主\",\"subject\":\"帖子标题\","
            + "\"message\":\"正文[attach]9[/attach]结尾\",\"replies\":2,\"thread_type\":{\"digest\":1},"
            + "\"attachments\":{\"9\":{\"aid\":9,\"isimage\":1,\"pic_url\":\"http://img.example/9.jpg\",\"pic_thumb_url\":\"http://img.example/9s.jpg\"}}},"
            + "\"postlist\":[{\"pid\":2,\"authorid\":8,\"author\":\"回帖人\",\"message\":\"第一条回复\",\"lou\":\"2楼\"},"
            + "{\"pid\":3,\"authorid\":0,\"lou\":\"3楼\"}]}";

    @Test
    public void firstPageFillsTheTemplate() {
        Context context = RuntimeEnvironment.getApplication();
        PostDetail detail = new Gson().fromJson(DETAIL, PostDetail.class);
        List<String> images = new ArrayList<>();
        String html = HtmlGenerator.getFirstPageHtml(context, detail.getOwner(), detail.getPostlist(),
                detail.getPostWonderfulListInfo(), images);
        assertFalse(html.contains("[OwnerComment]") || html.contains("[FullReplyList]") || html.contains("[TopReplyList]"));
        assertTrue(html.contains("帖子标题"));
        // the attachment tag becomes the thumbnail linked to the picture, in place
        assertTrue(html.contains("正文\t\t<div class=\"articalimg\">"));
        assertEquals("http://img.example/9s.jpg", images.get(0));
        assertTrue(html.contains("id=\"anchor_2\""));
        assertTrue(html.contains("第一条回复"));
        assertTrue(html.contains("全部评论（2）"));
        // a floor without author is a deleted one
        assertTrue(html.contains("该楼层回复已删除"));
    }
}
