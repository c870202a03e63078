// Part of the stand-in servers: request parsing and replies shared by the JDK HttpServer handlers.
package com.garralin.dgt.stubs.services;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Http {
    private Http() {
    }

    /** Query (or form body) parameters; keys are lower-cased, as OGC KVP keys are case-insensitive. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", com.alibaba.fastjson.JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    static void text(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/plain;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
