// Stand-in for the vendor framework's WMTS tile source (the real one cannot be had): an OGC WMTS 1.0 client,
// GetCapabilities -> TileMeta/TileSchema per layer, tiles by KVP GetTile.
package com.garralin.adf.gis.tile.wmts;

import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.TileDatasetBase;
import com.garralin.adf.gis.tile.TileMeta;
import com.garralin.adf.gis.tile.TileType;
import com.garralin.adf.gis.tile.meta.LODInfo;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.adf.gis.tile.meta.TileSchema;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WMTSTileDataSource implements ITileDataSource {
    /** metres per degree on the WMTS well-known scale sets */
    private static final double DEG_M = 2 * Math.PI * 6378137 / 360;
    private static final String XLINK = "http://www.w3.org/1999/xlink";
    private final String serviceUrl;
    private final Map<String, Layer> layers = new HashMap<>();
    private Element contents;
    private String tileUrl;

    public WMTSTileDataSource(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    private static String kvp(String url) {
        return url + (!url.contains("?") ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&");
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent().trim();
    }

    private static double[] numbers(Element parent, String name) {
        String[] s = text(parent, name).split("\\s+");
        return new double[]{Double.parseDouble(s[0]), Double.parseDouble(s[1])};
    }

    /** GET of the capabilities (the url itself when it ends with .xml); false when it cannot be read. */
    @Override
    public boolean connect() {
        try {
            String url = serviceUrl.toLowerCase().endsWith(".xml") ? serviceUrl : kvp(serviceUrl) + "SERVICE=WMTS&REQUEST=GetCapabilities&VERSION=1.0.0";
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element caps;
            try (InputStream in = new URL(url).openStream()) {
                caps = f.newDocumentBuilder().parse(in).getDocumentElement();
            }
            contents = child(caps, "Contents");
            tileUrl = serviceUrl;
            for (Element op : children(child(caps, "OperationsMetadata"), "Operation")) {
                Node get = op.getElementsByTagNameNS("*", "Get").item(0);
                if ("GetTile".equals(op.getAttribute("name")) && get != null && !((Element) get).getAttributeNS(XLINK, "href").isEmpty()) {
                    tileUrl = ((Element) get).getAttributeNS(XLINK, "href");
                }
            }
            return contents != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void close() {
    }

    /** The layer with this identifier, named as asked; null when the service has none. */
    @Override
    public ITileDataset getDataset(String name) {
        Layer layer = layers.get(name);
        if (layer != null) {
            return layer;
        }
        for (Element l : children(contents, "Layer")) {
            if (name.equals(text(l, "Identifier"))) {
                layer = new Layer(name, l);
                layers.put(name, layer);
                return layer;
            }
        }
        return null;
    }

    @Override
    public ITileDataset createDataset(TileMeta meta) {
        throw new UnsupportedOperationException("WMTS瓦片服务只读");
    }

    /** KVP GetTile; null when the service has no such tile (404, 204). */
    protected TileData getTile(String name, int level, int row, int col, String style, String extra) {
        Layer layer = (Layer) getDataset(name);
        String matrix = layer == null ? null : layer.matrices.get(level);
        if (matrix == null) {
            return null;
        }
        String url = kvp(tileUrl) + "SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=" + enc(name) + "&STYLE=" + enc(style == null ? layer.style : style)
                + "&TILEMATRIXSET=" + enc(layer.set) + "&TILEMATRIX=" + enc(matrix) + "&TILEROW=" + row + "&TILECOL=" + col + "&FORMAT=" + enc(layer.format) + extra;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = conn.getResponseCode();
                if (code == 404 || code == 204) {
                    return null;
                }
                if (code >= 400) {
                    throw new RuntimeException("HTTP " + code);
                }
                TileData tile = new TileData();
                tile.setLevel(level);
                tile.setRow(row);
                tile.setCol(col);
                tile.setFormat(TileDatasetBase.extension(conn.getContentType() == null ? layer.format : conn.getContentType()));
                try (InputStream in = conn.getInputStream()) {
                    tile.setData(in.readAllBytes());
                }
                return tile;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            throw new RuntimeException("WMTS瓦片读取失败：" + url + "：" + e.getMessage(), e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private class Layer extends TileDatasetBase {
        final Map<Integer, String> matrices = new TreeMap<>();
        String set, style, format;

        /** Grid from the first TileMatrixSet linked; resolution = ScaleDenominator x 0.28 mm / metres per unit. */
        Layer(String name, Element l) {
            super(WMTSTileDataSource.this, new TileMeta());
            set = text(child(l, "TileMatrixSetLink"), "TileMatrixSet");
            for (Element s : children(l, "Style")) {
                if (style == null || "true".equals(s.getAttribute("isDefault"))) {
                    style = text(s, "Identifier");
                }
            }
            style = style == null ? "default" : style;
            format = text(l, "Format");
            Element ms = null;
            for (Element s : children(contents, "TileMatrixSet")) {
                if (set.equals(text(s, "Identifier"))) {
                    ms = s;
                }
            }
            String crs = text(ms, "SupportedCRS");
            int wkid = Integer.parseInt(crs.replaceAll("^.*?(\\d+)$", "$1"));
            org.gdal.osr.SpatialReference osr = new org.gdal.osr.SpatialReference();
            osr.ImportFromEPSGA(wkid);
            boolean latLon = osr.EPSGTreatsAsLatLong() == 1, geographic = osr.IsGeographic() == 1;
            double mpu = geographic ? DEG_M : osr.GetLinearUnits();
            TileSchema schema = new TileSchema();
            schema.setSpatialReference(new SpatialReference());
            schema.getSpatialReference().setWkid(wkid);
            for (Element m : children(ms, "TileMatrix")) {
                String id = text(m, "Identifier");
                int level = Integer.parseInt(id.replaceAll("^.*?(\\d+)$", "$1"));
                matrices.put(level, id);
                double sd = Double.parseDouble(text(m, "ScaleDenominator"));
                schema.getLodInfos().add(new LODInfo(level, sd * 0.00028 / mpu, sd));
                double[] tl = numbers(m, "TopLeftCorner");
                schema.setOriginX(tl[latLon ? 1 : 0]);
                schema.setOriginY(tl[latLon ? 0 : 1]);
                schema.setTileWidth(Integer.parseInt(text(m, "TileWidth")));
                schema.setTileHeight(Integer.parseInt(text(m, "TileHeight")));
            }
            meta.setName(name);
            meta.setAliasName(text(l, "Title"));
            meta.setDataFormat(TileDatasetBase.extension(format));
            meta.setTileType(TileType.RasterTile);
            meta.setTileSchema(schema);
            meta.setLevels(new ArrayList<>(matrices.keySet()));
            meta.setStartLevel(meta.getLevels().get(0));
            meta.setEndLevel(meta.getLevels().get(meta.getLevels().size() - 1));
            Element box = null;
            for (Element b : children(l, "BoundingBox")) {
                if (b.getAttribute("crs").replaceAll("^.*?(\\d+)$", "$1").equals("" + wkid)) {
                    box = b;
                }
            }
            boolean swap = box != null && latLon;
            if (box == null && geographic) {
                box = child(l, "WGS84BoundingBox");
            }
            if (box != null) {
                double[] lo = numbers(box, "LowerCorner"), hi = numbers(box, "UpperCorner");
                meta.setXmin(lo[swap ? 1 : 0]);
                meta.setYmin(lo[swap ? 0 : 1]);
                meta.setXmax(hi[swap ? 1 : 0]);
                meta.setYmax(hi[swap ? 0 : 1]);
            }
        }

        @Override
        public void updateTileMeta(TileMeta tm) {
            throw new UnsupportedOperationException("WMTS瓦片服务只读");
        }

        @Override
        public TileData getTile(int level, int row, int col) {
            return WMTSTileDataSource.this.getTile(getName(), level, row, col, null, "");
        }

        @Override
        public boolean writeTile(TileData tile, boolean overwrite) {
            throw new UnsupportedOperationException("WMTS瓦片服务只读");
        }
    }
}
