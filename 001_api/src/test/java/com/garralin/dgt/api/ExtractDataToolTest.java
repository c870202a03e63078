/*
 * Runs ExtractDataTool end to end, using the jdbc, dir, write, vector, run and rows members
 * inherited from ToolTaskSupport. Each test builds its scheme through scheme(...), which saves it
 * with the real controller and reads it back. The test then passes that scheme as "extractScheme"
 * in the tool's JSON parameters, together with a source and a target DataParam. A result string
 * starting with "3" is the success mark the tests look for, and the output is checked by reading
 * the target gdb or tables. A two-code dictionary is inserted before each test, and the rows,
 * schemes, tables and schema each test may create are removed after it.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.api.action.ExtractSchemeController;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeDTO;
import com.garralin.dgt.frame.dto.extract.ExtractSchemeSimpleDTO;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Layers picked by a scheme saved through the scheme controller are copied with renamed fields, dictionary codes turned
 * into names ("0") and SQL values ("1"); from a gdb into a new gdb, and from PostGIS tables (data source dgt) into new ones.
 */
class ExtractDataToolTest extends ToolTaskSupport {
    /**
     * A CSV with a WKT geometry column holds two unit squares: bsm 1 with code 0101 and area 1000,
     * and bsm 2 with code 0201 and area 2000.
     */
    static final String DLTB = "bsm,dlbm,mj,WKT\n1,0101,1000,\"POLYGON((0 0,1 0,1 1,0 1,0 0))\"\n2,0201,2000,\"POLYGON((2 0,3 0,3 1,2 1,2 0))\"\n";
    @Autowired
    ExtractSchemeController schemes;

    @BeforeEach
    void dictionary() {
        // Dictionary extract_dlbm maps 0101 to 水田 and 0201 to 果园. Scheme fields with mappingType
        // '0' and mappingCode 'extract_dlbm' are expected to turn codes into these names.
        jdbc.update("INSERT INTO tbdm_dict VALUES ('extract_dlbm', '地类')");
        jdbc.update("INSERT INTO tbdm_dict_value VALUES ('extract_1', 'extract_dlbm', NULL, '0101', '水田', 1), ('extract_2', 'extract_dlbm', NULL, '0201', '果园', 2)");
    }

    @AfterEach
    void cleanUp() {
        // Value rows go before their dictionary row, and schemes are matched by the "extract" name
        // prefix that every test here uses.
        jdbc.update("DELETE FROM tbdm_dict_value WHERE dict_key = 'extract_dlbm'");
        jdbc.update("DELETE FROM tbdm_dict WHERE dict_key = 'extract_dlbm'");
        jdbc.update("DELETE FROM tbdgt_extractscheme WHERE name LIKE 'extract%'");
        // IF EXISTS is needed because each test creates only some of these tables, and
        // rangeIntoFeatureDataset alone creates the schema.
        jdbc.execute("DROP TABLE IF EXISTS extract_dltb, extract_dltb_out, extract_qs, extract_qs_out");
        jdbc.execute("DROP SCHEMA IF EXISTS extract_fd CASCADE");
    }

    /** The scheme as the task gets it: added, its layers edited, then read back. */
    ExtractSchemeDTO scheme(String name, String layers) {
        ExtractSchemeSimpleDTO simple = new ExtractSchemeSimpleDTO();
        simple.setName(name);
        // The layers text uses fastjson's lenient syntax (unquoted keys, single quotes); only
        // layers is filled before the id is set.
        ExtractSchemeDTO edit = JSON.parseObject("{\"layers\":" + layers + "}", ExtractSchemeDTO.class);
        edit.setId(schemes.create(simple).getData());
        schemes.updateLayers(edit);
        // The detail read back, not the edit object, is what the tool receives, so the test covers
        // whatever the save round trip keeps.
        return schemes.getDetail(edit.getId()).getData();
    }

    @Test
    void fileMode() throws Exception {
        // The -sql option casts the columns and names them BSM, DLBM and MJ in upper case, while
        // the scheme below names some of them in lower case. The test therefore expects source
        // fields to match regardless of case.
        String gdb = vector(write("DLTB.csv", DLTB), dir.resolve("land.gdb").toString(), "OpenFileGDB", "-nlt", "POLYGON",
                "-sql", "SELECT CAST(bsm AS integer) AS BSM, dlbm AS DLBM, CAST(mj AS float) AS MJ FROM DLTB", "-nln", "DLTB");
        // Only parcel 2 passes 'BSM > 1'. Its code 0201 becomes 果园, and MU = MJ*0.0015 =
        // 2000*0.0015 = 3.
        ExtractSchemeDTO scheme = scheme("extract file", "[{srcName:'DLTB',targetName:'DLTB_OUT',condition:'BSM > 1',fieldsMapping:["
                + "{srcFieldName:'bsm',targetFieldName:'BSM'},{srcFieldName:'dlbm',targetFieldName:'DLMC',mappingType:'0',mappingCode:'extract_dlbm'},"
                + "{srcFieldName:'MJ',targetFieldName:'MU',mappingType:'1',mappingCode:'MJ*0.0015'}]}]");
        String result = run("ExtractDataTool", new DataParam(null, gdb, null), new DataParam(null, dir.resolve("out").toString(), null),
                new JSONObject().fluentPut("extractScheme", scheme));
        assertTrue(result.startsWith("3"), result);
        // The output gdb takes the source's file name inside the target folder. The square comes
        // back as a MULTIPOLYGON with its ring listed in the opposite order.
        assertEquals(List.of("2|果园|3|MULTIPOLYGON (((2 0,2 1,3 1,3 0,2 0)))"), rows(dir.resolve("out/land.gdb").toString(), "DLTB_OUT", "BSM", "DLMC", "MU"));
    }

    /** A file-mode layer with no field mapping and no dataset id fails alone; the other layers are still extracted. */
    @Test
    void fileLayerWithoutMapping() throws Exception {
        // Without -sql the fields keep the CSV's lower-case names.
        String gdb = vector(write("DLTB.csv", DLTB), dir.resolve("land.gdb").toString(), "OpenFileGDB", "-nlt", "POLYGON", "-nln", "DLTB");
        // The gdb holds no XZQ layer, so the second layer has nothing to read.
        ExtractSchemeDTO scheme = scheme("extract nomap", "[{srcName:'DLTB',targetName:'DLTB_OUT',fieldsMapping:[{srcFieldName:'bsm',targetFieldName:'BSM'}]},"
                + "{srcName:'XZQ',targetName:'XZQ_OUT'}]");
        // The mapping is cleared on the DTO handed to the tool, so the tool sees null whatever the
        // read-back returned.
        scheme.getLayers().get(1).setFieldsMapping(null);
        run("ExtractDataTool", new DataParam(null, gdb, null), new DataParam(null, dir.resolve("out").toString(), null),
                new JSONObject().fluentPut("extractScheme", scheme));
        // With no condition, both DLTB rows are expected in the output even though the XZQ layer
        // fails.
        assertEquals(2, rows(dir.resolve("out/land.gdb").toString(), "DLTB_OUT", "BSM").size());
    }

    @Test
    void databaseMode() throws Exception {
        // One table has a MultiPolygon geometry in SRID 4490, and the other has no geometry column
        // at all. Both lie in the public schema of data source dgt.
        jdbc.execute("CREATE TABLE extract_dltb (gid serial PRIMARY KEY, bsm int, dlbm varchar(4), geom geometry(MultiPolygon,4490));"
                + "INSERT INTO extract_dltb (bsm, dlbm, geom) VALUES (1, '0101', 'SRID=4490;MULTIPOLYGON(((0 0,1 0,1 1,0 1,0 0)))');"
                + "CREATE TABLE extract_qs (id serial PRIMARY KEY, dm varchar(4), qsr varchar(50)); INSERT INTO extract_qs (dm, qsr) VALUES ('0201', '张三')");
        // Each datasetId names the data source, a number and the schema-qualified table. 'DLBM' is
        // written in upper case against the lower-case column dlbm.
        ExtractSchemeDTO scheme = scheme("extract db", "[{datasetId:'dgt:1:public.extract_dltb',srcName:'extract_dltb',targetName:'extract_dltb_out',fieldsMapping:["
                + "{srcFieldName:'bsm',targetFieldName:'bsm'},{srcFieldName:'DLBM',targetFieldName:'dlmc',mappingType:'0',mappingCode:'extract_dlbm'}]},"
                + "{datasetId:'dgt:2:public.extract_qs',srcName:'extract_qs',targetName:'extract_qs_out',fieldsMapping:["
                + "{srcFieldName:'dm',targetFieldName:'dlmc',mappingType:'0',mappingCode:'extract_dlbm'},{srcFieldName:'qsr',targetFieldName:'qsr'}]}]");
        // The source DataParam is empty, so the layers are found through their datasetIds. The
        // target names data source dgt, and the output tables land in the same database.
        String result = run("ExtractDataTool", new DataParam(), new DataParam("dgt", null, null), new JSONObject().fluentPut("extractScheme", scheme));
        assertTrue(result.startsWith("3"), result);
        // Code 0101 of parcel 1 is expected as 水田, with the geometry copied unchanged.
        assertEquals("1 水田 MULTIPOLYGON(((0 0,1 0,1 1,0 1,0 0)))", jdbc.queryForObject("SELECT concat_ws(' ', bsm, dlmc, ST_AsText(geom)) FROM extract_dltb_out", String.class));
        // The geometry-less table is copied too, and its code 0201 becomes 果园.
        assertEquals("果园 张三", jdbc.queryForObject("SELECT concat_ws(' ', dlmc, qsr) FROM extract_qs_out", String.class));
    }

    /**
     * A range crossing parcel 1 only (parcel 2 lies in its bounding box), clipped, into feature dataset extract_fd (a schema);
     * a second run over parcel 3 finds the layer made in that dataset by the first and appends to it.
     */
    @Test
    void rangeIntoFeatureDataset() throws Exception {
        // Parcel 1 covers x 0–1, y 0–1; parcel 2 covers x 2–3, y 1.5–3; parcel 3 covers x 4–5, y
        // 0–1.
        jdbc.execute("CREATE TABLE extract_dltb (gid serial PRIMARY KEY, bsm int, geom geometry(MultiPolygon,4490)); INSERT INTO extract_dltb (bsm, geom) VALUES "
                + "(1, 'SRID=4490;MULTIPOLYGON(((0 0,1 0,1 1,0 1,0 0)))'), (2, 'SRID=4490;MULTIPOLYGON(((2 1.5,3 1.5,3 3,2 3,2 1.5)))'),"
                + "(3, 'SRID=4490;MULTIPOLYGON(((4 0,5 0,5 1,4 1,4 0)))')");
        // The triangle's bounding box (x 0.5–2.5, y 0.5–1.9) overlaps parcel 2. Its slanted edge,
        // however, is only at y = 0.5 + 0.25 × 1.4 = 0.85 at x = 2, below parcel 2's lower side at
        // y = 1.5, so only parcel 1 intersects.
        String range = write("range.geojson", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0.5,0.5],[2.5,0.5],[0.5,1.9],[0.5,0.5]]]}}]}");
        ExtractSchemeDTO scheme = scheme("extract range", "[{datasetId:'dgt:1:public.extract_dltb',srcName:'extract_dltb',targetName:'extract_dltb_out',"
                + "fieldsMapping:[{srcFieldName:'bsm',targetFieldName:'bsm'}]}]");
        // The third DataParam value, extract_fd, is the feature dataset, which becomes a schema of
        // that name. clip true cuts the kept features to the range.
        String result = run("ExtractDataTool", new DataParam(), new DataParam("dgt", null, "extract_fd"),
                new JSONObject().fluentPut("extractScheme", scheme).fluentPut("rangeFile", range).fluentPut("clip", true));
        // The summary text reads "total 1, succeeded 1, failed 0".
        assertTrue(result.startsWith("3") && result.contains("共1个，成功1个，失败0个"), result);
        // This triangle touches only parcel 3. The second run passes no clip flag, so parcel 3 is
        // expected in full.
        String range3 = write("range3.geojson", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[4.5,0.5],[5.5,0.5],[5.5,1.5],[4.5,0.5]]]}}]}");
        result = run("ExtractDataTool", new DataParam(), new DataParam("dgt", null, "extract_fd"),
                new JSONObject().fluentPut("extractScheme", scheme).fluentPut("rangeFile", range3));
        assertTrue(result.startsWith("3"), result);
        // Parcel 1 clipped by the triangle is the square x 0.5–1, y 0.5–1, because the slanted
        // edge is at y = 1.55 at x = 1, above the square. Parcel 3 is appended to the same table.
        assertEquals(List.of("1 MULTIPOLYGON(((1 1,1 0.5,0.5 0.5,0.5 1,1 1)))", "3 MULTIPOLYGON(((4 0,5 0,5 1,4 1,4 0)))"),
                jdbc.queryForList("SELECT concat_ws(' ', bsm, ST_AsText(geom)) FROM extract_fd.extract_dltb_out ORDER BY bsm", String.class));
    }
}
