/*
 * Static string helpers: MD5 hashing, regex extraction and literal replacement, trimming,
 * validators for phones, e-mails, ID numbers and IPv4, masking for display, and date and count
 * formatting. findString, findStrings and replace share the PATTERNS cache, while the other
 * validators compile their regex on each call. Several methods return "", false, "0" or -1 on
 * empty or unparsable input, while trim, checkNameChinese and the masking methods use their
 * argument directly.
 */
package com.tortatix.tiger.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 * <p/>
 */
public class StringUtils {
    /**
     * Compiled patterns keyed by pattern text plus a suffix: "true" or "false" for the case flag,
     * or the value of Pattern.LITERAL in replace, so the same text used as a regex and as a
     * literal gets separate entries. Entries are never removed.
     */
    private static final ConcurrentHashMap<String, Pattern> PATTERNS = new ConcurrentHashMap<String, Pattern>();

    /**
     * 该方法计算字符串md5值，返回一个32位的字符串
     *
     * @param string
     * @return
     */
    public static String md5(String string) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes("UTF-8"));
            byte[] digests = md.digest();
            for (int i = 0; i < digests.length; i++) {
                // & 0xFF keeps negative bytes from sign-extending; byte 10 gives "a", which is
                // padded to "0a", so 16 digest bytes always make 32 characters.
                String hex = Integer
                        .toHexString(digests[i] & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0").append(hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null argument, yields "" instead of a hash.
            return "";
        }
    }


    /**
     * 检查url是否是url
     *
     * @param url url
     * @return bool 是否是网络链接
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    /**
     * 从流中读取得到字符串
     *
     * @param is
     * @param encode 编码, 为null时使用默认编码
     * @return
     */
    public static String readFromStream(InputStream is, String encode) {
        if (is != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                int readByte;
                // Reads byte by byte until end of stream and leaves the stream open; a read error
                // drops the partial data and returns "".
                while ((readByte = is.read()) != -1) {
                    os.write(readByte);
                }
            } catch (IOException e) {
                return "";
            }
            try {
                // A null encode uses the platform default charset; an unknown charset name returns
                // "".
                return encode == null ? os.toString() : os.toString(encode);
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * 判断是否是空字符串
     *
     * @param s 字符串
     * @return bool 是否为空
     */
    public static boolean isNullOrEmpty(String s) {
        return null == s || s.length() == 0;
    }

    /**
     * @param regx           正则表达式
     * @param content        分析的字符串
     * @param caseInsensitve 是否忽略大小写
     * @return 返回第一个匹配的内容
     */
    public static String findString(String regx, String content, boolean caseInsensitve) {
        if (isNullOrEmpty(content)) {
            return "";
        }

        Pattern pattern;
        
        // The same regex is cached once per case flag; an invalid regx throws
        // PatternSyntaxException and is not cached.
        if (PATTERNS.containsKey(regx + caseInsensitve)) {
            pattern = PATTERNS.get(regx + caseInsensitve);
        } else if (caseInsensitve) {
            pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
            PATTERNS.put(regx + caseInsensitve, pattern);
        } else {
        	pattern = Pattern.compile(regx);
        	PATTERNS.put(regx + caseInsensitve, pattern);
        }

        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            // With any capture group only group 1 is returned: id=(\d+) on "x id=42" gives "42",
            // while id=\d+ gives "id=42"; group 1 is null if it took no part in the match.
            return matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
        }
        return "";
    }

    /**
     * @param regx           正则表达式
     * @param content        分析的字符串
     * @param caseInsensitve 是否忽略大小写
     * @return 返回所有匹配的内容
     */
    public static ArrayList<String> findStrings(String regx, String content, boolean caseInsensitve) {
        // Never null: empty for empty content or no match.
        ArrayList<String> results = new ArrayList<String>();
        if (!isNullOrEmpty(content)) {
            Pattern pattern;
            
            if (PATTERNS.containsKey(regx + caseInsensitve)) {
            	pattern = PATTERNS.get(regx + caseInsensitve);
            } else if (caseInsensitve) {
                pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
                PATTERNS.put(regx + caseInsensitve, pattern);
            } else {
            	pattern = Pattern.compile(regx);
            	PATTERNS.put(regx + caseInsensitve, pattern);
            }
            
            Matcher matcher = pattern.matcher(content);
            // Matches do not overlap, and each entry follows the same group 1 rule as findString.
            while (matcher.find()) {
                if (matcher.groupCount() > 0) {
                    results.add(matcher.group(1));
                } else {
                    results.add(matcher.group());
                }
            }
        }
        return results;
    }

    /**
     * 替换字符串中所有匹配的文本(按字面匹配)
     *
     * @param input       输入字符串
     * @param regx        要替换的文本
     * @param replacement
     * @return
     */
    public static String replace(String input, CharSequence regx, CharSequence replacement) {
    	Pattern pattern;
    	String s = regx.toString();
    	String key = s + Pattern.LITERAL;
    	
    	if (PATTERNS.containsKey(key)) {
    		pattern = PATTERNS.get(key);
    	} else {
    		pattern = Pattern.compile(s, Pattern.LITERAL);
    		PATTERNS.put(key, pattern);
    	}
        Matcher m = pattern.matcher(input);
        // Pattern.LITERAL and quoteReplacement make both arguments plain text: replace("a.b.c",
        // ".", "$") gives "a$b$c".
        return m.replaceAll(Matcher.quoteReplacement(replacement.toString()));
    }

    /**
     * 去除字符串首尾的空格(包括全角空格)
     *
     * @param content
     * @return
     */
    public static String trim(String content) {
        int st = 0;
        int len = content.length();
        char[] val = content.toCharArray();
        // Characters up to the ASCII space, controls included, and 12288 (full-width space U+3000)
        // are stripped from both ends; an all-blank input gives "".
        while ((st < len) && (val[st] <= ' ' || val[st] == 12288)) {
            st++;
        }
        while ((st < len) && (val[len - 1] <= ' ' || val[len - 1] == 12288)) {
            len--;
        }
        // The original instance comes back when nothing was stripped.
        return ((st > 0) || (len < content.length())) ? content.substring(st, len) : content;
    }

    /**
     * 验证是否是手机号码或固定电话(带区域码或不带区域码)
     *
     * @param str 字符串
     * @return bool 是否是手机号码或者固定电话
     */
    public static boolean isPhoneNumber(String str) {
        // Either 1 plus ten digits, or an optional +country code and area code (parentheses and
        // dash optional) followed by seven or eight digits: "13812345678" and "(010)-12345678"
        // both match.
        String regex = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // matches() requires the whole string to be a phone number, so digits inside other text
        // return false.
        return matcher.matches();
    }

    /**
     * 验证手机号码，长度正确就行
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneValid(String phone) {
        // Only the length is checked, so any eleven characters pass.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    /**
     * 验证是否是电子邮件
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    /**
     * 验证身份证
     *
     * @param str
     * @return
     */
    public static boolean isIDNumber(String str) {
        String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9]|[Xx])$";
        // Checks the 18-character layout and digit ranges, ending in a digit or X/x, but not
        // whether the date exists or the check digit.
        return Pattern.compile(regex).matcher((str)).matches();
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three blocks count; punctuation and full-width letters return false.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * 判断输入的姓名是不是全部是汉字
     *
     * @param name
     * @return
     */
    public static boolean checkNameChinese(String name) {
        // An empty name passes because the loop never runs.
        boolean res = true;
        char[] cTemp = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            if (!isChinese(cTemp[i])) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * 隐藏手机号码前7位，供UI显示
     * 例如: *** **** 5678
     * @param phone
     * @return
     */
    public static String getCoveredPhone(String phone) {
    	// Eleven characters keep the last four ("13812345678" gives "*** **** 5678"); other
    	// lengths append the whole input.
    	if (phone.length() == 11) {
    		return  "*** **** " + phone.substring(7);
    	} else {
    		return "*** **** " + phone;
    	}
    }

    /**
     * 对邮箱进行加密，供UI显示
     * 例如: test@example.com
     * 加密后: te*****@example.com
     * @param email
     * @return
     */
    public static String getCoveredEmail(String email) {
    	String coveredEmail = null;
    	int index = email.indexOf("@");
    	if (index < 3) {
    		coveredEmail = email.substring(0, index) + "*****" + email.substring(index);
    	} else {
    		coveredEmail = email.substring(0, 2) + "*****" + email.substring(index);
    	}
    	return coveredEmail;
    }

    /**
     * 将URI转换成实际路径
     *
     * @param uri(如file:///storage/sdcard/DCIM/1354273934_355411690.jpg)
     * @return /storage/sdcard/DCIM/1354273934_355411690.jpg
     */
    public static String uriToFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.toString().replaceAll("file://", "");
    }
    

    /**
     * null、空串或"null"(忽略大小写)视为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
    	// A string longer than four characters cannot be "null", so " null" is not empty but
    	// "NuLl" is.
    	if (str == null || str.length() <= 4) { 
    		return str == null || "".equals(str) || "NULL".equals(str.toUpperCase());
    	} else { 
    		return false;
    	}
    }

    /**
     * 时间戳转日期
     *
     * @param timeStamp
     * @return
     */
    public static String dateFormat(long timeStamp) {
        // A new formatter per call avoids sharing SimpleDateFormat between threads; the long is
        // taken as epoch milliseconds in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(timeStamp);
    }

    /**
     * 时间戳转日期
     *
     * @param dateline 毫秒
     * @return
     */
    public static String getDateString(long dateline) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return sdf.format(new Date(dateline));
    }

    /**
     * 用分隔符连接字符串列表，列表为空时返回空串
     */
    public static String jointStringList(java.util.List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            // The separator goes before each item once something has been written, so ["", "a"]
            // joined with "," gives "a".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * 数量显示：一万及以上显示为“x.x万”
     */
    public static String getCount(int count) {
        if (count >= 10000) {
            // 12345 gives "1.2万" and 99999 gives "10.0万"; Locale.US keeps a dot as the decimal
            // point.
            return String.format(java.util.Locale.US, "%.1f万", count / 10000f);
        }
        return String.valueOf(count);
    }

    /**
     * 同getCount，非数字原样返回
     */
    public static String getCountForString(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            // Text that is not an int, including out-of-range numbers, is returned unchanged.
            return getCount(Integer.parseInt(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * 保留两位小数
     */
    public static String get2BitPoint(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /**
     * 是否是IPv4地址
     */
    public static boolean isValidIP(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        return ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * 还原HTML转义字符
     */
    public static String unEscapeHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // &amp; is replaced last so "&amp;lt;" becomes the text "&lt;", not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * 按18位身份证号中的出生日期算周岁，号码不合格式时返回-1
     */
    public static int getAge(String idNumber) {
        if (idNumber == null || idNumber.length() != 18) {
            return -1;
        }
        try {
            // Characters 7 to 14 hold the birth date as yyyyMMdd; non-digits there give -1 through
            // the catch.
            int year = Integer.parseInt(idNumber.substring(6, 10));
            int month = Integer.parseInt(idNumber.substring(10, 12));
            int day = Integer.parseInt(idNumber.substring(12, 14));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - year;
            int nowMonth = now.get(java.util.Calendar.MONTH) + 1;
            // MONTH is 0-based, hence the +1; one year is taken off while this year's birthday is
            // still ahead, e.g. born month 6 day 15 and checked on month 6 day 10.
            if (nowMonth < month || (nowMonth == month && now.get(java.util.Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return age;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
