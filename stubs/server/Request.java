package server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in server: one request, with its query, form and multipart parameters merged. */
public final class Request {
    private final String method, scheme, host, path, query;
    private final Map<String, String> headers;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileNames = new LinkedHashMap<>();

    /** headers: names in lower case. */
    public Request(String method, String scheme, String host, String pathAndQuery, Map<String, String> headers, byte[] body) {
        this.method = method.toUpperCase(Locale.ROOT);
        this.scheme = scheme;
        this.host = host.toLowerCase(Locale.ROOT);
        int q = pathAndQuery.indexOf('?');
        this.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        this.query = q < 0 ? null : pathAndQuery.substring(q + 1);
        this.headers = headers;
        this.body = body == null ? new byte[0] : body;
        parseForm(query);
        String type = header("content-type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(this.body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (type == null && this.body.length > 0 && !"GET".equals(this.method)) {
            String s = new String(this.body, StandardCharsets.UTF_8).trim();
            if (s.indexOf('=') > 0 && !s.startsWith("{") && !s.startsWith("[")) parseForm(s);
        }
    }

    public String method() {
        return method;
    }

    /** "http" or "https". */
    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    /** The path without the query, for example "/user_api/userinfo". */
    public String path() {
        return path;
    }

    /** The raw query string, or null. */
    public String query() {
        return query;
    }

    public String url() {
        return scheme + "://" + host + path + (query == null ? "" : "?" + query);
    }

    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public byte[] body() {
        return body;
    }

    /** The body as UTF-8 text. */
    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A multipart file part's bytes, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private void parseMultipart(String type) {
        String boundary = attr(type, "boundary");
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            String partHeaders = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String disposition = null;
            for (String line : partHeaders.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line;
            }
            String name = disposition == null ? null : attr(disposition, "name");
            if (name != null) {
                byte[] content = new byte[Math.max(0, end - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String fileName = attr(disposition, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** name=value or name="value" inside a header value. */
    private static String attr(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
