/*
 * Checks that the line-merge tool joins lines of a PostGIS table that share a name and a grade.
 * The input holds three segments of one road. Two are grade A and meet end to end, and one is
 * grade B. The output table must hold one merged A line and the unchanged B line.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Lines of a PostGIS table (data source dgt) sharing name and grade are joined end to end into a new table. */
class MergeLineToolTest extends ToolTaskSupport {
    @Test
    void joinsTouchingLines() throws Exception {
        // The two A segments meet at 116.35 39.9. The B segment has another grade, so it stays
        // separate.
        jdbc.execute("DROP TABLE IF EXISTS extract_road, extract_road_m; CREATE TABLE extract_road (gid serial PRIMARY KEY, rname varchar(50), grade varchar(10), geom geometry(LineString,4490));"
                + "INSERT INTO extract_road (rname, grade, geom) VALUES ('长安街','A','SRID=4490;LINESTRING(116.30 39.9,116.35 39.9)'),"
                + "('长安街','A','SRID=4490;LINESTRING(116.35 39.9,116.40 39.9)'),('长安街','B','SRID=4490;LINESTRING(116.5 39.9,116.55 39.9)')");
        try {
            // Rows with equal rname and grade are grouped, and tolerance 1 is given for joining
            // ends.
            JSONObject param = new JSONObject().fluentPut("nameField", "rname").fluentPut("mergeFields", "grade").fluentPut("tolerance", 1);
            String result = run("MergeLineTool", new DataParam("dgt", null, "extract_road"), new DataParam("dgt", null, "extract_road_m"), param);
            // The message reports 3 lines in and 2 after merging.
            assertTrue(result.startsWith("3") && result.contains("共3条数据，融合后2条数据"), result);
            // substr from character 12 for length-12 characters strips the 11-character prefix
            // LINESTRING( and the closing parenthesis. The merged A line keeps the shared point
            // 116.35 39.9 twice.
            assertEquals(List.of("长安街A116.3 39.9,116.35 39.9,116.35 39.9,116.4 39.9", "长安街B116.5 39.9,116.55 39.9"),
                    jdbc.queryForList("SELECT rname || grade || substr(ST_AsText(geom), 12, length(ST_AsText(geom)) - 12) FROM extract_road_m ORDER BY 1", String.class));
        } finally {
            // Both tables are dropped even when an assertion fails.
            jdbc.execute("DROP TABLE IF EXISTS extract_road, extract_road_m");
        }
    }
}
