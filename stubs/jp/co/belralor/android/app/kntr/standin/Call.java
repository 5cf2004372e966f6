/*
 * Part of the stand-in servers (StandInServers): one HTTP exchange, with the request's host, path,
 * parameters (query, form or multipart body), cookies, and the ways to answer it.
 */
package jp.co.belralor.android.app.kntr.standin;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Call {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    final HttpExchange exchange;
    final String host;
    final String method;
    final String path;
    final byte[] body;
    /** Query and form fields; a multipart body's parts as text. */
    final Map<String, String> params = new HashMap<>();
    /** A multipart body's parts as bytes. */
    final Map<String, byte[]> parts = new HashMap<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = (h == null ? "" : h.replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        body = exchange.getRequestBody().readAllBytes();
        decodeForm(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(type);
            if (m.find()) decodeMultipart(("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    String param(String name) {
        return params.get(name);
    }

    String cookie(String name) {
        String all = header("Cookie");
        if (all == null) return null;
        for (String pair : all.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    void send(int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    void send(int status, String type, String text) throws IOException {
        send(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    void text(String text) throws IOException {
        send(200, "text/plain; charset=UTF-8", text);
    }

    void json(Object value) throws IOException {
        send(200, "application/json; charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(value));
    }

    void xml(String xml) throws IOException {
        send(200, "text/xml; charset=UTF-8", xml);
    }

    private void decodeForm(String form) {
        if (form == null || form.isEmpty()) return;
        // A field named more than once keeps only its last value, though form encoding lets a name
        // repeat.
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Each part: "--boundary" CRLF, headers, CRLF CRLF, content, CRLF. */
    private void decodeMultipart(byte[] boundary) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split > 0 && split < next) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                Matcher m = PART_NAME.matcher(headers);
                if (m.find()) {
                    byte[] content = Arrays.copyOfRange(body, split + 4, Math.max(split + 4, next - 2));
                    // Only the part's name is kept. The part's own filename and Content-Type
                    // headers are dropped.
                    parts.put(m.group(1), content);
                    params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
