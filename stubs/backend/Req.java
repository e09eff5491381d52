package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: one request with its parameters merged from the query string, a JSON or url-encoded
 * body (whatever its Content-Type says) and multipart fields. The caller is the user named by the
 * user_id header.
 */
public class Req {
    final String path;
    final JSONObject p = new JSONObject();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    /** The JSON body when it is an array (e.g. cs_ids lists sent alone). */
    JSONArray list;
    private final Store store;
    private final HttpExchange ex;

    Req(Store store, HttpExchange ex, String path) throws IOException {
        this.store = store;
        this.ex = ex;
        this.path = path;
        p.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
        p.remove("random");
        p.remove("encode");
        byte[] body = Store.readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("multipart/") && type.contains("boundary=")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
            return;
        }
        // a bare "multipart/form-data" (loopj's post with that content type, user/Chat): the boundary is the body's
        // first line; without files loopj sends the fields url-encoded
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        if (type.contains("multipart/") && raw.startsWith("--") && raw.contains("\r\n")) {
            multipart(body, raw.substring(2, raw.indexOf("\r\n")));
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                p.putAll(JSON.parseObject(text));
            } catch (Exception e) {
                throw new Server.Err(400, "请求数据格式错误");
            }
        } else if (text.startsWith("[")) {
            try {
                list = JSON.parseArray(text);
            } catch (Exception e) {
                throw new Server.Err(400, "请求数据格式错误");
            }
        } else if (text.contains("=")) {
            p.putAll(parseQuery(text));
        }
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) {
            return m;
        }
        for (String pair : q.replace('?', '&').split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            String fileName = attr(head, "filename");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The first non-empty value among the given keys (aliases), or "". */
    String s(String... keys) {
        for (String k : keys) {
            Object v = p.get(k);
            if (v != null && !v.toString().isEmpty()) {
                return v.toString();
            }
        }
        return "";
    }

    int i(String key, int def) {
        try {
            return (int) Double.parseDouble(s(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A parameter that is a JSON array, sent either as an array or as its text. */
    JSONArray arr(String key) {
        Object v = p.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v != null && v.toString().trim().startsWith("[")) {
            try {
                return JSON.parseArray(v.toString());
            } catch (Exception e) {
                throw new Server.Err(400, "请求数据格式错误");
            }
        }
        return new JSONArray();
    }

    JSONObject obj(String key) {
        Object v = p.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v != null && v.toString().trim().startsWith("{")) {
            return JSON.parseObject(v.toString());
        }
        return new JSONObject();
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The signed-in user (user_id header), or null. */
    JSONObject userOrNull() {
        String id = header("user_id");
        return id == null ? null : store.users.get(id.trim());
    }

    /** The signed-in user; code 406 when the request has none. */
    JSONObject user() {
        JSONObject u = userOrNull();
        if (u == null) {
            throw new Server.Err(406, "请先登录");
        }
        return u;
    }
}
