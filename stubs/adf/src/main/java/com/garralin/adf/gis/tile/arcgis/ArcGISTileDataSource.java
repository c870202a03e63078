// Stand-in for the vendor framework's ArcGIS tile cache (the real one cannot be had): conf.xml/conf.cdi,
// exploded files and pre-10.3 compact bundles (.bundle records of 4-byte size + bytes, .bundlx 5-byte offsets).
package com.garralin.adf.gis.tile.arcgis;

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
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ArcGISTileDataSource implements ITileDataSource {
    private static final String NS = " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:typens='http://www.esri.com/schemas/ArcGIS/10.1'";
    private static final int PACKET = 128, HEADER = 60;
    private final File folder;

    /** folder: the cache folder holding conf.xml (a Windows path is accepted). */
    public ArcGISTileDataSource(String folder) {
        this.folder = new File(folder.replace('\\', '/'));
    }

    @Override
    public boolean connect() {
        return folder.isDirectory();
    }

    @Override
    public void close() {
    }

    /** The cache in the folder, whatever the name ("" included); null without conf.xml. */
    @Override
    public ITileDataset getDataset(String name) {
        File conf = new File(folder, "conf.xml");
        if (!conf.isFile()) {
            return null;
        }
        try {
            Element c = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conf).getDocumentElement();
            TileSchema s = new TileSchema();
            SpatialReference sr = new SpatialReference();
            Element srEl = (Element) c.getElementsByTagName("SpatialReference").item(0);
            String wkid = text(srEl, "WKID");
            sr.setWkid(wkid == null ? 0 : Integer.parseInt(wkid));
            sr.setWkt(text(srEl, "WKT"));
            s.setSpatialReference(sr);
            Element origin = (Element) c.getElementsByTagName("TileOrigin").item(0);
            s.setOriginX(Double.parseDouble(text(origin, "X")));
            s.setOriginY(Double.parseDouble(text(origin, "Y")));
            s.setTileWidth(Integer.parseInt(text(c, "TileCols")));
            s.setTileHeight(Integer.parseInt(text(c, "TileRows")));
            s.setDpi(Integer.parseInt(text(c, "DPI")));
            NodeList lods = c.getElementsByTagName("LODInfo");
            for (int i = 0; i < lods.getLength(); i++) {
                Element l = (Element) lods.item(i);
                s.getLodInfos().add(new LODInfo(Integer.parseInt(text(l, "LevelID")), Double.parseDouble(text(l, "Resolution")), Double.parseDouble(text(l, "Scale"))));
            }
            ArcGISTileMeta m = new ArcGISTileMeta();
            m.setName(folder.getName());
            m.setAliasName(folder.getName());
            m.setTileSchema(s);
            m.setTileType(TileType.RasterTile);
            m.setDataFormat(text(c, "CacheTileFormat"));
            String storage = text(c, "StorageFormat");
            m.setStorageFormat(storage != null && storage.contains("Compact") ? ArcGISTileStorageFormat.Compact : ArcGISTileStorageFormat.Exploded);
            File[] dirs = new File(folder, "_alllayers").listFiles(f -> f.isDirectory() && f.getName().matches("L\\d+"));
            List<Integer> levels = new ArrayList<>();
            for (File d : dirs == null ? new File[0] : dirs) {
                levels.add(Integer.parseInt(d.getName().substring(1)));
            }
            levels.sort(null);
            m.setLevels(levels);
            m.setStartLevel(levels.isEmpty() ? null : levels.get(0));
            m.setEndLevel(levels.isEmpty() ? null : levels.get(levels.size() - 1));
            File cdi = new File(folder, "conf.cdi");
            if (cdi.isFile()) {
                Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(cdi).getDocumentElement();
                m.setXmin(Double.parseDouble(text(e, "XMin")));
                m.setYmin(Double.parseDouble(text(e, "YMin")));
                m.setXmax(Double.parseDouble(text(e, "XMax")));
                m.setYmax(Double.parseDouble(text(e, "YMax")));
            }
            return new Dataset(m);
        } catch (Exception e) {
            throw new RuntimeException("ArcGIS瓦片配置读取失败：" + conf, e);
        }
    }

    /** Writes conf.xml/conf.cdi into the folder; a plain TileMeta gives an exploded cache. */
    @Override
    public ITileDataset createDataset(TileMeta meta) {
        ArcGISTileMeta m;
        if (meta instanceof ArcGISTileMeta) {
            m = (ArcGISTileMeta) meta;
        } else {
            m = new ArcGISTileMeta();
            m.copyFrom(meta);
        }
        Dataset ds = new Dataset(m);
        ds.updateTileMeta(m);
        return ds;
    }

    private static String text(Element parent, String tag) {
        NodeList list = parent == null ? null : parent.getElementsByTagName(tag);
        return list == null || list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private class Dataset extends TileDatasetBase {
        Dataset(ArcGISTileMeta meta) {
            super(ArcGISTileDataSource.this, meta);
        }

        private boolean compact() {
            return ((ArcGISTileMeta) meta).getStorageFormat() == ArcGISTileStorageFormat.Compact;
        }

        private String levelDir(int level) {
            return folder + String.format("/_alllayers/L%02d/", level);
        }

        @Override
        public void updateTileMeta(TileMeta tm) {
            meta = tm;
            TileSchema s = tm.getTileSchema();
            String wkt = s.getSpatialReference().getWkt();
            StringBuilder lods = new StringBuilder();
            for (LODInfo l : s.getLodInfos()) {
                lods.append("<LODInfo xsi:type='typens:LODInfo'><LevelID>").append(l.getLevelID()).append("</LevelID><Scale>")
                        .append(l.getScale()).append("</Scale><Resolution>").append(l.getResolution()).append("</Resolution></LODInfo>");
            }
            String f = tm.getDataFormat() == null ? "PNG" : tm.getDataFormat().toUpperCase();
            f = f.contains("JP") ? "JPEG" : f.contains("MIX") ? "MIXED" : f.matches("PNG(8|24|32)?") ? f : "PNG";
            String xml = "<?xml version='1.0' encoding='utf-8'?>\n<CacheInfo xsi:type='typens:CacheInfo'" + NS + "><TileCacheInfo xsi:type='typens:TileCacheInfo'>"
                    + "<SpatialReference xsi:type='typens:" + (wkt.startsWith("PROJCS") ? "Projected" : "Geographic") + "CoordinateSystem'><WKT>" + wkt
                    + "</WKT><WKID>" + s.getSpatialReference().getWkid() + "</WKID></SpatialReference><TileOrigin xsi:type='typens:PointN'><X>" + s.getOriginX()
                    + "</X><Y>" + s.getOriginY() + "</Y></TileOrigin><TileCols>" + s.getTileWidth() + "</TileCols><TileRows>" + s.getTileHeight()
                    + "</TileRows><DPI>" + s.getDpi() + "</DPI><LODInfos xsi:type='typens:ArrayOfLODInfo'>" + lods + "</LODInfos></TileCacheInfo>"
                    + "<TileImageInfo xsi:type='typens:TileImageInfo'><CacheTileFormat>" + f + "</CacheTileFormat><CompressionQuality>75</CompressionQuality></TileImageInfo>"
                    + "<CacheStorageInfo xsi:type='typens:CacheStorageInfo'><StorageFormat>esriMapCacheStorageMode" + ((ArcGISTileMeta) tm).getStorageFormat()
                    + "</StorageFormat><PacketSize>" + PACKET + "</PacketSize></CacheStorageInfo></CacheInfo>\n";
            try {
                folder.mkdirs();
                Files.writeString(new File(folder, "conf.xml").toPath(), xml);
                if (tm.getXmin() != null) {
                    Files.writeString(new File(folder, "conf.cdi").toPath(), "<?xml version='1.0' encoding='utf-8'?>\n<EnvelopeN xsi:type='typens:EnvelopeN'" + NS
                            + "><XMin>" + tm.getXmin() + "</XMin><YMin>" + tm.getYmin() + "</YMin><XMax>" + tm.getXmax() + "</XMax><YMax>" + tm.getYmax() + "</YMax></EnvelopeN>\n");
                }
            } catch (Exception e) {
                throw new RuntimeException("ArcGIS瓦片配置写入失败：" + folder, e);
            }
        }

        @Override
        public TileData getTile(int level, int row, int col) {
            if (!compact()) {
                return readFile(levelDir(level) + String.format("R%08x/C%08x", row, col), level, row, col);
            }
            String bundle = bundle(level, row, col);
            if (!new File(bundle + ".bundlx").isFile()) {
                return null;
            }
            try (RandomAccessFile index = new RandomAccessFile(bundle + ".bundlx", "r"); RandomAccessFile data = new RandomAccessFile(bundle + ".bundle", "r")) {
                index.seek(entry(row, col));
                long offset = 0;
                for (int i = 0; i < 5; i++) {
                    offset |= (long) index.read() << (8 * i);
                }
                data.seek(offset);
                int size = Integer.reverseBytes(data.readInt());
                if (size <= 0) {
                    return null;
                }
                TileData tile = new TileData();
                tile.setLevel(level);
                tile.setRow(row);
                tile.setCol(col);
                tile.setData(new byte[size]);
                data.readFully(tile.getData());
                tile.setFormat(tile.getData()[0] == (byte) 0xFF ? "jpg" : "png");
                return tile;
            } catch (Exception e) {
                throw new RuntimeException("紧凑型瓦片读取失败：" + bundle, e);
            }
        }

        /** Compact: the tile is appended to its bundle and the index entry repointed. */
        @Override
        public boolean writeTile(TileData tile, boolean overwrite) {
            int level = tile.getLevel(), row = tile.getRow(), col = tile.getCol();
            if (!compact()) {
                return writeFile(levelDir(level) + String.format("R%08x/C%08x", row, col), tile, overwrite);
            }
            if (!overwrite && getTile(level, row, col) != null) {
                return false;
            }
            String bundle = bundle(level, row, col);
            synchronized (ArcGISTileDataSource.class) { // tasks of one job may write one bundle from several threads
                append(bundle, row, col, tile.getData());
            }
            return true;
        }

        private void append(String bundle, int row, int col, byte[] tile) {
            try {
                if (!new File(bundle + ".bundlx").isFile()) {
                    createBundle(bundle);
                }
                try (RandomAccessFile index = new RandomAccessFile(bundle + ".bundlx", "rw"); RandomAccessFile data = new RandomAccessFile(bundle + ".bundle", "rw")) {
                    long offset = data.length();
                    data.seek(offset);
                    data.writeInt(Integer.reverseBytes(tile.length));
                    data.write(tile);
                    index.seek(entry(row, col));
                    for (int i = 0; i < 5; i++) {
                        index.write((int) (offset >>> (8 * i)));
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException("紧凑型瓦片写入失败：" + bundle, e);
            }
        }

        private String bundle(int level, int row, int col) {
            return levelDir(level) + String.format("R%04xC%04x", row / PACKET * PACKET, col / PACKET * PACKET);
        }

        /** the index is column-major after a 16-byte header */
        private long entry(int row, int col) {
            return 16 + 5L * ((col % PACKET) * PACKET + row % PACKET);
        }

        /** Empty bundle: every index entry points at its own zero size slot after the header. */
        private void createBundle(String bundle) throws Exception {
            int n = PACKET * PACKET;
            java.nio.ByteBuffer index = ByteBuffer.allocate(32 + 5 * n).order(ByteOrder.LITTLE_ENDIAN);
            index.putInt(3).putInt(16).putInt(n).putInt(5);
            for (int i = 0; i < n; i++) {
                long offset = HEADER + 4L * i;
                index.putInt((int) offset).put((byte) (offset >>> 32));
            }
            index.putInt(0).putInt(16).putInt(16).putInt(0);
            java.nio.ByteBuffer data = ByteBuffer.allocate(HEADER + 4 * n).order(ByteOrder.LITTLE_ENDIAN);
            data.putInt(3).putInt(n).putInt(0).putInt(5);
            new File(bundle).getParentFile().mkdirs();
            Files.write(new File(bundle + ".bundlx").toPath(), index.array());
            Files.write(new File(bundle + ".bundle").toPath(), data.array());
        }
    }
}
