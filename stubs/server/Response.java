package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/** Stand-in server: one answer. */
public final class Response {
    final int status;
    final String reason;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Response(int status, String reason, String contentType, byte[] body) {
        this.status = status;
        this.reason = reason;
        this.contentType = contentType;
        this.body = body;
    }

    /** JSON: a String as it is, anything else serialised with {@link Json#GSON}. */
    public static Response json(Object o) {
        return new Response(200, "OK", "application/json; charset=utf-8", utf8(toJson(o)));
    }

    /** JSON deflated with zlib (the app reads it through InflaterInputStream). */
    public static Response zlib(Object o) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(b)) {
            out.write(utf8(toJson(o)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Response(200, "OK", "application/octet-stream", b.toByteArray());
    }

    public static Response text(String s) {
        return new Response(200, "OK", "text/plain; charset=utf-8", utf8(s));
    }

    public static Response bytes(String contentType, byte[] b) {
        return new Response(200, "OK", contentType, b);
    }

    /** A bare status with a text body, for example status(404, "Not Found"). */
    public static Response status(int code, String message) {
        return new Response(code, message == null ? "" : message, "text/plain; charset=utf-8", utf8(message == null ? "" : message));
    }

    /** Adds a header (Set-Cookie, Location, ...). */
    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int code() {
        return status;
    }

    public byte[] body() {
        return body;
    }

    static String toJson(Object o) {
        return o instanceof String ? (String) o : Json.GSON.toJson(o);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
