// Stands in for the music module's own server (the endpoints MMHttpClient requests, one per
// MMHttpType, at "/" + the type's lower-case name) and serves the web pages its data links to.
// Answers from the JSON files in DATA_DIR ("{base}" in them becomes this server's address); lists under "1"/"2" are chosen by the "sign" parameter
// (1 Chinese, 2 other). Run: java stubs/server/MusicModuleServer.java PORT DATA_DIR

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class MusicModuleServer {
    static Path data;
    static final Map<String, Function<Map<String, String>, Object>> HANDLERS = new LinkedHashMap<>();

    static {
        HANDLERS.put("/get_music_platforms", q -> content(bySign("platforms.json", q)));
        HANDLERS.put("/get_search_channels", q -> content(bySign("search_channels.json", q)));
        HANDLERS.put("/get_banner", q -> content(bySign("banners.json", q)));
        HANDLERS.put("/get_columlist", q -> content(bySign("columns.json", q)));
        HANDLERS.put("/get_speciallist", q -> content(page(filter(list("albums.json", q), "column_id", q.get("code"), false), q)));
        HANDLERS.put("/get_specialbyname", q -> content(page(filter(list("albums.json", q), "name", q.get("name"), true), q)));
        HANDLERS.put("/get_musicbyname", q -> content(page(filter(list("musics.json", q), "name", q.get("name"), true), q)));
        HANDLERS.put("/get_musicbyspecial", q -> content(page(filter(filter(list("musics.json", q),
                "albumId", q.get("special_id"), false), "classid", q.get("type"), false), q)));
        HANDLERS.put("/search_musicbyspecial", q -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> album : filter(list("albums.json", q), "name", q.get("name"), true)) {
                found.addAll(filter(list("musics.json", q), "albumId", String.valueOf(album.get("id")), false));
            }
            return content(page(filter(found, "classid", q.get("type"), false), q));
        });
        HANDLERS.put("/search_musicbyname", q -> content(page(filter(filter(list("musics.json", q),
                "name", q.get("name"), true), "classid", q.get("type"), false), q)));
        HANDLERS.put("/get_search_result", MusicModuleServer::searchResult);
        HANDLERS.put("/get_module_state", q -> content(read("module_state.json", q)));
    }

    public static void main(String[] args) throws IOException {
        data = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", MusicModuleServer::handle);
        server.start();
        System.out.println("music module server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            Map<String, String> q = query(ex);
            q.put("@base", "http://" + ex.getRequestHeaders().getFirst("Host"));
            Function<Map<String, String>, Object> h = HANDLERS.get(path);
            if (h != null) {
                body = toJson(h.apply(q)).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = data.resolve("web").resolve(path.replaceFirst("^/web/", "")).normalize();
                if (!path.startsWith("/web/") || !file.startsWith(data.resolve("web")) || !Files.isRegularFile(file)) {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    body = Files.readAllBytes(file);
                    type = path.endsWith(".html") ? "text/html; charset=UTF-8" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) {
            raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static Object read(String file, Map<String, String> q) {
        try {
            String text = new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8).replace("{base}", q.get("@base"));
            return new Json(text).value();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static Map<String, Object> content(Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Object bySign(String file, Map<String, String> q) {
        Map<String, Object> all = (Map<String, Object>) read(file, q);
        Object v = all.get(q.getOrDefault("sign", "1"));
        return v != null ? v : all.get("1");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(String file, Map<String, String> q) {
        return (List<Map<String, Object>>) read(file, q);
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> items, String field, String value, boolean contains) {
        if (value == null || value.isEmpty()) {
            return items;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            String v = String.valueOf(item.get(field));
            if (contains ? v.toLowerCase().contains(value.toLowerCase()) : v.equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> items, Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int limit = Math.max(1, Integer.parseInt(q.getOrDefault("limit", "20")));
        int from = Math.min(items.size(), (page - 1) * limit);
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + limit)));
    }

    @SuppressWarnings("unchecked")
    static Object searchResult(Map<String, String> q) {
        Map<String, Object> all = (Map<String, Object>) read("search_channels.json", q);
        String keyword = q.getOrDefault("keyword", "");
        for (Object lang : all.values()) {
            for (Map<String, Object> channel : (List<Map<String, Object>>) lang) {
                if (String.valueOf(channel.get("id")).equals(q.get("id"))) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("url", String.valueOf(channel.get("search_url"))
                            .replace("{keyword}", URLEncoder.encode(keyword, StandardCharsets.UTF_8)));
                    result.put("isopen", true);
                    result.put("list", filter(list("musics.json", q), "name", keyword, true));
                    return content(result);
                }
            }
        }
        return content(null);
    }

    static String toJson(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            sb.append('[');
            for (Object v : (List<?>) o) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(v));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false, null. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    sb.append(ch);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return true;
                case "false": return false;
                case "null": return null;
                default: return word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
            }
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }
    }
}
