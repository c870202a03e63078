/*
 * Spring component that wraps one shared java.net.http HttpClient for GET requests, with a 10 s
 * connect timeout and a 60 s timeout per request. Each body is read fully into memory. active
 * turns any exception or non-2xx status into false, while httpGet throws for both.
 */
package com.garralin.imgexport.http;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.springframework.stereotype.Component;

/** GETs render-node images and heartbeats. */
@Component
public class HTTPClient {
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private HttpResponse<byte[]> get(String url) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    public boolean active(String url) {
        try {
            // Integer division by 100 accepts any status from 200 to 299: 204 passes and 304
            // fails.
            return get(url).statusCode() / 100 == 2;
        } catch (Exception e) {
            return false;
        }
    }

    /** The body; an error status throws, so the tile goes to the error queue. */
    public byte[] httpGet(String url) throws Exception {
        HttpResponse<byte[]> r = get(url);
        if (r.statusCode() / 100 != 2) {
            throw new Exception("HTTP " + r.statusCode() + ": " + url);
        }
        return r.body();
    }
}
