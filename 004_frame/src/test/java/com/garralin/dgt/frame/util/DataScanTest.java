/*
 * JUnit 5 tests of RasterDataScan, VectorDataScan and VectorFileUtil against one temporary tree
 * that is built once for the whole class. The tests only read the tree. Each test compares the
 * paths it finds after making them relative to the root and sorting them, so the results depend
 * neither on scan order nor on the path separator.
 */
package com.garralin.dgt.frame.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.garralin.dgt.frame.enums.VectorFormatEnum;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataScanTest {
    @TempDir
    static Path root;

    @BeforeAll
    static void tree() throws Exception {
        // Empty files are enough, since the expected results rest only on names and layout;
        // readme.txt matches no format.
        for (String f : new String[]{"a.TIF", "sub/b.img", "sub/grid1/w001001.adf", "x.gdb/gdb", "shp/roads.shp",
                "shp/roads.dbf", "c.gpkg", "readme.txt", "sub/deep/d.tif"}) {
            Path p = root.resolve(f);
            Files.createDirectories(p.getParent());
            Files.createFile(p);
        }
    }

    private static List<String> names(List<String> paths) {
        List<String> names = new ArrayList<>();
        // Relativizes each path to the root and turns backslashes into slashes, so the expected
        // strings match on Windows too.
        paths.forEach(p -> names.add(root.relativize(Path.of(p)).toString().replace('\\', '/')));
        Collections.sort(names);
        return names;
    }

    @Test
    void rasterScanFindsFilesAndGridFoldersWithinDepth() {
        List<String> found = new ArrayList<>();
        // With null formats and filter, all raster kinds are scanned. The count is 4: a.TIF,
        // sub/b.img, sub/deep/d.tif and the grid1 folder, which is reported as one item.
        int n = new RasterDataScan(root.toString(), null, null).scan(found::add);
        assertEquals(4, n);
        assertEquals(Arrays.asList("a.TIF", "sub/b.img", "sub/deep/d.tif", "sub/grid1"), names(found));

        found.clear();
        // With only TIF and filter "d", a.TIF and sub/b.img drop out, and depth 3 reaches
        // sub/deep/d.tif.
        new RasterDataScan(root.toString(), Arrays.asList(RasterFormatEnum.TIF), "d").scan(3, found::add);
        assertEquals(Collections.singletonList("sub/deep/d.tif"), names(found));
        found.clear();
        // The same query at depth 2 stops above sub/deep and finds nothing.
        new RasterDataScan(root.toString(), Arrays.asList(RasterFormatEnum.TIF), "d").scan(2, found::add);
        assertEquals(0, found.size());
    }

    @Test
    void vectorScanReportsDatasetsAsWholes() {
        List<String> found = new ArrayList<>();
        // Datasets come back whole: the shp folder for roads.shp and roads.dbf, the x.gdb folder,
        // and c.gpkg.
        new VectorDataScan(root.toString(),
                Arrays.asList(VectorFormatEnum.Shapefile, VectorFormatEnum.FileGDB, VectorFormatEnum.GeoPackage), null)
                .scan(found::add);
        assertEquals(Arrays.asList("c.gpkg", "shp", "x.gdb"), names(found));
    }

    @Test
    void vectorFileUtilTellsFormats() {
        assertEquals(VectorFormatEnum.GeoPackage, VectorFileUtil.vectorFormat(root.resolve("c.gpkg").toFile()));
        assertEquals(VectorFormatEnum.FileGDB, VectorFileUtil.vectorFormat(root.resolve("x.gdb").toFile()));
        assertEquals(VectorFormatEnum.Shapefile, VectorFileUtil.vectorFormat(root.resolve("shp").toFile()));
        // Depth 1 keeps to files at the root. TIF is accepted here, so a.TIF is listed alongside
        // c.gpkg, while sub/deep/d.tif is out of reach.
        List<File> files = VectorFileUtil.getVectorFilesByEnums(root.toFile(), 1,
                Arrays.asList(VectorFormatEnum.GeoPackage, VectorFormatEnum.TIF));
        List<String> paths = new ArrayList<>();
        files.forEach(f -> paths.add(f.getPath()));
        assertEquals(Arrays.asList("a.TIF", "c.gpkg"), names(paths));
    }
}
