package com.garralin.dgt.stubs.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HttpStandInsTest {
    @TempDir
    static Path dir;
    static HttpServer server;
    static byte[] tile;

    @BeforeAll
    static void start() throws Exception {
        Path tiles = dir.resolve("tiles");
        Files.createDirectories(tiles.resolve("2/1"));
        tile = new byte[]{1, 2, 3};
        Files.write(tiles.resolve("2/1/3.png"), tile);
        server = StubServices.http(0, List.of(tiles), 3857);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static HttpResponse<byte[]> get(String pathAndQuery) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + server.getAddress().getPort() + pathAndQuery)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    static JSONObject geocode(String address) throws Exception {
        return JSON.parseObject(new String(get("/geocode?format=json&address=" + URLEncoder.encode(address, StandardCharsets.UTF_8)).body(), StandardCharsets.UTF_8));
    }

    @Test
    void geocoderAnswersKnownAndUnknownAddress() throws Exception {
        JSONObject known = geocode("浙江省杭州市西湖区");
        assertEquals("ok", known.getString("status"));
        assertEquals("POINT (120.1551 30.2741)", known.getJSONObject("result").getString("wkt"));
        assertTrue(!"ok".equals(geocode("火星基地").getString("status")));
    }

    @Test
    void wmtsServesCapabilitiesAndTiles() throws Exception {
        String caps = new String(get("/wmts?SERVICE=WMTS&REQUEST=GetCapabilities").body(), StandardCharsets.UTF_8);
        assertTrue(caps.contains("<ows:Identifier>tiles</ows:Identifier>"));
        assertTrue(caps.contains("<ows:Identifier>2</ows:Identifier>") && caps.contains("<MatrixWidth>4</MatrixWidth>"));
        assertTrue(caps.contains("<ows:UpperCorner>180.0 66.51326044311186</ows:UpperCorner>"), caps);
        HttpResponse<byte[]> got = get("/wmts?SERVICE=WMTS&REQUEST=GetTile&LAYER=tiles&TILEMATRIXSET=tiles_3857&TILEMATRIX=2&TILEROW=1&TILECOL=3&FORMAT=image/png");
        assertArrayEquals(tile, got.body());
        assertEquals(404, get("/wmts?REQUEST=GetTile&LAYER=tiles&TILEMATRIX=2&TILEROW=0&TILECOL=3").statusCode());
    }

    @Test
    void renderNodeDrawsRequestedSize() throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(get("/render/tile?x=1&y=2&l=3&tilesize=512&ratio=2").body()));
        assertEquals(1024, img.getWidth());
        assertEquals(1024, img.getHeight());
        assertEquals(200, get("/render/heart").statusCode());
    }
}
