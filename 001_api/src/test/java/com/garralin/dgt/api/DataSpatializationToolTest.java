/*
 * Runs the spatialization tool on the same two x/y rows stored in three formats, and checks that
 * each input gives the same GeoPackage points with their name attribute.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.List;

import org.junit.jupiter.api.Test;

/** x/y tables (tab-separated txt, csv, xlsx) become point layers. */
class DataSpatializationToolTest extends ToolTaskSupport {
    @Test
    void tablesBecomePoints() throws Exception {
        String csv = write("pts.csv", "name,x,y\nA,116.1,39.1\nB,116.2,39.2\n");
        // The xlsx is made from the CSV with x and y cast to float, so the sheet holds numbers
        // rather than text.
        String[] inputs = {write("pts.txt", "name\tx\ty\nA\t116.1\t39.1\nB\t116.2\t39.2\n"), csv,
                vector(csv, dir.resolve("pts.xlsx").toString(), "XLSX", "-sql", "SELECT name, CAST(x AS float) x, CAST(y AS float) y FROM pts")};
        JSONObject param = new JSONObject().fluentPut("srid", 4490).fluentPut("targetFormat", "GeoPackage");
        for (String in : inputs) {
            // Each input gets its own output directory named by its extension, such as out_csv.
            String out = dir.resolve("out_" + in.substring(in.lastIndexOf('.') + 1)).toString();
            String result = run("DataSpatializationTool", new DataParam(null, in, null), new DataParam(null, out, null), param);
            assertTrue(result.startsWith("3"), result);
            assertEquals(List.of("A|POINT (116.1 39.1)", "B|POINT (116.2 39.2)"), rows(out + "/pts.gpkg", null, "name"), in);
        }
    }
}
