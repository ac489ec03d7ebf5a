/*
 * Turns thread comments into HTML for a WebView using two asset templates. commentWebView.html is
 * a per-post String.format template, and forumWebView.html is the page shell with bracketed
 * placeholders. The first constructor that finds a template empty loads it into a static field.
 * Because of this, the static buildPosts needs an instance to have been built first.
 * buildThreadHtml formats every post, then fills in the title, page count, script URL and post
 * HTML.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Comment2;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.manager.ForumManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public final class PostHtmlBuilder {

	/**
	 * Shared by all instances. It stays null if reading the asset fails, and the next constructor
	 * tries again.
	 */
	private static String threadTemplate = null;
	private static String forumTemplate = null;

	private Context context;
	private Theme theme;
	private CorePlatform config;

	PostHtmlBuilder(Context context, Theme theme, CorePlatform config) {
		this.context = context;
		this.theme = theme;
		this.config = config;
		if (TextUtils.isEmpty(threadTemplate)) {
			// 获取信息布局
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("forum/commentWebView.html");
				// The buffer is sized by available() and filled by a single read, so the template
				// holds only what that one read returned.
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				threadTemplate = EncodingUtils.getString(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (TextUtils.isEmpty(forumTemplate)) {
			// 获取信息布局
			InputStream inputStream = null;
			try {
				inputStream = context.getAssets().open("forum/forumWebView.html");
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				forumTemplate = EncodingUtils.getString(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	private static String escapeHtml(String text) {
		// A null input stays null instead of becoming an empty string.
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	private static String encodeLinks(String context) {
		String result = "";
		if (TextUtils.isEmpty(context)) {
			return result;
		} else {
			result = context;
			try {
				String temp = "=http://";
				result = context.replaceAll(temp, URLEncoder.encode(temp, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String buildPosts(List<Comment2> comments, int total) {

		if (comments == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < comments.size(); i++) {
			// Every "#" is removed from the template before formatting, so the only "#" in a floor
			// label is the one added to the argument below.
			String temp = threadTemplate.replace("#", "");
			Comment2 item = comments.get(i);
			// Replies get the bare floor number, -1 as the third argument and 0 as the last.
			// Top-level posts get the floor plus "#", and i + total in both slots. Example: with
			// total 20, the third comment (i = 2) gets 22.
			String body = item.isReply() ? String.format(temp, item.getFloorNumber(), formatTime(item.getPostTime()), -1, //
					escapeHtml(item.getAvatar()), escapeHtml(item.getAuthor()), escapeHtml(item.getAuthorTitle()), //
					item.getFormattedMessage(), 0) : String.format(temp, item.getFloorNumber() + "#", formatTime(item.getPostTime()), i + total, //
					escapeHtml(item.getAvatar()), escapeHtml(item.getAuthor()), escapeHtml(item.getAuthorTitle()), //
					item.getFormattedMessage(), i + total);
			sb.append(body);
		}
		return encodeLinks(sb.toString());
	}

	public final String buildThreadHtml(List<Comment2> comments, int maxPage) {
		// An offset of 0 means post indices start at zero.
		String context = buildPosts(comments, 0);
		// 获取成功后填充整个页面布局
		String source = forumTemplate.replace("[WMDiscuzThreadName]", escapeHtml(theme.getSubject())) //
				.replace("[WMDiscuzThreadMaxPage]", Integer.toString(maxPage)) //
				.replace("[WMDiscuzThreadJSPath]", ForumManager.getInstance().getJsUrl());
		if (!TextUtils.isEmpty(source)) {
			// The post HTML is inserted last, so placeholder text inside a post is not replaced by
			// the earlier substitutions.
			source = source.replace("[WMDiscuzThreadContext]", context == null ? "" : context);
		}

		return source;
	}
}
