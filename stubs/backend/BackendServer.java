/*
 * Stand-in for the app's own web backend (http://<server>:3000/users/...), which can't be
 * reached here. Everything is kept in memory and computed from the requests; nothing persists.
 *   GET  /users/userid?id=ID         that user's stored info JSON (with its linkedId), or null
 *   POST /users/adduser              {"info": "<json>"}              -> {"msg": "<new id>"}
 *   POST /users/updateuser           {"id": "..", "info": "<json>"}  -> {"msg": ".."}
 *   POST /users/updatelinkedid       {"id": "..", "linkedId": ".."}  -> {"msg": ".."}
 *   POST /users/notifyAndroid        form id=ID, records "android"  -> {"msg": ".."}
 *   POST /users/notify               form id=ID, records "ios"      -> {"msg": ".."}
 *   GET  /users/notifications?id=ID  JSON array of what was recorded for that user (for tests)
 * Run: java stubs/backend/BackendServer.java [port]   (default 3000, binds 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {
    private static final Map<String, String> infos = new ConcurrentHashMap<>();
    private static final Map<String, String> linkedIds = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> notifications = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    // A JSON string, a bracket, colon or comma, or a run of anything else (numbers, true, ...).
    private static final Pattern TOKEN =
            Pattern.compile("\\G\\s*(\"(?:[^\"\\\\]++|\\\\.)*+\"|[{}\\[\\]:,]|[^\\s\"{}\\[\\]:,]++)");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(?:u([0-9a-fA-F]{4})|([\"\\\\/bfnrt]))");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
                case "GET /users/userid" -> userInfo(field(query, "id"));
                case "GET /users/notifications" ->
                        jsonArray(notifications.getOrDefault(field(query, "id"), List.of()));
                case "POST /users/adduser" -> addUser(field(readObject(body), "info"));
                case "POST /users/updateuser" -> updateUser(readObject(body));
                case "POST /users/updatelinkedid" -> updateLinkedId(readObject(body));
                case "POST /users/notifyAndroid" -> notifyUser(field(form(body), "id"), "android");
                case "POST /users/notify" -> notifyUser(field(form(body), "id"), "ios");
                default -> {
                    status = 404;
                    yield msg("not found");
                }
            };
        } catch (RuntimeException e) {
            status = e instanceof IllegalArgumentException ? 400 : 500;
            answer = msg("error: " + e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // The stored text, or with the user's linkedId put in first (replacing any stored one).
    private static String userInfo(String id) {
        String info = infos.get(id);
        String linkedId = linkedIds.get(id);
        if (info == null || linkedId == null) {
            return info == null ? "null" : info;
        }
        Map<String, String> members = new LinkedHashMap<>(Map.of("linkedId", quote(linkedId)));
        members(info).forEach(members::putIfAbsent);
        return members.entrySet().stream().map(e -> quote(e.getKey()) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String addUser(String info) {
        members(info);  // reject anything that is not a JSON object
        String id = String.valueOf(lastId.incrementAndGet());
        infos.put(id, info);
        return msg(id);
    }

    private static String updateUser(Map<String, String> body) {
        String id = field(body, "id");
        String info = field(body, "info");
        members(info);
        return msg(infos.replace(id, info) != null ? "updated" : "no user with id " + id);
    }

    private static String updateLinkedId(Map<String, String> body) {
        String id = field(body, "id");
        if (!infos.containsKey(id)) {
            return msg("no user with id " + id);
        }
        linkedIds.put(id, field(body, "linkedId"));
        return msg("linkedId updated");
    }

    private static String notifyUser(String id, String kind) {
        if (!infos.containsKey(id)) {
            return msg("no user with id " + id);
        }
        notifications.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(kind);
        return msg("notified (" + kind + ")");
    }

    private static String field(Map<String, String> map, String name) {
        return Optional.ofNullable(map.get(name))
                .orElseThrow(() -> new IllegalArgumentException("missing " + name));
    }

    // Query string or x-www-form-urlencoded body.
    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    // Flat JSON object body: string values are unescaped, anything else is kept as JSON text.
    private static Map<String, String> readObject(String body) {
        Map<String, String> out = members(body);
        out.replaceAll((k, v) -> v.startsWith("\"") ? unescape(v) : v);
        return out;
    }

    // Top-level members of a JSON object text, in order: key -> value as JSON text.
    private static Map<String, String> members(String json) {
        List<String> t = new ArrayList<>();
        Matcher m = TOKEN.matcher(json);
        int end = 0;
        while (m.find()) {
            t.add(m.group(1));
            end = m.end();
        }
        if (!json.substring(end).isBlank() || t.size() < 2 || !t.get(0).equals("{")
                || !t.get(t.size() - 1).equals("}")) {
            throw new IllegalArgumentException("not a JSON object");
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 1; i < t.size() - 1; i++) {  // i++ steps over the comma
            if (!t.get(i).startsWith("\"") || !t.get(i + 1).equals(":")) {
                throw new IllegalArgumentException("expected \"key\": at token " + i);
            }
            String key = unescape(t.get(i));
            StringBuilder value = new StringBuilder();
            int depth = 0;
            i += 2;
            do {  // one token, or everything up to the matching bracket
                depth += "{[".contains(t.get(i)) ? 1 : "}]".contains(t.get(i)) ? -1 : 0;
                value.append(t.get(i++));
            } while (depth > 0 && i < t.size() - 1);
            if (depth != 0 || ",:".contains(value) || (i < t.size() - 1 && !t.get(i).equals(","))) {
                throw new IllegalArgumentException("bad value for " + key);
            }
            out.put(key, value.toString());
        }
        return out;
    }

    // Content of a JSON string literal (given with its quotes).
    private static String unescape(String literal) {
        String content = literal.substring(1, literal.length() - 1);
        return ESCAPE.matcher(content).replaceAll(r -> Matcher.quoteReplacement(r.group(1) != null
                ? String.valueOf((char) Integer.parseInt(r.group(1), 16))
                : String.valueOf("\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(r.group(2))))));
    }

    private static String quote(String s) {
        return s.chars().mapToObj(c -> c == '"' || c == '\\' ? "\\" + (char) c
                        : c < 0x20 ? String.format("\\u%04x", c) : String.valueOf((char) c))
                .collect(Collectors.joining("", "\"", "\""));
    }

    private static String jsonArray(List<String> items) {
        return items.stream().map(BackendServer::quote).collect(Collectors.joining(",", "[", "]"));
    }

    private static String msg(String text) {
        return "{\"msg\":" + quote(text) + "}";
    }
}
