/*
 * Checks that the region tool gives CSV rows the polygons of districts from a location solution.
 * Two district items are seeded under solution 909. A three-row CSV is matched on its code column,
 * and the output is written as a GeoPackage. The test asserts the counts and the polygons of the
 * two matched rows.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Rows whose code names a district of the solution take its polygon; others are left out. */
class RegionSpatializationToolTest extends ToolTaskSupport {
    @Test
    void rowsTakeDistrictPolygons() throws Exception {
        // Solution 909 holds one province (110000) and one child district (110101), linked through
        // pid.
        jdbc.update("INSERT INTO tbdm_district_item (id, solution_id, pid, code, name, level, geom_wkt) VALUES"
                + " (909001, 909, NULL, '110000', '北京市', 1, 'POLYGON ((115 39,118 39,118 41,115 41,115 39))'),"
                + " (909002, 909, 909001, '110101', '东城区', 2, 'POLYGON ((116 39,117 39,117 40,116 40,116 39))')");
        try {
            // 999999 matches no district, so that row is the one failure.
            String in = write("region.csv", "name,code\n东城,110101\n北京,110000\n未知,999999\n");
            JSONObject param = new JSONObject().fluentPut("matchField", "code").fluentPut("matchStrategy", true)
                    .fluentPut("locationSolution", 909).fluentPut("srid", 4490).fluentPut("targetFormat", "GeoPackage");
            String result = run("RegionSpatializationTool", new DataParam(null, in, null), new DataParam(null, dir.toString(), null), param);
            // 3 rows in, 2 matched, 1 failed.
            assertTrue(result.startsWith("3") && result.contains("共3，成功2，失败1"), result);
            // The GeoPackage takes the CSV's base name, and rows keep input order, so 东城 comes
            // before 北京.
            assertEquals(List.of("东城|POLYGON ((116 39,117 39,117 40,116 40,116 39))", "北京|POLYGON ((115 39,118 39,118 41,115 41,115 39))"),
                    rows(dir.resolve("region.gpkg").toString(), null, "name"));
        } finally {
            // The seeded district items are removed even when an assertion fails.
            jdbc.update("DELETE FROM tbdm_district_item WHERE solution_id = 909");
        }
    }
}
