package com.garralin.dgt.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.gis.basic.gdalFunc;

import java.nio.file.Files;
import java.nio.file.Path;

import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.FileSystemUtils;

/**
 * Tests the globe model endpoints, with paths taken relative to the upload folder. They cover
 * returning an image as a base64 data URI, and refusing a path that climbs out of that folder.
 * They also cover listing distinct values and finding the min and max of a field in a shapefile
 * written with OGR. A last case reads the min and max of a column in a PostGIS table addressed by
 * dataset id.
 */
@SpringBootTest
@AutoConfigureMockMvc
class GlobeModelControllerTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void imageUnderUploadFolderOnly() throws Exception {
        Path png = UploadPathConfig.getUploadPath().resolve("globetest/a.png");
        Files.createDirectories(png.getParent());
        // The four bytes 0x89 'P' 'N' 'G' open the PNG signature, and they encode to iVBORw== with
        // padding.
        Files.write(png, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        mvc.perform(get("/dgt/globe/model/img").param("path", "globetest/a.png"))
                .andExpect(jsonPath("$.data").value("data:image/png;base64,iVBORw=="));
        // ../ would leave the upload folder, so the request fails.
        mvc.perform(get("/dgt/globe/model/img").param("path", "../a.png"))
                .andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void shapefileDistinctAndMinMax() throws Exception {
        gdalFunc.isAvailable();
        Path dir = UploadPathConfig.getUploadPath().resolve("globetest/shp");
        // Clearing the folder first lets a rerun create the shapefile from scratch.
        FileSystemUtils.deleteRecursively(dir);
        Files.createDirectories(dir);
        DataSource ds = ogr.GetDriverByName("ESRI Shapefile").CreateDataSource(dir.toString());
        Layer layer = ds.CreateLayer("pts", null, ogr.wkbPoint);
        layer.CreateField(new FieldDefn("name", ogr.OFTString));
        layer.CreateField(new FieldDefn("height", ogr.OFTReal));
        // Names a, b, a and heights 10.5, 3.0, 7.0 give two distinct names, a minimum of 3.0 and a
        // maximum of 10.5.
        Object[][] rows = {{"a", 10.5}, {"b", 3.0}, {"a", 7.0}};
        for (Object[] row : rows) {
            Feature f = new Feature(layer.GetLayerDefn());
            f.SetField("name", (String) row[0]);
            f.SetField("height", (Double) row[1]);
            f.SetGeometry(ogr.CreateGeometryFromWkt("POINT (116 39)"));
            layer.CreateFeature(f);
        }
        // delete() releases the OGR data source, which writes the features to disk before the
        // endpoints read the file.
        ds.delete();
        // The duplicate a collapses into one value, and the order is not fixed, hence
        // containsInAnyOrder.
        mvc.perform(get("/dgt/globe/model/shp/distinct").param("path", "globetest/shp/pts.shp")
                        .param("field", "name").param("limit", "10"))
                .andExpect(jsonPath("$.data", Matchers.containsInAnyOrder("a", "b")));
        mvc.perform(get("/dgt/globe/model/shp/min/max").param("path", "globetest/shp/pts.shp").param("field", "height"))
                .andExpect(jsonPath("$.data[0]").value(3.0))
                .andExpect(jsonPath("$.data[1]").value(10.5));
    }

    @Test
    void datasetMinMax() throws Exception {
        jdbcTemplate.execute("drop table if exists globetest_pts");
        jdbcTemplate.execute("create table globetest_pts(id serial primary key, height double precision, geom geometry(Point,4490))");
        // The heights are 5.0 and 42.5, so the endpoint must answer [5.0, 42.5].
        jdbcTemplate.update("insert into globetest_pts(height, geom) values (?, ST_SetSRID(ST_MakePoint(116, 39), 4490)), (?, ST_SetSRID(ST_MakePoint(117, 40), 4490))", 5.0, 42.5);
        try {
            mvc.perform(get("/dgt/globe/model/min/max").param("datasetId", "dgt:1:globetest_pts").param("field", "height"))
                    .andExpect(jsonPath("$.data[0]").value(5.0))
                    .andExpect(jsonPath("$.data[1]").value(42.5));
        } finally {
            // The table is dropped even when an assertion fails.
            jdbcTemplate.execute("drop table globetest_pts");
        }
    }
}
