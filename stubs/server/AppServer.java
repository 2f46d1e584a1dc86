/* Stand-in for the app's HTTP server (not part of this repo): a small working server on loopback, serving from stubs/server/data.json and keeping what the app sends. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器替身: POST /user/?method=...(参数在 query 或表单里), 上传, 诊断上报, GET /files/...
 * data.json 里的 URL 写成相对的 "files/..."，回答时变成 http://localhost:端口/files/...
 * 不校验签名 (app 里的盐是占位符)。
 */
public class AppServer {

    public static final String DATA_FILE = "stubs/server/data.json";
    public static final String SETTINGS_FILE = "src/main/res/values/strings.xml";
    /** 内置 H5 包 (gzip tar, 里面是 dist/index.html)，作为服务器上的新 H5 包 */
    public static final String DIST_FILE = "src/main/assets/dist.mp3";
    /** 1x1 的 png，图片占位 */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** data.json 的内容；测试可以直接改 */
    public final JsonObject data;
    /** class.event 上报，每条一个 map */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int port;
    private int uploads = 0;
    private HttpServer server;
    private ExecutorService pool;

    public AppServer(int port) {
        this.port = port;
        try (Reader r = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + DATA_FILE + " (run from the repo root)", e);
        }
        if (!data.has("works")) {
            data.add("works", new JsonObject());
        }
    }

    /** base_url 设置里的端口 */
    public static int portFromSetting() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get(SETTINGS_FILE)), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"base_url\">([^<]*)<").matcher(xml);
            if (!m.find()) {
                throw new IllegalStateException("no base_url in " + SETTINGS_FILE);
            }
            int p = new URI(m.group(1).trim()).getPort();
            return p == -1 ? 80 : p;
        } catch (Exception e) {
            throw new RuntimeException("cannot read the port of base_url", e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** 放一个文件，GET /<path> 就能拿到 (path 如 "files/app/tedu.apk") */
    public void putFile(String path, byte[] bytes) {
        files.put(path.startsWith("/") ? path.substring(1) : path, bytes);
    }

    public static void main(String[] a) throws IOException {
        int p = portFromSetting();
        new AppServer(p).start();
        System.out.println("AppServer on http://localhost:" + p + "/ (data " + DATA_FILE + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(1));
            } else if (path.equals("/user/") || path.equals("/user")) {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Part file = null;
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                } else if (type != null && type.startsWith("multipart/form-data")) {
                    file = parseMultipart(body, type, params);
                }
                JsonObject result = new JsonObject();
                try {
                    JsonElement d;
                    synchronized (data) {
                        d = call(params.get("method"), params, file);
                    }
                    result.addProperty("code", "200");
                    result.addProperty("state", "1");
                    result.add("data", absolute(d));
                } catch (Fail f) {
                    result.addProperty("code", f.code);
                    result.addProperty("state", "0");
                    result.addProperty("data", f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            bytes = placeholder(path);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(path), bytes);
    }

    /** 没放过的文件按名字生成: H5 包是真的 gzip tar，图片是 1x1 png，其它几个字节 */
    private byte[] placeholder(String path) throws IOException {
        String name = path.toLowerCase();
        if (name.endsWith(".tar.gz") || name.endsWith(".tgz") || name.contains("dist")) {
            return Files.exists(Paths.get(DIST_FILE)) ? Files.readAllBytes(Paths.get(DIST_FILE)) : null;
        }
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
            return PNG;
        }
        return ("placeholder " + path).getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String path) {
        String n = path.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".gz") || n.endsWith(".tgz")) return "application/gzip";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", "" + bytes.length);
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- the calls

    private JsonElement call(String method, Map<String, String> p, Part file) {
        if (method == null) {
            throw new Fail("404", "no method");
        }
        switch (method) {
            case "h5.checkDist":
                return data.get("dist");
            case "app.openScreen":
                return data.get("openscreen");
            case "evaluating.dataRecord":
                return data.get("credentials");
            case "app.checkVersion":
                return data.get("version");
            case "book.levels":
                return data.get("levels");
            case "book.list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("books")) {
                    JsonObject b = e.getAsJsonObject();
                    if (p.get("levels_id") == null || p.get("levels_id").equals(str(b, "levels_id"))) {
                        list.add(bookItem(b));
                    }
                }
                return page(list, p);
            }
            case "book.detail": {
                JsonObject b = book(p.get("book_id"));
                if (b == null) {
                    throw new Fail("404", "no book " + p.get("book_id"));
                }
                JsonObject d = b.deepCopy();
                d.remove("levels_id");
                d.remove("type");
                JsonArray answer = works(p.get("sdk_token")).getAsJsonArray(str(b, "book_id"));
                if (answer != null) {
                    d.add("answer", answer.deepCopy());
                }
                return d;
            }
            case "evaluating.submitWorks": {
                user(p.get("sdk_token"));
                if (book(p.get("book_id")) == null) {
                    throw new Fail("404", "no book " + p.get("book_id"));
                }
                JsonArray answer;
                try {
                    answer = JsonParser.parseString(p.get("answer")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new Fail("400", "answer is not a JSON array");
                }
                JsonObject mine = works(p.get("sdk_token"));
                mine.remove(p.get("book_id"));        // 重交的排到最后
                mine.add(p.get("book_id"), answer);
                return new JsonPrimitive("ok");
            }
            case "evaluating.worksList": {
                // 最新提交的在前
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> w : works(p.get("sdk_token")).entrySet()) {
                    JsonObject b = book(w.getKey());
                    if (b != null && (p.get("levels_id") == null || p.get("levels_id").equals(str(b, "levels_id")))) {
                        list.add(bookItem(b));
                    }
                }
                JsonArray newest = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    newest.add(list.get(i));
                }
                return page(newest, p);
            }
            case "music.list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("music")) {
                    if (p.get("type") == null || p.get("type").equals(str(e.getAsJsonObject(), "type"))) {
                        list.add(e);
                    }
                }
                return page(list, p);
            }
            case "class.infoList": {
                JsonObject u = user(p.get("sdk_token"));
                JsonObject c = data.getAsJsonObject("classes").getAsJsonObject(String.valueOf(p.get("class_hour_id")));
                if (c == null) {
                    throw new Fail("404", "no class " + p.get("class_hour_id"));
                }
                JsonObject info = c.deepCopy();
                // 用户在学生名单里就用他自己的 IM/TRTC 身份
                for (JsonElement e : info.getAsJsonArray("student_list")) {
                    JsonObject s = e.getAsJsonObject();
                    if (str(u, "children_id").equals(str(s, "children_id"))) {
                        info.addProperty("user_name", str(s, "tencent_user_id"));
                        info.addProperty("user_sign", str(s, "tencent_user_token"));
                    }
                }
                return info;
            }
            case "class.configList": {
                JsonElement list = data.getAsJsonObject("class_configs").get(String.valueOf(p.get("class_hour_id")));
                return list != null ? list : new JsonArray();
            }
            case "evaluating.uploadVoice": {
                if (file == null) {
                    throw new Fail("400", "no file part");
                }
                String path = "files/upload/" + (++uploads) + "_" + file.filename;
                putFile(path, file.bytes);
                JsonObject d = new JsonObject();
                d.addProperty("data", path);
                return d;
            }
            case "class.event": {
                Map<String, String> report = new LinkedHashMap<>(p);
                report.remove("method");
                events.add(report);
                return new JsonPrimitive("ok");
            }
            default:
                throw new Fail("404", "unknown method " + method);
        }
    }

    /** BookDto: 书架上的一本书 */
    private static JsonObject bookItem(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"book_id", "type", "book_level", "book_cover", "book_name"}) {
            if (b.has(k)) {
                o.add(k, b.get(k));
            }
        }
        return o;
    }

    private JsonObject book(String id) {
        for (JsonElement e : data.getAsJsonArray("books")) {
            if (str(e.getAsJsonObject(), "book_id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String token) {
        JsonObject u = token == null ? null : data.getAsJsonObject("users").getAsJsonObject(token);
        if (u == null) {
            throw new Fail("401", "invalid sdk_token");
        }
        return u;
    }

    /** 这个用户的作品 {book_id: [{"audio": url}]}；未知用户是空的 (不存) */
    private JsonObject works(String token) {
        JsonObject all = data.getAsJsonObject("works");
        if (token == null || !data.getAsJsonObject("users").has(token)) {
            return new JsonObject();
        }
        if (!all.has(token)) {
            all.add(token, new JsonObject());
        }
        return all.getAsJsonObject(token);
    }

    /** page 从 1 开始，每页 perPage (默认 15) */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("page"), 1));
        int per = Math.max(1, toInt(p.get("perPage"), 15));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < all.size() && i < page * per; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** 相对的 "files/..." 变成 http://localhost:端口/files/... */
    private JsonElement absolute(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), absolute(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x));
            }
            return a;
        }
        if (e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive("http://localhost:" + port + "/" + e.getAsString());
        }
        return e;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- request parsing

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 一个上传的文件 */
    private static class Part {
        String filename;
        byte[] bytes;
    }

    /** multipart/form-data: 文本字段放进 params，返回名为 file 的文件 */
    private static Part parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return null;
        }
        String delim = "--" + bm.group(1);
        // ISO-8859-1: 一个字节一个字符，切完再变回原来的字节
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Part file = null;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;                                  // 结束的分隔符
            }
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = all.substring(start, headEnd);
            byte[] content = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher fname = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            String n = name.find() ? name.group(1) : "";
            if (fname.find()) {
                if (n.equals("file") || file == null) {
                    file = new Part();
                    file.filename = fname.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                    file.bytes = content;
                }
            } else {
                params.put(n, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 失败的回答: state "0" */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
