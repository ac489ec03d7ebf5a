package com.tortatix.tiger.util;

import android.text.TextUtils;

/**
 * 去掉文本中的HTML标签和常见的转义字符
 */
public class HtmlTagCleanUtils {
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?</script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?</style>";
    private static final String REGEX_HTML = "<[^>]+>";

    public static String commonReplace(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String result = text.replaceAll("(?i)" + REGEX_SCRIPT, "")
                .replaceAll("(?i)" + REGEX_STYLE, "")
                .replaceAll(REGEX_HTML, "");
        result = result.replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return result.trim();
    }
}
