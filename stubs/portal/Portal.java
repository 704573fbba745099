// Stands in for: the cooperative's portal (web base + REST API under api/mobile/), which cannot be had here.
// Start: java -cp <classes>:<gson.jar> portal.Portal [port]   (or Portal.start(0) in-process from a test)
// The app reaches it through the system property portal.url = baseUrl() ("http://127.0.0.1:PORT/").
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * A small HTTP server with a routing table.
 * API routes (route / routePublic) match the path below /api/mobile/; web routes (web) the path below /.
 * Patterns are "/"-separated: a literal segment, "{name}" (one segment, URL-decoded) or a last "{name*}" (the rest).
 * Among matching routes the one with the most literal segments wins.
 * Every API route under "v1/" except v1/login and v1/login-status wants a valid Bearer token (else 401 Unauthenticated.).
 */
public final class Portal {
    /** The areas: each class has static void register(Portal p). Add new area files here. */
    static final List<Consumer<Portal>> AREAS = List.of(
            Web::register,
            Auth::register,
            Home::register,
            Products::register,
            Payments::register,
            Actions::register,
            Transactions::register,
            Savings::register,
            Links::register,
            ProfileRoutes::register,
            WithdrawalRoutes::register,
            ProgramRoutes::register,
            RentalRoutes::register,
            InvitationRoutes::register,
            EventRoutes::register,
            NotificationRoutes::register,
            ModuleRoutes::register
    );

    static final Set<String> PUBLIC_API = Set.of("v1/login", "v1/login-status");

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler handler;
        final boolean auth;
        final int literals;

        Route(String method, String pattern, Handler handler, boolean auth) {
            this.method = method.toUpperCase();
            this.segs = strip(pattern).split("/", -1);
            this.handler = handler;
            this.auth = auth;
            int n = 0;
            for (String s : segs) if (!s.startsWith("{")) n++;
            this.literals = n;
        }

        /** Fills params and answers true when the path segments match. */
        boolean match(String[] path, java.util.Map<String, String> params) {
            for (int i = 0; i < segs.length; i++) {
                String s = segs[i];
                if (s.startsWith("{") && s.endsWith("*}")) {
                    if (i >= path.length) return false;
                    params.put(s.substring(1, s.length() - 2), String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
                    return true;
                }
                if (i >= path.length) return false;
                if (s.startsWith("{") && s.endsWith("}")) params.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return false;
            }
            return segs.length == path.length;
        }
    }

    private final Store store;
    private final List<Route> api = new ArrayList<>();
    private final List<Route> webRoutes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService pool;
    /** Set system property portal.log=true to print each request on stderr. */
    private final boolean log = Boolean.getBoolean("portal.log");

    public Portal(Store store) {
        this.store = store;
        for (Consumer<Portal> area : AREAS) area.accept(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed from Store.load(). */
    public static Portal start(int port) {
        return start(port, Store.load());
    }

    public static Portal start(int port, Store store) {
        Portal p = new Portal(store);
        try {
            p.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("portal: cannot bind port " + port + ": " + e, e);
        }
        p.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-http");
            t.setDaemon(true);
            return t;
        });
        p.server.setExecutor(p.pool);
        p.server.createContext("/", p::dispatch);
        p.server.start();
        return p;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/": the web base; the API base is baseUrl() + "api/mobile/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String apiUrl() {
        return baseUrl() + "api/mobile/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Portal p = start(port);
        System.out.println("portal: " + p.baseUrl() + "  (API " + p.apiUrl() + ")");
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ── Routing table ──────────────────────────────────────────────────────

    /** An API route (below /api/mobile/); "v1/..." wants a token unless it is v1/login or v1/login-status. */
    public void route(String method, String pattern, Handler h) {
        String p = strip(pattern);
        api.add(new Route(method, p, h, p.startsWith("v1/") && !PUBLIC_API.contains(p)));
    }

    /** An API route that never wants a token. */
    public void routePublic(String method, String pattern, Handler h) {
        api.add(new Route(method, pattern, h, false));
    }

    /** A web route (below the web base /), no token wanted; e.g. "images/{path*}", "stub/pay/{ref}". */
    public void web(String method, String pattern, Handler h) {
        webRoutes.add(new Route(method, pattern, h, false));
    }

    private static String strip(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") && p.length() > 0) p = p.substring(0, p.length() - 1);
        return p;
    }

    // ── Dispatch ───────────────────────────────────────────────────────────

    private void dispatch(HttpExchange ex) throws IOException {
        Res res;
        Req req = null;
        try {
            String raw = ex.getRequestURI().getRawPath();
            boolean isApi = raw.startsWith("/api/mobile/");
            String rel = strip(isApi ? raw.substring("/api/mobile/".length()) : raw);
            String[] rawSegs = rel.split("/", -1);
            String[] segs = new String[rawSegs.length];
            for (int i = 0; i < rawSegs.length; i++) segs[i] = URLDecoder.decode(rawSegs[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            req = new Req(this, ex, String.join("/", segs));
            Route best = null;
            boolean pathKnown = false;
            for (Route r : isApi ? api : webRoutes) {
                java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
                if (!r.match(segs, params)) continue;
                pathKnown = true;
                boolean methodOk = r.method.equals(req.method) || (r.method.equals("GET") && req.method.equals("HEAD"));
                if (methodOk && (best == null || r.literals > best.literals)) {
                    best = r;
                    req.pathParams.clear();
                    req.pathParams.putAll(params);
                }
            }
            String auth = req.header("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                req.token = auth.substring(7).trim();
                req.member = store.memberForToken(req.token);
            }
            if (best == null) {
                res = pathKnown ? Res.error(405, "Method not allowed.") : Res.error(404, "Endpoint tidak ditemukan.");
            } else if (best.auth && req.member == null) {
                res = Res.error(401, "Unauthenticated.");
            } else {
                synchronized (store) {
                    res = best.handler.handle(req);
                }
                if (res == null) res = Res.error(500, "No answer.");
            }
        } catch (Res.Fail f) {
            res = Res.error(f.status, f.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            res = Res.error(500, "Server error: " + t);
        }
        if (log) System.err.println("portal: " + res.status + " " + (req == null ? ex.getRequestURI() : req));
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(res.status, head ? -1 : (res.body.length == 0 ? -1 : res.body.length));
        if (!head && res.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(res.body);
            }
        }
        ex.close();
    }
}
