// Stand-in for the job-portal HTTP API that the app talks to: a small in-memory server for tests and manual runs.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP context "/" that dispatches by method and path to the handlers that the area classes
 * register with {@link #route}. Paths match with or without a trailing slash, and a pattern
 * segment written {name} matches any one segment, read back with {@link Req#path(String)}.
 */
public class ApiServer {

    public interface Handler {
        Resp handle(Req req) throws Exception;
    }

    private static class Route {
        String[] methods;
        String[] segments;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<Route>();
    private final State state;
    private HttpServer server;

    public ApiServer(State state) {
        this.state = state;
        AccountApi.register(this);
        JobsApi.register(this);
        ListsApi.register(this);
        CvApi.register(this);
        ApplicationsApi.register(this);
        SocialApi.register(this);
        MiscApi.register(this);
    }

    /** Starts a server with freshly seeded state on 127.0.0.1; port 0 picks any free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(new State());
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::dispatch);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** methods: "GET", "POST" or several joined by commas ("GET,POST"). */
    public void route(String methods, String pattern, Handler handler) {
        Route r = new Route();
        r.methods = methods.split(",");
        r.segments = split(pattern);
        r.handler = handler;
        routes.add(r);
    }

    private static String[] split(String path) {
        String p = path;
        while (p.endsWith("/") && p.length() > 1)
            p = p.substring(0, p.length() - 1);
        if (p.startsWith("/"))
            p = p.substring(1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private static Map<String, String> match(Route r, String[] segments) {
        if (r.segments.length != segments.length)
            return null;
        Map<String, String> vars = new HashMap<String, String>();
        for (int i = 0; i < segments.length; i++) {
            String want = r.segments[i];
            if (want.startsWith("{") && want.endsWith("}"))
                vars.put(want.substring(1, want.length() - 1), segments[i]);
            else if (!want.equals(segments[i]))
                return null;
        }
        return vars;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String[] segments = split(ex.getRequestURI().getPath());
            // a literal segment beats a {name} one, so /m/cv/items/ wins over /m/cv/{cvId}
            Route found = null;
            Map<String, String> vars = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> m = match(r, segments);
                if (m == null)
                    continue;
                pathKnown = true;
                if (Arrays.asList(r.methods).contains(ex.getRequestMethod()) && (found == null || m.size() < vars.size())) {
                    found = r;
                    vars = m;
                }
            }
            if (found == null) {
                resp = pathKnown ? Resp.error(405, "Method not allowed") : Resp.error(404, "Unknown path");
            } else {
                Req req = new Req(ex, vars, state);
                synchronized (state) {
                    resp = found.handler.handle(req);
                }
            }
        } catch (Resp.Fail f) {
            resp = f.resp;
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.error(500, String.valueOf(e));
        }
        byte[] body = resp.body();
        ex.getResponseHeaders().set("Content-Type", resp.contentType());
        for (String c : resp.cookies())
            ex.getResponseHeaders().add("Set-Cookie", c);
        ex.sendResponseHeaders(resp.code(), body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in API server on " + s.baseUrl());
    }
}
