// Stub server: a small working replacement of the app's server, which cannot be had here. The app
// (jp.fenrenia.ApiService) posts form or multipart requests to it and reads JSON arrays of strings
// back; the pages the app opens in its WebViews (tutorial, notice, ...) are served from here too.
// State lives in memory (ServerState); operator settings and the cities come from files in stubs/
// (Settings). Not part of the app: it joins the build as test sources only.
//
// Started three ways: by tests in-process (new StubServer().start(0) on 127.0.0.1 and a free port),
// by the README's start command (AppStart), and alone for trying the app by hand (main below).
//
// Each area of the app adds its endpoints in a class of its own (UserEndpoints, ...) with on(path,
// handler) for flat replies and onTable(path, handler) for table replies, and one line in
// installEndpoints().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One endpoint: reads the request, returns the reply or throws Failure. */
    public interface Handler {
        Reply handle(Request request) throws Failure;
    }

    private final Settings settings;
    private final ServerState state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> tableRoutes = new HashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity = System.nanoTime();
    private HttpServer http;
    private ExecutorService executor;

    /** A server with the settings and cities of stubs/ and an empty state. */
    public StubServer() {
        this(Settings.load());
    }

    public StubServer(Settings settings) {
        this.settings = settings;
        this.state = new ServerState();
        installEndpoints();
    }

    private void installEndpoints() {
        UserEndpoints.install(this);
        SettingEndpoints.install(this);
        BoardEndpoints.install(this);
        BillingEndpoints.install(this);
        MessageEndpoints.install(this);
        ProfileEndpoints.install(this);
        SearchEndpoints.install(this);
        PointEndpoints.install(this);
        HistoryEndpoints.install(this);
    }

    public Settings settings() {
        return settings;
    }

    public ServerState state() {
        return state;
    }

    /** Registers an endpoint whose reply is flat; a Failure becomes ["FAILED", message, code]. */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
        tableRoutes.put(path, false);
    }

    /** Registers an endpoint whose reply is a table; a Failure becomes [["FAILED", message, code]]. */
    public void onTable(String path, Handler handler) {
        routes.put(path, handler);
        tableRoutes.put(path, true);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns this. */
    public StubServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public StubServer start(String bindAddress, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindAddress), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value of the app's fenrenia.host property. */
    public String hostAndPort() {
        return http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Paths of the requests served so far, oldest first. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** True when no request is being served and none was for the given time. */
    public boolean isQuiet(long millis) {
        return inFlight.get() == 0 && System.nanoTime() - lastActivity > millis * 1_000_000L;
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.nanoTime();
        try {
            String path = exchange.getRequestURI().getPath();
            requestLog.add(path);
            Reply reply;
            try {
                Request request = Request.read(exchange, this);
                reply = dispatch(path, request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.text(500, "server error: " + e);
            }
            byte[] body = reply.body;
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
            lastActivity = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    private Reply dispatch(String path, Request request) {
        Handler handler = routes.get(path);
        if (handler == null && path.startsWith(ServerState.FILES_PATH)) {
            ServerState.StoredFile file = state.file(path);
            return file == null ? Reply.notFound() : Reply.bytes(file.contentType, file.data);
        }
        if (handler == null) {
            String page = settings.page(path);
            return page == null ? Reply.notFound() : Reply.html(request.expand(page));
        }
        // One request at a time touches the state.
        synchronized (state) {
            try {
                return handler.handle(request);
            } catch (Failure failure) {
                return tableRoutes.get(path) ? Reply.failedTable(failure.getMessage(), failure.code)
                        : Reply.failed(failure.getMessage(), failure.code);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the server alone: port from the first argument or -Dstubserver.port (default 8080), bound
     * to -Dstubserver.bind (default 127.0.0.1). Stops with Ctrl-C.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080"));
        StubServer server = new StubServer().start(System.getProperty("stubserver.bind", "127.0.0.1"), port);
        System.out.println("Stub server on http://" + server.hostAndPort() + "/ (Ctrl-C stops it)");
    }
}
