// Part of the stand-in job-portal API server: one parsed request (query, form or multipart body, cookies).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    /** The Host header, for links back to this server. */
    public final String host;
    private final Map<String, String> pathVars;
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private final Map<String, Upload> files = new HashMap<String, Upload>();
    private final Map<String, String> cookies = new HashMap<String, String>();
    private final State state;

    Req(HttpExchange ex, Map<String, String> pathVars, State state) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        this.host = ex.getRequestHeaders().getFirst("Host");
        this.pathVars = pathVars;
        this.state = state;
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
                parseMultipart(body, type);
            else
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    /** First value of a query, form or multipart parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** First value, or def when the parameter is missing or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** Every value given for a repeated parameter, in order; empty when missing. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /**
     * Region values, sent repeated or comma-joined. A region is "ae", "ae,0,0" or "ae,101,0"
     * (country, city id, 0), so a joined list is cut again wherever a two-letter code starts.
     */
    public List<String> regions(String name) {
        List<String> out = new ArrayList<String>();
        for (String value : params(name)) {
            StringBuilder current = null;
            for (String token : value.replace("[", "").replace("]", "").split(",")) {
                String t = token.trim();
                if (t.isEmpty())
                    continue;
                if (current == null || t.matches("[A-Za-z]{2}|ALL|#")) {
                    if (current != null)
                        out.add(current.toString());
                    current = new StringBuilder(t);
                } else {
                    current.append(',').append(t);
                }
            }
            if (current != null)
                out.add(current.toString());
        }
        return out;
    }

    public Upload file(String name) {
        return files.get(name);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    public String path(String var) {
        return pathVars.get(var);
    }

    /** The signed-in user of the session cookie, or null. */
    public State.User user() {
        State.User u = state.userBySession(cookie(State.SESSION_COOKIE));
        // signed-in requests carry the app's language in the cookie "user-prefs": "locale xx lang ar"
        String prefs = cookie("user-prefs");
        if (u != null && prefs != null && prefs.matches(".* lang (en|ar)"))
            u.language = prefs.substring(prefs.length() - 2);
        return u;
    }

    /** The signed-in user; a request without a live session ends here with 401. */
    public State.User requireUser() {
        State.User u = user();
        if (u == null)
            throw new Resp.Fail(Resp.error(401, "Please sign in"));
        return u;
    }

    /** A required parameter; a missing or empty one ends the request with 400. */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty())
            throw new Resp.Fail(Resp.error(400, "Missing " + name));
        return v.trim();
    }

    private void add(String key, String value) {
        List<String> values = params.get(key);
        if (values == null)
            params.put(key, values = new ArrayList<String>());
        values.add(value);
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String part : type.split(";")) {
            String p = part.trim();
            if (p.startsWith("boundary="))
                boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null)
            return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0)
                break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = null, fileName = null, contentType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null)
                    files.put(name, new Upload(fileName, contentType, data));
                else
                    add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String line, String attr) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
