/*
 * Checks that the line-to-points tool turns the vertices or end points of lines into point layers.
 * A two-line road layer is loaded into a FileGDB from CSV WKT. One task then writes two target
 * layers back into that gdb, because saveAsNew is false. The test asserts the success status and
 * every point each rule produced.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Vertices (ALL) and end points (BOTH_ENDS) of lines become point layers in the same gdb. */
class FeatureLinePtToPointsToolTest extends ToolTaskSupport {
    @Test
    void linesBecomePoints() throws Exception {
        // -nlt MULTILINESTRING sets the geometry type of the new gdb layer, so the tool reads
        // multi-line features rather than plain lines.
        String gdb = vector(write("road.csv", "name,WKT\na,\"LINESTRING(0 0,1 1,2 0)\"\nb,\"LINESTRING(5 5,6 6)\"\n"),
                dir.resolve("feat.gdb").toString(), "OpenFileGDB", "-nlt", "MULTILINESTRING");
        JSONObject param = new JSONObject().fluentPut("saveAsNew", false).fluentPut("layerList", List.of(
                Map.of("checked", true, "sourceLayerName", "road", "targetLayerName", "road_all", "rule", "ALL"),
                Map.of("checked", true, "sourceLayerName", "road", "targetLayerName", "road_ends", "rule", "BOTH_ENDS")));
        String result = run("FeatureLinePtToPointsTool", new DataParam(null, gdb, null), new DataParam(), param);
        // A leading 3 is the success status, the same value the task table holds for a finished
        // task.
        assertTrue(result.startsWith("3"), result);
        // ALL keeps all three vertices of a and both of b, giving 5 points. BOTH_ENDS drops a's
        // middle vertex (1 1), giving 4.
        assertEquals(List.of("a|POINT (0 0)", "a|POINT (1 1)", "a|POINT (2 0)", "b|POINT (5 5)", "b|POINT (6 6)"), rows(gdb, "road_all", "name"));
        assertEquals(List.of("a|POINT (0 0)", "a|POINT (2 0)", "b|POINT (5 5)", "b|POINT (6 6)"), rows(gdb, "road_ends", "name"));
    }
}
