// Part of the stand-in job-portal API server: one answer (status, JSON or text body, Set-Cookie headers).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Resp {

    /** Thrown by a handler to end the request with the given answer. */
    public static class Fail extends RuntimeException {
        final Resp resp;

        public Fail(Resp resp) {
            super(null, null, false, false);
            this.resp = resp;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int code;
    private final byte[] body;
    private final String contentType;
    private final List<String> cookies = new ArrayList<String>();

    private Resp(int code, String body, String contentType) {
        this(code, body.getBytes(StandardCharsets.UTF_8), contentType);
    }

    private Resp(int code, byte[] body, String contentType) {
        this.code = code;
        this.body = body;
        this.contentType = contentType;
    }

    public static Resp json(Object o) {
        return new Resp(200, GSON.toJson(o), "application/json; charset=utf-8");
    }

    public static Resp json(int code, Object o) {
        return new Resp(code, GSON.toJson(o), "application/json; charset=utf-8");
    }

    public static Resp text(String s) {
        return new Resp(200, s, "text/plain; charset=utf-8");
    }

    public static Resp bytes(byte[] data, String contentType) {
        return new Resp(200, data, contentType);
    }

    /** {"error": message} with the given status. */
    public static Resp error(int code, String message) {
        return json(code, obj("error", message));
    }

    /** Ends the request with 400 {"error": message}. */
    public static Fail bad(String message) {
        return new Fail(error(400, message));
    }

    /** Plain acknowledgement for calls whose callers only read the status. */
    public static Resp ok() {
        return json(obj("success", 1));
    }

    /** The same answer with another status. */
    public Resp withCode(int newCode) {
        Resp r = new Resp(newCode, body, contentType);
        r.cookies.addAll(cookies);
        return r;
    }

    public Resp cookie(String name, String value, int maxAgeSeconds) {
        cookies.add(name + "=" + value + "; Path=/" + (maxAgeSeconds >= 0 ? "; Max-Age=" + maxAgeSeconds : ""));
        return this;
    }

    /** An ordered JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Text for a JSON text field: never null. */
    public static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    int code() {
        return code;
    }

    byte[] body() {
        return body;
    }

    String contentType() {
        return contentType;
    }

    List<String> cookies() {
        return cookies;
    }
}
