// Starts every stand-in server together (MongoDB 27017, Neo4j Bolt 7687, outside HTTP services on 18080).
package com.garralin.dgt.stubs.services;

import com.sun.net.httpserver.HttpServer;
import org.neo4j.dbms.api.DatabaseManagementService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Usage: java [-Dwmts.crs=3857|4490] [-Dneo4j.dir=DIR] -jar dgt-stub-services.jar [tile folder or .mbtiles ...]
 * The arguments are the WMTS layers. Without neo4j.dir the graph lives in a temp folder removed at exit.
 */
public class StubServices {
    public static HttpServer http(int port, List<Path> wmtsSources, int wmtsCrs) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/geocode", new Geocoder());
        server.createContext("/render/", new RenderNode());
        server.createContext("/wmts", new WmtsServer(wmtsSources, wmtsCrs));
        server.createContext("/3dtiles/", new TilesRunner());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        MongoStub.start(27017);
        String dir = System.getProperty("neo4j.dir");
        Path home = dir == null ? Files.createTempDirectory("dgt-neo4j") : Paths.get(dir);
        DatabaseManagementService neo4j = Neo4jStub.start(home, 7687);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            neo4j.shutdown();
            if (dir == null) {
                try (Stream<Path> files = Files.walk(home)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (IOException ignored) {
                }
            }
        }));
        List<Path> sources = Arrays.stream(args).map(Paths::get).collect(Collectors.toList());
        http(18080, sources, Integer.getInteger("wmts.crs", 3857));
        System.out.println("stand-ins up: mongodb 127.0.0.1:27017, bolt 127.0.0.1:7687 (" + home + "), http 127.0.0.1:18080"
                + " /geocode /render/tile /render/heart /wmts " + sources + " /3dtiles/");
    }
}
