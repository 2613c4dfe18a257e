/*
 * Stand-in for the app's outside servers, which can't be had here: its backend API (MovieApi, ApiClient2) and its
 * rescue config (RescueLib, AppEndpoint.PV). One small HTTP server on 127.0.0.1 that computes each reply from the data
 * files in stubs/backend/data and from the state that requests change. Start: README ("Replacement backend"), or
 * Backend.start(port) / Backend.stop() from a test.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    /** The data files, read from the project's root (where Maven runs). */
    public static final Path DATA = Paths.get("stubs", "backend", "data");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static Backend running;

    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "backend");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Route> routes = new LinkedHashMap<>();
    final Api api;
    final Mediation mediation;
    final Modules modules;

    /** Answers the requests whose path starts with the prefix it is registered under. */
    public interface Route {
        Reply answer(Request request) throws Exception;
    }

    /**
     * The routes, by path prefix (the longest matching prefix answers). A stand-in for another outside server adds
     * its line here, its class beside this one and its data files in DATA.
     */
    private void addRoutes() {
        routes.put("/api/", api::answer);
        routes.put("/live/", api::answer);
        routes.put("/example-user/example-repo/master/rescue_pv.json", request -> Reply.json(data("rescue_pv.json")));
        routes.put("/v4/", mediation::answer);
        routes.put("/get_module.php", modules::module);
        routes.put("/media/videohost/", modules::media);
        routes.put("/media/trailers/", modules::media);
        routes.put("/media/filehost/", modules::media);
        routes.put("/media/", Media::answer);
        routes.put("/releases/", new Updates(this)::answer);
        routes.put("/adroller/", new AdRoller(this)::answer);
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            api = new Api(this);
            mediation = new Mediation(this);
            modules = new Modules(this);
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
        addRoutes();
        server.createContext("/", this::handle);
        server.setExecutor(threads);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with the state the data gives; stops one running. */
    public static synchronized Backend start(int port) throws IOException {
        stop();
        running = new Backend(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.threads.shutdownNow();
            running = null;
        }
    }

    public static synchronized Backend get() {
        return running;
    }

    /** The base URL of the running server, e.g. http://127.0.0.1:8642/ (the value for the obbevo.server property). */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The test hook for the paid tier (YouPass): the replacement answers unpaid for every user; only a test's own
     * call makes one user paid, on this running server only.
     */
    public static void setYouPass(String userId, boolean paid) {
        get().api.setYouPass(userId, paid);
    }

    /** A data file parsed as JSON, with each "{base}" replaced by this server's base URL. */
    public JsonElement data(String name) throws IOException {
        String text = new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(this, exchange);
            Route route = null;
            String prefix = "";
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (request.path.startsWith(entry.getKey()) && entry.getKey().length() > prefix.length()) {
                    prefix = entry.getKey();
                    route = entry.getValue();
                }
            }
            reply = route == null ? Reply.notFound() : route.answer(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: its path, its query and form parameters, its body. */
    public static final class Request {
        public final Backend backend;
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;
        public final String remoteAddress;

        Request(Backend backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            body = exchange.getRequestBody().readAllBytes();
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            parse(exchange.getRequestURI().getRawQuery());
            if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The parameter's value, "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    /** One reply: status, content type, body. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** java backend.Backend [port]: serves on 127.0.0.1 (default port 8642) until stopped. */
    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("Backend on " + backend.base() + " (run the app with -Dobbevo.server=" + backend.base().replaceAll("/$", "") + ")");
        new CountDownLatch(1).await();
    }
}
