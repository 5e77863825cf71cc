// Stand-in for the app's backend server (god ranking, god resources and files, wake-up reports, app version, share
// info), with plain stand-ins for the ad service, the QQ/qzone and Sina OAuth sign-in and weibo/Tencent posting.
// JDK only (com.sun.net.httpserver), on loopback. Data: system property "stub.data" (default stubs/server/data).
// Start: java -cp <classes> server.StubServer [port] (default 18080); tests call StubServer.start(18080).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final String MARK = "X-Stand-In";
    private static HttpServer server;
    private static ExecutorService pool;
    private static Backend data;
    /** The addresses that need a token, with the name of its parameter. */
    private static final Map<String, String> TOKEN = Map.of("/oauth/qzoneoauth_authorize", "oauth_token",
            "/oauth/qzoneoauth_token", "oauth_token", "/weibo/2/statuses/update.json", "access_token",
            "/weibo/2/statuses/upload_url_text.json", "access_token", "/t/add", "oauth_token");

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** Starts the server once; returns quietly when it runs already (here, or in another class loader or process). */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            data = new Backend(new File(System.getProperty("stub.data", "stubs/server/data")));
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
            System.out.println("[stub-server] serving " + data.files.getParent() + " on http://127.0.0.1:" + port);
        } catch (BindException e) {
            if (!isStandIn(port)) {
                throw new IllegalStateException("[stub-server] port " + port + " is taken by another program", e);
            }
            System.out.println("[stub-server] port " + port + " already serves a stand-in server; using that one");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdown();
            server = null;
        }
    }

    private static boolean isStandIn(int port) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/app/version").openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getHeaderField(MARK) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            route(ex, ex.getRequestURI().getPath(), params(ex));
        } catch (RuntimeException e) {
            send(ex, 500, obj("error", e.toString()));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String filesUrl = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/files/";
        String id = p.getOrDefault("id", "");
        if (path.startsWith("/files/")) {
            File f = new File(data.files, path.substring(7)).getCanonicalFile();
            if (!f.isFile() || !f.getPath().startsWith(data.files.getCanonicalPath() + File.separator)) {
                send(ex, 404, obj("error", "no file " + path));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(f.getName());
            send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
            return;
        }
        if ((path.startsWith("/gods/") && !path.equals("/gods/ranking") || path.equals("/share")) && !data.isGod(id)) {
            send(ex, 404, obj("error", "unknown god " + id));
            return;
        }
        switch (path) {
            case "/gods/ranking": {
                int page = Math.max(1, number(p.get("page"), 1)), size = 10;
                List<String> all = data.ranking();
                List<StringBuilder> items = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    String g = all.get(i);
                    int previous = number(data.get(g + ".previousRank"), 0);
                    items.add(obj("id", g, "name", data.get(g + ".name"), "intro", data.get(g + ".intro"),
                            "wakeupCount", data.count(g), "rank", i + 1, "rankChange", previous == 0 ? 0 : previous - i - 1,
                            "avatarUrl", filesUrl + g + "/avatar.png"));
                }
                send(ex, 200, obj("page", page, "hasMore", page * size < all.size(), "items", items));
                return;
            }
            case "/gods/resources": {
                List<StringBuilder> audios = new ArrayList<>();
                for (String a : data.list(id + ".audios")) {
                    int colon = a.lastIndexOf(':');
                    audios.add(obj("title", a.substring(0, colon), "url", filesUrl + id + "/" + a.substring(colon + 1)));
                }
                String dir = filesUrl + id + "/";
                send(ex, 200, obj("id", id, "avatarUrl", dir + "avatar.png", "homePicUrl", dir + "home.png",
                        "lockPicUrl", dir + "lock.png", "succPicUrl", dir + "succ.png", "audios", audios));
                return;
            }
            case "/gods/wakeup": {
                int[] r = data.report(id);
                boolean prize = r[0] >= number(data.get(id + ".prizeThreshold"), Integer.MAX_VALUE);
                Object[] args = {data.get(id + ".name"), r[0], r[2], id};
                send(ex, 200, obj("godRank", "" + r[1], "wakeUpCount", "" + r[0], "fansRank", "" + r[2],
                        "prizeMessage", prize ? String.format(data.get("prize.message"), args) : "",
                        "prizeInfo", prize ? String.format(data.get("prize.info"), args) : ""));
                return;
            }
            case "/app/version": {
                String v = data.get("version");
                send(ex, 200, obj("upgrade", Backend.compareVersions(v, p.getOrDefault("current", "")) > 0,
                        "version", v, "title", data.get("version.title"), "description", data.get("version.description"),
                        "url", filesUrl + data.get("version.apk"), "appName", data.get("version.appName")));
                return;
            }
            case "/share":
                send(ex, 200, obj("title", data.get(id + ".shareTitle"), "content", data.get(id + ".shareContent"),
                        "targetUrl", filesUrl + data.get("share.targetUrl"),
                        "imageUrl", filesUrl + data.get("share.image")));
                return;
            case "/ads": {
                List<StringBuilder> items = new ArrayList<>();
                for (String ad : data.list("ads." + p.getOrDefault("page", ""))) {
                    items.add(obj("id", ad, "imageUrl", filesUrl + data.get("ad." + ad + ".image"),
                            "link", filesUrl + data.get("ad." + ad + ".link")));
                }
                send(ex, 200, obj("items", items));
                return;
            }
            case "/weibo/2/statuses/recorded.json":
                send(ex, 200, obj("statuses", data.posts()));
                return;
            // QQ's OAuth 1.0 request_token endpoint checks the consumer key and request signature;
            // here no parameter is read and every call gets a new token.
            case "/oauth/qzoneoauth_request_token": {
                int n = data.nextId();
                send(ex, 200, "text/plain; charset=utf-8", ("oauth_token=rt" + n + "&oauth_token_secret=rs" + n).getBytes());
                return;
            }
            // Sina's authorize page makes the user sign in and checks client_id; this one checks
            // neither and redirects at once with a new token in the fragment.
            case "/oauth2/authorize": {
                int n = data.nextId();
                page(ex, p.getOrDefault("redirect_uri", "") + "#access_token=at" + n + "&expires_in=3600&uid=" + (1000 + n));
                return;
            }
            default:
        }
        // the rest grants or uses a token, and refuses an empty one
        String token = p.getOrDefault(TOKEN.getOrDefault(path, ""), "");
        // Any nonempty token passes here, including one never issued, while the real services
        // reject tokens they did not grant.
        if (token.isEmpty()) {
            send(ex, TOKEN.containsKey(path) ? 401 : 404, obj("error", "no such address or no token: " + path));
            return;
        }
        int n = path.startsWith("/oauth") ? data.nextId() : 0;
        switch (path) {
            // QQ's authorize step shows a sign-in page; this one redirects back at once, echoing
            // the request token with a new verifier.
            case "/oauth/qzoneoauth_authorize": {
                String back = p.getOrDefault("oauth_callback", "");
                page(ex, back + (back.contains("?") ? "&" : "?") + "oauth_token=" + URLEncoder.encode(token, "UTF-8")
                        + "&oauth_vericode=v" + n);
                return;
            }
            // The verifier is not checked here, though OAuth 1.0 requires it to exchange the
            // request token for an access token.
            case "/oauth/qzoneoauth_token":
                send(ex, 200, "text/plain; charset=utf-8",
                        ("oauth_token=at" + n + "&oauth_token_secret=as" + n + "&openid=O" + n).getBytes());
                return;
            // Sina answers a post with a full status object, including its author and creation
            // time; this one returns only id and text.
            case "/weibo/2/statuses/update.json":
            case "/weibo/2/statuses/upload_url_text.json": {
                String text = p.getOrDefault("status", "");
                send(ex, 200, obj("id", data.post(token, text, p.getOrDefault("url", "")), "text", text));
                return;
            }
            case "/t/add":
                send(ex, 200, obj("ret", 0, "data", obj("id",
                        data.post(token, p.getOrDefault("content", ""), p.getOrDefault("pic_url", "")))));
        }
    }

    /** An HTML page that sends the browser (or the app's WebView) on to the given address. */
    private static void page(HttpExchange ex, String to) throws IOException {
        String a = to.replace("&", "&amp;").replace("\"", "&quot;");
        send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + a
                + "\"></head><body><a href=\"" + a + "\">授权并返回</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Query parameters, and for a POST the form fields of its body (x-www-form-urlencoded, UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, StringBuilder json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set(MARK, "stubs/server");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JSON object from key, value pairs: a String value is quoted, a List is an array, anything else is written as is. */
    static StringBuilder obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            value(b.append(i > 0 ? "," : ""), kv[i]).append(':');
            value(b, kv[i + 1]);
        }
        return b.append('}');
    }

    private static StringBuilder value(StringBuilder b, Object v) {
        if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
            }
            return b.append('"');
        }
        if (v instanceof List) {
            int start = b.append('[').length();
            for (Object o : (List<?>) v) {
                value(b.length() > start ? b.append(',') : b, o);
            }
            return b.append(']');
        }
        return b.append(v);
    }
}
