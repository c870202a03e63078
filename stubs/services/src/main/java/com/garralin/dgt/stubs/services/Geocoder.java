// Stand-in for the geocoding HTTP service (project.geocode): GET ?format=json&address=... -> {status, result:{wkt}}.
package com.garralin.dgt.stubs.services;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Answers from the shipped gazetteer (name TAB wkt): the longest place name found in the address wins. */
public class Geocoder implements HttpHandler {
    private final Map<String, String> places = new LinkedHashMap<>();

    public Geocoder() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Geocoder.class.getResourceAsStream("/gazetteer.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] kv = line.split("\t");
                if (kv.length == 2 && !line.startsWith("#")) {
                    places.put(kv[0].trim(), kv[1].trim());
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String address = Http.query(ex).getOrDefault("address", "");
        String best = null;
        for (String name : places.keySet()) {
            if (address.contains(name) && (best == null || name.length() > best.length())) {
                best = name;
            }
        }
        JSONObject reply = new JSONObject(true);
        if (best == null) {
            reply.put("status", "not_found");
        } else {
            reply.put("status", "ok");
            JSONObject result = new JSONObject(true);
            result.put("name", best);
            result.put("wkt", places.get(best));
            reply.put("result", result);
        }
        Http.json(ex, reply);
    }
}
