// Stand-in for a WMTS map service: KVP GetCapabilities/GetTile over tile folders (<level>/<row>/<col>.png|jpg) or MBTiles files.
package com.garralin.dgt.stubs.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One layer per source, named after the folder or the .mbtiles file. Grid (setting wmts.crs): 3857 = web mercator,
 * level z has 2^z x 2^z tiles; 4490 = geographic, origin (-180,90), level 1 has 2x1 tiles of 0.703125 deg/px.
 * Tiles are 256 px, rows counted from the top; MBTiles rows are flipped (TMS) for 3857 only.
 */
public class WmtsServer implements HttpHandler {
    private static final double R = 6378137, HALF = Math.PI * R, DEG_M = 2 * Math.PI * R / 360;
    private final Map<String, Path> layers = new LinkedHashMap<>();
    private final boolean mercator;
    private final int crs;

    public WmtsServer(List<Path> sources, int crs) {
        for (Path p : sources) {
            layers.put(p.getFileName().toString().replaceFirst("\\.mbtiles$", ""), p);
        }
        this.crs = crs;
        this.mercator = crs == 3857;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = Http.query(ex);
        // A request without a REQUEST parameter is answered as GetCapabilities, and SERVICE and
        // VERSION are never checked, whereas a WMTS KVP request must carry all three.
        String request = q.getOrDefault("request", "GetCapabilities");
        try {
            if ("GetCapabilities".equalsIgnoreCase(request)) {
                String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + "?";
                Http.send(ex, 200, "application/xml;charset=UTF-8", capabilities(url).getBytes(StandardCharsets.UTF_8));
            } else if ("GetTile".equalsIgnoreCase(request) && layers.containsKey(q.get("layer"))) {
                // Only the text after the last colon of TILEMATRIX is read as the level, so "5"
                // and "name:5" both give level 5. STYLE, FORMAT and TILEMATRIXSET, which a WMTS
                // GetTile requires, are ignored here.
                String m = q.get("tilematrix");
                byte[] tile = tile(layers.get(q.get("layer")), Integer.parseInt(m.substring(m.lastIndexOf(':') + 1)),
                        Integer.parseInt(q.get("tilerow")), Integer.parseInt(q.get("tilecol")));
                if (tile == null) {
                    Http.text(ex, 404, "tile not found");
                } else {
                    Http.send(ex, 200, "image/" + format(layers.get(q.get("layer"))).replace("jpg", "jpeg"), tile);
                }
            } else {
                // Both this branch and the catch below answer with plain text and status 400,
                // where a WMTS service returns an OWS ExceptionReport XML document.
                Http.text(ex, 400, "unsupported request or unknown layer");
            }
        } catch (Exception e) {
            Http.text(ex, 400, String.valueOf(e));
        }
    }

    private double res(int z) {
        return mercator ? 2 * HALF / 256 / Math.pow(2, z) : 0.703125 / Math.pow(2, z - 1);
    }

    private long matrixHeight(int z) {
        return Math.max(1, Math.round((mercator ? 2 * HALF : 180) / (256 * res(z))));
    }

    private static boolean isMbtiles(Path p) {
        return p.toString().endsWith(".mbtiles");
    }

    private static Connection open(Path p) throws SQLException {
        return DriverManager.getConnection("jdbc:sqlite:" + p);
    }

    private String format(Path p) throws SQLException {
        if (isMbtiles(p)) {
            try (Connection c = open(p); ResultSet rs = c.createStatement().executeQuery("SELECT value FROM metadata WHERE name='format'")) {
                return rs.next() ? rs.getString(1) : "png";
            }
        }
        for (String ext : new String[]{"png", "jpg"}) {
            try (var files = Files.find(p, 3, (f, a) -> f.toString().endsWith("." + ext))) {
                if (files.findAny().isPresent()) {
                    return ext;
                }
            } catch (IOException ignored) {
            }
        }
        return "png";
    }

    byte[] tile(Path p, int z, int row, int col) throws Exception {
        if (!isMbtiles(p)) {
            for (String ext : new String[]{"png", "jpg", "jpeg"}) {
                File f = p.resolve(z + "/" + row + "/" + col + "." + ext).toFile();
                if (f.isFile()) {
                    return Files.readAllBytes(f.toPath());
                }
            }
            return null;
        }
        try (Connection c = open(p); PreparedStatement ps = c.prepareStatement(
                "SELECT tile_data FROM tiles WHERE zoom_level=? AND tile_column=? AND tile_row=?")) {
            ps.setInt(1, z);
            ps.setInt(2, col);
            ps.setLong(3, mercator ? matrixHeight(z) - 1 - row : row);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getBytes(1) : null;
            }
        }
    }

    /** level -> {minRow, maxRow, minCol, maxCol} of the tiles present (rows counted from the top). */
    private TreeMap<Integer, long[]> bounds(Path p) throws Exception {
        TreeMap<Integer, long[]> b = new TreeMap<>();
        if (isMbtiles(p)) {
            try (Connection c = open(p); ResultSet rs = c.createStatement().executeQuery("SELECT zoom_level, min(tile_row),"
                    + " max(tile_row), min(tile_column), max(tile_column) FROM tiles GROUP BY zoom_level")) {
                while (rs.next()) {
                    int z = rs.getInt(1);
                    long r0 = rs.getLong(2), r1 = rs.getLong(3);
                    long h = matrixHeight(z) - 1;
                    b.put(z, mercator ? new long[]{h - r1, h - r0, rs.getLong(4), rs.getLong(5)} : new long[]{r0, r1, rs.getLong(4), rs.getLong(5)});
                }
            }
            return b;
        }
        try (var files = Files.find(p, 3, (f, a) -> a.isRegularFile() && p.relativize(f).getNameCount() == 3)) {
            files.forEach(f -> {
                Path r = p.relativize(f);
                try {
                    int z = Integer.parseInt(r.getName(0).toString());
                    long row = Long.parseLong(r.getName(1).toString());
                    long col = Long.parseLong(r.getName(2).toString().replaceFirst("\\.\\w+$", ""));
                    long[] v = b.computeIfAbsent(z, k -> new long[]{row, row, col, col});
                    v[0] = Math.min(v[0], row);
                    v[1] = Math.max(v[1], row);
                    v[2] = Math.min(v[2], col);
                    v[3] = Math.max(v[3], col);
                } catch (NumberFormatException ignored) {
                }
            });
        }
        return b;
    }

    String capabilities(String url) throws Exception {
        String op = "<ows:DCP><ows:HTTP><ows:Get xlink:href=\"" + url.replace("&", "&amp;") + "\"><ows:Constraint name=\"GetEncoding\">"
                + "<ows:AllowedValues><ows:Value>KVP</ows:Value></ows:AllowedValues></ows:Constraint></ows:Get></ows:HTTP></ows:DCP>";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\""
                + " xmlns:ows=\"http://www.opengis.net/ows/1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.0.0\">\n"
                + "<ows:ServiceIdentification><ows:Title>dgt WMTS stand-in</ows:Title><ows:ServiceType>OGC WMTS</ows:ServiceType>"
                + "<ows:ServiceTypeVersion>1.0.0</ows:ServiceTypeVersion></ows:ServiceIdentification>\n<ows:OperationsMetadata>"
                + "<ows:Operation name=\"GetCapabilities\">" + op + "</ows:Operation><ows:Operation name=\"GetTile\">" + op
                + "</ows:Operation></ows:OperationsMetadata>\n<Contents>\n");
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Path> e : layers.entrySet()) {
            TreeMap<Integer, long[]> b = bounds(e.getValue());
            String set = e.getKey() + "_" + crs;
            double ox = mercator ? -HALF : -180, oy = mercator ? HALF : 90;
            x.append("<Layer><ows:Title>").append(e.getKey()).append("</ows:Title>");
            if (!b.isEmpty()) {
                int z = b.lastKey();
                long[] v = b.get(z);
                double span = 256 * res(z);
                double x0 = ox + v[2] * span, x1 = ox + (v[3] + 1) * span, y1 = oy - v[0] * span, y0 = oy - (v[1] + 1) * span;
                if (mercator) {
                    x.append("<ows:BoundingBox crs=\"urn:ogc:def:crs:EPSG::3857\"><ows:LowerCorner>").append(x0).append(' ').append(y0)
                            .append("</ows:LowerCorner><ows:UpperCorner>").append(x1).append(' ').append(y1).append("</ows:UpperCorner></ows:BoundingBox>");
                    x0 = x0 / HALF * 180;
                    x1 = x1 / HALF * 180;
                    y0 = Math.toDegrees(Math.atan(Math.sinh(y0 / R)));
                    y1 = Math.toDegrees(Math.atan(Math.sinh(y1 / R)));
                }
                x.append("<ows:WGS84BoundingBox><ows:LowerCorner>").append(x0).append(' ').append(y0).append("</ows:LowerCorner><ows:UpperCorner>")
                        .append(x1).append(' ').append(y1).append("</ows:UpperCorner></ows:WGS84BoundingBox>");
            }
            x.append("<ows:Identifier>").append(e.getKey()).append("</ows:Identifier><Style isDefault=\"true\"><ows:Identifier>default")
                    .append("</ows:Identifier></Style><Format>image/").append(format(e.getValue()).replace("jpg", "jpeg"))
                    .append("</Format><TileMatrixSetLink><TileMatrixSet>").append(set).append("</TileMatrixSet></TileMatrixSetLink></Layer>\n");
            sets.append("<TileMatrixSet><ows:Identifier>").append(set).append("</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::")
                    .append(crs).append("</ows:SupportedCRS>\n");
            for (int z : b.keySet()) {
                double res = res(z);
                sets.append("<TileMatrix><ows:Identifier>").append(z).append("</ows:Identifier><ScaleDenominator>")
                        .append(res * (mercator ? 1 : DEG_M) / 0.00028).append("</ScaleDenominator><TopLeftCorner>")
                        .append(mercator ? -HALF + " " + HALF : "90 -180").append("</TopLeftCorner><TileWidth>256</TileWidth><TileHeight>256")
                        .append("</TileHeight><MatrixWidth>").append(Math.round((mercator ? 2 * HALF : 360) / (256 * res)))
                        .append("</MatrixWidth><MatrixHeight>").append(matrixHeight(z)).append("</MatrixHeight></TileMatrix>\n");
            }
            sets.append("</TileMatrixSet>\n");
        }
        return x.append(sets).append("</Contents>\n</Capabilities>\n").toString();
    }
}
